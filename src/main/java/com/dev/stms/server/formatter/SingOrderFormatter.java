/*
 * Highlights an arrived order left waiting. The escaped date is wrapped in a red div when
 * DateUtils.getBetweenDays(date, now) is 15 or more and row column 5 is ARRIVED. A null or "-"
 * cell gives "-".
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.swms.server.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class SingOrderFormatter implements Formatter {

	@Override
	public String format(String property, Object storageDate, List origenData, String referenceModel, String locale) {

		Integer day = 0;
		String status = String.valueOf(origenData.get(5));
		if (storageDate == null || storageDate.toString().equals("-")) {
			return "-";
		} else {
			// A non-null value that is not a Date keeps day at 0, so it is shown escaped without
			// highlight.
			if (storageDate instanceof Date) {
				day = DateUtils.getBetweenDays((Date) storageDate, new Date());
			}
			if (day >= 15 && "ARRIVED".equals(status)) {
				return new StringBuilder("<div style='background-color:red' >").append(StringEscapeUtils.escapeHtml(storageDate.toString())).append("</div>").toString();
			} else {
				return StringEscapeUtils.escapeHtml(storageDate.toString());
			}
		}

	}

}
