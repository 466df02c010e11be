/*
 * Builds the main GWT screen and opens configured pages in it. show() must run first, because it
 * creates the tab panel that openPage and closeTab use. openPage(pageId) first looks in openPages
 * for a tab already showing that page. Otherwise it gets the configuration through the shared
 * context and then either shows a popup or adds a tab. Closing a tab removes it from openPages and
 * lets a BaseCustomMaintainTemplate page clean up.
 */
package com.dev.energy.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.PageFactory;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.CatchPageConfigAsync;
import com.dev.energy.client.template.BaseCustomMaintainTemplate;
import com.dev.energy.client.ui.page.ICommitPage;
import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.ui.page.IPopupPage;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * The main window of the client: the header on top, the menu of the pages the user may open at
 * the left, the open pages in tabs, and the message line at the bottom.
 */
public class ApplicationWindow {

	/**
	 * Shared by every openPage call, so a page configuration fetched once is reused.
	 */
	public static ConfigContext context = new ConfigContext();

	public static Label messageLabel = new Label();

	/**
	 * Null until show() runs.
	 */
	private static TabLayoutPanel tabPanel;

	/**
	 * Keys are the ScrollPanel added as each tab. Insertion order is kept, so tabPanelClear closes
	 * tabs in the order they were opened. Popups never enter this map.
	 */
	private static final Map<Widget, IPage> openPages = new LinkedHashMap<Widget, IPage>();

	public static Label getCurrentMessageLabel() {
		return messageLabel;
	}

	public static int getClientHeight() {
		return Window.getClientHeight();
	}

	/** Builds the window; the menu holds a row {group, page id, title} of each page. */
	public static void show(Widget header, List<RowData> menu) {
		DockLayoutPanel dock = new DockLayoutPanel(Unit.PX);
		SimplePanel top = new SimplePanel(header);
		top.setStyleName("energy-header");
		// Heights and widths are pixels: 40 for the header, 24 for the message line, 190 for the
		// menu.
		dock.addNorth(top, 40);
		messageLabel.setStyleName("energy-message");
		dock.addSouth(messageLabel, 24);
		dock.addWest(new ScrollPanel(menuTree(menu)), 190);
		tabPanel = new TabLayoutPanel(28, Unit.PX);
		// The centre widget is added after the north, south and west parts, because
		// DockLayoutPanel needs its centre added last.
		dock.add(tabPanel);
		RootLayoutPanel.get().add(dock);
	}

	private static Tree menuTree(List<RowData> menu) {
		Tree tree = new Tree();
		// Rows are grouped by the raw column-0 value, so rows with the same group share one branch
		// whatever their order. Only the group title is localized; page titles are shown as given.
		Map<Object, TreeItem> groups = new HashMap<Object, TreeItem>();
		for (RowData entry : menu) {
			TreeItem group = groups.get(entry.getColumnValue(0));
			if (group == null) {
				group = tree.addTextItem(LocaleUtils.getText((String) entry.getColumnValue(0)));
				groups.put(entry.getColumnValue(0), group);
			}
			TreeItem item = group.addTextItem((String) entry.getColumnValue(2));
			// Only page items get a user object, which is how the selection handler tells them
			// from group items.
			item.setUserObject(entry.getColumnValue(1));
		}
		tree.addSelectionHandler(new SelectionHandler<TreeItem>() {
			public void onSelection(SelectionEvent<TreeItem> event) {
				Object pageId = event.getSelectedItem().getUserObject();
				// A group item has no page id, so clicking it expands or collapses it instead.
				if (pageId != null)
					openPage((String) pageId);
				else
					event.getSelectedItem().setState(!event.getSelectedItem().getState());
			}
		});
		return tree;
	}

	/** Opens the page: a popup page in a window, any other in a tab (an open one is selected). */
	public static void openPage(final String pageId) {
		// For example, a second click on the same page selects its existing tab and makes no new
		// remote call.
		for (Map.Entry<Widget, IPage> open : openPages.entrySet())
			if (pageId.equals(open.getValue().getPageConfig().getId())) {
				tabPanel.selectTab(open.getKey());
				return;
			}
		openPage(pageId, new HashMap());
	}

	/** Opens the page with the parameters. */
	public static void openPage(String pageId, final Map params) {
		// The callback runs at once for a cached configuration, or later after the fetch. A failed
		// fetch only shows its message, and no tab is added.
		context.getPageConfig(pageId, new CatchPageConfigAsync() {
			public void afterInvotion(PageConfig config) {
				messageLabel.setText("");
				// Popups are not tracked, so each call opens a new window.
				if (config.isPopup()) {
					IPopupPage popup = config.createPage(params, null);
					popup.show();
					popup.initData();
					return;
				}
				IPage page = PageFactory.createPage(config, params, null);
				VerticalPanel panel = new VerticalPanel();
				ScrollPanel scroll = new ScrollPanel(panel);
				// The page is recorded before drawing, and the tab is selected before draw, so the
				// page draws into a panel that is already on screen. Any page that is not a popup
				// must implement ICommitPage for the cast below.
				openPages.put(scroll, page);
				tabPanel.add(scroll, tabHeader(page.getTitle(), scroll));
				tabPanel.selectTab(scroll);
				((ICommitPage) page).draw(panel);
			}
		});
	}

	private static Widget tabHeader(String title, final Widget tab) {
		HorizontalPanel header = new HorizontalPanel();
		header.add(new Label(title));
		Anchor close = new Anchor(" \u00d7");
		close.setTitle(LocaleUtils.getText("close"));
		close.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				closeTab(tab);
			}
		});
		header.add(close);
		return header;
	}

	private static void closeTab(Widget tab) {
		// For a tab that is not in the map, remove gives null and instanceof is false, so only the
		// widget is removed.
		IPage page = openPages.remove(tab);
		if (page instanceof BaseCustomMaintainTemplate)
			((BaseCustomMaintainTemplate) page).userFinalize();
		tabPanel.remove(tab);
	}

	/** Closes every tab. */
	public static void tabPanelClear() {
		// The keys are copied because closeTab removes entries while the loop runs.
		for (Widget tab : new ArrayList<Widget>(openPages.keySet()))
			closeTab(tab);
	}
}
