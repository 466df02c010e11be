/*
 * Records one maintenance contact with a customer relation: when it happened, the gift sent, its
 * festival and gift type, who received it and a description. It also records who entered the
 * record and when. It defines no equals or hashCode of its own, so it inherits Entity's.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class MaintenanceRelationship extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The customer relation this maintenance entry belongs to. Many entries may point at the same
	 * relation.
	 */
	private CustomerRelations customerRelations;
	/**
	 * Dates are stored and returned as the same object, so a caller that mutates a returned Date
	 * changes this record.
	 */
	private Date maintainDate;
	private String sendMode;//赠送方式
	private String festivalType;//节日类型
	private String giftType;//赠品类型
	private String dockingPersonnel;//接待人员
	private String description;//描述
	private String operator; //操作人
	/**
	 * Kept separate from maintainDate: this is when the record was entered, not when the
	 * maintenance took place.
	 */
	private Date operatorDate; //操作时间

	public String getSendMode() {
		return sendMode;
	}

	public void setSendMode(String sendMode) {
		this.sendMode = sendMode;
	}

	public String getFestivalType() {
		return festivalType;
	}

	public void setFestivalType(String festivalType) {
		this.festivalType = festivalType;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public CustomerRelations getCustomerRelations() {
		return customerRelations;
	}
	public void setCustomerRelations(CustomerRelations customerRelations) {
		this.customerRelations = customerRelations;
	}
	public Date getMaintainDate() {
		return maintainDate;
	}
	public void setMaintainDate(Date maintainDate) {
		this.maintainDate = maintainDate;
	}
	public String getDockingPersonnel() {
		return dockingPersonnel;
	}
	public void setDockingPersonnel(String dockingPersonnel) {
		this.dockingPersonnel = dockingPersonnel;
	}
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
