// Stands in for the GWT-Ext CheckboxListenerAdapter: onCheck is called when the box changes.
package com.gwtext.client.widgets.form.event;

import com.gwtext.client.widgets.form.Checkbox;

public class CheckboxListenerAdapter extends FieldListenerAdapter {

    public void onCheck(Checkbox field, boolean checked) {
    }
}
