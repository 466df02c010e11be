// Stands in for the GWT-Ext EditorGridPanel: a GridPanel whose columns with a GridEditor are edited in
// place (after one or two clicks); Enter or leaving the field keeps a valid value, Esc cancels.
package com.gwtext.client.widgets.grid;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;
import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.form.Field;

public class EditorGridPanel extends GridPanel {

    private int clicksToEdit = 2;
    private Field editor;
    private int editRow;
    private int editCol;
    private HandlerRegistration keys;
    private HandlerRegistration blur;

    public void setClicksToEdit(int clicksToEdit) {
        this.clicksToEdit = clicksToEdit;
    }

    @Override
    void rowClicked(int row, int col, NativeEvent ne) {
        super.rowClicked(row, col, ne);
        if (clicksToEdit == 1) {
            startEdit(row, col);
        }
    }

    @Override
    void rowDoubleClicked(int row, int col, NativeEvent ne) {
        super.rowDoubleClicked(row, col, ne);
        if (clicksToEdit != 1) {
            startEdit(row, col);
        }
    }

    private void startEdit(int row, int col) {
        stopEdit(false);
        ColumnModel cm = getColumnModel();
        if (cm == null || getStore() == null || col < 0 || col >= cm.getColumnCount()
            || row >= getStore().getCount() || cm.getColumn(col).getEditor() == null) {
            return;
        }
        Element td = getView().getCell(row, col);
        if (td == null) {
            return;
        }
        final Field field = cm.getColumn(col).getEditor().getField();
        Object value = getStore().getRecords()[row].getAsObject(cm.getColumn(col).getDataIndex());
        field.setRawValue(value == null ? "" : value.toString());
        field.removeStyleName("gx-invalid");
        FlowPanel wrap = getWrap();
        wrap.add(field);
        Style s = field.getElement().getStyle();
        s.setPosition(Style.Position.ABSOLUTE);
        s.setLeft(td.getAbsoluteLeft() - wrap.getAbsoluteLeft(), Style.Unit.PX);
        s.setTop(td.getAbsoluteTop() - wrap.getAbsoluteTop(), Style.Unit.PX);
        s.setWidth(td.getOffsetWidth(), Style.Unit.PX);
        s.setHeight(td.getOffsetHeight(), Style.Unit.PX);
        s.setProperty("boxSizing", "border-box");
        s.setZIndex(3);
        editor = field;
        editRow = row;
        editCol = col;
        // Only Enter and Esc end an edit here, unlike GWT-Ext, where Tab also ends it and moves to
        // the next editable cell.
        keys = field.addDomHandler(new KeyDownHandler() {
            public void onKeyDown(KeyDownEvent event) {
                if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
                    stopEdit(false);
                } else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE) {
                    stopEdit(true);
                }
            }
        }, KeyDownEvent.getType());
        blur = field.addDomHandler(new BlurHandler() {
            public void onBlur(BlurEvent event) {
                stopEdit(false);
            }
        }, BlurEvent.getType());
        field.focus(false);
    }

    /** Ends an edit: a valid value goes into the record and the cell, an invalid one is dropped. */
    private void stopEdit(boolean cancel) {
        Field field = editor;
        if (field == null) {
            return;
        }
        editor = null;
        keys.removeHandler();
        blur.removeHandler();
        // No before-edit, validate-edit or after-edit events are fired, unlike GWT-Ext, so no
        // listener can veto or observe an edit.
        if (!cancel && field.isValid() && editRow < getStore().getCount()) {
            Record record = getStore().getRecords()[editRow];
            // The field's raw text goes into the record as a string, unlike GWT-Ext, which stores
            // the editor field's typed value (for example the number from a NumberField).
            record.set(getColumnModel().getColumn(editCol).getDataIndex(), field.getRawValue());
            getView().refreshCell(editRow, editCol);
        }
        field.removeFromParent();
    }
}
