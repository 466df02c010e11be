/*
 * An unchecked exception with only a message; EntityFactory throws it on creation failures.
 */
package com.dev.energy.server.exception;

public class EnergyServerRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EnergyServerRuntimeException(String message) {
		super(message);
	}
}
