package com.dev.energy.server.config.ui.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the client as the configuration defines it, with its widgets in order.
 */
public class Page {

	private final String id;
	private final List<UI> uIs = new ArrayList<UI>();

	public Page(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<UI> getUIs() {
		return uIs;
	}
}
