/*
 * An unchecked exception with only a message, extending RuntimeException directly.
 */
package com.dev.energy.server.exception;

public class ConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}
}
