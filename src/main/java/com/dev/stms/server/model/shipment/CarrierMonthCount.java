/*
 * Holds one carrier's monthly totals (bill count, package count, weight, volume and carrying
 * weight) with a free-text description; the accessors store and return values unchanged.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 承运商的月度运量统计
 */
public class CarrierMonthCount extends Entity{
	/**
	 * The carrier reference is null until setCarrier is called; nothing here checks it.
	 */
	private Organization carrier;
	/**
	 * The quantities are primitive doubles starting at 0.0, so an untouched total reads as zero
	 * and can be added to without null checks; bill and unit counts are doubles too, so fractional
	 * values are accepted.
	 */
	private double billQuantity = 0.0; //单据数量
	private double unitQuantity = 0.0;  //包装数量
	private double weight = 0.0; //重量
	private double volume = 0.0; //体积
	private double carryWeight = 0.0;  //载重
	private String description;

	@Override
	public boolean equals(Object arg0) {
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public double getCarryWeight() {
		return carryWeight;
	}

	public void setCarryWeight(double carryWeight) {
		this.carryWeight = carryWeight;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getBillQuantity() {
		return billQuantity;
	}

	public void setBillQuantity(double billQuantity) {
		this.billQuantity = billQuantity;
	}

	public double getUnitQuantity() {
		return unitQuantity;
	}

	public void setUnitQuantity(double unitQuantity) {
		this.unitQuantity = unitQuantity;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

}
