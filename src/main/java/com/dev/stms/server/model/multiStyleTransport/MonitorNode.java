/*
 * Plain holder of a node's code, name and disabled flag, read and written only through its
 * accessors; disabled starts false, so a new node is active until it is switched off.
 */
package com.dev.stms.server.model.multiStyleTransport;

import com.dev.energy.server.model.Entity;

/**
 * 域类: MonitorNode, a monitored node (流程节点) of an execute plan.
 */
public class MonitorNode extends Entity {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private boolean disabled = false;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
