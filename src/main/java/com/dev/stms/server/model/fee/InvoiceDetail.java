/*
 * Holds one detail line tied to an Invoice, recording a collection entry with its own invoice
 * number, voucher number, amounts and times. The getters and setters only read and write fields.
 * Nothing here copies invoiceNo or documentNumber from the linked Invoice, so keeping them in step
 * with that Invoice falls to whoever sets them.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class InvoiceDetail extends Entity {

	private static final long serialVersionUID = 1L;
	
	private String invoiceNo;//发票号码
	private String documentNumber;//凭证号
	private double generationPadFee;//实际生成垫款金额 --委托方公司已返款的物料金额
	private double turnover;//营业额
	private String cashPerson;//回款人
	private Date cashTime;//回款时间
	private String description;//备注
	private Date remittanceTime;//汇款时间
	/**
	 * Set only through setInvoice and may stay null, so callers reading through getInvoice must
	 * check for that first.
	 */
	private Invoice invoice;//发票表
	
	public Invoice getInvoice() {
		return invoice;
	}
	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}
	public Date getRemittanceTime() {
		return remittanceTime;
	}
	public void setRemittanceTime(Date remittanceTime) {
		this.remittanceTime = remittanceTime;
	}
	public String getInvoiceNo() {
		return invoiceNo;
	}
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	public String getDocumentNumber() {
		return documentNumber;
	}
	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}
	public double getGenerationPadFee() {
		return generationPadFee;
	}
	public void setGenerationPadFee(double generationPadFee) {
		this.generationPadFee = generationPadFee;
	}
	public double getTurnover() {
		return turnover;
	}
	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}
	public String getCashPerson() {
		return cashPerson;
	}
	public void setCashPerson(String cashPerson) {
		this.cashPerson = cashPerson;
	}
	public Date getCashTime() {
		return cashTime;
	}
	public void setCashTime(Date cashTime) {
		this.cashTime = cashTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
