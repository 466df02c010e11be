package com.dev.energy.client.ui.support;

import java.io.Serializable;

/**
 * The messages a server call left for the user (already in the user's language), and whether they
 * tell of an error; the commit service puts it into each answer under "energyMessageKey".
 */
public class MessageKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private boolean errorMessage;

	/**
	 * GWT RPC needs this no-argument constructor to rebuild the object.
	 */
	public MessageKey() {
	}

	public MessageKey(String message, boolean errorMessage) {
		this.message = message;
		this.errorMessage = errorMessage;
	}

	public String getMessage() {
		return message;
	}

	public boolean isErrorMessage() {
		return errorMessage;
	}
}
