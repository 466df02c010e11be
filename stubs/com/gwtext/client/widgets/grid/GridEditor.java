// Stands in for the GWT-Ext GridEditor: the form field used to edit the cells of a column.
package com.gwtext.client.widgets.grid;

import com.gwtext.client.widgets.form.Field;

public class GridEditor {

    private final Field field;

    public GridEditor(Field field) {
        this.field = field;
    }

    Field getField() {
        return field;
    }
}
