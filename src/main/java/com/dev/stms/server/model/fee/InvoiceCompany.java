/*
 * Plain holder pairing an invoicing company name with the consignor organization it belongs to,
 * plus an on/off flag; its accessors only read and write these fields.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: InvoiceCompany, a company invoices are made out to (开票信息) of a consignor.
 */
public class InvoiceCompany extends Entity {

	private static final long serialVersionUID = 1L;

	private String companyName;
	private Organization consignor;
	/**
	 * Starts false, so a new record is active until a caller disables it.
	 */
	private boolean disabled = false;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public Organization getConsignor() {
		return consignor;
	}

	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
