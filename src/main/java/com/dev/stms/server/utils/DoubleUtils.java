package com.dev.stms.server.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds quantities, weights, volumes and amounts half up to a fixed number of decimals, through
 * BigDecimal on the decimal text of the value, so 2.0005 gives 2.001 at three decimals.
 */
public class DoubleUtils {

	/**
	 * Rounds half up to one decimal.
	 */
	public static double format1Fraction(double value) {
		return formatByPrecision(value, 1);
	}

	/**
	 * Rounds half up to two decimals.
	 */
	public static double format2Fraction(double value) {
		return formatByPrecision(value, 2);
	}

	/**
	 * Rounds half up to three decimals.
	 */
	public static double format3Fraction(double value) {
		return formatByPrecision(value, 3);
	}

	/**
	 * Rounds half up to three decimals; null gives null.
	 */
	public static Double format3Fraction(Double value) {
		return value == null ? null : Double.valueOf(format3Fraction(value.doubleValue()));
	}

	/**
	 * Rounds the number written in the text half up to three decimals, e.g. "2.0005" gives 2.001.
	 */
	public static double format3Fraction(String text) {
		// Text that is not a number throws NumberFormatException, and null throws
		// NullPointerException at trim.
		return formatByPrecision(Double.parseDouble(text.trim()), 3);
	}

	/**
	 * Rounds a Number, or the number written in the text of any other value, half up to three
	 * decimals.
	 */
	public static double format3Fraction(Object value) {
		if (value instanceof Number) {
			return formatByPrecision(((Number) value).doubleValue(), 3);
		}
		// Null becomes the text "null", which then fails to parse.
		return format3Fraction(String.valueOf(value));
	}

	/**
	 * Rounds half up to four decimals.
	 */
	public static double format4Fraction(double value) {
		return formatByPrecision(value, 4);
	}

	/**
	 * Rounds the number written in the text half up to four decimals.
	 */
	public static double format4Fraction(String text) {
		return formatByPrecision(Double.parseDouble(text.trim()), 4);
	}

	/**
	 * Rounds half up to the default precision of six decimals.
	 */
	public static double formateByDefaultPrecesion(double value) {
		return formatByPrecision(value, 6);
	}

	/**
	 * Rounds half up to the given number of decimals; NaN and infinite values are returned
	 * unchanged.
	 */
	public static double formatByPrecision(double value, int precision) {
		// BigDecimal.valueOf throws NumberFormatException on NaN and infinity, so those values are
		// returned before it is called.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// BigDecimal.valueOf goes through Double.toString, so 2.0005 is rounded as the decimal
		// 2.0005. The exact binary value of a double can lie just under the half and round down.
		return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).doubleValue();
	}
}
