// Stands in for the GWT-Ext form Field, rebuilt as a Composite around one GWT input widget.
package com.gwtext.client.widgets.form;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class Field extends Component {

    private final FocusWidget input;
    private final String fieldLabel;
    private final List<FieldListenerAdapter> listeners = new ArrayList<FieldListenerAdapter>();
    private boolean allowBlank = true;
    private boolean selectOnFocus;
    private String focusClass;

    protected Field(FocusWidget input, String fieldLabel, String name) {
        this.input = input;
        this.fieldLabel = fieldLabel;
        initWidget(input);
        if (name != null) {
            input.getElement().setAttribute("name", name);
        }
        input.addFocusHandler(new FocusHandler() {
            public void onFocus(FocusEvent event) {
                if (focusClass != null) {
                    Field.this.input.addStyleName(focusClass);
                }
                if (selectOnFocus) {
                    selectText();
                }
                for (FieldListenerAdapter l : listeners()) {
                    l.onFocus(Field.this);
                }
            }
        });
        input.addBlurHandler(new BlurHandler() {
            public void onBlur(BlurEvent event) {
                if (focusClass != null) {
                    Field.this.input.removeStyleName(focusClass);
                }
                onBlurred();
            }
        });
        input.addKeyDownHandler(new KeyDownHandler() {
            public void onKeyDown(KeyDownEvent event) {
                if (isSpecialKey(event.getNativeKeyCode())) {
                    EventObject e = new EventObject(event.getNativeEvent());
                    for (FieldListenerAdapter l : listeners()) {
                        l.onSpecialKey(Field.this, e);
                    }
                }
            }
        });
    }

    /** Enter, Tab, Esc, Page up/down, End, Home and the arrows. */
    private static boolean isSpecialKey(int k) {
        return k == 9 || k == 13 || k == 27 || (k >= 33 && k <= 40);
    }

    protected List<FieldListenerAdapter> listeners() {
        return new ArrayList<FieldListenerAdapter>(listeners);
    }

    /** Hook run when the input loses focus. */
    protected void onBlurred() {
    }

    public void addListener(FieldListenerAdapter listener) {
        listeners.add(listener);
    }

    /** The label a FormPanel shows in front of the field. */
    public String getFieldLabel() {
        return fieldLabel;
    }

    /** The value as text, as the input shows it. */
    public abstract String getRawValue();

    public abstract void setRawValue(String value);

    public String getValueAsString() {
        String v = getRawValue();
        return v == null ? "" : v;
    }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    /** Validates the value and marks the field red when it is invalid. */
    public boolean isValid() {
        // A disabled field is checked and marked here too; Ext counts a disabled field as valid
        // without checking it. Unlike Ext, no error message is shown, only the gx-invalid class.
        boolean ok = validateValue(getValueAsString());
        input.setStyleName("gx-invalid", !ok);
        return ok;
    }

    protected boolean validateValue(String value) {
        return allowBlank || value.trim().length() > 0;
    }

    public void focus() {
        input.setFocus(true);
    }

    public void focus(boolean selectText) {
        input.setFocus(true);
        if (selectText) {
            selectText();
        }
    }

    public void selectText() {
        if (input instanceof TextBoxBase) {
            ((TextBoxBase) input).selectAll();
        }
    }

    public void setSelectOnFocus(boolean selectOnFocus) {
        this.selectOnFocus = selectOnFocus;
    }

    /** CSS class put on the input while it has the focus. */
    public void setFocusClass(String focusClass) {
        this.focusClass = focusClass;
    }

    @Override
    protected void onDisabledChange(boolean disabled) {
        input.setEnabled(!disabled);
    }
}
