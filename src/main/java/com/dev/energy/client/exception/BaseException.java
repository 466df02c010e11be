package com.dev.energy.client.exception;

/**
 * An error of a remote call that is shown to the user.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * GWT RPC needs a no-argument constructor to rebuild the exception on the client.
	 */
	public BaseException() {
	}

	public BaseException(String message) {
		super(message);
	}
}
