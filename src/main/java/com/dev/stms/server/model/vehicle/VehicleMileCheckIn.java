/*
 * Records a mileage reading tied to a vehicle, a shipment and a carrier. It also holds the reading
 * time, a distance, a description, and who entered it and when. Accessors only store and return
 * values.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.shipment.Shipment;

import java.util.Date;

/**
 * 域类: VehicleMileCheckIn, a mileage reading of a vehicle for a shipment.
 */
public class VehicleMileCheckIn extends Entity {

	private static final long serialVersionUID = 1L;

	private Vehicle vehicle;
	/**
	 * Vehicle, shipment and carrier are independent references; nothing checks that the vehicle
	 * belongs to the carrier or served the shipment.
	 */
	private Shipment shipment;
	private Organization carrier;
	private Date checkInTime;
	/**
	 * Integer wrapper, so the distance can be null when no reading is given, unlike a primitive
	 * int.
	 */
	private Integer distance;
	private String description;
	private String operator;
	/**
	 * The operator date is separate from the check-in time, so the two can differ.
	 */
	private Date operatorDate;

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Shipment getShipment() {
		return shipment;
	}

	public void setShipment(Shipment shipment) {
		this.shipment = shipment;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public Date getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(Date checkInTime) {
		this.checkInTime = checkInTime;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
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
