/*
 * Compares a day limit in the cell with DateUtils.getBetweenDays(creation date, now), where the
 * creation date is row column 4. The limit is shown in red when the count exceeds it. For example,
 * a limit of 30 with a count of 31 is red.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.stms.server.utils.DateUtil;
import com.dev.swms.server.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class PaymentDayFormatter implements Formatter {

	@Override
	public String format(String property, Object value, List rowDatas, String referenceModel, String locale) {
		// Checked first so that the parseInt below never sees a null value.
		if (value == null) {// 判断前台传过来的值是否是空
			return "-";
		}
		String createDate = rowDatas.get(4).toString();
		Date d = DateUtil.getDateFormat(createDate);
		int day = 0;
		// A limit that is not an integer throws NumberFormatException.
		day = Integer.parseInt(value.toString());
		// If DateUtil.getDateFormat returns null, the limit is shown plain.
		if (d instanceof Date) {
			int betweenHours = DateUtils.getBetweenDays(d, new Date());
			if (betweenHours > day) {
				return new StringBuilder("<div style='background-color:red' >").append(value.toString()).append("</div>")
						.toString();
			}
		}
		return value.toString();
	}
}
