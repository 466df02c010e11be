package com.dev.energy.server.format;

import java.util.List;

/**
 * Turns the value of a grid column into the text shown, for a column whose configuration names a
 * formatter bean.
 *
 * @param formatParam the column's format parameter
 * @param value the value of the cell
 * @param row the values of the whole row
 * @param referenceModel the reference model of the user
 * @param locale the user's language
 */
public interface Formatter {

	/**
	 * Returns the cell's text; row holds every value of the row, so a format may use other
	 * columns.
	 */
	String format(String formatParam, Object value, List row, String referenceModel, String locale);
}
