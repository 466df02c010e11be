/*
 * Unchecked, message-only exception; catching ServerUnreachableException also catches it.
 */
package com.dev.stms.server.utils;

public class RetryFailureException extends ServerUnreachableException {

	private static final long serialVersionUID = 1L;

	public RetryFailureException(String mess) {
		super(mess);
	}

}
