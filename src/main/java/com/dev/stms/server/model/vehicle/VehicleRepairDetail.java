/*
 * Holds one coded expense amount under a VehicleRepair, plus update info, through plain accessors.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

/**
 * 域类: VehicleRepairDetail, one expense line of a VehicleRepair.
 */
public class VehicleRepairDetail extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the repair; the setter assigns only this field.
	 */
	private VehicleRepair vehicleRepair;
	/**
	 * Code is a free string with no uniqueness check here.
	 */
	private String code;
	/**
	 * Expense starts at 0d, so an unset line reads as zero.
	 */
	private double expense = 0d;
	private UpdateInfo updateInfo;

	public VehicleRepair getVehicleRepair() {
		return vehicleRepair;
	}

	public void setVehicleRepair(VehicleRepair vehicleRepair) {
		this.vehicleRepair = vehicleRepair;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getExpense() {
		return expense;
	}

	public void setExpense(double expense) {
		this.expense = expense;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
