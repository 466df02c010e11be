// Stands in for the GWT-Ext TreeSelectionModel: one selected node at a time.
package com.gwtext.client.widgets.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeSelectionModel {

    final List<TreeNode> selected = new ArrayList<TreeNode>();

    /** Selects only this node. */
    public void select(TreeNode node) {
        select(node, false);
    }

    /**
     * No beforeselect or selectionchange events fire here, unlike GWT-Ext's tree selection models.
     */
    void select(TreeNode node, boolean keepExisting) {
        if (!keepExisting || !isMulti()) {
            clearSelections();
        }
        if (node != null && !selected.contains(node)) {
            selected.add(node);
            node.showSelected(true);
        }
    }

    boolean isMulti() {
        return false;
    }

    void deselect(TreeNode node) {
        if (node != null && selected.remove(node)) {
            node.showSelected(false);
        }
    }

    boolean isSelected(TreeNode node) {
        return selected.contains(node);
    }

    public void clearSelections() {
        for (TreeNode n : selected) {
            n.showSelected(false);
        }
        selected.clear();
    }
}
