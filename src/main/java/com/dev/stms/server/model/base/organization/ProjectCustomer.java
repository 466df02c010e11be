/*
 * Names a project and ties it to two Organization references, the consignor and the platform, plus
 * who last operated on it and when. Setters assign without validation, so either reference may be
 * null, and nothing here checks that the consignor belongs to the platform.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;
import java.util.Date;

/**
 * 域类: ProjectCustomer, a named project (大项目) under a consignor.
 */
public class ProjectCustomer extends Entity {

	private static final long serialVersionUID = 1L;

	private String name; // 项目名称
	private Organization consignor; // 委托客户
	/**
	 * Spelled platForm, the same property name used by the other platform-owned types in these
	 * packages.
	 */
	private Organization platForm; // 所属平台
	private String operator; // 操作人
	private Date operatorDate; // 操作时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Organization getConsignor() {
		return consignor;
	}

	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}
}
