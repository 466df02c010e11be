/*
 * An entity naming a page by display name and page id. genClientWelcomePage builds the client's
 * WelcomePage of the same simple name, copying only name and pageId and not the entity id.
 */
package com.dev.energy.server.model.welcomepage;

import com.dev.energy.server.model.Entity;

public class WelcomePage extends Entity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String pageId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/** The page as the client receives it. */
	public com.dev.energy.client.model.WelcomePage genClientWelcomePage() {
		com.dev.energy.client.model.WelcomePage page = new com.dev.energy.client.model.WelcomePage();
		page.setName(name);
		page.setPageId(pageId);
		return page;
	}
}
