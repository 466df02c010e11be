/*
 * Links one Organization to a subordinate Organization. The detail's identity is the pair: two
 * details with equal org and subOrg compare equal and hash alike.
 */
package com.dev.stms.server.model.base.organization;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 组织机构关系表
 * 
 */
public class OrganizationDetail extends
		com.dev.energy.server.model.Entity {

	private Organization org;
	private Organization subOrg;

	public OrganizationDetail() {
	}

	/**
	 * Uses only org and subOrg, the same fields as equals, so changing either while the detail
	 * sits in a hash-based set changes its bucket.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(org).append(subOrg)
				.toHashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof OrganizationDetail))
			return false;
		OrganizationDetail castOther = (OrganizationDetail) other;
		return new EqualsBuilder().append(org, castOther.org)
				.append(subOrg, castOther.subOrg).isEquals();
	}

	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}

	public Organization getSubOrg() {
		return subOrg;
	}

	public void setSubOrg(Organization subOrg) {
		this.subOrg = subOrg;
	}

}
