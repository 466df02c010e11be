/*
 * Shows a contract code HTML-escaped, on a light-blue background whenever row column 9 holds
 * anything other than "-".
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ContractCodeFormatter implements Formatter {
  @Override
  public String format(String property, Object code, List origenData, String referenceModel,
      String locale) {
    String des = origenData.get(9).toString();
    if (!des.equals("-")) {
      return new StringBuilder("<div style='background-color:#66b3ff' >").append(StringEscapeUtils.escapeHtml(String.valueOf(code))).append("</div>")
          .toString();
    }
    // On this path the code must be non-null, since toString is called on it directly.
    return StringEscapeUtils.escapeHtml(code.toString());
  }
}
