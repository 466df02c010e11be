/*
 * Returns the same fixed external link with a fixed label for every row. Neither the cell value
 * nor the row data changes the output.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

public class LookWHQueryFormatter implements Formatter {

	@Override
	public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
		String type = cellValue == null ? "" : cellValue.toString();
		String result = "";
		String id = String.valueOf(origenData.get(0));
		result = "<a href=\"http://www.gpssz.com/danger/default.aspx\"  target=\"_Blank\">" + "危险品车管系统" + "</a>";
		return result;
	}
}
