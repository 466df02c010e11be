// Stands in for the GWT-Ext ComboBox, rebuilt on a native drop-down list (GWT ListBox) filled from a
// Store: the display field is shown, the value field is the value, onSelect fires when the user picks.
package com.gwtext.client.widgets.form;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.ListBox;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.form.event.ComboBoxListenerAdapter;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;

public class ComboBox extends Field {

    /** Trigger action: list every entry (a drop-down list always does). */
    public static final String ALL = "all";
    public static final String QUERY = "query";

    private final ListBox list;
    private Store store;
    private String displayField = "text";
    private String valueField;
    private String value;

    public ComboBox() {
        this(new ListBox());
    }

    private ComboBox(ListBox list) {
        super(list, null, null);
        this.list = list;
        list.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                picked();
            }
        });
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public void setStore(final Store store) {
        this.store = store;
        store.addWatcher(new Command() {
            public void execute() {
                if (ComboBox.this.store == store && !store.isLoading()) {
                    fill();
                }
            }
        });
        fill();
    }

    /** No-op: a drop-down list always lists all entries. */
    public void setTriggerAction(String triggerAction) {
    }

    /** No-op: a drop-down list is never editable. */
    public void setEditable(boolean editable) {
    }

    /** No-op: a drop-down list always forces one of its entries. */
    public void setForceSelection(boolean forceSelection) {
    }

    /** Selects the entry whose value field equals the value (none if there is no such entry). */
    public void setValue(String value) {
        this.value = value;
        // Ext would show an unmatched value as the text instead.
        select();
    }

    private String valueOf(Record r) {
        return r.getAsString(valueField != null ? valueField : displayField);
    }

    private void fill() {
        list.clear();
        if (store != null) {
            Record[] records = store.getRecords();
            for (int i = 0; i < records.length; i++) {
                String text = records[i].getAsString(displayField);
                String v = valueOf(records[i]);
                list.addItem(text == null ? "" : text, v == null ? "" : v);
            }
        }
        select();
    }

    private void select() {
        int index = -1;
        if (store != null && value != null) {
            Record[] records = store.getRecords();
            for (int i = 0; i < records.length && index < 0; i++) {
                if (value.equals(valueOf(records[i]))) {
                    index = i;
                }
            }
        }
        list.setSelectedIndex(index);
    }

    private void picked() {
        int index = list.getSelectedIndex();
        if (store == null || index < 0 || index >= store.getCount()) {
            return;
        }
        Record record = store.getRecords()[index];
        value = valueOf(record);
        for (FieldListenerAdapter l : listeners()) {
            if (l instanceof ComboBoxListenerAdapter) {
                ((ComboBoxListenerAdapter) l).onSelect(this, record, index);
            }
        }
    }

    @Override
    public String getRawValue() {
        // The value-field value, where Ext's getRawValue gives the shown display text.
        return value;
    }

    @Override
    public void setRawValue(String value) {
        setValue(value);
    }
}
