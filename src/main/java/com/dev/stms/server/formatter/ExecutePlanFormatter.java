/*
 * Returns the cell text unchanged. If the cell is null or its text is empty, it returns the
 * localized message for key default.order.executePlan instead, passing null for the message
 * arguments and locale.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.energy.server.util.LocalizedMessage;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExecutePlanFormatter implements Formatter {
		
	@Override
	public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
		
		String result = null;
		if (cellValue == null || StringUtils.isEmpty(cellValue.toString())) {
			result = LocalizedMessage.getLocalizedMessage("default.order.executePlan", null, null);
		} else {
			result = cellValue.toString();
		}
		return result;
	}
}
