// Stands in for the GWT-Ext data Node: a tree node with children and a user object.
package com.gwtext.client.data;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private final List<Node> children = new ArrayList<Node>();
    private Node parent;
    private Object userObject;

    public void appendChild(Node child) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        children.add(child);
        child.parent = this;
        onChildAdded(child);
    }

    public void removeChild(Node child) {
        if (children.remove(child)) {
            child.parent = null;
            onChildRemoved(child);
        }
    }

    public Node[] getChildNodes() {
        return children.toArray(new Node[children.size()]);
    }

    public Node getParentNode() {
        return parent;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /** Hook for subclasses that show the node. */
    protected void onChildAdded(Node child) {
    }

    /** Hook for subclasses that show the node. */
    protected void onChildRemoved(Node child) {
    }
}
