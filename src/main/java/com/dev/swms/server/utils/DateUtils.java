package com.dev.swms.server.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers of the warehouse side, used by the grid formatters of the transport system.
 */
public class DateUtils {

	/**
	 * Number of calendar days from start to end, time of day ignored; negative when end is before
	 * start. For example 2024-03-01 23:00 to 2024-03-02 01:00 gives 1.
	 */
	public static int getBetweenDays(Date start, Date end) {
		// The default time zone decides which calendar day a date falls on. A null start or end
		// throws in setTime.
		Calendar local = Calendar.getInstance();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Both dates are moved to their local calendar day in UTC, so daylight saving time cannot
		// change the count.
		local.setTime(start);
		// Without clear(), the current time of day left in the calendar by getInstance would stay
		// in the result.
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		long startDay = utc.getTimeInMillis();
		local.setTime(end);
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		long endDay = utc.getTimeInMillis();
		// Both values are UTC midnights, so the division is exact. An end two calendar days later
		// differs by 172,800,000 ms and gives 2.
		return (int) ((endDay - startDay) / (24L * 60 * 60 * 1000));
	}
}
