package com.dev.energy.server.exception;

/**
 * A user could not be signed in.
 */
public class AuthenticationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so sign-in code need not declare it.
	 */
	public AuthenticationException(String message) {
		super(message);
	}
}
