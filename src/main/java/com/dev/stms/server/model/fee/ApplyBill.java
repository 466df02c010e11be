/*
 * One application record serves both collecting from a customer and paying a carrier, told apart
 * by paymentBill and payOrReceive. It carries the parties and organisation units, the tax rate and
 * money totals, invoice data with up to five invoice numbers, and three review levels. Each review
 * level keeps who checked, when, and a return note. It also tracks the amount already paid and two
 * print counters. Every member is a plain accessor, and none computes totals or advances the
 * status. Callers must therefore keep the amounts, the status and the review fields consistent
 * with each other.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Department;

import java.util.Date;

/**
 * 域类: ApplyBill, an application (申请单) for invoicing a customer (收款, code KP) or for paying a
 * carrier (支付, code ZF). Its amounts are the sums over its ApplyBillDetail lines.
 */
public class ApplyBill extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no UniqueKey annotation, unlike code in TransLocation and Receiver.
	 */
	private String applyCode; // 申请单号
	/**
	 * Set independently of payOrReceive; the two values are not cross-checked here.
	 */
	private String paymentBill; // BILL for an invoice application, otherwise a payment application
	private String payOrReceive; // RECEIVE or PAY
	/**
	 * A free String with no transitions enforced here. Setting the submit or check fields below
	 * does not change it.
	 */
	private String status;
	private String applicant; // 申请人
	private Organization platForm;
	private Organization consignor; // 客户/承运商
	/**
	 * invoiceCompany, generalDepartment and department are separate references with no check here
	 * that they belong together.
	 */
	private InvoiceCompany invoiceCompany; // 开票公司
	private Department generalDepartment; // 区域总监
	private Department department; // 区域
	/**
	 * A plain String kept beside the invoiceCompany reference; the two are not linked here.
	 */
	private String company;
	/**
	 * An int, so only whole numbers are held; a caller dividing by it must cast to double to avoid
	 * integer division.
	 */
	private int tax = 0; // 税率
	private String salesMan; // 业务员
	/**
	 * A String whose format this class does not fix.
	 */
	private String month;
	/**
	 * Like every amount here it is a double, so sums over many lines can carry binary rounding;
	 * for example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double applicationFee = 0; // 申请金额
	/**
	 * These totals default to 0 and change only through their setters. None is derived from
	 * another here, so taxMoney, for example, is not recomputed when tax changes.
	 */
	private double ticketMat = 0;
	private double outTicketMat = 0;
	private double turnover = 0;
	private double taxMoney = 0;
	private double noTaxFee = 0;
	private double taxFee = 0;
	private double payTurnover = 0;
	private double notTicketMat = 0;
	private double notTurnover = 0;
	/**
	 * The Invoice reference and the flat invoiceNo, invoiceDate and invoiceBy fields are set
	 * separately, so this class does not keep them in step.
	 */
	private Invoice invoice;
	private String invoiceNo;
	private Date invoiceDate;
	private String invoiceBy;
	/**
	 * Five fixed slots rather than a collection, so a sixth invoice number has no place here;
	 * unused slots stay null.
	 */
	private String invoiceNumber1;
	private String invoiceNumber2;
	private String invoiceNumber3;
	private String invoiceNumber4;
	private String invoiceNumber5;
	/**
	 * Null until a caller sets them; nothing here requires submission before any of the check
	 * fields are filled.
	 */
	private String submitBy;
	private Date submitDate;
	/**
	 * Each review level has its own checker, date and return note. A later level returning does
	 * not clear an earlier level's fields, because each is set separately.
	 */
	private String zgCheckBy; // 主管审核
	private Date zgCheckDate;
	private String zgReturnDes;
	private String jlCheckBy; // 经理审核
	private Date jlCheckDate;
	private String jlReturnDes;
	private String cwCheckBy; // 财务审核
	private Date cwCheckDate;
	/**
	 * An extra number held only at the finance level; the other levels have no matching field.
	 */
	private String cwNo;
	private String cwReturnDes;
	private String cwzfDes;
	/**
	 * Defaults to 0 and is independent of applicationFee; with applicationFee 1000 and yjzfAmount
	 * 400, the open 600 is left for the caller to compute.
	 */
	private double yjzfAmount = 0; // 已经支付金额
	private Date yjzfDate;
	private String cnReturnDes; // 出纳退回
	/**
	 * Both counters start at 0 and have only setters, so a caller raises one with
	 * setPrint(getPrint() + 1).
	 */
	private int print = 0; // 申请单打印次数
	private int printMx = 0; // 明细单打印次数
	private String description;

	public String getApplyCode() {
		return applyCode;
	}

	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public String getPaymentBill() {
		return paymentBill;
	}

	public void setPaymentBill(String paymentBill) {
		this.paymentBill = paymentBill;
	}

	public String getPayOrReceive() {
		return payOrReceive;
	}

	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public Organization getConsignor() {
		return consignor;
	}

	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getTax() {
		return tax;
	}

	public void setTax(int tax) {
		this.tax = tax;
	}

	public String getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(String salesMan) {
		this.salesMan = salesMan;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public double getApplicationFee() {
		return applicationFee;
	}

	public void setApplicationFee(double applicationFee) {
		this.applicationFee = applicationFee;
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

	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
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

	public double getPayTurnover() {
		return payTurnover;
	}

	public void setPayTurnover(double payTurnover) {
		this.payTurnover = payTurnover;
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

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceBy() {
		return invoiceBy;
	}

	public void setInvoiceBy(String invoiceBy) {
		this.invoiceBy = invoiceBy;
	}

	public String getInvoiceNumber1() {
		return invoiceNumber1;
	}

	public void setInvoiceNumber1(String invoiceNumber1) {
		this.invoiceNumber1 = invoiceNumber1;
	}

	public String getInvoiceNumber2() {
		return invoiceNumber2;
	}

	public void setInvoiceNumber2(String invoiceNumber2) {
		this.invoiceNumber2 = invoiceNumber2;
	}

	public String getInvoiceNumber3() {
		return invoiceNumber3;
	}

	public void setInvoiceNumber3(String invoiceNumber3) {
		this.invoiceNumber3 = invoiceNumber3;
	}

	public String getInvoiceNumber4() {
		return invoiceNumber4;
	}

	public void setInvoiceNumber4(String invoiceNumber4) {
		this.invoiceNumber4 = invoiceNumber4;
	}

	public String getInvoiceNumber5() {
		return invoiceNumber5;
	}

	public void setInvoiceNumber5(String invoiceNumber5) {
		this.invoiceNumber5 = invoiceNumber5;
	}

	public String getSubmitBy() {
		return submitBy;
	}

	public void setSubmitBy(String submitBy) {
		this.submitBy = submitBy;
	}

	public Date getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(Date submitDate) {
		this.submitDate = submitDate;
	}

	public String getZgCheckBy() {
		return zgCheckBy;
	}

	public void setZgCheckBy(String zgCheckBy) {
		this.zgCheckBy = zgCheckBy;
	}

	public Date getZgCheckDate() {
		return zgCheckDate;
	}

	public void setZgCheckDate(Date zgCheckDate) {
		this.zgCheckDate = zgCheckDate;
	}

	public String getZgReturnDes() {
		return zgReturnDes;
	}

	public void setZgReturnDes(String zgReturnDes) {
		this.zgReturnDes = zgReturnDes;
	}

	public String getJlCheckBy() {
		return jlCheckBy;
	}

	public void setJlCheckBy(String jlCheckBy) {
		this.jlCheckBy = jlCheckBy;
	}

	public Date getJlCheckDate() {
		return jlCheckDate;
	}

	public void setJlCheckDate(Date jlCheckDate) {
		this.jlCheckDate = jlCheckDate;
	}

	public String getJlReturnDes() {
		return jlReturnDes;
	}

	public void setJlReturnDes(String jlReturnDes) {
		this.jlReturnDes = jlReturnDes;
	}

	public String getCwCheckBy() {
		return cwCheckBy;
	}

	public void setCwCheckBy(String cwCheckBy) {
		this.cwCheckBy = cwCheckBy;
	}

	public Date getCwCheckDate() {
		return cwCheckDate;
	}

	public void setCwCheckDate(Date cwCheckDate) {
		this.cwCheckDate = cwCheckDate;
	}

	public String getCwNo() {
		return cwNo;
	}

	public void setCwNo(String cwNo) {
		this.cwNo = cwNo;
	}

	public String getCwReturnDes() {
		return cwReturnDes;
	}

	public void setCwReturnDes(String cwReturnDes) {
		this.cwReturnDes = cwReturnDes;
	}

	public String getCwzfDes() {
		return cwzfDes;
	}

	public void setCwzfDes(String cwzfDes) {
		this.cwzfDes = cwzfDes;
	}

	public double getYjzfAmount() {
		return yjzfAmount;
	}

	public void setYjzfAmount(double yjzfAmount) {
		this.yjzfAmount = yjzfAmount;
	}

	public Date getYjzfDate() {
		return yjzfDate;
	}

	public void setYjzfDate(Date yjzfDate) {
		this.yjzfDate = yjzfDate;
	}

	public String getCnReturnDes() {
		return cnReturnDes;
	}

	public void setCnReturnDes(String cnReturnDes) {
		this.cnReturnDes = cnReturnDes;
	}

	public int getPrint() {
		return print;
	}

	public void setPrint(int print) {
		this.print = print;
	}

	public int getPrintMx() {
		return printMx;
	}

	public void setPrintMx(int printMx) {
		this.printMx = printMx;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
