// Stands in for the GWT-Ext TreePanelListenerAdapter: doBeforeNodeDrop is called when a drag from
// elsewhere (e.g. grid rows, as GridDragData) is dropped on a node of the tree.
package com.gwtext.client.widgets.tree.event;

import com.gwtext.client.dd.DragData;
import com.gwtext.client.dd.DragDrop;
import com.gwtext.client.widgets.tree.DropNodeCallback;
import com.gwtext.client.widgets.tree.TreeNode;
import com.gwtext.client.widgets.tree.TreePanel;

public class TreePanelListenerAdapter {

    /** target: the node dropped on; point: always "append"; dropNode: the dragged node for tree drags, else null. */
    public boolean doBeforeNodeDrop(TreePanel treePanel, TreeNode target, DragData dragData, String point,
                                    DragDrop source, TreeNode dropNode, DropNodeCallback dropNodeCallback) {
        return true;
    }
}
