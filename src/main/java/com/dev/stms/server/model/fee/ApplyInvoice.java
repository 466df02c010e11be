/*
 * Records how much of one fee statement line has been applied against one invoice: the fee, the
 * ticket volume, the outsourced ticket volume and the turnover. It joins an ApplyBillDetail to an
 * Invoice. Nothing here stops several records from pointing at the same detail.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;

/**
 * 费用记载中已申请报账的统计
 */
public class ApplyInvoice extends Entity {

	/**
	 * Fixed serialization version, so serialized instances stay readable while this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 已申请报账的ID **/
	private ApplyBillDetail applyBillDetail;

	/** 已申请报账的发票ID **/
	private Invoice invoice;

	/** 费用 **/
	private double fee;

	/** 已申请报账的配票量 **/
	private double ticketMat;

	/** 已申请报账的外协配票量 **/
	private double outTicketMat;

	/** 已申请报账的营业额 **/
	private double turnover;

	/**
	 * Returns the detail these amounts relate to. The class does not update that detail's totals
	 * of what has already been applied.
	 */
	public ApplyBillDetail getApplyBillDetail() {
		return applyBillDetail;
	}

	public void setApplyBillDetail(ApplyBillDetail applyBillDetail) {
		this.applyBillDetail = applyBillDetail;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * Stored as given and not checked against the detail's totalFee.
	 */
	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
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

	public double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}

}
