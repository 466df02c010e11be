package com.dev.energy.client.config.page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.ui.page.IPopupPage;

/**
 * A page as the configuration defines it for the signed-in user: its id, title and menu group,
 * and either the name of a custom page class or the generic parts (a grid, query fields, the
 * fields of the edit form, the buttons the user may use). A popup page opens in a window, the
 * others in a tab of the main window.
 */
public class PageConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String group;
	/**
	 * Decides both where ApplicationWindow opens the page and which generic class PageFactory
	 * makes.
	 */
	private boolean popup;
	/**
	 * When set, it takes precedence over the generic parts, popup or not.
	 */
	private String customClass;
	private String width;
	private String description;
	private String loadBean;
	private String loadMethod;
	private TableConfig tableConfig;
	/**
	 * These lists start empty and have no setters; they are filled through the lists the getters
	 * return.
	 */
	private List<UIConfig> queryUIs = new ArrayList<UIConfig>();
	private List<UIConfig> formUIs = new ArrayList<UIConfig>();
	private List<ButtonConfig> buttons = new ArrayList<ButtonConfig>();

	/** Makes the page as a popup, with the parameters of the page that opens it. */
	public IPopupPage createPage(Map params, IPage parent) {
		return PageFactory.createPopupPage(this, params, parent);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	/** The name a custom page registers its factory under, or null for a generic page. */
	public String getCustomClass() {
		return customClass;
	}

	public void setCustomClass(String customClass) {
		this.customClass = customClass;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	/** The bean and method (taking and answering a Map) that load the edit form of a popup. */
	/** A text the page shows above its fields, such as the columns an import reads. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLoadBean() {
		return loadBean;
	}

	public void setLoadBean(String loadBean) {
		this.loadBean = loadBean;
	}

	public String getLoadMethod() {
		return loadMethod;
	}

	public void setLoadMethod(String loadMethod) {
		this.loadMethod = loadMethod;
	}

	public TableConfig getTableConfig() {
		return tableConfig;
	}

	public void setTableConfig(TableConfig tableConfig) {
		this.tableConfig = tableConfig;
	}

	public List<UIConfig> getQueryUIs() {
		return queryUIs;
	}

	public List<UIConfig> getFormUIs() {
		return formUIs;
	}

	public List<ButtonConfig> getButtons() {
		return buttons;
	}
}
