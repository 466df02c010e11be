/*
 * Holds one line of a fee statement. It records the billed item, the quantity, price and amount,
 * the tax figures, and running totals of the ticket volume, turnover and fee already applied
 * against it. It links up to its ApplyBill and across to a BillFee type, the consigning
 * Organization and an Invoice. Related fields such as ticketMat, ticketMatHas and notTicketMat are
 * set separately, and none is derived from the others here, so a caller that changes one must
 * update the rest. Unset numeric fields read as zero, while strings, the date and linked objects
 * read as null.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 费用统计明细的实体
 */
public class ApplyBillDetail extends Entity {

	/**
	 * Fixed serialization version, so serialized instances stay readable while this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 费用统计的ID **/
	private ApplyBill applyBill;

	/** 类型 **/
	private BillFee billFee;

	/** 配票量 **/
	private double ticketMat;

	/** 外协配票量 **/
	private double outTicketMat;

	/** 口岸营业额 **/
	private double turnover;

	/** 操作人 **/
	private String operator;

	/** 操作时间 **/
	private Date operatorDate;

	/** 发票编号 **/
	private String invoiceNo;

	/** 收票单位 **/
	private String billCompany;

	/** 税率 **/
	private int taxRate = 0;

	/** 账单类型 **/
	private String billType;

	/** 件数 **/
	private String pcs;

	/** 单位 **/
	private String unit;

	/** 数量 **/
	private double quantity;

	/** 单价 **/
	private double price;

	/** 金额 **/
	private double amount;

	/** 申请项目 **/
	private String billProject;

	/** 税额 **/
	private double taxMoney;

	/** 费用合计 **/
	private double totalFee;

	/** 已配票量 **/
	private double ticketMatHas;

	/** 已外协配票量 **/
	private double outTicketMatHas;

	/** 已口岸营业额 **/
	private double turnoverHas;

	/** 已费用合计 **/
	private double totalFeeHas;// 已费用合计

	/** 应收，应付 **/
	private String payOrReceive;

	/** 未税额 */
	private double noTaxFee = 0;

	/** 未税合计 */
	private double taxFee = 0;

	/** 状态 */
	private String status;

	/** 委托单位 */
	private Organization consignor;

	/** 服务科目费用记载 */
	private Invoice invoice;

	/** 已付营业额 **/
	private double payTurnover;

	/** 未配票量 **/
	private double notTicketMat = 0;

	/** 未营业额 **/
	private double notTurnover = 0;

	/**
	 * The piece count is a String, unlike quantity, so it must be parsed before any arithmetic.
	 */
	public String getPcs() {
		return pcs;
	}

	public void setPcs(String pcs) {
		this.pcs = pcs;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Returned as stored; quantity times price is not computed here.
	 */
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Starts at zero and is not recomputed from ticketMat minus ticketMatHas; it changes only
	 * through its setter.
	 */
	public double getNotTicketMat() {
		return notTicketMat;
	}

	public void setNotTicketMat(double notTicketMat) {
		this.notTicketMat = notTicketMat;
	}

	/**
	 * Starts at zero and is not recomputed from turnover minus turnoverHas.
	 */
	public double getNotTurnover() {
		return notTurnover;
	}

	public void setNotTurnover(double notTurnover) {
		this.notTurnover = notTurnover;
	}

	/**
	 * Returns the linked Invoice, or null until one is set.
	 */
	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * Kept apart from turnoverHas; the two are not reconciled in this class.
	 */
	public double getPayTurnover() {
		return payTurnover;
	}

	public void setPayTurnover(double payTurnover) {
		this.payTurnover = payTurnover;
	}

	/**
	 * Returns the consigning organization, or null until one is set.
	 */
	public Organization getConsignor() {
		return consignor;
	}

	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
	}

	/**
	 * Plain String; nothing here limits it to a fixed set of values.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Starts at zero and is not derived from amount or taxRate.
	 */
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

	/**
	 * Free-form String; nothing here limits it to two values.
	 */
	public String getPayOrReceive() {
		return payOrReceive;
	}

	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}

	/**
	 * Running total set by callers; nothing here keeps it at or below ticketMat.
	 */
	public double getTicketMatHas() {
		return ticketMatHas;
	}

	public void setTicketMatHas(double ticketMatHas) {
		this.ticketMatHas = ticketMatHas;
	}

	public double getOutTicketMatHas() {
		return outTicketMatHas;
	}

	public void setOutTicketMatHas(double outTicketMatHas) {
		this.outTicketMatHas = outTicketMatHas;
	}

	public double getTurnoverHas() {
		return turnoverHas;
	}

	public void setTurnoverHas(double turnoverHas) {
		this.turnoverHas = turnoverHas;
	}

	/**
	 * Running total set by callers; nothing here keeps it at or below totalFee.
	 */
	public double getTotalFeeHas() {
		return totalFeeHas;
	}

	public void setTotalFeeHas(double totalFeeHas) {
		this.totalFeeHas = totalFeeHas;
	}

	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
	}

	/**
	 * Set directly by callers; it is not summed from amount and taxMoney here.
	 */
	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	/**
	 * Returns the parent statement, or null until one is set.
	 */
	public ApplyBill getApplyBill() {
		return applyBill;
	}

	public void setApplyBill(ApplyBill applyBill) {
		this.applyBill = applyBill;
	}

	public BillFee getBillFee() {
		return billFee;
	}

	public void setBillFee(BillFee billFee) {
		this.billFee = billFee;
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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Returns the stored Date object itself, so changing the returned object changes this record's
	 * date.
	 */
	public Date getOperatorDate() {
		return operatorDate;
	}

	/**
	 * Keeps the caller's Date object, not a copy.
	 */
	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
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

	public String getBillCompany() {
		return billCompany;
	}

	public void setBillCompany(String billCompany) {
		this.billCompany = billCompany;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillProject() {
		return billProject;
	}

	public void setBillProject(String billProject) {
		this.billProject = billProject;
	}

}
