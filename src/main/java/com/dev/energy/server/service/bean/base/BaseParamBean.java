package com.dev.energy.server.service.bean.base;

/**
 * A global parameter whose value is computed for the current session: one value is sent to the
 * client, the other is used on the server.
 */
public abstract class BaseParamBean {

	/**
	 * Sent to the client; it may differ from the value the server uses.
	 */
	public abstract Object getClientGlobalParamValue();

	public abstract Object getServerGlobalParamValue();
}
