/*
 * Turns a carrier code (the cell) and a tracking number (row column 2) into an external tracking
 * link that opens in a new window. The code sf uses one site's URL layout, and any other code is
 * placed into the path of a general lookup site.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class LookCarrierFormatter implements Formatter {

  @Override
  public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
	String type = cellValue == null ? "" : cellValue.toString();
	String result = "";
    	// The number is trimmed, so a blank number also takes the null branch and no link is
    	// produced.
    	String code = String.valueOf(origenData.get(2)).trim();
    	if (code == null || code.equals("")) {
      return null;
    } else {
      // Both values are escaped before going into the href and the link text, so the sf test
      // compares the escaped code.
      code = StringEscapeUtils.escapeHtml(code);
      type = StringEscapeUtils.escapeHtml(type);
      if (type.equals("sf")) {
        result = "<a href=\"http://www.sf-express.com/cn/sc/dynamic_function/waybill/#search/bill-number/" + code
            + "\"+ target=\"_Blank\">" + type + "</a>";
      } else {
        result = "<a href=\"http://www.kuaidi100.com/all/" + type + ".shtml?mscomnu=" + code
            + "\"  target=\"_Blank\">" + type + "</a>";
      }
    }
    	return result;
  }

}
