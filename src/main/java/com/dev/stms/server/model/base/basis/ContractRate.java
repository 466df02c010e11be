/*
 * Holds one rate line of a contract as a plain data holder. Each private field is read and written
 * only through its own getter and setter, with no logic, checks or derived values. Numbered
 * families of fields (range bounds, prices, price units, vehicle types and vehicle prices) sit
 * side by side and are tied only by their number suffix. References to Contract, RouteFee,
 * FeeType, VehicleType, Organization, Warehouse, Location and BoxModel objects are stored exactly
 * as passed in, so any rule linking the values is left to the callers that fill and read them.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.swms.server.model.base.BoxModel;
import com.dev.swms.server.model.base.Location;
import com.dev.swms.server.model.base.Warehouse;

/**
 * Extends Entity, whose getId and setId are declared there, as FeeObjectQueryView's overrides
 * show. There is no constructor here, so every field starts at its Java default: null for objects
 * and boxed Doubles, 0 for int and double, false for boolean.
 */
public class ContractRate extends Entity {

	/**
	 * Fixed serialization version id. While it stays at 1, adding or removing fields does not make
	 * older serialized copies fail the version check, so incompatible changes are not caught by
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * pricet1 and pricet2 are boxed Doubles, so these getters return null when nothing was set. A
	 * caller that unboxes one in arithmetic, for example pricet1 * weight, then throws
	 * NullPointerException.
	 */
	public Double getPricet1() {
		return pricet1;
	}
	public void setPricet1(Double pricet1) {
		this.pricet1 = pricet1;
	}
	public Double getPricet2() {
		return pricet2;
	}
	public void setPricet2(Double pricet2) {
		this.pricet2 = pricet2;
	}
	/**
	 * maxPrice1 and maxPrice2 are stored apart from maxPrice. Setting one never touches the
	 * others, so a reader must pick the one it means.
	 */
	public Double getMaxPrice1() {
		return maxPrice1;
	}
	public void setMaxPrice1(Double maxPrice1) {
		this.maxPrice1 = maxPrice1;
	}
	public Double getMaxPrice2() {
		return maxPrice2;
	}
	public void setMaxPrice2(Double maxPrice2) {
		this.maxPrice2 = maxPrice2;
	}
	/**
	 * feeType1 is a second FeeType reference held next to feeType. The two are independent, and
	 * either may be null.
	 */
	public FeeType getFeeType1() {
		return feeType1;
	}
	public void setFeeType1(FeeType feeType1) {
		this.feeType1 = feeType1;
	}
	/**
	 * The range, price and price unit families jump from suffix 10 to 14 and 15, with nothing for
	 * 11 to 13. Code that builds accessor names from a counter must skip that gap.
	 */
	public Double getFromRange14() {
		return fromRange14;
	}
	public void setFromRange14(Double fromRange14) {
		this.fromRange14 = fromRange14;
	}
	public Double getToRange14() {
		return toRange14;
	}
	public void setToRange14(Double toRange14) {
		this.toRange14 = toRange14;
	}
	public Double getFromRange15() {
		return fromRange15;
	}
	public void setFromRange15(Double fromRange15) {
		this.fromRange15 = fromRange15;
	}
	public Double getToRange15() {
		return toRange15;
	}
	public void setToRange15(Double toRange15) {
		this.toRange15 = toRange15;
	}
	public Double getPrice14() {
		return price14;
	}
	public void setPrice14(Double price14) {
		this.price14 = price14;
	}
	public Double getPrice15() {
		return price15;
	}
	public void setPrice15(Double price15) {
		this.price15 = price15;
	}
	/**
	 * Price units are free strings. Nothing here limits them to the MeasureUnit codes, and null is
	 * accepted.
	 */
	public String getPriceUnit14() {
		return priceUnit14;
	}
	public void setPriceUnit14(String priceUnit14) {
		this.priceUnit14 = priceUnit14;
	}
	public String getPriceUnit15() {
		return priceUnit15;
	}
	public void setPriceUnit15(String priceUnit15) {
		this.priceUnit15 = priceUnit15;
	}
	/**
	 * Bounds are stored exactly as given: no setter checks that fromRange9 is below toRange9, or
	 * that range 9 ends where range 10 begins.
	 */
	public Double getFromRange9() {
		return fromRange9;
	}
	public void setFromRange9(Double fromRange9) {
		this.fromRange9 = fromRange9;
	}
	public Double getToRange9() {
		return toRange9;
	}
	public void setToRange9(Double toRange9) {
		this.toRange9 = toRange9;
	}
	public Double getFromRange10() {
		return fromRange10;
	}
	public void setFromRange10(Double fromRange10) {
		this.fromRange10 = fromRange10;
	}
	public Double getToRange10() {
		return toRange10;
	}
	public void setToRange10(Double toRange10) {
		this.toRange10 = toRange10;
	}
	public Double getPrice9() {
		return price9;
	}
	public void setPrice9(Double price9) {
		this.price9 = price9;
	}
	public Double getPrice10() {
		return price10;
	}
	public void setPrice10(Double price10) {
		this.price10 = price10;
	}
	public String getPriceUnit9() {
		return priceUnit9;
	}
	public void setPriceUnit9(String priceUnit9) {
		this.priceUnit9 = priceUnit9;
	}
	public String getPriceUnit10() {
		return priceUnit10;
	}
	public void setPriceUnit10(String priceUnit10) {
		this.priceUnit10 = priceUnit10;
	}
	/**
	 * maxPrice is nullable, so null (never set) and 0.0 stay distinct for callers, unlike the
	 * primitive double fields.
	 */
	public Double getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}
	/**
	 * Vehicle types 1 to 10 match vehicle prices 1 to 10 only by suffix. The class keeps no list
	 * and does not check that a type has a price, or the reverse.
	 */
	public VehicleType getVehicleType1() {
		return vehicleType1;
	}
	public void setVehicleType1(VehicleType vehicleType1) {
		this.vehicleType1 = vehicleType1;
	}
	public VehicleType getVehicleType2() {
		return vehicleType2;
	}
	public void setVehicleType2(VehicleType vehicleType2) {
		this.vehicleType2 = vehicleType2;
	}
	public VehicleType getVehicleType3() {
		return vehicleType3;
	}
	public void setVehicleType3(VehicleType vehicleType3) {
		this.vehicleType3 = vehicleType3;
	}
	public VehicleType getVehicleType4() {
		return vehicleType4;
	}
	public void setVehicleType4(VehicleType vehicleType4) {
		this.vehicleType4 = vehicleType4;
	}
	public VehicleType getVehicleType5() {
		return vehicleType5;
	}
	public void setVehicleType5(VehicleType vehicleType5) {
		this.vehicleType5 = vehicleType5;
	}
	public VehicleType getVehicleType6() {
		return vehicleType6;
	}
	public void setVehicleType6(VehicleType vehicleType6) {
		this.vehicleType6 = vehicleType6;
	}
	public VehicleType getVehicleType7() {
		return vehicleType7;
	}
	public void setVehicleType7(VehicleType vehicleType7) {
		this.vehicleType7 = vehicleType7;
	}
	public VehicleType getVehicleType8() {
		return vehicleType8;
	}
	public void setVehicleType8(VehicleType vehicleType8) {
		this.vehicleType8 = vehicleType8;
	}
	public VehicleType getVehicleType9() {
		return vehicleType9;
	}
	public void setVehicleType9(VehicleType vehicleType9) {
		this.vehicleType9 = vehicleType9;
	}
	public VehicleType getVehicleType10() {
		return vehicleType10;
	}
	public void setVehicleType10(VehicleType vehicleType10) {
		this.vehicleType10 = vehicleType10;
	}
	/**
	 * vehiclePrice1 to vehiclePrice10 are boxed and may be null, while the single vehiclePrice is
	 * a primitive double that reads 0.0 when never set.
	 */
	public Double getVehiclePrice1() {
		return vehiclePrice1;
	}
	public void setVehiclePrice1(Double vehiclePrice1) {
		this.vehiclePrice1 = vehiclePrice1;
	}
	public Double getVehiclePrice2() {
		return vehiclePrice2;
	}
	public void setVehiclePrice2(Double vehiclePrice2) {
		this.vehiclePrice2 = vehiclePrice2;
	}
	public Double getVehiclePrice3() {
		return vehiclePrice3;
	}
	public void setVehiclePrice3(Double vehiclePrice3) {
		this.vehiclePrice3 = vehiclePrice3;
	}
	public Double getVehiclePrice4() {
		return vehiclePrice4;
	}
	public void setVehiclePrice4(Double vehiclePrice4) {
		this.vehiclePrice4 = vehiclePrice4;
	}
	public Double getVehiclePrice5() {
		return vehiclePrice5;
	}
	public void setVehiclePrice5(Double vehiclePrice5) {
		this.vehiclePrice5 = vehiclePrice5;
	}
	public Double getVehiclePrice6() {
		return vehiclePrice6;
	}
	public void setVehiclePrice6(Double vehiclePrice6) {
		this.vehiclePrice6 = vehiclePrice6;
	}
	public Double getVehiclePrice7() {
		return vehiclePrice7;
	}
	public void setVehiclePrice7(Double vehiclePrice7) {
		this.vehiclePrice7 = vehiclePrice7;
	}
	public Double getVehiclePrice8() {
		return vehiclePrice8;
	}
	public void setVehiclePrice8(Double vehiclePrice8) {
		this.vehiclePrice8 = vehiclePrice8;
	}
	public Double getVehiclePrice9() {
		return vehiclePrice9;
	}
	public void setVehiclePrice9(Double vehiclePrice9) {
		this.vehiclePrice9 = vehiclePrice9;
	}
	public Double getVehiclePrice10() {
		return vehiclePrice10;
	}
	public void setVehiclePrice10(Double vehiclePrice10) {
		this.vehiclePrice10 = vehiclePrice10;
	}
	/**
	 * Ranges 6 to 8 follow the same pattern as the others: nullable Double bounds, with no check
	 * on order or overlap.
	 */
	public Double getFromRange6() {
		return fromRange6;
	}
	public void setFromRange6(Double fromRange6) {
		this.fromRange6 = fromRange6;
	}
	public Double getToRange6() {
		return toRange6;
	}
	public void setToRange6(Double toRange6) {
		this.toRange6 = toRange6;
	}
	public Double getFromRange7() {
		return fromRange7;
	}
	public void setFromRange7(Double fromRange7) {
		this.fromRange7 = fromRange7;
	}
	public Double getToRange7() {
		return toRange7;
	}
	public void setToRange7(Double toRange7) {
		this.toRange7 = toRange7;
	}
	public Double getFromRange8() {
		return fromRange8;
	}
	public void setFromRange8(Double fromRange8) {
		this.fromRange8 = fromRange8;
	}
	public Double getToRange8() {
		return toRange8;
	}
	public void setToRange8(Double toRange8) {
		this.toRange8 = toRange8;
	}
	public Double getPrice6() {
		return price6;
	}
	public void setPrice6(Double price6) {
		this.price6 = price6;
	}
	public Double getPrice7() {
		return price7;
	}
	public void setPrice7(Double price7) {
		this.price7 = price7;
	}
	public Double getPrice8() {
		return price8;
	}
	public void setPrice8(Double price8) {
		this.price8 = price8;
	}
	public String getPriceUnit1() {
		return priceUnit1;
	}
	public void setPriceUnit1(String priceUnit1) {
		this.priceUnit1 = priceUnit1;
	}
	public String getPriceUnit2() {
		return priceUnit2;
	}
	public void setPriceUnit2(String priceUnit2) {
		this.priceUnit2 = priceUnit2;
	}
	public String getPriceUnit3() {
		return priceUnit3;
	}
	public void setPriceUnit3(String priceUnit3) {
		this.priceUnit3 = priceUnit3;
	}
	public String getPriceUnit4() {
		return priceUnit4;
	}
	public void setPriceUnit4(String priceUnit4) {
		this.priceUnit4 = priceUnit4;
	}
	public String getPriceUnit5() {
		return priceUnit5;
	}
	public void setPriceUnit5(String priceUnit5) {
		this.priceUnit5 = priceUnit5;
	}
	public String getPriceUnit6() {
		return priceUnit6;
	}
	public void setPriceUnit6(String priceUnit6) {
		this.priceUnit6 = priceUnit6;
	}
	public String getPriceUnit7() {
		return priceUnit7;
	}
	public void setPriceUnit7(String priceUnit7) {
		this.priceUnit7 = priceUnit7;
	}
	public String getPriceUnit8() {
		return priceUnit8;
	}
	public void setPriceUnit8(String priceUnit8) {
		this.priceUnit8 = priceUnit8;
	}
	/**
	 * The three surcharge amounts are nullable Doubles. Summing them directly unboxes each one and
	 * throws NullPointerException if any is unset.
	 */
	public Double getUrgentFee() {
		return urgentFee;
	}
	public void setUrgentFee(Double urgentFee) {
		this.urgentFee = urgentFee;
	}
	public Double getDeliveryFee() {
		return deliveryFee;
	}
	public void setDeliveryFee(Double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	public Double getCarryFee() {
		return carryFee;
	}
	public void setCarryFee(Double carryFee) {
		this.carryFee = carryFee;
	}
	/**
	 * The beExceed flags are primitive booleans read through is-prefixed getters, so JavaBeans
	 * introspection sees properties named beExceed1 to beExceed5. Each is false until set, and
	 * only five exist.
	 */
	public boolean isBeExceed1() {
		return beExceed1;
	}
	public void setBeExceed1(boolean beExceed1) {
		this.beExceed1 = beExceed1;
	}
	public boolean isBeExceed2() {
		return beExceed2;
	}
	public void setBeExceed2(boolean beExceed2) {
		this.beExceed2 = beExceed2;
	}
	public boolean isBeExceed3() {
		return beExceed3;
	}
	public void setBeExceed3(boolean beExceed3) {
		this.beExceed3 = beExceed3;
	}
	public boolean isBeExceed4() {
		return beExceed4;
	}
	public void setBeExceed4(boolean beExceed4) {
		this.beExceed4 = beExceed4;
	}
	public boolean isBeExceed5() {
		return beExceed5;
	}
	public void setBeExceed5(boolean beExceed5) {
		this.beExceed5 = beExceed5;
	}
	/**
	 * rate, vent, freeDay and feeAge are primitive ints that start at 0, so an unset value cannot
	 * be told apart from an explicit zero.
	 */
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getVent() {
		return vent;
	}
	public void setVent(int vent) {
		this.vent = vent;
	}
	public int getFreeDay() {
		return freeDay;
	}
	public void setFreeDay(int freeDay) {
		this.freeDay = freeDay;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public int getFeeAge() {
		return feeAge;
	}
	public void setFeeAge(int feeAge) {
		this.feeAge = feeAge;
	}
	public Warehouse getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public BoxModel getBoxModel() {
		return boxModel;
	}
	public void setBoxModel(BoxModel boxModel) {
		this.boxModel = boxModel;
	}
	/**
	 * beAutoFee reads false on any rate whose setter was never called.
	 */
	public boolean isBeAutoFee() {
		return beAutoFee;
	}
	public void setBeAutoFee(boolean beAutoFee) {
		this.beAutoFee = beAutoFee;
	}
	public Organization getCarrier() {
		return carrier;
	}
	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}
	/**
	 * inOrOut accepts any string. The InOrOut interface defines IN and OUT, but this setter does
	 * not enforce them, and comparisons with those codes depend on exact, case-sensitive text.
	 */
	public String getInOrOut() {
		return inOrOut;
	}
	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}
	/**
	 * payOrReceive is likewise free text, null until set, with no check against a fixed set of
	 * codes.
	 */
	public String getPayOrReceive() {
		return payOrReceive;
	}
	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}
	public FeeType getFeeType() {
		return feeType;
	}
	public void setFeeType(FeeType feeType) {
		this.feeType = feeType;
	}
	public RouteFee getRouteFee() {
		return routeFee;
	}
	public void setRouteFee(RouteFee routeFee) {
		this.routeFee = routeFee;
	}
	public VehicleType getVehicleType() {
		return vehicleType;
	}
	public void setVehicleType(VehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}
	/**
	 * miles, models, specialTransportPrice and vehiclePrice are primitive doubles. They are never
	 * null and read 0.0 until set, so callers can use them in arithmetic without a null check.
	 */
	public double getMiles() {
		return miles;
	}
	public void setMiles(double miles) {
		this.miles = miles;
	}
	public double getModels() {
		return models;
	}
	public void setModels(double models) {
		this.models = models;
	}
	public double getSpecialTransportPrice() {
		return specialTransportPrice;
	}
	public void setSpecialTransportPrice(double specialTransportPrice) {
		this.specialTransportPrice = specialTransportPrice;
	}
	public String getSuperviseType() {
		return superviseType;
	}
	public void setSuperviseType(String superviseType) {
		this.superviseType = superviseType;
	}
	public String getTransportationAging() {
		return transportationAging;
	}
	public void setTransportationAging(String transportationAging) {
		this.transportationAging = transportationAging;
	}
	public String getTransportMode() {
		return transportMode;
	}
	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}
	public double getVehiclePrice() {
		return vehiclePrice;
	}
	public void setVehiclePrice(double vehiclePrice) {
		this.vehiclePrice = vehiclePrice;
	}
	/**
	 * The setter only stores the Contract reference and updates nothing on the Contract object
	 * itself.
	 */
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract contract) {
		this.contract = contract;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * fromRange1 and toRange1 open the numbered range family. Each bound is a nullable Double
	 * stored as given.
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
	public Double getFromRange5() {
		return fromRange5;
	}
	public void setFromRange5(Double fromRange5) {
		this.fromRange5 = fromRange5;
	}
	public Double getToRange5() {
		return toRange5;
	}
	public void setToRange5(Double toRange5) {
		this.toRange5 = toRange5;
	}
	/**
	 * minPrice and maxPrice are set independently. Neither setter checks that minPrice does not
	 * exceed maxPrice.
	 */
	public Double getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}
	public Double getPrice1() {
		return price1;
	}
	public void setPrice1(Double price1) {
		this.price1 = price1;
	}
	public Double getPrice2() {
		return price2;
	}
	public void setPrice2(Double price2) {
		this.price2 = price2;
	}
	public Double getPrice3() {
		return price3;
	}
	public void setPrice3(Double price3) {
		this.price3 = price3;
	}
	public Double getPrice4() {
		return price4;
	}
	public void setPrice4(Double price4) {
		this.price4 = price4;
	}
	public Double getPrice5() {
		return price5;
	}
	public void setPrice5(Double price5) {
		this.price5 = price5;
	}
	/**
	 * The bean property name is balabceType, taken from this getter and setter. Renaming either
	 * one changes the property that reflection-based tools see.
	 */
	public String getBalabceType() {
		return balabceType;
	}
	public void setBalabceType(String balabceType) {
		this.balabceType = balabceType;
	}

	/**
	 * Reference fields start null and are assigned only by their setters. These keep the very
	 * object passed, so later changes to that object show through this rate.
	 */
	private RouteFee routeFee;
	private VehicleType vehicleType;
	private Contract contract;
	private FeeType feeType;
	/**
	 * The primitive doubles here read 0.0 when never set, unlike the boxed Double fields further
	 * down, which read null.
	 */
	private double miles;
	private double models;
	private double specialTransportPrice;
	private String superviseType;
	private String transportationAging;
	private String transportMode;
	private double vehiclePrice;
	private String description;
	private String unit;
	private FeeType feeType1;		// 第一个明细收费类型
	private Double fromRange1;		// 第一区间起始范围
	private Double toRange1;		// 第一区间结束范围
	/**
	 * Bounds for ranges 2 to 10 mirror range 1. Unused ranges simply stay null.
	 */
	private Double fromRange2;
	private Double toRange2;
	private Double fromRange3;
	private Double toRange3;
	private Double fromRange4;
	private Double toRange4;
	private Double fromRange5;
	private Double toRange5;
	private Double fromRange6;
	private Double toRange6;
	private Double fromRange7;
	private Double toRange7;
	private Double fromRange8;
	private Double toRange8;
	private Double fromRange9;
	private Double toRange9;
	private Double fromRange10;
	private Double toRange10;
	
	/**
	 * Ranges 14 and 15 form a separate pair, with their own prices and units after the gap in
	 * numbering.
	 */
	private Double fromRange14;
	private Double toRange14;
	private Double fromRange15;
	private Double toRange15;
	
	private Double minPrice;		// 最低收费
	private Double maxPrice;		// 最高收费
	private Double price1;			// 第一区间单价
	private Double price2;
	
	private Double pricet1;//收取计费吨价
	private Double pricet2;//支付计费吨价
	
	private Double maxPrice1;		// 最高收费按公里
	private Double maxPrice2;		// 最高收费按公里
	
	/**
	 * Prices 3 to 10, 14 and 15 line up with the range bounds of the same suffix only by name.
	 */
	private Double price3;
	private Double price4;
	private Double price5;
	private Double price6;
	private Double price7;
	private Double price8;
	private Double price9;
	private Double price10;
	
	private Double price14;
	private Double price15;
	
	private String inOrOut;			// 收付费进出
	private String payOrReceive;	// 收付费
	
	private Organization carrier;
	private BoxModel boxModel;
	private int feeAge;				// 免费时效
	private String balabceType;		// 计费方式
	private boolean beAutoFee;
	
	/**
	 * location, warehouse and region are held independently. Setting warehouse does not fill
	 * location or region.
	 */
	private Location location;
	private Warehouse warehouse;
	private String region;
	private int freeDay;			// 免费仓储天数
	private int vent;				// 免费卸货小时
	private int rate;				// 命中车数基数
	
	/**
	 * Flags exist for suffixes 1 to 5 only, and each defaults to false.
	 */
	private boolean beExceed1;
	private boolean beExceed2;
	private boolean beExceed3;
	private boolean beExceed4;
	private boolean beExceed5;

	private Double deliveryFee;		// 送客费
	private Double carryFee;			// 送货费
	private Double urgentFee;			// 加急费

	private String priceUnit1;
	private String priceUnit2;
	private String priceUnit3;
	private String priceUnit4;
	private String priceUnit5;
	private String priceUnit6;
	private String priceUnit7;
	private String priceUnit8;
	private String priceUnit9;
	private String priceUnit10;
	
	private String priceUnit14;
	private String priceUnit15;
	
	/**
	 * Ten vehicle type slots, each null until set, paired with the vehicle price of the same
	 * suffix only by name.
	 */
	private VehicleType vehicleType1;
	private VehicleType vehicleType2;
	private VehicleType vehicleType3;
	private VehicleType vehicleType4;
	private VehicleType vehicleType5;
	private VehicleType vehicleType6;
	private VehicleType vehicleType7;
	private VehicleType vehicleType8;
	private VehicleType vehicleType9;
	private VehicleType vehicleType10;
	private Double vehiclePrice1;
	private Double vehiclePrice2;
	private Double vehiclePrice3;
	private Double vehiclePrice4;
	private Double vehiclePrice5;
	private Double vehiclePrice6;
	private Double vehiclePrice7;
	private Double vehiclePrice8;
	private Double vehiclePrice9;
	private Double vehiclePrice10;


	
}
