/*
 * Ties a punishment kind to an owning platform and marks it active or disabled, through plain
 * accessors.
 */
package com.dev.stms.server.model.punishment;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: PunishmentType
 */
public class PunishmentType extends Entity {

	private static final long serialVersionUID = 1L;

	private Organization platForm; // 所属平台
	/**
	 * Starts false, so a new type is active until it is disabled.
	 */
	private boolean disabled = false; // 是否失效

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
