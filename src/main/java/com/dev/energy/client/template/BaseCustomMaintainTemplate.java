package com.dev.energy.client.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.ui.page.ICommitPage;
import com.dev.energy.client.ui.page.IPage;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A page in a tab of the main window, with a data accessor whose messages it relays to the parts
 * registered with it. draw() keeps the panel and calls init(), then customerizedInit(); a registered
 * part that is a widget and has no place yet is shown in the panel. userFinalize() runs when the
 * tab closes.
 */
public abstract class BaseCustomMaintainTemplate implements ICommitPage, IMessagePage {

	protected PageConfig pageConfig;

	protected Map params = new HashMap();

	protected DataAccessor data;

	private transient VerticalPanel panel;

	private final transient List<IMessagePage> parts = new ArrayList<IMessagePage>();

	public void initPage(PageConfig pageConfig, Map params, IPage parent) {
		this.pageConfig = pageConfig;
		// A null params keeps the empty map, so initPage never leaves params null.
		if (params != null)
			this.params = params;
	}

	public PageConfig getPageConfig() {
		return pageConfig;
	}

	public String getTitle() {
		return pageConfig == null ? "" : pageConfig.getTitle();
	}

	public void draw(VerticalPanel panel) {
		this.panel = panel;
		// The panel is kept first, so parts that init() or customerizedInit() register are already
		// shown in it.
		init();
		customerizedInit();
	}

	public void init() {
	}

	/** What a page starts once it is built, such as its refresh timer. */
	public void customerizedInit() {
	}

	/** What the popups this page opens add to their calls. */
	public Map getCommitData() {
		return new HashMap();
	}

	public void reload() {
	}

	public void userFinalize() {
	}

	public void doDispath(String message) {
		// Iterates over a copy, so a part may register or remove parts while it handles the
		// message.
		for (IMessagePage part : new ArrayList<IMessagePage>(parts))
			part.doDispath(message);
	}

	public void register(IMessagePage part) {
		// A part registered twice still gets each message once.
		if (!parts.contains(part))
			parts.add(part);
		// Before draw() there is no panel, so such a part is only registered; a widget that
		// already has a parent keeps its place.
		if (panel != null && part instanceof Widget && ((Widget) part).getParent() == null)
			panel.add((Widget) part);
	}

	public boolean remove(IMessagePage part) {
		return parts.remove(part);
	}

	public DataAccessor getData() {
		return data;
	}
}
