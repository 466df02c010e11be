// Stands in for the GWT-Ext GridDragData: the grid rows being dragged (the selection at drag start).
package com.gwtext.client.widgets.grid;

import com.gwtext.client.data.Record;
import com.gwtext.client.dd.DragData;

public class GridDragData extends DragData {

    private final GridPanel grid;
    private final Record[] selections;

    GridDragData(GridPanel grid, Record[] selections) {
        this.grid = grid;
        this.selections = selections;
    }

    /** The grid the rows are dragged from. */
    public GridPanel getGrid() {
        return grid;
    }

    public Record[] getSelections() {
        return selections;
    }
}
