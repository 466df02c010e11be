/*
 * A spare part identified by code and name, with a unit of measure, the owning Organization held
 * in platForm, a disabled flag and a description. ComponentInv and ComponentLog both hold a
 * Component reference, so stock rows and stock movements point back to this object.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: Component, a spare part (备件) kept in the parts store of a platform.
 */
public class Component extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 备件编码
	private String name; // 备件名称
	private String unit; // 单位
	private Organization platForm; // 区域中心
	/**
	 * Starts false, so a newly built part is not disabled until setDisabled(true) is called.
	 */
	private boolean disabled = false;
	private String description;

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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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
}
