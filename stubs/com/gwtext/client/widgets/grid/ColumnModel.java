// Stands in for the GWT-Ext ColumnModel: the columns of a grid, in order.
package com.gwtext.client.widgets.grid;

public class ColumnModel {

    private final ColumnConfig[] columns;

    public ColumnModel(ColumnConfig[] columns) {
        this.columns = columns == null ? new ColumnConfig[0] : columns;
    }

    int getColumnCount() {
        return columns.length;
    }

    ColumnConfig getColumn(int index) {
        return columns[index];
    }
}
