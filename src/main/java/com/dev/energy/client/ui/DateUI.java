package com.dev.energy.client.ui;

import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;

/**
 * A date field with a calendar, as yyyy-MM-dd, or yyyy-MM-dd HH:mm when built with time; its value
 * is the date in that form ("" when empty), as the managers read the form's dates. A text that is
 * no date fails validation.
 */
public class DateUI extends AbstractUI {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

	private final boolean withTime;

	public DateUI() {
		this(false);
	}

	public DateUI(boolean withTime) {
		this.withTime = withTime;
	}

	protected Widget createWidget() {
		DateBox box = new DateBox();
		box.setFormat(new DateBox.DefaultFormat(DateTimeFormat.getFormat(withTime ? TIME_PATTERN : DATE_PATTERN)));
		// 16 and 10 are the lengths of "yyyy-MM-dd HH:mm" and "yyyy-MM-dd", so the whole date just
		// fits.
		box.getTextBox().setVisibleLength(withTime ? 16 : 10);
		return box;
	}

	protected void applySettings(Widget widget) {
		super.applySettings(widget);
		((DateBox) widget).setEnabled(!isReadOnly());
	}

	private DateBox getDateBox() {
		return (DateBox) getInputWidget();
	}

	public Object getValue() {
		Date date = parse(getDateBox().getTextBox().getText());
		// Gives the date back in this field's own pattern, so "2020-01-05" typed into a field with
		// time reads "2020-01-05 00:00".
		return date == null ? "" : DateTimeFormat.getFormat(withTime ? TIME_PATTERN : DATE_PATTERN).format(date);
	}

	/** A query compares the date itself. */
	public Object getQueryValue() {
		return parse(getDateBox().getTextBox().getText());
	}

	/** Takes a Date, or a text as yyyy-MM-dd HH:mm or yyyy-MM-dd; anything else clears it. */
	public void setValue(Object value) {
		getDateBox().setValue(value instanceof Date ? (Date) value : parse(value == null ? null : value.toString()));
	}

	public String validate() {
		String text = getDateBox().getTextBox().getText().trim();
		// An empty text passes here; only a non-empty text that neither pattern parses fails.
		if (text.length() > 0 && parse(text) == null)
			return getTitle();
		return super.validate();
	}

	public void reset() {
		getDateBox().setValue(null);
	}

	private static Date parse(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		// The time pattern is tried first so a time is kept; strict parsing makes a date-only text
		// fail it and fall through to the date pattern.
		String[] patterns = { TIME_PATTERN, DATE_PATTERN };
		for (int i = 0; i < patterns.length; i++) {
			try {
				return DateTimeFormat.getFormat(patterns[i]).parseStrict(text.trim());
			} catch (IllegalArgumentException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
