/*
 * Describes a fee item by code, name, platform, disabled flag, description and update info.
 * Accessors store and return the values unchanged.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: VehicleFeeItem, an item a vehicle payment is made for.
 */
public class VehicleFeeItem extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Code and name are free strings; no uniqueness or format is checked here.
	 */
	private String code;
	private String name;
	/**
	 * The field is platForm with a capital F, so the accessors are getPlatForm and setPlatForm.
	 */
	private Organization platForm;
	/**
	 * Starts false, so a new item is active until it is disabled.
	 */
	private boolean disabled = false;
	private String description;
	private UpdateInfo updateInfo;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
