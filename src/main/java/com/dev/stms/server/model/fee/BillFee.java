/*
 * Holds one statement's header data as plain fields with paired getters and setters and no other
 * logic. No method reads or derives another field. The amounts turnover, ticketMat, outTicketMat,
 * totalFee, reciveFee, payFee and payTurnover stay exactly as the last setter call left them, so
 * whatever sums the fees must also write each result back here. String fields such as
 * payOrReceive, status and month are kept as given, with no check of their values or format.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.swms.server.model.base.Warehouse;

import java.util.Date;

/**
 * 域类: BillFee, a statement (对账单) that groups fees of one account; its totals are sums over its fees.
 */
public class BillFee extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 对账单号
	/**
	 * Nothing here limits the value to those two words; a null or any other string is stored as
	 * is.
	 */
	private String payOrReceive; // RECEIVE or PAY
	/**
	 * Has no initial value, so a new statement has a null status until a caller sets one.
	 */
	private String status;
	private Organization account; // 结算单位
	private Organization platForm;
	private Warehouse warehouse;
	/**
	 * Kept as text and never parsed, so a value in another form, such as a month written without
	 * its leading zero, is accepted unchanged.
	 */
	private String month; // 对账月份 yyyy-MM
	private String project; // 项目
	private String salesMan;
	private String driverName;
	private String license;
	/**
	 * All amounts start at 0 rather than null, so a statement with no fees reads as zero totals
	 * without null checks.
	 */
	private double turnover = 0;
	private double ticketMat = 0;
	private double outTicketMat = 0;
	private double totalFee = 0;
	private double reciveFee = 0;
	private double payFee = 0;
	private double payTurnover = 0; // 干线运费
	private String operator;
	private Date operatorDate;
	private String auditor;
	private Date auditDate;
	private Date cashTime;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Organization getAccount() {
		return account;
	}

	public void setAccount(Organization account) {
		this.account = account;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(String salesMan) {
		this.salesMan = salesMan;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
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

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public double getReciveFee() {
		return reciveFee;
	}

	public void setReciveFee(double reciveFee) {
		this.reciveFee = reciveFee;
	}

	public double getPayFee() {
		return payFee;
	}

	public void setPayFee(double payFee) {
		this.payFee = payFee;
	}

	public double getPayTurnover() {
		return payTurnover;
	}

	public void setPayTurnover(double payTurnover) {
		this.payTurnover = payTurnover;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	/**
	 * Keeps the caller's Date object itself, not a copy, so later changes to that object show
	 * through here; the other Date setters behave the same way.
	 */
	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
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
