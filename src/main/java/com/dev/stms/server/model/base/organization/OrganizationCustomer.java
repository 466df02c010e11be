/*
 * Associates one organization with the customer organization it belongs to, and stores a contact
 * name and telephone number for that link. Both ends are Organization references. It defines no
 * equals or hashCode of its own, so it inherits Entity's.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;

public class OrganizationCustomer  extends Entity {
	
	private Organization organization; //  (tms)客户
	/**
	 * Both this and organization reference Organization, so one organization can appear on either
	 * side of different links.
	 */
	private Organization customer; // 所属(tms)客户
	private String contacts; //  联系人
	private String telNumber; //  联系电话
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getTelNumber() {
		return telNumber;
	}
	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}
	public Organization getOrganization() {
		return organization;
	}
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	public Organization getCustomer() {
		return customer;
	}
	public void setCustomer(Organization customer) {
		this.customer = customer;
	}
	

}
