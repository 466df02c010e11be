/*
 * Organization entity that marks whether it is a company and keeps its id in the tms system.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: Structure (组织结构: 公司/部门)
 */
public class Structure extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts false; BillType, Item, ASN and PickTicket hold a Structure as their company.
	 */
	private boolean beCompany = false; // 是否公司
	private Long tmsId; // tms系统中组织机构的id

	public boolean isBeCompany() {
		return beCompany;
	}

	public void setBeCompany(boolean beCompany) {
		this.beCompany = beCompany;
	}

	public Long getTmsId() {
		return tmsId;
	}

	public void setTmsId(Long tmsId) {
		this.tmsId = tmsId;
	}
}
