// Stands in for the GWT-Ext TreeNodeListenerAdapter: double click and context menu on a tree node.
package com.gwtext.client.widgets.tree.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Node;

public class TreeNodeListenerAdapter {

    public void onDblClick(Node node, EventObject e) {
    }

    public void onContextMenu(Node node, EventObject e) {
    }
}
