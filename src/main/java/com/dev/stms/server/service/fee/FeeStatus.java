/*
 * Defines the string status codes for fees and bills, from OPEN through the submit, check,
 * verification and completion stages to INVALID_INVOICE and PUNCHING_INVOICE. Each value is
 * spelled exactly like its constant name, including the mixed case of COMPLETE_Bill. Comparisons
 * against stored values are therefore case-sensitive.
 */
package com.dev.stms.server.service.fee;

/**
 * Only names are defined, and no order or allowed transitions between the statuses are encoded
 * here.
 */
public interface FeeStatus {
	//开放
	public final static String OPEN="OPEN";
	//gys提交审核
	public final static String GYS_CHECK="GYS_CHECK";
	//提交审核
	public final static String SUBMIT_CHECK="SUBMIT_CHECK";
	//暂停
	public final static String CLOSE="CLOSE";
	//gys提交提交
	public final static String INUPT="INUPT";
	//提交
	public final static String SUBMIT="SUBMIT";
	//归档
	public final static String COMPLETE="COMPLETE";
	
	//初审
	public final static String CHECK="CHECK";
	//初审复核
	public final static String CHECK1="CHECK1";
	//客户经理初审
	public final static String CHECK2="CHECK2";
	//客户经理初审复核
	public final static String CHECK3="CHECK3";
	
	//核销
	public final static String VERIFICATION="VERIFICATION";

	//申请部分核销
	public final static String PART_VERIFICATION="PART_VERIFICATION";
	//完成报销
	public final static String COMPLETE_REIMBURSEMENT="COMPLETE_REIMBURSEMENT";
	//完成账单
	public final static String COMPLETE_Bill="COMPLETE_Bill";
	//完成开票
	public final static String COMPLETE_INVOICE="COMPLETE_INVOICE";
	//已開票待审核
	public final static String BILL_CHECK="BILL_CHECK";
	//完成付款
	public final static String PAYMENT_COMPLETE="PAYMENT_COMPLETE";
	//已作废
	public final static String INVALID_INVOICE="INVALID_INVOICE";
	//已过单
	public final static String PUNCHING_INVOICE="PUNCHING_INVOICE";




	
	
}
