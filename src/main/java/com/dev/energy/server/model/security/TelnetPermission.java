/*
 * A Permission with no fields of its own; only its class sets it apart.
 */
package com.dev.energy.server.model.security;

public class TelnetPermission extends Permission {

	private static final long serialVersionUID = 1L;

}
