package com.dev.energy.client.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers that run in the browser as well as on the server.
 */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Compares two texts by their characters; an absent text comes first. */
	public static int compare(String first, String second) {
		if (first == null)
			return second == null ? 0 : -1;
		if (second == null)
			return 1;
		// Compares by UTF-16 char values, not by the rules of a language.
		return first.compareTo(second);
	}

	/** Splits the text at each occurrence of the separator, taken literally. */
	public static String[] split(String text, String separator) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		// Empty parts are kept. split("a,,b", ",") gives {"a", "", "b"}; a text without the
		// separator gives one part.
		while ((index = text.indexOf(separator, start)) != -1) {
			parts.add(text.substring(start, index));
			start = index + separator.length();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** The text between the first occurrence of open and the last occurrence of close, or null. */
	public static String substringBetweenFirstAndLast(String text, String open, String close) {
		if (text == null)
			return null;
		int start = text.indexOf(open);
		int end = text.lastIndexOf(close);
		// A close that lies before or inside open gives null. ("[a]", "[", "]") gives "a", "[]"
		// gives "", and "][" gives null.
		if (start == -1 || end == -1 || end < start + open.length())
			return null;
		return text.substring(start + open.length(), end);
	}
}
