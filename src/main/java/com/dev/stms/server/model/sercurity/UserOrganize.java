package com.dev.stms.server.model.sercurity;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.User;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: UserOrganize, links a user to a customer (type "2") or carrier (type "3") organization.
 */
public class UserOrganize extends Entity {

	private static final long serialVersionUID = 1L;

	private User user; // 用户
	private Organization organization; // 组织
	/**
	 * The type is a String, so compare it with equals. The setter accepts any value.
	 */
	private String type; // 类型

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
