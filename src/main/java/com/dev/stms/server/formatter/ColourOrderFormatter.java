/*
 * Renders a cell as HTML-escaped text inside a coloured div chosen by the status in row column 5:
 * green for ARRIVED, yellow for SCHEDULED, and plain escaped text for any other status.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ColourOrderFormatter implements Formatter {

  @Override
  public String format(String property, Object itmeType, List origenData, String referenceModel,
      String locale) {
    // String.valueOf turns a null column into "null", which matches neither status, so the plain
    // text is returned.
    String type = String.valueOf(origenData.get(5));
    // The cell value must be non-null, since toString is called on it.
    String leNO = StringEscapeUtils.escapeHtml(itmeType.toString());
    if ("ARRIVED".equals(type)) {
      return new StringBuilder("<div style='background-color:green' >").append(leNO).append("</div>")
          .toString();
    } else if ("SCHEDULED".equals(type)) {
      return new StringBuilder("<div style='background-color:yellow' >").append(leNO).append("</div>")
          .toString();
    }
    return leNO;
  }

}
