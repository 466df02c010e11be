/*
 * Describes one dispatch line: the carrier organization, the vehicle and its type, the route fee
 * and a supervise type. All are nullable references set independently through setters, with no
 * logic between them.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;

@SuppressWarnings("all")
/**
 * 派车信息（运单）子表
 */
public class SendCar extends Entity {
	/**
	 * @serial
	 */
	private static final long serialVersionUID = 1L;

	private Organization contractor;// 承运商

	private Vehicle vehicle;// 车辆信息

	/**
	 * Leg identifiers are held as one String rather than as Legs references, so reading individual
	 * legs means parsing it in the calling code.
	 */
	private String legsIDs;// 排次信息

	private VehicleType vehicleType;// 车型

	private RouteFee routeFee;// 车辆路费

	/**
	 * Free String, not checked against any fixed set of values.
	 */
	private String superviseType;// 监管类型

	public String getSuperviseType() {
		return superviseType;
	}

	public void setSuperviseType(String superviseType) {
		this.superviseType = superviseType;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Organization getContractor() {
		return contractor;
	}

	public void setContractor(Organization contractor) {
		this.contractor = contractor;
	}

	public VehicleType getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(VehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}

	public RouteFee getRouteFee() {
		return routeFee;
	}

	public void setRouteFee(RouteFee routeFee) {
		this.routeFee = routeFee;
	}

	public String getLegsIDs() {
		return legsIDs;
	}

	public void setLegsIDs(String legsIDs) {
		this.legsIDs = legsIDs;
	}
}
