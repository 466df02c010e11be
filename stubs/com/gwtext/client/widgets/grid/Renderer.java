// Stands in for the GWT-Ext Renderer: turns a cell value into the HTML shown in a grid cell.
package com.gwtext.client.widgets.grid;

import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;

public interface Renderer {
    String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store);
}
