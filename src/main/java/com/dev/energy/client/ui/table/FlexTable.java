package com.dev.energy.client.ui.table;

/**
 * The grid of a form table.
 */
public class FlexTable extends com.google.gwt.user.client.ui.FlexTable {

	public FlexTable() {
		setStyleName("energy-FormTable");
		setCellPadding(2);
		// The cells touch; 2 pixels of padding keep their contents apart.
		setCellSpacing(0);
	}
}
