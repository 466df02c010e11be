// Stands in for the GWT-Ext Checkbox, rebuilt on a GWT CheckBox; onCheck is called on every change.
package com.gwtext.client.widgets.form;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.CheckBox;
import com.gwtext.client.widgets.form.event.CheckboxListenerAdapter;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;

public class Checkbox extends Field {

    private final CheckBox box;

    public Checkbox(String boxLabel, CheckboxListenerAdapter listener) {
        this(new CheckBox(boxLabel), listener);
    }

    private Checkbox(CheckBox box, CheckboxListenerAdapter listener) {
        super(box, null, null);
        this.box = box;
        if (listener != null) {
            addListener(listener);
        }
        box.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            public void onValueChange(ValueChangeEvent<Boolean> event) {
                fireCheck(Boolean.TRUE.equals(event.getValue()));
            }
        });
    }

    private void fireCheck(boolean checked) {
        for (FieldListenerAdapter l : listeners()) {
            if (l instanceof CheckboxListenerAdapter) {
                ((CheckboxListenerAdapter) l).onCheck(this, checked);
            }
        }
    }

    /** Sets the state; listeners hear of it only when it changes. */
    public void setChecked(boolean checked) {
        if (Boolean.TRUE.equals(box.getValue()) != checked) {
            box.setValue(Boolean.valueOf(checked));
            fireCheck(checked);
        }
    }

    @Override
    public String getRawValue() {
        return String.valueOf(Boolean.TRUE.equals(box.getValue()));
    }

    @Override
    public void setRawValue(String value) {
        setChecked("true".equals(value));
    }
}
