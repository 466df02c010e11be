/*
 * An entity named by code and name that links to roles and users through two sets. Each set starts
 * empty, never null, until a setter replaces it, and the setters keep the given set itself rather
 * than a copy.
 */
package com.dev.energy.server.model.security;

import java.util.HashSet;
import java.util.Set;

import com.dev.energy.server.model.Entity;

public class Group extends Entity {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Set<Role> roles = new HashSet<Role>();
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

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}
}
