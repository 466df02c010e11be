/*
 * Carries one row of view data as plain bean properties: carrier, customer, vehicle, route and
 * supervision details, from and to addresses, quantity, weight and volume, planned leave and
 * arrival times, order date, a checked flag, a print count, turnover and pay fee. There is no
 * logic beyond getters and setters, so values are stored and returned as given.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 运单信息查询
 * 
 */
public class WwPrintOrderView extends Entity {

	private static final long serialVersionUID = 1L;

	private Long tsCarrierId;
	/**
	 * Held as text, apart from the numeric ohId; nothing here keeps the two consistent.
	 */
	private String ohIds;
	private String carrierName;
	private String ohRelatebill3;
	private String cusName;

	private String dpName;
	private Long dpId;
	private Long ohId;

	private String tsLicense;
	private String vtName;

	private String sRouteName;
	private String tsSuperviseType;
	private String tsUnit;
	private String ohFromAddress;
	private String ohToAddress;

	/**
	 * Quantity is text while weight and volume are numbers, so any arithmetic on it needs parsing
	 * by the caller.
	 */
	private String ohQuantity;

	/**
	 * Primitive doubles default to 0.0, so an unset weight, volume, turnover or pay fee cannot be
	 * told apart from a real zero.
	 */
	private double ohWeight;

	private double ohVolume;

	private Date ohPlanLeaveTime;
	private Date ohPlanArriveTime;
	private Date ohOrderDate;
	/**
	 * Default to false and 0 when never set.
	 */
	private boolean lChecked;
	private int lPrintCount;

	private double wwTurnover;
	private double payfee;

	public double getWwTurnover() {
		return wwTurnover;
	}

	public void setWwTurnover(double wwTurnover) {
		this.wwTurnover = wwTurnover;
	}

	public double getPayfee() {
		return payfee;
	}

	public void setPayfee(double payfee) {
		this.payfee = payfee;
	}

	public Long getOhId() {
		return ohId;
	}

	public void setOhId(Long ohId) {
		this.ohId = ohId;
	}

	public Long getTsCarrierId() {
		return tsCarrierId;
	}

	public void setTsCarrierId(Long tsCarrierId) {
		this.tsCarrierId = tsCarrierId;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getOhRelatebill3() {
		return ohRelatebill3;
	}

	public void setOhRelatebill3(String ohRelatebill3) {
		this.ohRelatebill3 = ohRelatebill3;
	}

	public String getCusName() {
		return cusName;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public String getDpName() {
		return dpName;
	}

	public void setDpName(String dpName) {
		this.dpName = dpName;
	}

	public Long getDpId() {
		return dpId;
	}

	public void setDpId(Long dpId) {
		this.dpId = dpId;
	}

	public String getTsLicense() {
		return tsLicense;
	}

	public void setTsLicense(String tsLicense) {
		this.tsLicense = tsLicense;
	}

	public String getVtName() {
		return vtName;
	}

	public void setVtName(String vtName) {
		this.vtName = vtName;
	}

	/**
	 * Lower-case s after get keeps the JavaBeans property name equal to the field, sRouteName;
	 * getSRouteName would give the property SRouteName instead.
	 */
	public String getsRouteName() {
		return sRouteName;
	}

	public void setsRouteName(String sRouteName) {
		this.sRouteName = sRouteName;
	}

	public String getTsSuperviseType() {
		return tsSuperviseType;
	}

	public void setTsSuperviseType(String tsSuperviseType) {
		this.tsSuperviseType = tsSuperviseType;
	}

	public String getTsUnit() {
		return tsUnit;
	}

	public void setTsUnit(String tsUnit) {
		this.tsUnit = tsUnit;
	}

	public String getOhFromAddress() {
		return ohFromAddress;
	}

	public void setOhFromAddress(String ohFromAddress) {
		this.ohFromAddress = ohFromAddress;
	}

	public String getOhToAddress() {
		return ohToAddress;
	}

	public void setOhToAddress(String ohToAddress) {
		this.ohToAddress = ohToAddress;
	}

	public String getOhQuantity() {
		return ohQuantity;
	}

	public void setOhQuantity(String ohQuantity) {
		this.ohQuantity = ohQuantity;
	}

	public double getOhWeight() {
		return ohWeight;
	}

	public void setOhWeight(double ohWeight) {
		this.ohWeight = ohWeight;
	}

	public double getOhVolume() {
		return ohVolume;
	}

	public void setOhVolume(double ohVolume) {
		this.ohVolume = ohVolume;
	}

	public Date getOhPlanLeaveTime() {
		return ohPlanLeaveTime;
	}

	public void setOhPlanLeaveTime(Date ohPlanLeaveTime) {
		this.ohPlanLeaveTime = ohPlanLeaveTime;
	}

	public Date getOhPlanArriveTime() {
		return ohPlanArriveTime;
	}

	public void setOhPlanArriveTime(Date ohPlanArriveTime) {
		this.ohPlanArriveTime = ohPlanArriveTime;
	}

	public Date getOhOrderDate() {
		return ohOrderDate;
	}

	public void setOhOrderDate(Date ohOrderDate) {
		this.ohOrderDate = ohOrderDate;
	}

	/**
	 * Same naming pattern as getsRouteName, so the bean property is lPrintCount.
	 */
	public int getlPrintCount() {
		return lPrintCount;
	}

	public void setlPrintCount(int lPrintCount) {
		this.lPrintCount = lPrintCount;
	}

	public String getOhIds() {
		return ohIds;
	}

	public void setOhIds(String ohIds) {
		this.ohIds = ohIds;
	}

	/**
	 * The is prefix with a lower-case l makes the boolean bean property lChecked.
	 */
	public boolean islChecked() {
		return lChecked;
	}

	public void setlChecked(boolean lChecked) {
		this.lChecked = lChecked;
	}

}
