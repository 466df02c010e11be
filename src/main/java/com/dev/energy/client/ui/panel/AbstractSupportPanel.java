package com.dev.energy.client.ui.panel;

import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.gwtext.client.widgets.Panel;

/**
 * A panel that is a part of a page: it registers itself with the page to take the page's messages
 * (doDispath, which subclasses override), and reaches the page's data accessor through it.
 */
public class AbstractSupportPanel extends Panel implements IMessagePage {

	protected IMessagePage page;
	protected String name;

	public AbstractSupportPanel(IMessagePage page, String name) {
		this.page = page;
		this.name = name;
		// Registering in the constructor means the panel gets the page's messages from its
		// creation on; page must not be null.
		page.register(this);
	}

	/** Takes a message of the page; this one ignores them all. */
	public void doDispath(String message) {
	}

	/**
	 * Widgets registered through the panel belong to the page, not to the panel.
	 */
	public void register(IMessagePage widget) {
		page.register(widget);
	}

	public boolean remove(IMessagePage widget) {
		return page.remove(widget);
	}

	public DataAccessor getData() {
		return page.getData();
	}
}
