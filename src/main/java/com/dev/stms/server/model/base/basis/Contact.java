/*
 * Groups six independent contact strings so a location, order or organization can embed one set of
 * contact details. None is checked or formatted here, and any may be null.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.DomainModel;

/**
 * 组件: Contact, the contact details embedded in a location, order or organization.
 */
public class Contact extends DomainModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The order page flattens these six parts into its from and to fields, such as fromLinkman and
	 * fromPhone.
	 */
	private String linkman; // 联系人
	private String phone; // 电话
	private String fax; // 传真
	private String email; // 电子邮件
	/**
	 * Address and postcode are separate free-text fields; nothing ties the postcode to the
	 * address.
	 */
	private String address; // 地址
	private String postcode; // 邮编

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
