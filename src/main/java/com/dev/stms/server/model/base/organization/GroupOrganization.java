/*
 * A persisted link between one Organization and one security Group. Equality and hashing use only
 * the two linked objects, so two links to the same organization and group count as one entry in a
 * hash-based set, whatever their ids.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.Group;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class GroupOrganization extends Entity{
	private Organization org;
	private Group groups;


	/**
	 * Hashes the same two fields that equals compares, so equal links hash alike. The org part
	 * delegates to Organization.hashCode, which uses only its code.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(org).append(groups).toHashCode();
	}

	public boolean equals(Object other) {
		// A null or foreign-typed argument fails the instanceof check and gives false before any
		// field is read.
		if ( !(other instanceof GroupOrganization) ) return false;
		GroupOrganization castOther = ( GroupOrganization ) other;
		return new EqualsBuilder().append(org, castOther.org).append(
				groups, castOther.groups).isEquals();
	}
	
	public Organization getOrg() {
		return org;
	}
	public void setOrg(Organization org) {
		this.org = org;
	}
	public Group getGroups() {
		return groups;
	}
	public void setGroups(Group groups) {
		this.groups = groups;
	}

}
