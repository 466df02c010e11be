package com.dev.energy.client.config.page;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference picker: besides its own settings, the fields of the chosen row that it shows.
 */
public class RemoteUIConfig extends UIConfig {

	private static final long serialVersionUID = 1L;

	private List<UIConfig> uiConfigs = new ArrayList<UIConfig>();

	public RemoteUIConfig() {
		// Sets the type at construction, so a picker never keeps the TEXT default.
		setType(REMOTE);
	}

	/**
	 * Takes only text configs, although the list is typed as UIConfig.
	 */
	public void addUIConfig(TextUIConfig config) {
		uiConfigs.add(config);
	}

	public List<UIConfig> getUiConfigs() {
		return uiConfigs;
	}
}
