// Stands in for the GWT-Ext TextField, rebuilt on a GWT TextBox.
package com.gwtext.client.widgets.form;

import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.ui.TextBox;
import com.gwtext.client.core.EventCallback;
import com.gwtext.client.core.EventObject;

public class TextField extends Field {

    private final TextBox box;

    public TextField(String fieldLabel) {
        this(new TextBox(), fieldLabel, null);
    }

    public TextField(String fieldLabel, String name) {
        this(new TextBox(), fieldLabel, name);
    }

    private TextField(TextBox box, String fieldLabel, String name) {
        super(box, fieldLabel, name);
        this.box = box;
    }

    TextBox getTextBox() {
        return box;
    }

    public String getText() {
        return box.getText();
    }

    public void setValue(String value) {
        box.setText(value == null ? "" : value);
    }

    @Override
    public String getRawValue() {
        return box.getText();
    }

    @Override
    public void setRawValue(String value) {
        box.setText(value == null ? "" : value);
    }

    /** Calls back on every key press in the field. */
    public void addKeyPressListener(final EventCallback callback) {
        box.addKeyPressHandler(new KeyPressHandler() {
            public void onKeyPress(KeyPressEvent event) {
                callback.execute(new EventObject(event.getNativeEvent()));
            }
        });
    }
}
