/*
 * Carries one row of order fee data as a flat set of names, addresses, counts and amounts, with no
 * behaviour beyond reading and writing each field. Amounts are primitive doubles and never become
 * null. legCount and vehicleNumber are boxed and stay null until set, so callers have to treat
 * those two differently. No method relates receiveFee, payFee, turnover or rate to one another;
 * any values that must agree are set from outside.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class OrderFeeView extends Entity {
	
	private static final long serialVersionUID = 1L;
	private String relateBill3;
	/**
	 * The field starts with a capital letter, so its accessors are getOName and setOName and
	 * JavaBeans introspection names the property OName, not oName; frameworks that bind by
	 * property name must use that spelling.
	 */
	private String OName;
	private String ptName;
	private String toName;
	/**
	 * The explicit zero matches a double's default; the amount fields below are declared the same
	 * way.
	 */
	private double quantity = 0;
	private double weight;
	private String trfName;
	private String rfName;
	private String fromAddress;
	private String toAddress;
	private String otName;
	private String coName;
	private String license;
	private String dName;
	/**
	 * Boxed types, so a missing count is null rather than 0; unboxing a null into long or int
	 * throws NullPointerException.
	 */
	private Long legCount;
	private Integer vehicleNumber;
	private double receiveFee = 0;
	private double turnover = 0;
	private double payFee = 0;
	private double outsourcePay = 0;
	private double rate = 0;
	private Date arriveTime;
	private String tdName;
		
	public String getRelateBill3() {
		return relateBill3;
	}

	public void setRelateBill3(String relateBill3) {
		this.relateBill3 = relateBill3;
	}

	public String getOName() {
		return OName;
	}

	public void setOName(String oName) {
		// The parameter differs from the field only in case, which is why no this prefix is needed
		// here.
		OName = oName;
	}

	public String getPtName() {
		return ptName;
	}

	public void setPtName(String ptName) {
		this.ptName = ptName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getRfName() {
		return rfName;
	}

	public void setRfName(String rfName) {
		this.rfName = rfName;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getOtName() {
		return otName;
	}

	public void setOtName(String otName) {
		this.otName = otName;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	/**
	 * Named getdName with a lowercase d so that introspection maps it to a property called dName,
	 * matching the field.
	 */
	public String getdName() {
		return dName;
	}

	public void setdName(String dName) {
		this.dName = dName;
	}

	public Long getLegCount() {
		return legCount;
	}

	public void setLegCount(Long legCount) {
		this.legCount = legCount;
	}

	public Integer getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(Integer vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}

	public double getReceiveFee() {
		return receiveFee;
	}

	public void setReceiveFee(double receiveFee) {
		this.receiveFee = receiveFee;
	}

	public double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}

	public double getPayFee() {
		return payFee;
	}
	
	public void setPayFee(double payFee) {
		this.payFee = payFee;
	}
	
	public double getOutsourcePay() {
		return outsourcePay;
	}

	public void setOutsourcePay(double outsourcePay) {
		this.outsourcePay = outsourcePay;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public Date getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(Date arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getTdName() {
		return tdName;
	}

	public void setTdName(String tdName) {
		this.tdName = tdName;
	}

	public String getTrfName() {
		return trfName;
	}

	public void setTrfName(String trfName) {
		this.trfName = trfName;
	}
	
	
}
