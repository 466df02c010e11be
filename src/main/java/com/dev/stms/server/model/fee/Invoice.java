/*
 * Holds one invoice record and its collection details as plain state: every getter returns its
 * field and every setter stores the given value as is, with no checks, rounding or derived fields.
 * Amounts such as turnover, cashTumover and notTurnover are only stored here, so whatever sets
 * them must compute them first. Nothing in the class keeps them consistent with billingFee, taxFee
 * or the material totals. The invoice also points to an InvoiceCompany, two Department objects and
 * two Organization objects, which it neither creates nor copies.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Department;

import java.util.Date;

public class Invoice extends Entity {

	/**
	 * Fixed serialization id; if instances are serialized, changing this value makes previously
	 * written forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String invoiceNo;//发票号码
	/**
	 * Stored as an int, so a fractional rate such as 6.5 cannot be held and would have to be
	 * truncated before calling setTax.
	 */
	private int tax;//税率
	private Date issuingDate;//开票时间
	private double billingFee;//开票金额
	private double taxFee;//其中税金
	private double ticketMat;//已开票物料合计
	private double outTicketMat;//未开票物料合计
	/**
	 * The explicit zero matches the default a double field already gets, so an invoice whose
	 * turnover was never set reports 0, not an absent value.
	 */
	private double turnover=0;//营业额
	private String createPerson;//开票人
	private Date createTime;//开票时间
	private String invoiceState; //发票状态 
	private double cashFee; //回款金额
	private double cashTicketMat; //回款凭证已开票物料合计
	private double cashOutTicketMat; //回款凭证未开票物料合计
	/**
	 * Not computed here: setCashTumover stores whatever the caller passes, so the formula in the
	 * trailing note must be applied by the caller. For example, a total of 100 with
	 * cashOutTicketMat 30 should be set as 70.
	 */
	private double cashTumover;  //营业额计算 总合计-回款凭证未开票物料合计
	private Date cashTime;//回款时间
	private String cashPerson; // 回款人员
	private String description;//备注
	/**
	 * The only amount held as a boxed Double, so unlike the double fields it can be null, meaning
	 * not set.
	 */
	private Double taxMoney;
	private double noTaxFee=0;//总物料不含税合计
	private String payOrReceive;//类型
	private Date remittanceTime;//汇款时间
	private String taxInfo;//税务信息
	private String transferVoucher;//转账凭证
	private String documentNumber;//凭证号
	/**
	 * References to other model objects are kept as given, so changes made to those objects
	 * elsewhere show through this invoice.
	 */
	private InvoiceCompany invoiceCompany; //开票公司
	private Department generalDepartment;//区域总监
	private Department department;//区域
	private Organization consignor;// 委托方
	private String company;// 用于记录各板块分别属于哪个客户
	/**
	 * notTicketMat and notTurnover also start at zero and, like cashTumover, are only stored,
	 * never derived from each other.
	 */
	private double notTicketMat=0;//未交付（基准物料回款未开票）
	private double notTurnover=0;// 未交付（基准物料回款未开票）营业额计算 总合计-基准物料回款未开票物料
	private String salesMan;// 业务员
	private Organization platForm;// 用于记录客户


	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	
	public String getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(String salesMan) {
		this.salesMan = salesMan;
	}

	public double getNotTicketMat() {
		return notTicketMat;
	}

	public void setNotTicketMat(double notTicketMat) {
		this.notTicketMat = notTicketMat;
	}

	public double getNotTurnover() {
		return notTurnover;
	}

	public void setNotTurnover(double notTurnover) {
		this.notTurnover = notTurnover;
	}

	
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public InvoiceCompany getInvoiceCompany() {
		return invoiceCompany;
	}

	public void setInvoiceCompany(InvoiceCompany invoiceCompany) {
		this.invoiceCompany = invoiceCompany;
	}

	public Department getGeneralDepartment() {
		return generalDepartment;
	}

	public void setGeneralDepartment(Department generalDepartment) {
		this.generalDepartment = generalDepartment;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Organization getConsignor() {
		return consignor;
	}

	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getTransferVoucher() {
		return transferVoucher;
	}

	public void setTransferVoucher(String transferVoucher) {
		this.transferVoucher = transferVoucher;
	}

	public String getTaxInfo() {
		return taxInfo;
	}

	public void setTaxInfo(String taxInfo) {
		this.taxInfo = taxInfo;
	}

	public Date getRemittanceTime() {
		return remittanceTime;
	}

	public void setRemittanceTime(Date remittanceTime) {
		this.remittanceTime = remittanceTime;
	}

	public String getPayOrReceive() {
		return payOrReceive;
	}

	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}

	public double getNoTaxFee() {
		return noTaxFee;
	}

	public void setNoTaxFee(double noTaxFee) {
		this.noTaxFee = noTaxFee;
	}

	/**
	 * Returns null when no tax money was set; assigning the result to a double unboxes it and
	 * throws NullPointerException in that case.
	 */
	public Double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(Double taxMoney) {
		this.taxMoney = taxMoney;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public int getTax() {
		return tax;
	}

	public void setTax(int tax) {
		this.tax = tax;
	}
	
	/**
	 * The Date is returned and stored by reference, here and in the other date accessors, so
	 * mutating the returned object changes the invoice's value too.
	 */
	public Date getIssuingDate() {
		return issuingDate;
	}

	public void setIssuingDate(Date issuingDate) {
		this.issuingDate = issuingDate;
	}

	public double getBillingFee() {
		return billingFee;
	}

	public void setBillingFee(double billingFee) {
		this.billingFee = billingFee;
	}

	public double getTaxFee() {
		return taxFee;
	}

	public void setTaxFee(double taxFee) {
		this.taxFee = taxFee;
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

	
	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getInvoiceState() {
		return invoiceState;
	}

	public void setInvoiceState(String invoiceState) {
		this.invoiceState = invoiceState;
	}

	public double getCashFee() {
		return cashFee;
	}

	public void setCashFee(double cashFee) {
		this.cashFee = cashFee;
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

	public double getCashTumover() {
		return cashTumover;
	}

	/**
	 * Stores the caller's value directly; the class never recomputes it when cashFee or
	 * cashOutTicketMat change.
	 */
	public void setCashTumover(double cashTumover) {
		this.cashTumover = cashTumover;
	}
	
	public Date getCashTime() {
		return cashTime;
	}

	public void setCashTime(Date cashTime) {
		this.cashTime = cashTime;
	}

	public String getCashPerson() {
		return cashPerson;
	}

	public void setCashPerson(String cashPerson) {
		this.cashPerson = cashPerson;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getTurnover() {
		return turnover;
	}

	/**
	 * Replaces the zero default; no other method here touches turnover, so it changes only through
	 * this call.
	 */
	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}
	
}
