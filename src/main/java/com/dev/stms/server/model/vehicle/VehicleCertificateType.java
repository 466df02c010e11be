/*
 * Describes a kind of vehicle certificate by code, name, platform, disabled flag, description and
 * update info. It has plain accessors and no checks.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: VehicleCertificateType, a kind of vehicle certificate.
 */
public class VehicleCertificateType extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Code and name are free strings, and uniqueness within a platform is not enforced here.
	 */
	private String code;
	private String name;
	/**
	 * The field is platform in lower case, so the accessors are getPlatform and setPlatform,
	 * unlike classes whose field is platForm.
	 */
	private Organization platform;
	/**
	 * Starts false, so a new type is active until it is disabled.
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

	public Organization getPlatform() {
		return platform;
	}

	public void setPlatform(Organization platform) {
		this.platform = platform;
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
