/*
 * Carries one row of material fee data, with each field read and written through plain accessors
 * and no checks. The trailing notes on status, ftype, payOrReceive and reimbursemengtMode list the
 * expected strings, but the setters accept any value, including null.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class OrderMatFeeView  extends Entity {
	
	
	/**
	 * Declared here and used by the overridden getId and setId, so those two read and write this
	 * field rather than delegating to Entity.
	 */
	private Long id;
	private Long reimbursemengtId;
	private String relateBill3;
	private String dName;
	private String status;//prassed、reject、add_cfw
	private String ftype;//INPUT、OUTPUT
	/**
	 * A primitive double, so an unset total reads as 0 and cannot be told apart from a real zero.
	 */
	private double totalFee;//总费用
	private Date feeDate;
	private String payOrReceive;//GIVE、RECEIVE
	private String reimbursemengtMode;//CASH、CHECK
	private String freightststion;
	
	public Long getReimbursemengtId() {
		return reimbursemengtId;
	}

	public void setReimbursemengtId(Long reimbursemengtId) {
		this.reimbursemengtId = reimbursemengtId;
	}

	/**
	 * The lowercase d after get keeps the JavaBeans property name as dName.
	 */
	public String getdName() {
		return dName;
	}

	public void setdName(String dName) {
		this.dName = dName;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getRelateBill3() {
		return relateBill3;
	}

	public void setRelateBill3(String relateBill3) {
		this.relateBill3 = relateBill3;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public Date getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(Date feeDate) {
		this.feeDate = feeDate;
	}

	public String getPayOrReceive() {
		return payOrReceive;
	}

	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}

	public String getReimbursemengtMode() {
		return reimbursemengtMode;
	}

	public void setReimbursemengtMode(String reimbursemengtMode) {
		this.reimbursemengtMode = reimbursemengtMode;
	}

	public String getFreightststion() {
		return freightststion;
	}

	public void setFreightststion(String freightststion) {
		this.freightststion = freightststion;
	}

}
