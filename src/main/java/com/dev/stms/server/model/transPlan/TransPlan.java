/*
 * Holds a transport plan as a mutable bean with a start date, start and end TransLocation, planned
 * weight and volume, the hasTrans weight and volume, a status string and a description. Equality
 * and hashing look only at the start date and the two locations. The quantities, status and
 * description can therefore change while the object sits in a hash set or serves as a map key.
 */
package com.dev.stms.server.model.transPlan;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.route.TransLocation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TransPlan extends Entity {

	private Date planStartDate;
	private TransLocation startLocation;
	private TransLocation endLocation; 
	/**
	 * All four quantities start at 0.0 rather than null, so getters return 0.0 until a setter
	 * stores another value, null included.
	 */
	private Double planWeight=0.0;
	private Double planVolume=0.0;
	private Double hasTransWeight=0.0;
	private Double hasTransVolume=0.0;
	/**
	 * Any string is accepted here; nothing in this class limits it to the TransPlanStatus values.
	 */
	private String status;
	private String description;
	
	/**
	 * Must stay in step with equals, and both use exactly planStartDate, startLocation and
	 * endLocation. Changing any of these after the object is placed in a HashSet or used as a
	 * HashMap key leaves that entry unreachable.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(planStartDate).append(
				startLocation).append(endLocation).toHashCode();
	}

	public boolean equals(Object other) {
		// Null also fails this check and returns false, while subclass instances pass it.
		if (!(other instanceof TransPlan)) {
			return false;
		}
		TransPlan castOther = (TransPlan) other;
		return new EqualsBuilder().append(planStartDate, castOther.planStartDate)
				.append(startLocation, castOther.startLocation)
				.append(endLocation, castOther.endLocation)  
				.isEquals();
	}	
	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public TransLocation getEndLocation() {
		return endLocation;
	}
	public void setEndLocation(TransLocation endLocation) {
		this.endLocation = endLocation;
	}
	public Double getHasTransVolume() {
		return hasTransVolume;
	}
	public void setHasTransVolume(Double hasTransVolume) {
		this.hasTransVolume = hasTransVolume;
	}
	public Double getHasTransWeight() {
		return hasTransWeight;
	}
	public void setHasTransWeight(Double hasTransWeight) {
		this.hasTransWeight = hasTransWeight;
	}
	public Date getPlanStartDate() {
		return planStartDate;
	}
	public void setPlanStartDate(Date planStartDate) {
		this.planStartDate = planStartDate;
	}
	public Double getPlanVolume() {
		return planVolume;
	}
	public void setPlanVolume(Double planVolume) {
		this.planVolume = planVolume;
	}
	public Double getPlanWeight() {
		return planWeight;
	}
	public void setPlanWeight(Double planWeight) {
		this.planWeight = planWeight;
	}
	public TransLocation getStartLocation() {
		return startLocation;
	}
	public void setStartLocation(TransLocation startLocation) {
		this.startLocation = startLocation;
	}
}
