package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.config.page.PageConfig;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;

/**
 * An entry of a context menu of the dispatch and monitor boards, shown to users whose permissions
 * name it on the page.
 */
public class Item extends BaseSupportItem {

	public Item(String name, String text, BaseItemListenerAdapter listener, PageConfig pageConfig) {
		// The name goes with the page config to BaseSupportItem; the text set below is only the
		// label shown.
		super(name, pageConfig);
		setText(text);
		addListener(listener);
	}
}
