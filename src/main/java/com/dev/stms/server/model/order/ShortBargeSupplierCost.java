/*
 * Records one carrier's short-barge cost for a transport date as a plain bean. Each getter and
 * setter reads or assigns its field directly, with no validation and no derived values, so callers
 * decide what is consistent.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 域类: ShortBargeSupplierCost, the cost of a short barge (短驳) carrier on a transport date.
 */
public class ShortBargeSupplierCost extends Entity {

	private static final long serialVersionUID = 1L;

	private Organization carrier;
	/**
	 * The carrier name is kept as its own string beside the carrier reference, and setting one
	 * does not update the other.
	 */
	private String carrierName;
	private Organization platForm;
	/**
	 * Department is not imported, so it resolves to the type of that name in this package.
	 */
	private Department generalDepartment; // 短驳总控部门
	private Date transportDate;
	/**
	 * Primitive fields start at zero, so an unset train count or cost reads as 0 rather than null.
	 */
	private int trainNumbr = 0; // 车次
	private double cost = 0;
	private String operator;
	private Date operatorDate;

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public Department getGeneralDepartment() {
		return generalDepartment;
	}

	public void setGeneralDepartment(Department generalDepartment) {
		this.generalDepartment = generalDepartment;
	}

	public Date getTransportDate() {
		return transportDate;
	}

	public void setTransportDate(Date transportDate) {
		this.transportDate = transportDate;
	}

	public int getTrainNumbr() {
		return trainNumbr;
	}

	public void setTrainNumbr(int trainNumbr) {
		this.trainNumbr = trainNumbr;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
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
