/*
 * Warehouse entity with only its tms id and a disabled flag, through plain accessors.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: Warehouse (仓库)
 */
public class Warehouse extends Entity {

	private static final long serialVersionUID = 1L;

	private Long tmsId; // tms系统中对应的id
	/**
	 * Starts false, so a new warehouse is active.
	 */
	private boolean disabled = false; // 是否失效

	public Long getTmsId() {
		return tmsId;
	}

	public void setTmsId(Long tmsId) {
		this.tmsId = tmsId;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
