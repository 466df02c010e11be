/*
 * Highlights an open complaint that is past its limit. The row supplies the disposal date (column
 * 5), the limit (column 9) and the creation date (column 19). The cell is wrapped in a red div
 * when a limit is set, no disposal is recorded and DateUtil.getDatePoor(now, creation) exceeds the
 * limit.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.stms.server.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ComplainsDayFormatter implements Formatter {

	@Override
	public String format(String property, Object storageDate, List origenData, String referenceModel, String locale) {

		// All three columns must be non-null because toString is called on them; "-" marks an
		// empty column.
		String disposalDate = origenData.get(5).toString();
		String complainDay = origenData.get(9).toString();
		String createDate = origenData.get(19).toString();
		int day = 0;
		if (!complainDay.equals("-")) {
			if (disposalDate.equals("-")) {
				// A limit that is not an integer throws NumberFormatException.
				day = Integer.parseInt(complainDay);

				Date d = DateUtil.getDateFormat(createDate);
				// instanceof is false for null, so a null parse result returns "-" instead of the
				// cell value.
				if (d instanceof Date) {
					int betweenHours = DateUtil.getDatePoor(new Date(), d);
					if (betweenHours > day) {
						return new StringBuilder("<div style='background-color:red' >").append(StringEscapeUtils.escapeHtml(String.valueOf(storageDate))).append("</div>").toString();
					}
				} else {
					return "-";
				}
			}
		}
		return storageDate == null ? "" : StringEscapeUtils.escapeHtml(storageDate + "");
	}
}
