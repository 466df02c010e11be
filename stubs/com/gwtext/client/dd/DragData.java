// Stands in for the GWT-Ext DragData: what is being dragged (see GridDragData and TreeDragData).
package com.gwtext.client.dd;

public abstract class DragData {
}
