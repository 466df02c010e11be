/*
 * An AuthenticationException subtype with only a message, caught with its parent.
 */
package com.dev.energy.server.exception;

public class BadPasswordException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public BadPasswordException(String message) {
		super(message);
	}
}
