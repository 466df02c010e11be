package com.dev.stms.server.utils;

/**
 * Checks and cleans the text values of imports and forms.
 */
public class CheckUtils {

	/**
	 * True when the text is null or has no characters; blanks count as content.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * True when the text is null or has nothing but white space.
	 */
	public static boolean isTrimEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The text without white space and control characters (spaces anywhere, tabs, line breaks,
	 * non-breaking and full-width spaces), as typed or pasted into names, phone numbers, licence
	 * plates and id cards; null gives null.
	 */
	public static String extractChar(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// isWhitespace misses the non-breaking space, which isSpaceChar catches. isISOControl
			// catches the remaining control characters. U+FEFF, the byte order mark, matches none
			// of the three and is tested on its own.
			if (Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isISOControl(c)
					|| c == '\uFEFF') {
				continue;
			}
			result.append(c);
		}
		return result.toString();
	}
}
