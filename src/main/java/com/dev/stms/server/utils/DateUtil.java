package com.dev.stms.server.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers of the transport system: formatting and parsing with the project's
 * patterns, date arithmetic, and the start points of the day, week and month.
 */
public class DateUtil {

	/**
	 * Formats as yyyy-MM-dd HH:mm:ss, the time format of the interface messages; null gives null.
	 */
	public static String formatDateToStr(Date date) {
		// Each call makes a new SimpleDateFormat because the class is not thread-safe, and a
		// shared instance would need locking. The other methods follow the same rule.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Formats as yyyy-MM-dd HH:mm; null gives null.
	 */
	public static String formatDateToYMD_HM(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * Formats as yyyy-MM-dd; null gives null.
	 */
	public static String formatDateYMDToStr(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * The time of day as HH:mm; null gives "".
	 */
	public static String getTimeHM(Date date) {
		return date == null ? "" : new SimpleDateFormat("HH:mm").format(date);
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getDate() {
		return formatDateYMDToStr(new Date());
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd HH:mm when the seconds are left out. Null or blank
	 * gives null; other text that does not parse throws IllegalArgumentException.
	 */
	public static Date formatStrToDate(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		// The pattern with seconds must come first. Parsing ignores trailing text, so HH:mm tried
		// first would accept a time with seconds and silently drop them.
		Date date = parse(text, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
		if (date == null) {
			throw new IllegalArgumentException("Unparseable date, expected yyyy-MM-dd HH:mm:ss: " + text);
		}
		return date;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm, accurate to the minute. Null or blank gives null; other text that
	 * does not parse throws IllegalArgumentException.
	 */
	public static Date formatDateYMD_HM(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		Date date = parse(text, "yyyy-MM-dd HH:mm");
		if (date == null) {
			throw new IllegalArgumentException("Unparseable date, expected yyyy-MM-dd HH:mm: " + text);
		}
		return date;
	}

	/**
	 * Parses yyyy-MM-dd. Null or blank gives null; other text that does not parse throws
	 * IllegalArgumentException.
	 */
	public static Date formatStrToDateYMD(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		Date date = parse(text, "yyyy-MM-dd");
		if (date == null) {
			throw new IllegalArgumentException("Unparseable date, expected yyyy-MM-dd: " + text);
		}
		return date;
	}

	/**
	 * Reads a date shown in a grid cell (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd);
	 * null when the text is null, "-" or not a date.
	 */
	public static Date getDateFormat(String text) {
		// The patterns run longest first, so the time of day is not lost to the date-only pattern.
		return parse(text, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
	}

	/**
	 * Reads a date typed in an Excel text cell, yyyy/MM/dd or yyyy-MM-dd; null when it is not a
	 * date. A two-digit year stays as it is (24 gives the year 24), callers correct it.
	 */
	public static Date getDateFormat2(String text) {
		// Each pattern reads only its own separator, so both are tried.
		return parse(text, "yyyy/MM/dd", "yyyy-MM-dd");
	}

	/**
	 * Re-formats the text of a date cell with the given pattern. The text may be in the form of
	 * java.sql.Timestamp, java.sql.Date or java.util.Date toString(); text that is not a date, or
	 * a pattern that is not valid, gives the text unchanged.
	 */
	public static String formatDateByPattern(String text, String pattern) {
		Date date = parse(text, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
		if (date == null) {
			// This is the layout of Date.toString in English. Locale.US lets day and month names
			// parse whatever the default locale is.
			SimpleDateFormat toStringFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
			date = toStringFormat.parse(text, new ParsePosition(0));
		}
		if (date == null) {
			return text;
		}
		try {
			return new SimpleDateFormat(pattern).format(date);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/**
	 * The date moved by the given number of days (negative moves back).
	 */
	public static Date addDayToDate(Date date, int days) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries into months and years: adding 1 to the last day of a month gives
		// the first of the next.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * The date moved by the given hours; fractions count to the second, e.g. 1.5 adds 90
	 * minutes. A null date gives null.
	 */
	public static Date addHourToDate(Date date, double hours) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The value is rounded to whole seconds. The hours must stay within about ±596,523 for the
		// seconds to fit an int.
		c.add(Calendar.SECOND, (int) Math.round(hours * 3600));
		return c.getTime();
	}

	/**
	 * The date moved by amount units; unit is a Calendar field name: YEAR, MONTH, WEEK, DAY,
	 * HOUR, MINUTE, SECOND or MILLISECOND.
	 */
	public static Date increaseDate(Date date, String unit, int amount) {
		int field;
		if ("YEAR".equalsIgnoreCase(unit)) {
			field = Calendar.YEAR;
		} else if ("MONTH".equalsIgnoreCase(unit)) {
			field = Calendar.MONTH;
		} else if ("WEEK".equalsIgnoreCase(unit)) {
			// WEEK adds seven days per unit.
			field = Calendar.WEEK_OF_YEAR;
		} else if ("DAY".equalsIgnoreCase(unit)) {
			field = Calendar.DAY_OF_MONTH;
		} else if ("HOUR".equalsIgnoreCase(unit)) {
			field = Calendar.HOUR_OF_DAY;
		} else if ("MINUTE".equalsIgnoreCase(unit)) {
			field = Calendar.MINUTE;
		} else if ("SECOND".equalsIgnoreCase(unit)) {
			field = Calendar.SECOND;
		} else if ("MILLISECOND".equalsIgnoreCase(unit)) {
			field = Calendar.MILLISECOND;
		} else {
			throw new IllegalArgumentException("Unknown date unit: " + unit);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	/**
	 * The day of the given date at the given minute of the day (seconds cleared), e.g. 510 gives
	 * 08:30 of that day.
	 */
	public static Date setMinuteToDate(Date date, Integer minuteOfDay) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Adding rather than setting lets values over 1439 run into the next day: 1500 gives 01:00
		// of the following day.
		c.add(Calendar.MINUTE, minuteOfDay.intValue());
		return c.getTime();
	}

	/**
	 * The minute of the day of a time HH:mm, e.g. "08:30" gives 510.
	 */
	public static int getMinute(String time) {
		String[] parts = time.trim().split(":");
		// "8" alone gives 480. Anything after the minutes is ignored, so "08:30:15" gives 510.
		int minutes = Integer.parseInt(parts[0].trim()) * 60;
		if (parts.length > 1) {
			minutes += Integer.parseInt(parts[1].trim());
		}
		return minutes;
	}

	/**
	 * Hours as whole minutes, rounded half up, e.g. 1.01 gives 61.
	 */
	public static int getMinute(double hours) {
		// Math.round rounds halves toward positive infinity: 1.01 × 60 = 60.6 gives 61.
		return (int) Math.round(hours * 60);
	}

	/**
	 * The second of the day of the date's time, e.g. 08:30:15 gives 30615.
	 */
	public static Integer getSeconds(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return Integer.valueOf(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60
				+ c.get(Calendar.SECOND));
	}

	/**
	 * The second of the day of a time HH:mm or HH:mm:ss, e.g. "08:30" gives 30600.
	 */
	public static Integer getSeconds(String time) {
		String[] parts = time.trim().split(":");
		int seconds = Integer.parseInt(parts[0].trim()) * 3600;
		if (parts.length > 1) {
			seconds += Integer.parseInt(parts[1].trim()) * 60;
		}
		if (parts.length > 2) {
			seconds += Integer.parseInt(parts[2].trim());
		}
		return Integer.valueOf(seconds);
	}

	/**
	 * Day of the week: 0 for Sunday, 1 for Monday, through 6 for Saturday.
	 */
	public static int getWeekNumber(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Whole days from start to end (elapsed time, rounded down), e.g. 36 hours give 1.
	 */
	public static int getDatePoor(Date end, Date start) {
		// Integer division truncates toward zero, so a negative span also rounds toward zero: -36
		// hours give -1. A 23-hour day across a daylight saving change counts as 0.
		return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
	}

	/**
	 * The previous day: now minus one day.
	 */
	public static Date getAscendDay() {
		return addDayToDate(new Date(), -1);
	}

	/**
	 * Today at 00:00.
	 */
	public static Date getFirstHourOFDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * Monday of the current week at 00:00; the week runs Monday to Sunday, so on a Sunday this is
	 * six days back.
	 */
	public static Date getMondayOFWeek() {
		Calendar c = Calendar.getInstance();
		// Starting from today at 00:00 keeps the time of day out of the result.
		c.setTime(getFirstHourOFDay());
		// Monday (2) gives (2 + 5) % 7 = 0, Sunday (1) gives 6, and Saturday (7) gives 5.
		int daysSinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
		return c.getTime();
	}

	/**
	 * Monday of the next week at 00:00.
	 */
	public static Date getNextMonday() {
		return addDayToDate(getMondayOFWeek(), 7);
	}

	/**
	 * The first day of the current month at 00:00.
	 */
	public static Date getFirstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.setTime(getFirstHourOFDay());
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	/**
	 * The text parsed with the first pattern that reads it (strictly, ignoring text after the
	 * match); null when the text is null or no pattern fits.
	 */
	private static Date parse(String text, String... patterns) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Non-lenient parsing rejects a month of 13 or a day of 32 instead of rolling it into
			// the next month.
			format.setLenient(false);
			// The ParsePosition form returns null on failure instead of throwing ParseException,
			// and it stops after the match.
			Date date = format.parse(trimmed, new ParsePosition(0));
			if (date != null) {
				return date;
			}
		}
		return null;
	}
}
