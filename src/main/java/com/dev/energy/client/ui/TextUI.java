/*
 * Wraps a TextBox whose text is the field's value; setText turns null into "", setValue goes
 * through toText, and read-only mode both blocks edits and greys the box.
 */
package com.dev.energy.client.ui;

import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;

/**
 * A text field; its value is the text ("" when empty).
 */
public class TextUI extends AbstractUI {

	protected Widget createWidget() {
		return new TextBox();
	}

	protected void applySettings(Widget widget) {
		super.applySettings(widget);
		setReadOnlyStyle((TextBoxBase) widget, isReadOnly());
	}

	/**
	 * RemoteUI also uses this for its text box; an empty color removes the grey.
	 */
	static void setReadOnlyStyle(TextBoxBase box, boolean readOnly) {
		box.setReadOnly(readOnly);
		box.getElement().getStyle().setBackgroundColor(readOnly ? "#f0f0f0" : "");
	}

	protected TextBoxBase getTextBox() {
		return (TextBoxBase) getInputWidget();
	}

	public void setText(String text) {
		getTextBox().setText(text == null ? "" : text);
	}

	public String getText() {
		return getTextBox().getText();
	}

	public Object getValue() {
		return getText();
	}

	public void setValue(Object value) {
		setText(toText(value));
	}

	public void reset() {
		setText("");
	}
}
