package com.dev.energy.client.ui;

import com.google.gwt.user.client.ui.Widget;

/**
 * A value the form sends without showing it, such as the id of the record edited. A reserved
 * value survives the reset of the form.
 */
public class HiddenUI extends AbstractUI {

	private final boolean reserve;
	private Object value;

	public HiddenUI(String id, boolean reserve) {
		setId(id);
		this.reserve = reserve;
	}

	protected Widget createWidget() {
		// No widget; the value exists only in this field.
		return null;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void reset() {
		// A reserved value survives reset.
		if (!reserve)
			value = null;
	}
}
