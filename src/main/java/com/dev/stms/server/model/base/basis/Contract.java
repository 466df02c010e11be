/*
 * Contracts are persistent entities that join a settlement organization, a platform organization,
 * a WMS structure and a warehouse with two sets of rates, validity dates, a status and confirm and
 * revoke audit fields. Apart from accessors, the only logic is identity: equals and hashCode both
 * use code, balance, platForm and warehouse, so two contracts with those four values equal are
 * treated as the same. Because hashCode depends on mutable fields, changing any of the four while
 * the contract sits in a hash-based collection leaves it filed under a stale hash.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.foreignTrade.ContractRateFt;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.model.base.Warehouse;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Contract extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * Sets are stored and returned by reference, so changes a caller makes to the returned set
	 * change this contract.
	 */
	private Set<ContractRateFt> rateFts;
	private Organization balance;
	private Structure wmsBalance;
	private Organization platForm;
	private Set<ContractRate> rates;
	/**
	 * Dates are mutable java.util.Date objects held by reference; changing one after setting it
	 * also changes the contract.
	 */
	private java.util.Date contractDateStart;
	private java.util.Date contractDateEnd;
	private java.util.Date operatorDate;
	/**
	 * Primitive flags default to false, so a contract that was never set reads as not company, not
	 * contract and enabled.
	 */
	private boolean beCompany;
	private boolean beContract;
	private boolean disabled;
	private String description;
	private String backDes;// 撤销描述
	private String code;// 评审编号
	private String name;// 客户名称
	private String operator;
	/**
	 * Free text; no value is checked here.
	 */
	private String status;
	private Date checkTime; // 确认时间
	private String checkPerson; // 确认人
	private Date checkCTime; // 撤销确认时间
	private String checkCPerson; // 撤销审核人
	private Warehouse warehouse;// 结算仓库
	private String customerCode; // 客户代号码
	private String contractType; // 日结和月结
	/**
	 * A primitive double, so an unset rate reads 0.0 rather than null.
	 */
	private double rate;//  操作费增加百分比

    public double getRate() {
        return rate;
    }

    public void setRate( double rate ) {
        this.rate = rate;
    }

    public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public Structure getWmsBalance() {
		return wmsBalance;
	}

	public void setWmsBalance(Structure wmsBalance) {
		this.wmsBalance = wmsBalance;
	}

	public Set<ContractRateFt> getRateFts() {
		return rateFts;
	}

	public void setRateFts(Set<ContractRateFt> rateFts) {
		this.rateFts = rateFts;
	}

	public String getContractType() {
		return contractType;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public boolean isBeContract() {
		return beContract;
	}

	public void setBeContract(boolean beContract) {
		this.beContract = beContract;
	}

	public String getBackDes() {
		return backDes;
	}

	public void setBackDes(String backDes) {
		this.backDes = backDes;
	}

	public String getCheckPerson() {
		return checkPerson;
	}

	public void setCheckPerson(String checkPerson) {
		this.checkPerson = checkPerson;
	}

	public String getCheckCPerson() {
		return checkCPerson;
	}

	public void setCheckCPerson(String checkCPerson) {
		this.checkCPerson = checkCPerson;
	}

	public java.util.Date getCheckCTime() {
		return checkCTime;
	}

	public void setCheckCTime(java.util.Date checkCTime) {
		this.checkCTime = checkCTime;
	}

	public java.util.Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(java.util.Date checkTime) {
		this.checkTime = checkTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public java.util.Date getContractDateEnd() {
		return contractDateEnd;
	}

	public void setContractDateEnd(java.util.Date contractDateEnd) {
		this.contractDateEnd = contractDateEnd;
	}

	public Organization getBalance() {
		return balance;
	}

	public void setBalance(Organization balance) {
		this.balance = balance;
	}

	public boolean isBeCompany() {
		return beCompany;
	}

	public void setBeCompany(boolean beCompany) {
		this.beCompany = beCompany;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public java.util.Date getContractDateStart() {
		return contractDateStart;
	}

	public void setContractDateStart(java.util.Date contractDateStart) {
		this.contractDateStart = contractDateStart;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<ContractRate> getRates() {
		return rates;
	}

	public void setRates(Set<ContractRate> rates) {
		this.rates = rates;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public java.util.Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(java.util.Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	/**
	 * A null argument fails instanceof and returns false. EqualsBuilder treats two null fields as
	 * equal, and comparing balance, platForm and warehouse relies on their own equals. The id,
	 * name and dates play no part.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Contract))
			return false;
		Contract castOther = (Contract) other;
		return new EqualsBuilder().append(this.code, castOther.getCode())
				.append(this.balance, castOther.getBalance())
				.append(this.platForm, castOther.getPlatForm())
				.append(this.warehouse, castOther.getWarehouse()).isEquals();
	}

	/**
	 * Built from the same four fields as equals, in the same order, which keeps equal contracts
	 * hashing alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.code).append(this.balance)
				.append(this.platForm).append(this.warehouse).toHashCode();
	}

}
