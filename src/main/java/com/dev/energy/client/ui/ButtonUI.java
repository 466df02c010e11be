package com.dev.energy.client.ui;

import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Widget;

/**
 * A button of a form table (FormTable.addButton), titled with the text of its key; a click calls
 * onClick with the form table. The last three constructor arguments are not used.
 */
public abstract class ButtonUI extends AbstractUI {

	/**
	 * The title is looked up once, when the button is made.
	 */
	public ButtonUI(String id, String titleKey, Object unused1, Object unused2, Object unused3) {
		setId(id);
		setTitle(LocaleUtils.getText(titleKey));
	}

	protected Widget createWidget() {
		return new Button(getTitle());
	}

	protected void applySettings(Widget widget) {
		super.applySettings(widget);
		((Button) widget).setEnabled(!isReadOnly());
	}

	/** Called on a click, with the FormTable the button was added to. */
	public abstract void onClick(Object form);

	/**
	 * A button holds no value; its value is always null and setting one does nothing.
	 */
	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {
	}

	public void reset() {
	}
}
