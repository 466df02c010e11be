/*
 * Records one verification entry against a Fee, holding three cash amounts, a payment time, and
 * links to an invoice detail, a general department and a monthly application record. Accessors
 * only store and return fields, so none of the cash figures is derived from the linked Fee.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.Department;

import java.util.Date;

/**
 *费用核销明细实体
 *
 */
public class FeeVerificationDetail extends Entity{

	/**
	 * Fixed Java serialization version id; changing it breaks reading of objects written under the
	 * old id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 费用
	 */
	private Fee fee;
	/**
	 * 现金营业收入
	 */
	private double cashTumover;
	/**
	 * 现金票联收入
	 */
	private double cashTicketMat;
	/**
	 * 现金票联支出
	 */
	private double cashOutTicketMat;
	/**
	 *缴款时间
	 */
	private Date cashTime;
	/**
	 * 发票明细
	 */
	private InvoiceDetail invoiceDetail;

	/**
	 * 一级部门
	 */
	private Department generalDepartment;
	/**
	 * 归属的月份申请记录
	 */
	private ApplyMonthDetail applyMonthDetail;
	
	public ApplyMonthDetail getApplyMonthDetail() {
		return applyMonthDetail;
	}
	public void setApplyMonthDetail(ApplyMonthDetail applyMonthDetail) {
		this.applyMonthDetail = applyMonthDetail;
	}
	public Department getGeneralDepartment() {
		return generalDepartment;
	}
	public void setGeneralDepartment(Department generalDepartment) {
		this.generalDepartment = generalDepartment;
	}
	/**
	 * Returns the linked Fee itself, not a copy, so changes made through it affect that same Fee
	 * object.
	 */
	public Fee getFee() {
		return fee;
	}
	public void setFee(Fee fee) {
		this.fee = fee;
	}
	public double getCashTumover() {
		return cashTumover;
	}
	public void setCashTumover(double cashTumover) {
		this.cashTumover = cashTumover;
	}
	public double getCashTicketMat() {
		return cashTicketMat;
	}
	public void setCashTicketMat(double cashTicketMat) {
		this.cashTicketMat = cashTicketMat;
	}
	public double getCashOutTicketMat() {
		return cashOutTicketMat;
	}
	public void setCashOutTicketMat(double cashOutTicketMat) {
		this.cashOutTicketMat = cashOutTicketMat;
	}
	/**
	 * Returns the stored Date object, so mutating it alters this record.
	 */
	public Date getCashTime() {
		return cashTime;
	}
	public void setCashTime(Date cashTime) {
		this.cashTime = cashTime;
	}
	public InvoiceDetail getInvoiceDetail() {
		return invoiceDetail;
	}
	public void setInvoiceDetail(InvoiceDetail invoiceDetail) {
		this.invoiceDetail = invoiceDetail;
	}
}
