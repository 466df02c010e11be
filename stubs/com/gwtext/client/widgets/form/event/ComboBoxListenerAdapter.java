// Stands in for the GWT-Ext ComboBoxListenerAdapter: onSelect is called when the user picks an entry.
package com.gwtext.client.widgets.form.event;

import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.form.ComboBox;

public class ComboBoxListenerAdapter extends FieldListenerAdapter {

    public void onSelect(ComboBox comboBox, Record record, int index) {
    }
}
