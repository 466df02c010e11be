/*
 * Maps a goods-category code in the cell to display text. UNSUPERVISE and DANGEROUS_GOODS get
 * fixed green and red badges, and four other codes get plain Chinese labels. Null or empty becomes
 * "-", and any other value is shown HTML-escaped as is.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ColourZDFormatter implements Formatter {

  @Override
  public String format(String property, Object itmeType, List origenData, String referenceModel,
      String locale) {
    // The constant is on the left of equals, so a null cell falls through to the later null check
    // instead of throwing.
    if ("UNSUPERVISE".equals(itmeType)) {
      return "<div style='background-color:green' >普货</div>";
    } else if ("DANGEROUS_GOODS".equals(itmeType)) {
      return "<div style='background-color:red' >危货</div>";
    } else {
      // 通用
      if ("SUPERVISE".equals(itmeType)) {
        itmeType = "监管";
      } else if ("DANGEROUS_WASTE".equals(itmeType)) {
        itmeType = "危废";
      } else if ("COLD_STORAGE".equals(itmeType)) {
        itmeType = "冷藏";
      } else if ("BIG_PIECES".equals(itmeType)) {
        itmeType = "大件";
      } else if (itmeType == null || itmeType.equals("")) {
        itmeType = "-";
      }
      return StringEscapeUtils.escapeHtml(itmeType.toString());
    }
  }

}
