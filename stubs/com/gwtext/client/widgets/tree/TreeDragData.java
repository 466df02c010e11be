// Stands in for the GWT-Ext TreeDragData: the tree node being dragged.
package com.gwtext.client.widgets.tree;

import com.gwtext.client.dd.DragData;

public class TreeDragData extends DragData {

    private final TreeNode node;

    TreeDragData(TreeNode node) {
        this.node = node;
    }

    public TreeNode getTreeNode() {
        return node;
    }
}
