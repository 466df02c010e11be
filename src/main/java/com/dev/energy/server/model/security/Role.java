/*
 * An entity named by code and name that links to groups, permissions and users through three sets,
 * each starting empty.
 */
package com.dev.energy.server.model.security;

import java.util.HashSet;
import java.util.Set;

import com.dev.energy.server.model.Entity;

public class Role extends Entity {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	/**
	 * These HashSets hold entities whose hashCode comes from the id once one is set. An entity
	 * added before it is stored changes its hash when it gets an id, and the set may then fail to
	 * find it.
	 */
	private Set<Group> groups = new HashSet<Group>();
	private Set<Permission> permissions = new HashSet<Permission>();
	private Set<User> users = new HashSet<User>();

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

	public Set<Group> getGroups() {
		return groups;
	}

	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}

	public Set<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<Permission> permissions) {
		this.permissions = permissions;
	}

	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}
}
