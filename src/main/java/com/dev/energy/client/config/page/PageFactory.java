package com.dev.energy.client.config.page;

import java.util.HashMap;
import java.util.Map;

import com.dev.energy.client.template.ConfigMaintainPage;
import com.dev.energy.client.template.ConfigPopupPage;
import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.ui.page.IPopupPage;

/**
 * Makes the page of a configuration: a custom page through the creator registered under its
 * custom class name (GWT has no reflection, so the module registers one for each custom page),
 * any other as the generic page of its configuration, in a tab or, for a popup, in a window.
 */
public class PageFactory {

	/** Makes a new instance of a custom page. */
	public interface Creator {
		IPage create();
	}

	/**
	 * Registering a second creator under the same name replaces the first.
	 */
	private static final Map<String, Creator> creators = new HashMap<String, Creator>();

	public static void register(String customClass, Creator creator) {
		creators.put(customClass, creator);
	}

	public static IPage createPage(PageConfig config, Map params, IPage parent) {
		IPage page;
		if (config.getCustomClass() != null) {
			Creator creator = creators.get(config.getCustomClass());
			// An unregistered custom class fails here rather than falling back to a generic page.
			if (creator == null)
				throw new IllegalStateException("No page is registered as " + config.getCustomClass());
			page = creator.create();
		} else {
			// Generic pages are chosen only by the popup flag.
			page = config.isPopup() ? new ConfigPopupPage() : new ConfigMaintainPage();
		}
		// A null parameter map becomes an empty one, so initPage never receives null.
		page.initPage(config, params == null ? new HashMap() : params, parent);
		return page;
	}

	public static IPopupPage createPopupPage(PageConfig config, Map params, IPage parent) {
		// Throws ClassCastException if the page made does not implement IPopupPage.
		return (IPopupPage) createPage(config, params, parent);
	}
}
