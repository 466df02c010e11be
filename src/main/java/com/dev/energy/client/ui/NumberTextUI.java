/*
 * Filters keystrokes so only digits and one decimal point reach the TextBox, then reads its text
 * back through parse, which gives getValue its Double and lets validate flag text that still is no
 * number.
 */
package com.dev.energy.client.ui;

import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

/**
 * A number field: it takes digits and a decimal point; its value is a Double, or null when empty.
 * A text that is no number fails validation.
 */
public class NumberTextUI extends TextUI {

	protected Widget createWidget() {
		final TextBox box = new TextBox();
		box.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				char c = event.getCharCode();
				// Keys below space and keys pressed with a modifier pass through, so editing keys
				// and shortcuts keep working.
				if (c < ' ' || event.isAnyModifierKeyDown() || Character.isDigit(c))
					return;
				// A point passes only while the text has none, so "1.5" cannot become "1.5.".
				if (c == '.' && box.getText().indexOf('.') == -1)
					return;
				box.cancelKey();
			}
		});
		return box;
	}

	public Object getValue() {
		return parse(getText());
	}

	public void setValue(Object value) {
		if (value instanceof Number) {
			double number = ((Number) value).doubleValue();
			// Whole numbers below 1e15 are shown without a fraction: 3.0 becomes "3", while 2.5
			// stays "2.5".
			setText(number == Math.floor(number) && Math.abs(number) < 1e15 ? String.valueOf((long) number)
					: String.valueOf(number));
		} else {
			setText(toText(value));
		}
	}

	public String validate() {
		String text = getText().trim();
		if (text.length() > 0 && parse(text) == null)
			return getTitle();
		return super.validate();
	}

	private static Double parse(String text) {
		text = text.trim();
		if (text.length() == 0)
			return null;
		try {
			return Double.valueOf(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
