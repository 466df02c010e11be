/*
 * Carries per-vehicle leg and fee figures: counts, license and carrier names, route and
 * vehicle-type names, a date, leg fee, payable fee, turnover and four vehicle counts. All members
 * are plain accessors with no computation, so any total or relation among these values comes from
 * whoever fills the object.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class OrderLegFeeView extends Entity{
	
	/**
	 * legCount and pinCount are primitive ints and start at 0, unlike the Integer vehicle counts
	 * below.
	 */
	private int legCount;
	private int pinCount;
	private String license;
	private String carrierName;
	/**
	 * beCarrier starts false; its getter is isBeCarrier, the JavaBeans form for a boolean, so the
	 * property name is beCarrier.
	 */
	private boolean beCarrier = false;
	private String actualCarrierName;
	private String srouteName;
	private String svtName;
	private String ssuperviseType;
	private Date sdate;
	private double legFee;
	private double sPayFee;
	private double turnover; // 营业额
	/**
	 * The four vehicle counts are Integer, so they stay null until set, and unboxing one into an
	 * int while null throws NullPointerException.
	 */
	private Integer vehicleNumber1; //4.2米自卸
	private Integer vehicleNumber2; //7.6米栏板
	private Integer vehicleNumber3; //9.6米栏板
	private Integer vehicleNumber4; //17.5米栏板
	
	
	public boolean isBeCarrier() {
		return beCarrier;
	}
	public void setBeCarrier(boolean beCarrier) {
		this.beCarrier = beCarrier;
	}
	public int getPinCount() {
		return pinCount;
	}
	public void setPinCount(int pinCount) {
		this.pinCount = pinCount;
	}
	public String getActualCarrierName() {
		return actualCarrierName;
	}
	public void setActualCarrierName(String actualCarrierName) {
		this.actualCarrierName = actualCarrierName;
	}
	/**
	 * getSrouteName maps to property srouteName, since decapitalizing SrouteName lowercases only
	 * the first letter.
	 */
	public String getSrouteName() {
		return srouteName;
	}
	public void setSrouteName(String srouteName) {
		this.srouteName = srouteName;
	}
	public String getSvtName() {
		return svtName;
	}
	public void setSvtName(String svtName) {
		this.svtName = svtName;
	}
	public String getSsuperviseType() {
		return ssuperviseType;
	}
	public void setSsuperviseType(String ssuperviseType) {
		this.ssuperviseType = ssuperviseType;
	}
	public Date getSdate() {
		return sdate;
	}
	public void setSdate(Date sdate) {
		this.sdate = sdate;
	}
	public double getTurnover() {
		return turnover;
	}
	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}
	public Integer getVehicleNumber1() {
		return vehicleNumber1;
	}
	public void setVehicleNumber1(Integer vehicleNumber1) {
		this.vehicleNumber1 = vehicleNumber1;
	}
	public Integer getVehicleNumber2() {
		return vehicleNumber2;
	}
	public void setVehicleNumber2(Integer vehicleNumber2) {
		this.vehicleNumber2 = vehicleNumber2;
	}
	public Integer getVehicleNumber3() {
		return vehicleNumber3;
	}
	public void setVehicleNumber3(Integer vehicleNumber3) {
		this.vehicleNumber3 = vehicleNumber3;
	}
	public Integer getVehicleNumber4() {
		return vehicleNumber4;
	}
	public void setVehicleNumber4(Integer vehicleNumber4) {
		this.vehicleNumber4 = vehicleNumber4;
	}
	public int getLegCount() {
		return legCount;
	}
	public void setLegCount(int legCount) {
		this.legCount = legCount;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getCarrierName() {
		return carrierName;
	}
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	public double getLegFee() {
		return legFee;
	}
	public void setLegFee(double legFee) {
		this.legFee = legFee;
	}
	/**
	 * getsPayFee and setsPayFee keep the field's lowercase s; JavaBeans decapitalizing leaves
	 * sPayFee as is, so the property name matches the field.
	 */
	public double getsPayFee() {
		return sPayFee;
	}
	public void setsPayFee(double sPayFee) {
		this.sPayFee = sPayFee;
	}
	

}
