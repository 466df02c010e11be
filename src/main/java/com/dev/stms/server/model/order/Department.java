/*
 * Holds a department's code, name, owning organization, disabled flag and description, with
 * accessors only.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: Department, a department (部门) of a platform.
 */
public class Department extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The UniqueKey annotation is not enforced by this class; any duplicate check happens wherever
	 * that annotation is read.
	 */
	@UniqueKey
	private String code;
	private String name;
	private Organization org; // platform
	/**
	 * Starts false, so a new department is active until it is disabled.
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

	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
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
