/*
 * Holds one coded expense amount under a VehicleKeepNew, plus update info, through plain
 * accessors.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

/**
 * 域类: VehicleKeepNewDetail, one expense line of a VehicleKeepNew.
 */
public class VehicleKeepNewDetail extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the parent record; the setter assigns only this side.
	 */
	private VehicleKeepNew vehicleKeepNew;
	private String code;
	/**
	 * Expense starts at 0d, so an unset line adds nothing when its parent's lines are summed.
	 */
	private double expense = 0d;
	private UpdateInfo updateInfo;

	public VehicleKeepNew getVehicleKeepNew() {
		return vehicleKeepNew;
	}

	public void setVehicleKeepNew(VehicleKeepNew vehicleKeepNew) {
		this.vehicleKeepNew = vehicleKeepNew;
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
