/*
 * Holds the description of a vehicle type as a plain bean without behaviour. Every instance field
 * is set and read through a matching setter and getter, which store and return the value
 * unchanged, with no validation or derived values. Capacity, power and the long-distance price are
 * primitive doubles that start at 0. The four price bands use nullable Double fields, so an unset
 * band stays null. Nothing in the class combines the bands into a price; it only carries them.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: VehicleType, a vehicle model with capacity and up to four distance-range price bands.
 */
public class VehicleType extends Entity {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Organization platForm;
	/**
	 * Starts at 0 rather than null, so a type saved without a weight reads as 0 and cannot be told
	 * apart from one whose weight was set to 0; the same holds for volume, power and longPrice.
	 */
	private double weight = 0d;
	private double volume = 0d;
	private String fuel;
	private double power = 0d;
	private double longPrice = 0d;
	/**
	 * Nullable like all band values; only band 1 has this field, and nothing in this class reads
	 * it.
	 */
	private Double cketAccumulation1;
	/**
	 * Band 1 is fromRange1, toRange1, price1 and startingPrice1, and bands 2 to 4 repeat the
	 * pattern. Null marks an unset value, and the class does not check that from is below to, that
	 * the bands follow each other or that they do not overlap.
	 */
	private Double fromRange1;
	private Double toRange1;
	private Double price1;
	private Double startingPrice1;
	private Double fromRange2;
	private Double toRange2;
	private Double price2;
	private Double startingPrice2;
	private Double fromRange3;
	private Double toRange3;
	private Double price3;
	private Double startingPrice3;
	private Double fromRange4;
	private Double toRange4;
	private Double price4;
	private Double startingPrice4;
	/**
	 * Both flags start false, so a newly created type is not a contract vehicle and is not
	 * disabled until a setter says otherwise.
	 */
	private boolean beContractVehicle = false;
	private boolean disabled = false;
	private String description;
	private UpdateInfo updateInfo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	/**
	 * Keeps the given Organization reference itself, so later changes to that object are seen
	 * through this type.
	 */
	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public double getLongPrice() {
		return longPrice;
	}

	public void setLongPrice(double longPrice) {
		this.longPrice = longPrice;
	}

	public Double getCketAccumulation1() {
		return cketAccumulation1;
	}

	public void setCketAccumulation1(Double cketAccumulation1) {
		this.cketAccumulation1 = cketAccumulation1;
	}

	/**
	 * Returns the boxed value as stored; assigning it to a double when the band is unset throws
	 * NullPointerException on unboxing, so callers test for null first.
	 */
	public Double getFromRange1() {
		return fromRange1;
	}

	public void setFromRange1(Double fromRange1) {
		this.fromRange1 = fromRange1;
	}

	public Double getToRange1() {
		return toRange1;
	}

	public void setToRange1(Double toRange1) {
		this.toRange1 = toRange1;
	}

	public Double getPrice1() {
		return price1;
	}

	public void setPrice1(Double price1) {
		this.price1 = price1;
	}

	public Double getStartingPrice1() {
		return startingPrice1;
	}

	public void setStartingPrice1(Double startingPrice1) {
		this.startingPrice1 = startingPrice1;
	}

	public Double getFromRange2() {
		return fromRange2;
	}

	public void setFromRange2(Double fromRange2) {
		this.fromRange2 = fromRange2;
	}

	public Double getToRange2() {
		return toRange2;
	}

	public void setToRange2(Double toRange2) {
		this.toRange2 = toRange2;
	}

	public Double getPrice2() {
		return price2;
	}

	public void setPrice2(Double price2) {
		this.price2 = price2;
	}

	public Double getStartingPrice2() {
		return startingPrice2;
	}

	public void setStartingPrice2(Double startingPrice2) {
		this.startingPrice2 = startingPrice2;
	}

	public Double getFromRange3() {
		return fromRange3;
	}

	public void setFromRange3(Double fromRange3) {
		this.fromRange3 = fromRange3;
	}

	public Double getToRange3() {
		return toRange3;
	}

	public void setToRange3(Double toRange3) {
		this.toRange3 = toRange3;
	}

	public Double getPrice3() {
		return price3;
	}

	public void setPrice3(Double price3) {
		this.price3 = price3;
	}

	public Double getStartingPrice3() {
		return startingPrice3;
	}

	public void setStartingPrice3(Double startingPrice3) {
		this.startingPrice3 = startingPrice3;
	}

	public Double getFromRange4() {
		return fromRange4;
	}

	public void setFromRange4(Double fromRange4) {
		this.fromRange4 = fromRange4;
	}

	public Double getToRange4() {
		return toRange4;
	}

	public void setToRange4(Double toRange4) {
		this.toRange4 = toRange4;
	}

	public Double getPrice4() {
		return price4;
	}

	public void setPrice4(Double price4) {
		this.price4 = price4;
	}

	public Double getStartingPrice4() {
		return startingPrice4;
	}

	public void setStartingPrice4(Double startingPrice4) {
		this.startingPrice4 = startingPrice4;
	}

	public boolean isBeContractVehicle() {
		return beContractVehicle;
	}

	public void setBeContractVehicle(boolean beContractVehicle) {
		this.beContractVehicle = beContractVehicle;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
