package com.dev.stms.client.page.shipment.page.ui;

import com.gwtext.client.widgets.grid.GridPanel;

/**
 * The grid of a region of the dispatch board, which legs are dragged from and dropped onto; its
 * name is the region's.
 */
public class DropTargetGridPanel extends GridPanel implements IDropTarget {

	private final String name;

	public DropTargetGridPanel(String name) {
		this.name = name;
		// The component id is the name plus "Grid", so a name "plan" gives "planGrid".
		setId(name + "Grid");
	}

	public String getName() {
		return name;
	}
}
