// Stands in for the GWT-Ext tree MultiSelectionModel: several nodes (Ctrl/Cmd-click adds or removes one).
package com.gwtext.client.widgets.tree;

public class MultiSelectionModel extends TreeSelectionModel {

    @Override
    boolean isMulti() {
        return true;
    }

    public void unselect(TreeNode node) {
        deselect(node);
    }

    public TreeNode[] getSelectedNodes() {
        return selected.toArray(new TreeNode[selected.size()]);
    }
}
