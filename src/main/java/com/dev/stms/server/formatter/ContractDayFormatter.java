/*
 * Shows the day count from DateUtils.getBetweenDays(now, date) for a Date cell, red when it is
 * below 30. For example, 29 is shown red and 30 plain. A non-Date cell, including null, shows "-".
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.swms.server.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class ContractDayFormatter implements Formatter {

	@Override
	public String format(String property, Object storageDate, List origenData, String referenceModel, String locale) {
		Integer day = 0;
		if (storageDate instanceof Date) {
			day = DateUtils.getBetweenDays(new Date(), (Date) storageDate);
			if (day < 30) {
				return new StringBuilder("<div style='background-color:red' >").append(day).append("</div>").toString();
			} else {
				return day + "";
			}
		} else {
			return "-";
		}
	}
}
