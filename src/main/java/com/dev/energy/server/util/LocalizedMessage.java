package com.dev.energy.server.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.dev.energy.server.web.security.UserHolder;

/**
 * Localized texts and the messages that an operation leaves for the user of the current request.
 * Texts come from the resource bundle "messages" (messages_zh.properties, ...); a key without a
 * text stands for itself.
 */
public class LocalizedMessage {

	private static final String BUNDLE = "messages";

	/**
	 * Each thread collects its own list. takeMessages must run at the end of the request, or the
	 * list carries over into the thread's next request.
	 */
	private static final ThreadLocal<List<String>> messages = new ThreadLocal<List<String>>();

	/**
	 * The text of the key in the language. A text given for the reference model (key
	 * "referenceModel.key") wins over the plain one.
	 */
	public static String getLocalizedMessage(String key, String referenceModel, String language) {
		ResourceBundle bundle;
		try {
			// A null language means the JVM default locale; a missing bundle makes every key its
			// own text.
			bundle = ResourceBundle.getBundle(BUNDLE, language == null ? Locale.getDefault() : new Locale(language));
		} catch (MissingResourceException e) {
			return key;
		}
		if (referenceModel != null && bundle.containsKey(referenceModel + "." + key))
			return bundle.getString(referenceModel + "." + key);
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}

	/** Leaves the text of the key for the user, its {0}, {1}... filled with the arguments. */
	public static void addMessage(String key, String[] args) {
		String text = getLocalizedMessage(key, UserHolder.getReferenceModel(), UserHolder.getLanguage());
		// Without arguments the text skips MessageFormat, so its quotes and braces stay as
		// written. Example: "Saved {0} rows" with ["3"] gives "Saved 3 rows".
		addLocalizedMessage(args == null ? text : MessageFormat.format(text, (Object[]) args));
	}

	public static void addMessage(String key) {
		addMessage(key, null);
	}

	/** Leaves a text that is already in the user's language. */
	public static void addLocalizedMessage(String text) {
		if (messages.get() == null)
			messages.set(new ArrayList<String>());
		messages.get().add(text);
	}

	/** The messages left by the current request, which are cleared. */
	public static List<String> takeMessages() {
		List<String> result = messages.get();
		messages.remove();
		return result == null ? new ArrayList<String>() : result;
	}
}
