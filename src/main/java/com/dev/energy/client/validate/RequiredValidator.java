package com.dev.energy.client.validate;

import java.util.Collection;

import com.dev.energy.client.ui.AbstractUI;
import com.dev.energy.client.ui.InputUI;

/**
 * Requires a value: empty are null, a blank text, Long 0 (an empty reference) and an empty list.
 * The message is the field's title; the caller adds what to do about it (the text "must.input").
 */
public class RequiredValidator {

	public String validate(InputUI ui) {
		if (!isEmpty(ui.getValue()))
			return null;
		String title = ui instanceof AbstractUI ? ((AbstractUI) ui).getTitle() : null;
		// The title wins over the id. A field that is no AbstractUI, or has no title, is named by
		// its id.
		return title != null ? title : ui.getId();
	}

	public static boolean isEmpty(Object value) {
		if (value == null)
			return true;
		if (value instanceof String)
			return ((String) value).trim().length() == 0;
		// Only a Long 0 counts as empty; an Integer 0 is a value.
		if (value instanceof Long)
			return ((Long) value).longValue() == 0;
		if (value instanceof Collection)
			return ((Collection) value).isEmpty();
		return false;
	}
}
