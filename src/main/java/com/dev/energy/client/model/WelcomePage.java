package com.dev.energy.client.model;

import java.io.Serializable;

/**
 * The page the client opens first after a user signs in.
 */
public class WelcomePage implements Serializable {

	/**
	 * Serializable so that GWT RPC can send it to the client.
	 */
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
}
