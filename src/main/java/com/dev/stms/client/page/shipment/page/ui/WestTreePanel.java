/*
 * Tree panel whose hidden root node is titled "shipment" and is expanded from the start. Several
 * nodes can be selected at once, and nodes can be dragged and dropped within the "gtGroup" drag
 * group.
 */
package com.dev.stms.client.page.shipment.page.ui;

import com.google.gwt.user.client.Window;
import com.gwtext.client.widgets.tree.MultiSelectionModel;
import com.gwtext.client.widgets.tree.TreeNode;
import com.gwtext.client.widgets.tree.TreePanel;

public class WestTreePanel extends TreePanel {

	protected TreeNode root;
	
	public WestTreePanel(){
		init();
	}
	
	protected void init() {
	    this.setWidth(300);
	    // The height is computed once from the window, e.g. a 1150 px window gives 875 px.
	    this.setHeight(Window.getClientHeight() - 275);
	    this.setAnimate(true);
	    this.setAutoScroll(true);
	    this.setContainerScroll(true); 
	    this.setRootVisible(false);
	    this.setBorder(false);
	    MultiSelectionModel multiSelModel = new MultiSelectionModel();
	    this.setSelectionModel(multiSelModel);

	    //设置树可拖拽
	    this.setEnableDD(true);
	    this.setEnableDrop(true);
	    this.setDdGroup("gtGroup");

	    root = new TreeNode("shipment");
	    root.expand();
	    this.setRootNode(root);
	}

	public TreeNode getRoot() {
		return root;
	}

	/**
	 * Reassigns the field only; the tree keeps the root node that init set.
	 */
	public void setRoot(TreeNode root) {
		this.root = root;
	}
}
