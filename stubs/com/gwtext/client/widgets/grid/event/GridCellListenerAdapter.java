// Stands in for the GWT-Ext GridCellListenerAdapter: cell click of a grid.
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.grid.GridPanel;

public class GridCellListenerAdapter {

    public void onCellClick(GridPanel grid, int rowIndex, int colIndex, EventObject e) {
    }
}
