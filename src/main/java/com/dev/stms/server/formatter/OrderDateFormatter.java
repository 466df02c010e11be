/*
 * Shows a Date cell using Date.toString, inside a red div once the current time is past that date.
 * Non-Date values, including null, give "-".
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.Date;
import java.util.List;

public class OrderDateFormatter implements Formatter {

	@Override
	public String format(String property, Object storageDate, List origenData, String referenceModel, String locale) {

		Date day = new Date();
		Date day1 = new Date();
		if (storageDate instanceof Date) {
			day1 = (Date) storageDate;
			if (day.after(day1)) {
				return new StringBuilder("<div style='background-color:red' >").append(day1).append("</div>").toString();
			} else {
				return day1 + "";
			}
		} else {
			return "-";
		}
	}

}
