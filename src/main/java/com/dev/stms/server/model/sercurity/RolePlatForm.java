/*
 * Pairs a Role with an Organization (platForm) and defines equality over just that pair, ignoring
 * inherited Entity state; hashCode uses the same two fields, so it agrees with equals.
 */
package com.dev.stms.server.model.sercurity;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.Role;
import com.dev.stms.server.model.base.organization.Organization;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RolePlatForm extends Entity{
	
	private Role role;

	private Organization platForm;
	@Override
	public boolean equals(Object other) {
		// A null argument fails instanceof, so equals(null) returns false.
		if ( !(other instanceof RolePlatForm) ) return false;
		RolePlatForm castOther = (RolePlatForm) other;
		return new EqualsBuilder()
			.append(role, castOther.role)
			.append(platForm, castOther.platForm)
			.isEquals();
	}

	@Override
	public int hashCode() {
		// With both fields null this yields 17*37*37 = 23273; changing either field through a
		// setter changes the hash.
		return new HashCodeBuilder()
			.append(role)
			.append(platForm)
			.toHashCode();
	}
	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public RolePlatForm(Role role, Organization platForm){
		this.role = role;
		this.platForm = platForm;
	}
	
	public RolePlatForm(){
		
	}
	
	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

}
