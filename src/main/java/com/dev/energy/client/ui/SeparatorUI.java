package com.dev.energy.client.ui;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

/**
 * A horizontal line across the whole form at a row; not an input, the form leaves it out of its
 * fields.
 */
public class SeparatorUI extends AbstractUI {

	public SeparatorUI(int row) {
		// The form row the line is placed at.
		setRow(row);
	}

	protected Widget createWidget() {
		HTML line = new HTML("<hr style=\"border:0;border-top:1px solid #c0c0c0;margin:3px 0\"/>");
		line.setWidth("100%");
		return line;
	}

	/**
	 * Holds no value: gives null and ignores setValue and reset.
	 */
	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {
	}

	public void reset() {
	}
}
