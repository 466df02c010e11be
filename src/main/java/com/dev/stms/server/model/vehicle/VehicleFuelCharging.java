/*
 * Records one refuelling of a vehicle: when, how much fuel, the milometer reading and linked fees.
 * Two chargings are equal when they share vehicle and chargingDate.
 * verifyFuelAmountAndMilometerNumber checks a new charging against the vehicle's stored
 * totalDistance and fuel history, and has to run before Vehicle.updateChargingsAndTotalDistance
 * overwrites that total.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 车辆加油相关信息
 */
public class VehicleFuelCharging extends Entity {

	private static final long serialVersionUID = 1L;
	
	private Vehicle vehicle;   //车辆信息
	private Date chargingDate; //加油时间
	private double fuelAmount; //加油量
	private int milometerNumber; //里程数
	private UpdateInfo updateInfo;   //更新信息
	private Set<VehicleFee> vehicleFees;    //加油费用

	private double fuelFee = 0; //加油卡账户余额

	public Vehicle getVehicle() {
		return vehicle;
	}
	
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	
	public Date getChargingDate() {
		return chargingDate;
	}
	
	public void setChargingDate(Date chargingDate) {
		this.chargingDate = chargingDate;
	}
	
	public double getFuelAmount() {
		return fuelAmount;
	}
	
	public void setFuelAmount(double fuelAmount) {
		this.fuelAmount = fuelAmount;
	}
	
	public int getMilometerNumber() {
		return milometerNumber;
	}
	
	public void setMilometerNumber(int milometerNumber) {
		this.milometerNumber = milometerNumber;
	}
	
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof VehicleFuelCharging)) return false;
	    VehicleFuelCharging castOther = (VehicleFuelCharging) other;
		return new EqualsBuilder()
				            .append(vehicle, castOther.getVehicle())
				            .append(chargingDate, castOther.getChargingDate())
				            .isEquals();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
						.append(vehicle)
						.append(chargingDate)
						.toHashCode();
	}
	
	/**
	 * Rejects a reading below the vehicle's totalDistance, then, when baseFuel is positive and
	 * getLastFuelAmount returns non-zero, divides that amount by the distance driven since and
	 * compares it with baseFuel/100. Example: baseFuel 30, amount 40, total 1000, new reading 1100
	 * gives 40/100 = 0.4 > 0.3 and throws fuel.out.standard; reading 1200 gives 0.2 and passes. A
	 * reading equal to the total divides a double by zero, giving infinity, which also throws for
	 * a positive amount.
	 */
	public void verifyFuelAmountAndMilometerNumber(VehicleFuelCharging vehicleFuelCharging, Vehicle vehicle) {
		double lastFuelAmount = vehicle.getLastFuelAmount(vehicle);
		if (vehicle.getTotalDistance()>vehicleFuelCharging.getMilometerNumber()) throw new BusinessException("milometerNumber.low.totalDistance");
        if (vehicle.getBaseFuel() > 0 && lastFuelAmount != 0 && (lastFuelAmount / (vehicleFuelCharging.getMilometerNumber() - vehicle.getTotalDistance()) > vehicle.getBaseFuel()/100)) throw new BusinessException("fuel.out.standard");
	}

	public double getFuelFee() {
		return fuelFee;
	}

	public void setFuelFee(double fuelFee) {
		this.fuelFee = fuelFee;
	}

	public Set<VehicleFee> getVehicleFees() {
		return vehicleFees;
	}

	public void setVehicleFees(Set<VehicleFee> vehicleFees) {
		this.vehicleFees = vehicleFees;
	}
}
