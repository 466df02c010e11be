/*
 * Builds a photo-download link. The HTML-escaped id from row column 0 and the type ORDER are
 * appended as query parameters to the base taken from the SDWW_URL global parameter. The link text
 * is a fixed label.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.stms.server.service.GlobalParamUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class DownloadPictureFormatter implements Formatter {

  @Override
  public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
	String result = "";
		String id = StringEscapeUtils.escapeHtml(String.valueOf(origenData.get(0)));
    	// Reassigning the parameter means the incoming cell value is ignored and every row gets
    	// type ORDER.
    	cellValue="ORDER";
    	result = "<a href=\"" + GlobalParamUtils.getGloableStringValue("SDWW_URL") + "*.DownImageServlet?id="+id+"&type="+cellValue+"\"  target=\"_Blank\">" + "照片下载" + "</a>";
    	return result;
  }

}
