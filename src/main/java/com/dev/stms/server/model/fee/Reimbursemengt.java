/*
 * Stores one reimbursement's header as plain fields with getters and setters and no other logic.
 * The amount fields ticketMat, outTicketMat, taxFee, noTaxFee and applicationsAmount are never
 * computed or cross-checked here. For example, applicationsAmount is not tied to taxFee plus
 * noTaxFee, so whatever sums the fees must set each one. The operator, submitter and reimbursement
 * steps each have their own person and date pair, and each field is filled independently by its
 * setter.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 域类: Reimbursemengt, a reimbursement (报销单) of fees; its amounts are sums over its fees.
 */
public class Reimbursemengt extends Entity {

	private static final long serialVersionUID = 1L;

	private String requesrNo; // 报销单号
	/**
	 * Held as a plain string, not as that type, so any value is accepted and stored.
	 */
	private String reimbursemengtMode; // see ReimbursemengtMode
	/**
	 * Has no initial value, so a new reimbursement has a null status until one is set.
	 */
	private String applicationStatus;
	private String applicant;
	private Organization platForm;
	/**
	 * A free string, unlike platForm, which links to an Organization.
	 */
	private String customer;
	/**
	 * Amounts default to 0, so a reimbursement with no fees reads as zero rather than null.
	 */
	private double ticketMat = 0;
	private double outTicketMat = 0;
	private double taxFee = 0;
	private double noTaxFee = 0;
	private double applicationsAmount = 0; // 申请金额
	private String operator;
	private Date operatorDate;
	/**
	 * The submission fields stay null until set; setting submitter does not fill submitDate.
	 */
	private String submitter;
	private Date submitDate;
	private String voucherNo; // 凭证号
	private String reimbursementPerson;
	private Date reimbursementDate;
	private String description;

	public String getRequesrNo() {
		return requesrNo;
	}

	public void setRequesrNo(String requesrNo) {
		this.requesrNo = requesrNo;
	}

	public String getReimbursemengtMode() {
		return reimbursemengtMode;
	}

	public void setReimbursemengtMode(String reimbursemengtMode) {
		this.reimbursemengtMode = reimbursemengtMode;
	}

	public String getApplicationStatus() {
		return applicationStatus;
	}

	public void setApplicationStatus(String applicationStatus) {
		this.applicationStatus = applicationStatus;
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

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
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

	public double getTaxFee() {
		return taxFee;
	}

	public void setTaxFee(double taxFee) {
		this.taxFee = taxFee;
	}

	public double getNoTaxFee() {
		return noTaxFee;
	}

	public void setNoTaxFee(double noTaxFee) {
		this.noTaxFee = noTaxFee;
	}

	public double getApplicationsAmount() {
		return applicationsAmount;
	}

	public void setApplicationsAmount(double applicationsAmount) {
		this.applicationsAmount = applicationsAmount;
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
	 * Keeps the caller's Date object itself, so later changes to that object show through here;
	 * submitDate and reimbursementDate behave the same way.
	 */
	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public Date getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(Date submitDate) {
		this.submitDate = submitDate;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public String getReimbursementPerson() {
		return reimbursementPerson;
	}

	public void setReimbursementPerson(String reimbursementPerson) {
		this.reimbursementPerson = reimbursementPerson;
	}

	public Date getReimbursementDate() {
		return reimbursementDate;
	}

	public void setReimbursementDate(Date reimbursementDate) {
		this.reimbursementDate = reimbursementDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
