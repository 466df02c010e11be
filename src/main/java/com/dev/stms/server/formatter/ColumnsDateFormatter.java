/*
 * Formats a date cell, using the property argument as the pattern given to
 * DateUtil.formatDateByPattern. A null cell gives "-".
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.stms.server.utils.DateUtil;

import java.util.List;

public class ColumnsDateFormatter implements Formatter {

  @Override
  public String format(String property, Object cellValue, List origenData, String referenceModel,
      String locale) {
    if (cellValue == null) {
      return "-";
    }
    return DateUtil.formatDateByPattern(cellValue.toString(), property);
  }
}
