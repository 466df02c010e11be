/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.dev.stms.server.utils;

public class ServerUnreachableException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public ServerUnreachableException(String mess) {
		super(mess);
	}
}
