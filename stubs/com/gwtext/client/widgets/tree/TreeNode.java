// Stands in for the GWT-Ext TreeNode: a Node drawn as a row (expander, icon, text as HTML) above the
// rows of its children; a TreePanel shows it and sends it clicks, double clicks and context menus.
package com.gwtext.client.widgets.tree;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.ImageElement;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Node;
import com.gwtext.client.widgets.tree.event.TreeNodeListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TreeNode extends Node {

    private final List<TreeNodeListenerAdapter> listeners = new ArrayList<TreeNodeListenerAdapter>();
    private String text = "";
    private String icon;
    private boolean expanded;
    private Element element;
    private Element row;
    private Element expander;
    private ImageElement image;
    private Element label;
    private Element kids;

    public TreeNode() {
    }

    public TreeNode(String text) {
        this.text = text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (label != null) {
            label.setInnerHTML(this.text);
        }
    }

    public String getText() {
        return text;
    }

    /** URL of the node's icon. */
    public void setIcon(String icon) {
        this.icon = icon;
        if (image != null) {
            showIcon();
        }
    }

    /**
     * Unlike GWT-Ext, expand and collapse here only redraw the node. They fire no beforeexpand,
     * expand or collapse events, and they load no children.
     */
    public void expand() {
        expanded = true;
        showExpanded();
    }

    public void collapse() {
        expanded = false;
        showExpanded();
    }

    /**
     * Only double clicks and context menus reach these listeners. GWT-Ext tree nodes also fire
     * click, expand and collapse events.
     */
    public void addListener(TreeNodeListenerAdapter listener) {
        listeners.add(listener);
    }

    @Override
    protected void onChildAdded(Node child) {
        if (element != null && child instanceof TreeNode) {
            kids.appendChild(((TreeNode) child).getElement());
        }
        showExpanded();
    }

    @Override
    protected void onChildRemoved(Node child) {
        if (child instanceof TreeNode && ((TreeNode) child).element != null) {
            ((TreeNode) child).element.removeFromParent();
        }
        showExpanded();
    }

    Element getElement() {
        if (element == null) {
            Document d = Document.get();
            element = d.createDivElement();
            element.setClassName("gx-tnode");
            row = d.createDivElement();
            row.setClassName("gx-trow");
            row.setAttribute("draggable", "true");
            expander = d.createSpanElement();
            expander.setClassName("gx-texp");
            image = d.createImageElement();
            image.setClassName("gx-ticon");
            label = d.createSpanElement();
            label.setInnerHTML(text);
            kids = d.createDivElement();
            kids.setClassName("gx-tkids");
            row.appendChild(expander);
            row.appendChild(image);
            row.appendChild(label);
            element.appendChild(row);
            element.appendChild(kids);
            showIcon();
            Node[] children = getChildNodes();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof TreeNode) {
                    kids.appendChild(((TreeNode) children[i]).getElement());
                }
            }
            showExpanded();
        }
        return element;
    }

    Element getRowElement() {
        getElement();
        return row;
    }

    Element getExpanderElement() {
        getElement();
        return expander;
    }

    private void showIcon() {
        if (icon == null) {
            image.getStyle().setProperty("display", "none");
        } else {
            image.setSrc(icon);
            image.getStyle().clearProperty("display");
        }
    }

    private void showExpanded() {
        if (element == null) {
            return;
        }
        boolean leaf = getChildNodes().length == 0;
        expander.setInnerText(leaf ? "" : expanded ? "\u25be" : "\u25b8");
        kids.getStyle().setProperty("display", expanded || element.hasClassName("gx-troot") ? "" : "none");
    }

    void setRootHidden(boolean hidden) {
        if (hidden) {
            getElement().addClassName("gx-troot");
        } else {
            getElement().removeClassName("gx-troot");
        }
        showExpanded();
    }

    void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    void showSelected(boolean selected) {
        if (selected) {
            getRowElement().addClassName("gx-tsel");
        } else {
            getRowElement().removeClassName("gx-tsel");
        }
    }

    /** The node, or one of its descendants, whose row contains el; null if none. */
    TreeNode find(Element el) {
        if (row != null && row.isOrHasChild(el)) {
            return this;
        }
        Node[] children = getChildNodes();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof TreeNode) {
                TreeNode hit = ((TreeNode) children[i]).find(el);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    void fireDblClick(EventObject e) {
        for (TreeNodeListenerAdapter l : new ArrayList<TreeNodeListenerAdapter>(listeners)) {
            l.onDblClick(this, e);
        }
    }

    void fireContextMenu(EventObject e) {
        for (TreeNodeListenerAdapter l : new ArrayList<TreeNodeListenerAdapter>(listeners)) {
            l.onContextMenu(this, e);
        }
    }
}
