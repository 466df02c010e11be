package com.dev.energy.client.config.page;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of a custom page: besides the page itself, the keys of the buttons and menu
 * items the user may use on it (button id to title).
 */
public class CustomPageConfig extends PageConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so it is never null unless a caller sets null.
	 */
	private Map<String, String> permissionButtonKey = new HashMap<String, String>();

	public Map<String, String> getPermissionButtonKey() {
		return permissionButtonKey;
	}

	public void setPermissionButtonKey(Map<String, String> permissionButtonKey) {
		this.permissionButtonKey = permissionButtonKey;
	}
}
