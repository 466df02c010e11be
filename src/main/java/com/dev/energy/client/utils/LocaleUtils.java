package com.dev.energy.client.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the client in the user's language, by key, as the configuration service hands them
 * over at start (the resource bundle "messages" of the server). A key without a text stands for
 * itself.
 */
public class LocaleUtils {

	private static Map<String, String> texts = new HashMap<String, String>();

	public static void setTexts(Map<String, String> texts) {
		// The map is held as given; a null map makes getText throw NullPointerException.
		LocaleUtils.texts = texts;
	}

	public static String getText(String key) {
		String text = texts.get(key);
		// A null key answers null.
		return text == null ? key : text;
	}

	/** The text of the key; for keys that may well have none, such as a value shown as it is. */
	public static String getTextWithoutException(String key) {
		return getText(key);
	}
}
