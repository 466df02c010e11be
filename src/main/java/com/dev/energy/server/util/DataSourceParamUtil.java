package com.dev.energy.server.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the parameter texts of the permissions into query parameter values: a text with commas
 * becomes the list of its parts (for "in (:name)"), any other text stays as it is.
 */
public class DataSourceParamUtil {

	public Map<String, Object> dealParams(Map<String, String> params) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String text = entry.getValue();
			// Parts are trimmed, and split drops trailing empties: "A, B," gives [A, B]. A null
			// text stays null.
			if (text != null && text.indexOf(',') != -1) {
				List<String> values = new ArrayList<String>();
				for (String value : text.split(","))
					values.add(value.trim());
				result.put(entry.getKey(), values);
			} else {
				result.put(entry.getKey(), text);
			}
		}
		return result;
	}
}
