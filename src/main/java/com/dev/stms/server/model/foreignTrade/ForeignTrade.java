/*
 * Holds one foreign-trade business record: its code, the organizations involved, warehouse,
 * department, linked bill fee, operator and dates, declared values, customs and inspection flags,
 * reference numbers, box and document counters, and a set of declaration detail rows. Every method
 * is a plain getter or setter with no validation, so callers must set required references
 * themselves. The details set holds ForeignTradeDetails rows, which point back through their own
 * foreignTrade field; the setters on either side do not update the other, so the caller has to set
 * both links.
 */
package com.dev.stms.server.model.foreignTrade;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.swms.server.model.base.Warehouse;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ForeignTrade extends Entity {
	/**
	 * Fixes the serialization version id so field changes do not alter the id that Java
	 * serialization checks when reading a stored instance.
	 */
	private static final long serialVersionUID = 1L;
	private String code;// 编号
	private Organization account;// 合同
	private Organization platForm;// 平台
	private Warehouse warehouse;// 仓库
	private String operator;// 经办人
	private Date operatorDate;// 业务时间
	private String description;
	/**
	 * 业务类型
	 */
	private String foreignTradeType;
	private Department department;// 部门
	private BillFee billFee;// 账单费用
	/**
	 * value and currencyValue are primitive doubles, so both read 0.0 until set; currencyValue has
	 * no initializer but still defaults to zero.
	 */
	private double value = 0; // 申报价值
	/**
	 * Both flags start false, so a new record needs no customs declaration and no inspection until
	 * set otherwise; the getters are isBeCustom and isBeCheck, giving JavaBeans properties named
	 * beCustom and beCheck.
	 */
	private boolean beCustom = false; // 是否需要报关
	private boolean beCheck = false; // 是否查验
	private String contractCode; // 合同编号
	private String relateBill1; // 关联账单1
	private String relateBill2; // 关联账单2
	private String pickticketCode; // 提货单号
	private String customsCode; // 报关单号
	private String itemName; // 品名
	private double currencyValue; // 外币申报
	private Date orderDate; // 输单日期

	/**
	 * Returns the pigeonholeTime field declared further down; Java resolves fields anywhere in the
	 * class body, so placing this method ahead of the declaration has no effect.
	 */
	public Date getPigeonholeTime() {
		return pigeonholeTime;
	}

	public void setPigeonholeTime(Date pigeonholeTime) {
		this.pigeonholeTime = pigeonholeTime;
	}

	/**
	 * Starts as an empty HashSet, so the getter returns a non-null set until
	 * setForeignTradeDetails replaces it; membership and duplicates follow whatever equals and
	 * hashCode ForeignTradeDetails has.
	 */
	private Set<ForeignTradeDetails> foreignTradeDetails = new HashSet<ForeignTradeDetails>(); // 报关单明细
	private Organization customer; // 客户
	private int pageCount = 0; // 页面数量
	private String checkType; // 查验类型
	private int smallBoxNum = 0; // 拼箱量
	private int boxNum = 0; // 整柜量
	private VehicleType extends1; // 10箱型
	private VehicleType extends2; // 20箱型
	/**
	 * Integer rather than int, so these counts can be null; unboxing a null count into an int
	 * throws NullPointerException.
	 */
	private Integer vehicleNumber1; // 10箱量
	private Integer vehicleNumber2; // 20箱量
	private int EDINum = 0; // 发送EDI数
	private int pigeonholeNum = 0; // 归档数
	private Date pigeonholeTime; // 归档时间

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public String getRelateBill1() {
		return relateBill1;
	}

	public void setRelateBill1(String relateBill1) {
		this.relateBill1 = relateBill1;
	}

	public String getRelateBill2() {
		return relateBill2;
	}

	public void setRelateBill2(String relateBill2) {
		this.relateBill2 = relateBill2;
	}

	public String getPickticketCode() {
		return pickticketCode;
	}

	public void setPickticketCode(String pickticketCode) {
		this.pickticketCode = pickticketCode;
	}

	public String getCustomsCode() {
		return customsCode;
	}

	public void setCustomsCode(String customsCode) {
		this.customsCode = customsCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getCurrencyValue() {
		return currencyValue;
	}

	public void setCurrencyValue(double currencyValue) {
		this.currencyValue = currencyValue;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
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

	public void setEDINum(int eDINum) {
		// The parameter name differs from the field only in its first letter's case, so no this.
		// is needed; by the JavaBeans rule for names starting with two capitals, the property
		// exposed by getEDINum is named EDINum.
		EDINum = eDINum;
	}

	public int getPigeonholeNum() {
		return pigeonholeNum;
	}

	public void setPigeonholeNum(int pigeonholeNum) {
		this.pigeonholeNum = pigeonholeNum;
	}

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	public Set<ForeignTradeDetails> getForeignTradeDetails() {
		// Hands back the set itself, not a copy, so adding or removing rows through the returned
		// set changes this record directly.
		return foreignTradeDetails;
	}

	public void setForeignTradeDetails(Set<ForeignTradeDetails> foreignTradeDetails) {
		// Stores the caller's set reference as is; passing null makes getForeignTradeDetails
		// return null, and later changes the caller makes to that set show up here.
		this.foreignTradeDetails = foreignTradeDetails;
	}

	public boolean isBeCustom() {
		return beCustom;
	}

	public void setBeCustom(boolean beCustom) {
		this.beCustom = beCustom;
	}

	public boolean isBeCheck() {
		return beCheck;
	}

	public void setBeCheck(boolean beCheck) {
		this.beCheck = beCheck;
	}

	public BillFee getBillFee() {
		return billFee;
	}

	public void setBillFee(BillFee billFee) {
		this.billFee = billFee;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Organization getAccount() {
		return account;
	}

	public void setAccount(Organization account) {
		this.account = account;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getForeignTradeType() {
		return foreignTradeType;
	}

	public void setForeignTradeType(String foreignTradeType) {
		this.foreignTradeType = foreignTradeType;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}
}
