package com.dev.energy.server.config.ui.engine;

/**
 * An input widget of a page.
 */
public class UI {

	/**
	 * Set once at creation and never changed afterwards.
	 */
	private final String id;

	public UI(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
