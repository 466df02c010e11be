/*
 * Holds one contract rate line for foreign-trade work: the owning Contract, a base price and a
 * foreign-currency price, box and document counters, seven separate fee amounts, and the fee
 * category, box model, vehicle price, unit and description. Every method is a plain getter or
 * setter with no checks or computation, so values, negatives and null references are stored
 * exactly as passed. The counter and box fields have the same names and types as those on
 * ForeignTrade in the same package.
 */
package com.dev.stms.server.model.foreignTrade;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.vehicle.VehicleType;

public class ContractRateFt extends Entity {
	/**
	 * Fixes the serialization version id, so adding or removing fields does not by itself change
	 * the id that Java serialization compares when reading a stored instance.
	 */
	private static final long serialVersionUID = 1L;
	private Contract contract; // 所属合约	
	private double value = 0; // 价格
	/**
	 * Unlike value, no initializer is written here, but as a primitive double it still starts at
	 * 0.0, so an unset foreign-currency price reads as zero rather than null.
	 */
	private double currencyValue; // 外币价格
	private int pageCount = 0; // 页面数量
	private int smallBoxNum = 0; // 拼箱量
	private int boxNum = 0; // 整柜量
	private VehicleType extends1; // 10箱型
	private VehicleType extends2; // 20箱型
	/**
	 * Integer rather than int, so an unset count is null instead of 0; unboxing it into an int,
	 * for example int n = getVehicleNumber1(), throws NullPointerException while it is null.
	 */
	private Integer vehicleNumber1; // 10箱量
	private Integer vehicleNumber2; // 20箱量
	private int EDINum = 0; // 发送EDI数
	private int pigeonholeNum = 0; // 归档数
	/**
	 * The seven fee fields from here down have no initializer and default to 0.0, so a fee that
	 * was never set cannot be told apart from a fee set to zero.
	 */
	private double inOrOutAgentFee; // 进出口代理费
	private double inOrOutClearFee; // 进出口报关费
	private double ciqDeclarFee; // CIQ申报费
	private double feightForInspectFee; // 查验费
	private double preclassfiedFee; // 预归归类
	private double inBOrOutBReFee; // 入库/出库报关
	private double docExchangeFee; // 单证交换 费
	private String unit; // 计量单位

	/**
	 * 费用分类
	 */
	private FeeType feeType;
	/**
	 * 箱型
	 */
	private String boxModel;
	/**
	 * 车价
	 */
	private double vehiclePrice;

	private String description;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public FeeType getFeeType() {
		return feeType;
	}

	public void setFeeType(FeeType feeType) {
		this.feeType = feeType;
	}

	public String getBoxModel() {
		return boxModel;
	}

	public void setBoxModel(String boxModel) {
		this.boxModel = boxModel;
	}

	public double getVehiclePrice() {
		return vehiclePrice;
	}

	public void setVehiclePrice(double vehiclePrice) {
		this.vehiclePrice = vehiclePrice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getCurrencyValue() {
		return currencyValue;
	}

	public void setCurrencyValue(double currencyValue) {
		this.currencyValue = currencyValue;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getSmallBoxNum() {
		return smallBoxNum;
	}

	public void setSmallBoxNum(int smallBoxNum) {
		this.smallBoxNum = smallBoxNum;
	}

	public int getBoxNum() {
		return boxNum;
	}

	public void setBoxNum(int boxNum) {
		this.boxNum = boxNum;
	}

	public VehicleType getExtends1() {
		return extends1;
	}

	public void setExtends1(VehicleType extends1) {
		this.extends1 = extends1;
	}

	public VehicleType getExtends2() {
		return extends2;
	}

	public void setExtends2(VehicleType extends2) {
		this.extends2 = extends2;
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

	public int getEDINum() {
		return EDINum;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * reaches the field without this.; under the JavaBeans rule that keeps a name whose first two
	 * letters are capitals, the property read by getEDINum is named EDINum, not eDINum.
	 */
	public void setEDINum(int eDINum) {
		EDINum = eDINum;
	}

	public int getPigeonholeNum() {
		return pigeonholeNum;
	}

	public void setPigeonholeNum(int pigeonholeNum) {
		this.pigeonholeNum = pigeonholeNum;
	}

	public double getInOrOutAgentFee() {
		return inOrOutAgentFee;
	}

	public void setInOrOutAgentFee(double inOrOutAgentFee) {
		this.inOrOutAgentFee = inOrOutAgentFee;
	}

	public double getInOrOutClearFee() {
		return inOrOutClearFee;
	}

	public void setInOrOutClearFee(double inOrOutClearFee) {
		this.inOrOutClearFee = inOrOutClearFee;
	}

	public double getCiqDeclarFee() {
		return ciqDeclarFee;
	}

	public void setCiqDeclarFee(double ciqDeclarFee) {
		this.ciqDeclarFee = ciqDeclarFee;
	}

	public double getFeightForInspectFee() {
		return feightForInspectFee;
	}

	public void setFeightForInspectFee(double feightForInspectFee) {
		this.feightForInspectFee = feightForInspectFee;
	}

	public double getPreclassfiedFee() {
		return preclassfiedFee;
	}

	public void setPreclassfiedFee(double preclassfiedFee) {
		this.preclassfiedFee = preclassfiedFee;
	}

	public double getInBOrOutBReFee() {
		return inBOrOutBReFee;
	}

	public void setInBOrOutBReFee(double inBOrOutBReFee) {
		this.inBOrOutBReFee = inBOrOutBReFee;
	}

	public double getDocExchangeFee() {
		return docExchangeFee;
	}

	public void setDocExchangeFee(double docExchangeFee) {
		this.docExchangeFee = docExchangeFee;
	}
}
