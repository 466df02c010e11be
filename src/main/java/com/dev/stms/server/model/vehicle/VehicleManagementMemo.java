/*
 * Stores a dated entry for a vehicle on a platform, with a type, a name, the next date and the id
 * of a related record. Accessors store the values as given.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 域类: VehicleManagementMemo, a reminder of a vehicle date (certificate, insurance, payment) linked to its source record.
 */
public class VehicleManagementMemo extends Entity {

	private static final long serialVersionUID = 1L;

	private Organization platform;
	private Vehicle vehicle;
	/**
	 * Type is a plain string; no check limits it to the listed values.
	 */
	private String type; // LICENSE, INSURANCE, PAYMENT
	/**
	 * The related record is held only as a Long id rather than a reference, and it may be null.
	 */
	private Long relatedObjectId;
	private String name;
	private Date nextDate;

	public Organization getPlatform() {
		return platform;
	}

	public void setPlatform(Organization platform) {
		this.platform = platform;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getRelatedObjectId() {
		return relatedObjectId;
	}

	public void setRelatedObjectId(Long relatedObjectId) {
		this.relatedObjectId = relatedObjectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getNextDate() {
		return nextDate;
	}

	public void setNextDate(Date nextDate) {
		this.nextDate = nextDate;
	}
}
