package com.dev.energy.server.util;

import java.util.ArrayList;
import java.util.List;

public class ImportUtils {

	/**
	 * Splits one CSV row into its fields. A field in double quotes may hold commas, and two double
	 * quotes inside it stand for one.
	 */
	public static String[] splitCSVRowIntoArray(String row) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		// Example: a,"b,c","d""e" gives [a, b,c, d"e]. An empty row gives one empty field, and an
		// unclosed quote runs to the end of the row.
		for (int i = 0; i < row.length(); i++) {
			char c = row.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < row.length() && row.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields.toArray(new String[fields.size()]);
	}
}
