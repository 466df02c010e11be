/*
 * An AuthenticationException subtype with only a message, so catching the parent catches it.
 */
package com.dev.energy.server.exception;

public class UserNotExistException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public UserNotExistException(String message) {
		super(message);
	}
}
