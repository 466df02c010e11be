/*
 * Names a mileage entry and attaches it to the Organization held in org, with a disabled flag
 * defaulting to false. The accessors only get and set, with no checks on name or org.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: CityMileage, a city area mileage record of a platform.
 */
public class CityMileage extends Entity {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private Organization org; // 所属平台
	private boolean disabled = false; // 是否失效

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
}
