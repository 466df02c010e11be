package com.dev.energy.client.ui;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Widget;

/**
 * A check box; its value is a Boolean. As a query parameter only a ticked box restricts the query.
 */
public class CheckBoxUI extends AbstractUI {

	protected Widget createWidget() {
		return new CheckBox();
	}

	protected void applySettings(Widget widget) {
		super.applySettings(widget);
		((CheckBox) widget).setEnabled(!isReadOnly());
	}

	private CheckBox getCheckBox() {
		return (CheckBox) getInputWidget();
	}

	public Object getValue() {
		// A box whose value is null counts as unticked, so the value is never null.
		return Boolean.valueOf(Boolean.TRUE.equals(getCheckBox().getValue()));
	}

	public Object getQueryValue() {
		// Null for an unticked box, so queryParams() leaves it out instead of asking for false.
		return Boolean.TRUE.equals(getValue()) ? Boolean.TRUE : null;
	}

	public void setValue(Object value) {
		// Only a value whose text is "true" ticks the box; null and any other text untick it.
		getCheckBox().setValue(Boolean.valueOf(value != null && "true".equals(value.toString())));
	}

	public void reset() {
		getCheckBox().setValue(Boolean.FALSE);
	}
}
