/*
 * Records one vehicle's transport run with its vehicle, transport date, start and end locations,
 * weight and volume, a lineNo string, a last date, a planned arrival date and a link to a plan
 * through transPlanId. Equality and hashing combine six fields: vehicle, transDate, both
 * locations, lineNo and transPlanId. Two results that differ only in weight, volume, lastDate or
 * planArriveDate therefore compare equal.
 */
package com.dev.stms.server.model.transPlan;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.vehicle.Vehicle;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TransPlanResult extends Entity {

	private Vehicle vehicle;
	private Date transDate;
	private TransLocation startLocation;
	private TransLocation endLocation;
	/**
	 * Weight and volume default to 0.0, so they stay non-null until a setter passes null.
	 */
	private Double weight=0.0;
	private Double volume=0.0;
	private String lineNo;//经过的节点
	private Date lastDate;
	/**
	 * Stored as a bare Long rather than a TransPlan object, and it is one of the six equality
	 * fields.
	 */
	private Long transPlanId;//运输计划主键
	private Date planArriveDate;
	
	/**
	 * Must append the same six fields that equals compares. HashCodeBuilder accepts null values,
	 * so a result with no vehicle or lineNo still hashes consistently.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(vehicle).append(transDate).append(
				startLocation).append(endLocation).append(lineNo).append(transPlanId).toHashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof TransPlanResult)) {
			return false;
		}
		TransPlanResult castOther = (TransPlanResult) other;
		// EqualsBuilder treats two nulls as equal and compares Dates through Date.equals, which
		// matches to the millisecond. Two transDate values on the same day but at different times
		// are therefore not equal.
		return new EqualsBuilder().append(vehicle, castOther.vehicle)
				.append(transDate, castOther.transDate)
				.append(startLocation, castOther.startLocation)
				.append(endLocation, castOther.endLocation)
				.append(lineNo,castOther.lineNo)
				.append(transPlanId,castOther.transPlanId)
				.isEquals();
	}
	
	public Date getPlanArriveDate() {
		return planArriveDate;
	}
	public void setPlanArriveDate(Date planArriveDate) {
		this.planArriveDate = planArriveDate;
	}
	public Long getTransPlanId() {
		return transPlanId;
	}
	public void setTransPlanId(Long transPlanId) {
		this.transPlanId = transPlanId;
	}
	public Date getLastDate() {
		return lastDate;
	}
	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}
	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	public TransLocation getEndLocation() {
		return endLocation;
	}
	public void setEndLocation(TransLocation endLocation) {
		this.endLocation = endLocation;
	}
	public TransLocation getStartLocation() {
		return startLocation;
	}
	public void setStartLocation(TransLocation startLocation) {
		this.startLocation = startLocation;
	}
	public Date getTransDate() {
		return transDate;
	}
	public void setTransDate(Date transDate) {
		this.transDate = transDate;
	}
	public Vehicle getVehicle() {
		return vehicle;
	}
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	public Double getVolume() {
		return volume;
	}
	public void setVolume(Double volume) {
		this.volume = volume;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
}
