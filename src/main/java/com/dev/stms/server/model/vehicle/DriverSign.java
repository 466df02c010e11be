/*
 * Records one sign-in: the driver and vehicle, a name and phone, the time and a sign type. All of
 * them are stored by plain accessors.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: DriverSign, a driver signing in on a vehicle from the app.
 */
public class DriverSign extends Entity {

	private static final long serialVersionUID = 1L;

	private Driver driver;
	private Vehicle vehicle;
	/**
	 * Name and phone are held on the sign-in itself, separate from the driver reference, and the
	 * setters do not fill one from the other.
	 */
	private String name;
	private String phone;
	private Date signTime;
	/**
	 * Sign type is a plain string; no check limits it to the listed codes.
	 */
	private String signType; // M1 司机, M2 押运员

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}
}
