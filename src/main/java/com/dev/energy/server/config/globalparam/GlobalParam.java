package com.dev.energy.server.config.globalparam;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.service.bean.base.BaseParamBean;

/**
 * A global parameter of the program, kept in the database: a fixed value, or the name of a
 * session bean that computes the value for the current user (one value for the client, one for
 * the server).
 */
public class GlobalParam extends Entity {

	private static final long serialVersionUID = 1L;

	private String paramId;
	private String value;
	private String beanName;
	/**
	 * The bean is not serialized. UniConfig sets it again on every read.
	 */
	private transient BaseParamBean bean;

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	/** The configured value. */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public void setBean(BaseParamBean bean) {
		this.bean = bean;
	}

	/** The value on the server, as text. */
	public String getString() {
		if (bean == null)
			return value;
		Object serverValue = bean.getServerGlobalParamValue();
		// A null server value stays null rather than becoming "null".
		return serverValue == null ? null : serverValue.toString();
	}

	public int getInt() {
		// Surrounding spaces are dropped first. Non-numeric text throws NumberFormatException.
		return Integer.parseInt(getString().trim());
	}

	/** The value the client receives. */
	public Object getClientGlobal() {
		// The client value comes from its own bean call and may differ from getString().
		return bean == null ? value : bean.getClientGlobalParamValue();
	}
}
