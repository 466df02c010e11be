package com.dev.energy.server.service.bean;

/**
 * A text about the session that the client shows, such as the current user.
 */
public interface ClientDisplayInfo {

	/**
	 * Returns the complete text in one string.
	 */
	String getAllDisplayInfo();
}
