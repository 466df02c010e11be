package com.dev.energy.server.config.globalparam;

import com.dev.energy.server.service.bean.base.BaseParamBean;

/**
 * A global parameter of the program: a fixed value, or a session bean that computes the value for
 * the current user (one value for the client, one for the server).
 */
public class GlobalParam {

	private final String name;
	private final String value;
	private final BaseParamBean bean;

	public GlobalParam(String name, String value, BaseParamBean bean) {
		this.name = name;
		this.value = value;
		this.bean = bean;
	}

	public String getName() {
		return name;
	}

	/** The configured value. */
	public String getValue() {
		return value;
	}

	/** The value on the server, as text. */
	public String getString() {
		if (bean == null)
			return value;
		Object serverValue = bean.getServerGlobalParamValue();
		return serverValue == null ? null : serverValue.toString();
	}

	public int getInt() {
		return Integer.parseInt(getString().trim());
	}

	/** The value the client receives. */
	public Object getClientGlobal() {
		return bean == null ? value : bean.getClientGlobalParamValue();
	}
}
