/*
 * Sets the TextArea's visible lines and character width from rows and columns, 3 by 20 unless the
 * setters change them, then applies TextUI's read-only handling.
 */
package com.dev.energy.client.ui;

import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

/**
 * A text field of several lines, rows high and columns characters wide.
 */
public class TextAreaUI extends TextUI {

	private int rows = 3;
	private int columns = 20;

	protected Widget createWidget() {
		return new TextArea();
	}

	protected void applySettings(Widget widget) {
		TextArea area = (TextArea) widget;
		area.setVisibleLines(rows);
		area.setCharacterWidth(columns);
		super.applySettings(widget);
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}
}
