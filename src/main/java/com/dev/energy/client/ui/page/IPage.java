package com.dev.energy.client.ui.page;

import java.util.Map;

import com.dev.energy.client.config.page.PageConfig;

/**
 * A page of the client, made by the page engine from its configuration.
 */
public interface IPage {

	/** Called once by the page engine before the page is shown. */
	void initPage(PageConfig pageConfig, Map params, IPage parent);

	/**
	 * The configuration the engine made this page from.
	 */
	PageConfig getPageConfig();

	String getTitle();

	/** Shows the page's data again, after another page changed it. */
	void reload();
}
