// Stands in for the GWT-Ext TreePanel: a Panel drawing TreeNodes, with a selection model, node listeners,
// and HTML5 drag and drop (nodes dragged out as TreeDragData; drags from elsewhere dropped on nodes).
package com.gwtext.client.widgets.tree;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.DragEndEvent;
import com.google.gwt.event.dom.client.DragEndHandler;
import com.google.gwt.event.dom.client.DragEnterEvent;
import com.google.gwt.event.dom.client.DragEnterHandler;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DragStartEvent;
import com.google.gwt.event.dom.client.DragStartHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.dd.DragData;
import com.gwtext.client.dd.DragSource;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.tree.event.TreePanelListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TreePanel extends Panel {

    private final FlowPanel box = new FlowPanel();
    private final List<TreePanelListenerAdapter> treeListeners = new ArrayList<TreePanelListenerAdapter>();
    private TreeNode root;
    private TreeSelectionModel selectionModel;
    private boolean rootVisible = true;
    private boolean enableDD;
    private boolean enableDrop;
    private String ddGroup;
    private DragSource dragSource;

    public TreePanel() {
        add(box);
        box.addDomHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                NativeEvent ne = event.getNativeEvent();
                Element target = new EventObject(ne).getTarget();
                TreeNode node = nodeAt(event);
                if (node == null) {
                    return;
                }
                if (node.getExpanderElement().isOrHasChild(target)) {
                    node.toggle();
                    return;
                }
                TreeSelectionModel sm = getSelectionModel();
                if ((ne.getCtrlKey() || ne.getMetaKey()) && sm.isMulti()) {
                    if (sm.isSelected(node)) {
                        sm.deselect(node);
                    } else {
                        sm.select(node, true);
                    }
                } else {
                    sm.select(node, false);
                }
            }
        }, ClickEvent.getType());
        box.addDomHandler(new DoubleClickHandler() {
            public void onDoubleClick(DoubleClickEvent event) {
                TreeNode node = nodeAt(event);
                if (node != null) {
                    node.fireDblClick(new EventObject(event.getNativeEvent()));
                }
            }
        }, DoubleClickEvent.getType());
        box.addDomHandler(new ContextMenuHandler() {
            public void onContextMenu(ContextMenuEvent event) {
                TreeNode node = nodeAt(event);
                if (node != null) {
                    node.fireContextMenu(new EventObject(event.getNativeEvent()));
                }
            }
        }, ContextMenuEvent.getType());
        box.addDomHandler(new DragStartHandler() {
            public void onDragStart(DragStartEvent event) {
                TreeNode node = nodeAt(event);
                if (!enableDD || node == null || node == root) {
                    event.preventDefault();
                    return;
                }
                DragSource.startDrag(dragSource(), new TreeDragData(node));
                event.setData("text", "gwtext-tree-node");
            }
        }, DragStartEvent.getType());
        box.addDomHandler(new DragEndHandler() {
            public void onDragEnd(DragEndEvent event) {
                DragSource.endDrag();
            }
        }, DragEndEvent.getType());
        box.addDomHandler(new DragEnterHandler() {
            public void onDragEnter(DragEnterEvent event) {
                dragOver(event);
            }
        }, DragEnterEvent.getType());
        box.addDomHandler(new DragOverHandler() {
            public void onDragOver(DragOverEvent event) {
                dragOver(event);
            }
        }, DragOverEvent.getType());
        box.addDomHandler(new DropHandler() {
            public void onDrop(DropEvent event) {
                TreeNode target = dropTarget(event);
                if (target == null) {
                    return;
                }
                event.preventDefault();
                event.stopPropagation();
                DragSource.clearMarks();
                DragSource source = DragSource.getActiveSource();
                DragData data = DragSource.getActiveData();
                TreeNode dropNode = data instanceof TreeDragData ? ((TreeDragData) data).getTreeNode() : null;
                // Once the listeners return, nothing is moved: target and dropNode stay as they
                // were, and a false return only stops the later listeners. In GWT-Ext a drop that
                // no listener cancels is then carried out, and a dragged tree node is moved into
                // the target.
                for (TreePanelListenerAdapter l : new ArrayList<TreePanelListenerAdapter>(treeListeners)) {
                    if (!l.doBeforeNodeDrop(TreePanel.this, target, data, "append", source, dropNode,
                        new DropNodeCallback())) {
                        break;
                    }
                }
            }
        }, DropEvent.getType());
    }

    private DragSource dragSource() {
        if (dragSource == null) {
            dragSource = new DragSource(this, ddGroup);
        }
        return dragSource;
    }

    private TreeNode nodeAt(DomEvent<?> event) {
        Element target = new EventObject(event.getNativeEvent()).getTarget();
        return root == null || target == null ? null : root.find(target);
    }

    /** The node a drag under way could be dropped on: one of our nodes, for a drag from elsewhere in our group. */
    private TreeNode dropTarget(DomEvent<?> event) {
        DragSource source = DragSource.getActiveSource();
        // A drag that started in this same panel is never accepted, so nodes cannot be reordered
        // within the tree. In GWT-Ext, enableDD lets nodes be moved within the same tree.
        if (!enableDrop || source == null || source.getComponent() == this) {
            return null;
        }
        String group = source.getDdGroup();
        if (group != null && ddGroup != null && !group.equals(ddGroup)) {
            return null;
        }
        TreeNode node = nodeAt(event);
        return node == null || (node == root && !rootVisible) ? null : node;
    }

    private void dragOver(DomEvent<?> event) {
        TreeNode node = dropTarget(event);
        if (node == null) {
            DragSource.clearMarks();
            return;
        }
        event.preventDefault();
        DragSource.mark(node.getRowElement());
    }

    public void setRootNode(TreeNode root) {
        if (this.root != null) {
            this.root.getElement().removeFromParent();
        }
        this.root = root;
        box.getElement().appendChild(root.getElement());
        root.setRootHidden(!rootVisible);
    }

    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
        if (root != null) {
            root.setRootHidden(!rootVisible);
        }
    }

    public void setSelectionModel(TreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public TreeSelectionModel getSelectionModel() {
        if (selectionModel == null) {
            selectionModel = new TreeSelectionModel();
        }
        return selectionModel;
    }

    public void addListener(TreePanelListenerAdapter listener) {
        treeListeners.add(listener);
    }

    /** Nodes can be dragged out of the tree, and drags from elsewhere can be dropped on nodes. */
    public void setEnableDD(boolean enableDD) {
        this.enableDD = enableDD;
        this.enableDrop = enableDrop || enableDD;
    }

    /** Drags from elsewhere (same dd group) can be dropped on nodes. */
    public void setEnableDrop(boolean enableDrop) {
        this.enableDrop = enableDrop;
    }

    public void setDdGroup(String ddGroup) {
        this.ddGroup = ddGroup;
        if (dragSource != null) {
            dragSource.setDdGroup(ddGroup);
        }
    }

    /** No-op: expanding and collapsing are not animated here. */
    public void setAnimate(boolean animate) {
    }

    /** No-op: the browser scrolls the tree body by itself while dragging. */
    public void setContainerScroll(boolean containerScroll) {
    }
}
