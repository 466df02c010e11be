/*
 * Splits one fee statement line by month and by general department. It records turnover, ticket
 * volume, outsourced ticket volume and tax figures for that month. Each record links to both the
 * ApplyBill header and the ApplyBillDetail it splits, and nothing here checks that the detail
 * belongs to that bill. As in ApplyBillDetail, the tax and not-yet figures are stored separately
 * and never derived from one another.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.Department;

/**
 * 费用中按部门，年月统计配票量和营业量
 */
public class ApplyMonthDetail extends Entity {

	/**
	 * Fixed serialization version, so serialized instances stay readable while this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 费用记载主管单的ID **/
	private ApplyBill applyBill;

	/** 费用统计的ID **/
	private ApplyBillDetail applyBillDetail;

	/** 总经理执行部 **/
	private Department generalDepartment;

	/** 月份 **/
	private String month;

	/** 营业额 **/
	private double turnover;

	/** 配票量 **/
	private double ticketMat;

	/** 外协配票量 **/
	private double outTicketMat;

	/** 税额 **/
	private double taxMoney;

	/** 税率 **/
	private int taxRate = 0;

	/** 未税额 */
	private double noTaxFee = 0;

	/** 未税合计 */
	private double taxFee = 0;

	/** 未配票量 **/
	private double notTicketMat = 0;

	/** 未营业额 **/
	private double notTurnover = 0;

	/**
	 * Starts at zero and is not recomputed from ticketMat; only the setter changes it.
	 */
	public double getNotTicketMat() {
		return notTicketMat;
	}

	public void setNotTicketMat(double notTicketMat) {
		this.notTicketMat = notTicketMat;
	}

	/**
	 * Starts at zero and is not recomputed from turnover.
	 */
	public double getNotTurnover() {
		return notTurnover;
	}

	public void setNotTurnover(double notTurnover) {
		this.notTurnover = notTurnover;
	}

	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
	}

	/**
	 * Returns the general department, or null until one is set.
	 */
	public Department getGeneralDepartment() {
		return generalDepartment;
	}

	public void setGeneralDepartment(Department generalDepartment) {
		this.generalDepartment = generalDepartment;
	}

	/**
	 * A whole number, so a fractional rate cannot be stored.
	 */
	public int getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public double getNoTaxFee() {
		return noTaxFee;
	}

	public void setNoTaxFee(double noTaxFee) {
		this.noTaxFee = noTaxFee;
	}

	public double getTaxFee() {
		return taxFee;
	}

	public void setTaxFee(double taxFee) {
		this.taxFee = taxFee;
	}

	public ApplyBillDetail getApplyBillDetail() {
		return applyBillDetail;
	}

	public void setApplyBillDetail(ApplyBillDetail applyBillDetail) {
		this.applyBillDetail = applyBillDetail;
	}

	/**
	 * Returns the header link, which is held apart from the one reachable through applyBillDetail.
	 */
	public ApplyBill getApplyBill() {
		return applyBill;
	}

	public void setApplyBill(ApplyBill applyBill) {
		this.applyBill = applyBill;
	}

	/**
	 * Free-form String; no month format is enforced here.
	 */
	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}

	public double getTicketMat() {
		return ticketMat;
	}

	public void setTicketMat(double ticketMat) {
		this.ticketMat = ticketMat;
	}

	public double getOutTicketMat() {
		return outTicketMat;
	}

	public void setOutTicketMat(double outTicketMat) {
		this.outTicketMat = outTicketMat;
	}

}
