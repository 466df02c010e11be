/*
 * Lays out a full-width bar of two spaced inner panels: widgets added on the left go into the
 * first, and those added on the right go into the second, whose cell is right-aligned so that
 * group sits at the bar's right end.
 */
package com.dev.energy.client.ui.table;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A row of buttons: some at its left, some at its right.
 */
public class ButtonBar extends HorizontalPanel {

	private final HorizontalPanel left = new HorizontalPanel();
	private final HorizontalPanel right = new HorizontalPanel();

	public ButtonBar() {
		setStyleName("energy-ButtonBar");
		setWidth("100%");
		left.setSpacing(3);
		right.setSpacing(3);
		add(left);
		add(right);
		setCellHorizontalAlignment(right, HasHorizontalAlignment.ALIGN_RIGHT);
	}

	public void addLeftWidget(Widget widget) {
		left.add(widget);
	}

	public void addRightWidget(Widget widget) {
		right.add(widget);
	}
}
