/*
 * Stores one foreign-trade history entry. It holds contract, bill of lading, inspection and
 * related bill numbers, the producer and item name, the goods value and its currency, the business
 * date, the accepting operator and time, and the client organization. It is a plain bean over
 * Entity with getters and setters only, and it has no equals, hashCode or validation.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

public class ForeignTradeHis extends Entity {
	private static final long serialVersionUID = 1L;
	private String contractCode;//合同号
	private String consignorName;//生产商
	private String relateBill1;//关联单号
	private String relateBill2;//关联单号
	private String pickticketCode;//提单号
	private String customsCode;//商检号
	private String itemName;//PO
	/**
	 * Both currency and value are kept as strings, so no numeric parsing or currency check happens
	 * here, and any arithmetic on them needs a conversion first.
	 */
	private String currencyValue;//货值币制
	private String itemValue;//货值
	/**
	 * The setters store the given Date reference as is, so a later change to that Date object also
	 * changes the value held here.
	 */
	private Date orderDate;//业务承接日期
	private String operatorName;//承接人
	private Date operatorTime;//承接日期
	/**
	 * The client is held as an Organization reference, unlike the producer, which is the plain
	 * string consignorName.
	 */
	private Organization contractor;//客户
	
	public String getContractCode() {
		return contractCode;
	}
	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}
	public String getConsignorName() {
		return consignorName;
	}
	public void setConsignorName(String consignorName) {
		this.consignorName = consignorName;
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
	public String getCurrencyValue() {
		return currencyValue;
	}
	public void setCurrencyValue(String currencyValue) {
		this.currencyValue = currencyValue;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public Date getOperatorTime() {
		return operatorTime;
	}
	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}
	public Organization getContractor() {
		return contractor;
	}
	public void setContractor(Organization contractor) {
		this.contractor = contractor;
	}
	
	
}
