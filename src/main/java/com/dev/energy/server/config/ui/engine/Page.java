package com.dev.energy.server.config.ui.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.config.page.CustomPageConfig;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.server.service.security.SecurityFilter;

/**
 * A page of the client as the configuration defines it, with its widgets in order (the file
 * widgets among them take uploads), the entity class its form edits, and the configuration the
 * client gets of it.
 */
public class Page {

	private final String id;
	private final List<UI> uIs = new ArrayList<UI>();
	private final PageConfig config;
	private String entity;

	public Page(String id) {
		this(id, new PageConfig());
	}

	public Page(String id, PageConfig config) {
		this.id = id;
		this.config = config;
		// The config always carries the same id as the page.
		config.setId(id);
	}

	public String getId() {
		return id;
	}

	public List<UI> getUIs() {
		return uIs;
	}

	public PageConfig getConfig() {
		return config;
	}

	/** The class of the entity that the page's form edits, or null. */
	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	/** The button of the id, or null. */
	public ButtonConfig getButton(String buttonId) {
		for (ButtonConfig button : config.getButtons())
			if (button.getId().equals(buttonId))
				return button;
		return null;
	}

	/** Whether the user may use the button: an administrator, or a permission "pageId.buttonId". */
	public boolean permits(SecurityFilter securityFilter, ButtonConfig button) {
		return securityFilter.isPermitted(id + "." + button.getId());
	}

	/** The page's configuration for the user: only the buttons the user may use. */
	public PageConfig generatePageConfig(SecurityFilter securityFilter) {
		// A new config is built on every call, so filtering never touches the shared page config.
		// The UI lists and button objects are still shared. A custom page stays custom.
		PageConfig result = config instanceof CustomPageConfig ? new CustomPageConfig() : new PageConfig();
		result.setId(id);
		result.setTitle(config.getTitle());
		result.setGroup(config.getGroup());
		result.setPopup(config.isPopup());
		result.setCustomClass(config.getCustomClass());
		result.setWidth(config.getWidth());
		result.setDescription(config.getDescription());
		result.setLoadBean(config.getLoadBean());
		result.setLoadMethod(config.getLoadMethod());
		result.getQueryUIs().addAll(config.getQueryUIs());
		result.getFormUIs().addAll(config.getFormUIs());
		// Maps button id to title in button order. Only custom pages receive it, as their
		// permission button keys.
		Map<String, String> permitted = new LinkedHashMap<String, String>();
		for (ButtonConfig button : config.getButtons())
			if (permits(securityFilter, button)) {
				result.getButtons().add(button);
				permitted.put(button.getId(), button.getTitle());
			}
		if (result instanceof CustomPageConfig)
			((CustomPageConfig) result).getPermissionButtonKey().putAll(permitted);
		return result;
	}
}
