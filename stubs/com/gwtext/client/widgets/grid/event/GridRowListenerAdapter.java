// Stands in for the GWT-Ext GridRowListenerAdapter: row double click and row context menu of a grid.
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.grid.GridPanel;

public class GridRowListenerAdapter {

    public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
    }

    public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
    }
}
