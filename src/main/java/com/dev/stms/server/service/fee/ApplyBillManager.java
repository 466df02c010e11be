/*
 * Declares the apply-bill service: saving and deleting apply bills and their details, recording
 * billing and payment, handling and invalidating invoices, auditing companies, and paired check
 * and return steps. It also declares Map-driven lookups that return Double or double values.
 * Several names are overloaded with different argument lists, so callers pick a variant by the
 * arguments they pass.
 */
package com.dev.stms.server.service.fee;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.fee.ApplyBill;
import com.dev.stms.server.model.fee.ApplyBillDetail;
import com.dev.stms.server.model.fee.ApplyMonthDetail;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Invoice;
import com.dev.stms.server.model.fee.InvoiceCompany;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=false)
public interface ApplyBillManager extends BaseManager {

	@Transactional()
	public void saveApplyBill(ApplyBill applyBill);

	@Transactional()
	public void saveApplyBillPay(ApplyBill applyBill);

	@Transactional()
	void deleteApplyBill(List<Long> ids);
	//保存开票信息
	@Transactional()
	public void saveCompleteBill(int billType,String title,List<Long> ids,Long id, double amount);
	//保存并添加收款信息
	@Transactional()
	void saveAddBillReceive(ApplyBillDetail applyBillDetail, List<Long> ids,
							Long id);
	//保存付款信息
	@Transactional()
	public void saveCompleteBillPay(String title,String bank,double pay_taxTotal,double pay_noTaxTotal,double pay_total,int billType,double taxRate,List<Long> ids, Long id,String remark);

	/**
	 * Takes the same parameters in the same order as saveCompleteBillPay, so a call can switch
	 * between the two without changing its arguments.
	 */
	void saveAddBillPay(String title, String bank, double pay_taxTotal,
			double pay_noTaxTotal, double pay_total, int billType,
			double taxRate, List<Long> ids, Long id,String remark);

	//修改付款
	@Transactional()
	void editApplyBillDetail(ApplyBillDetail applyBillDetail);

	//删除费用
	@Transactional()
	void deleteApplyBillFee(List<Long> ids, long applyBillId);
	//审核
	@Transactional()
	public void AuditApplyBill(List<Long> ApplyBill);
	//驳回
	@Transactional()
	public void retrnApplyBill(List<Long>idss);
	//处理发票
	@Transactional()
	void saveInvoice(List<Long> ids,String invoiceNo, Date invoiceDate, String title,
					 String taxNo, String address, String tel, String bank);
	//处理发票付款
	@Transactional()
	public void saveInvoicePay(ApplyBillDetail iabd,String paymentType,Date paymentDate,int billType,double noTaxTotal,double taxTotal,double total,String remark);
	/**
	 * Overload of saveInvoicePay that works on a list of ids and passes the fee as a String, where
	 * the other form takes one ApplyBillDetail and separate double amounts.
	 */
	@Transactional()
    public void saveInvoicePay(List<Long> ids,String paymentType,Date paymentDate,String fee,String remark);

	/**
	 * Overload of saveInvoice without the tax number, address, phone and bank arguments.
	 */
	@Transactional()
	void saveInvoice(List<Long> ids, String invoiceNo, Date invoiceDate,String title);
	@Transactional()
	void deleteInvoice(List<Long> ids, long applyBillId);

	@Transactional()
	public void savetransferVoucher(Invoice invoice);

	/**
	 * Query methods taking a raw Map get no compile-time check of keys or value types.
	 */
	String getInvoiceNo(Map params);
	@Transactional(readOnly=false)
	public void saveInvoiceInfo(List<Long> ids,String title,Date invoiceDate);
	@Transactional()
	void partCheckInvoice(Long invoiceId, double bill_tax, double bill_noTax,
			double bill_total, String invoice_num, Date invoice_date,String title);
	@Transactional()
	public void savePartNumber(Invoice invoice,String title,Date invoice_date);

	@Transactional()
	public void saveInvoiceCompany(Long id, InvoiceCompany invoiceCompany);

	@Transactional()
	public void AuditCompany(List<Long> ids);
	@Transactional()
	public void deleteCompany(List<Long> ids);

	//保存调增调减
	@Transactional()
	public void saveAdjustBillFee(BillFee billFee);

	//初始化成本
	Double initTicketMat(Map params);

	/**
	 * The init queries return a boxed Double, which lets an implementation return null, so callers
	 * that unbox the result should allow for it.
	 */
	Double initOutTicketMat(Map params);

	Double initTurnover(Map params);

	Double initNoTaxFee(Map params);

	Double initTaxFee(Map params);

	Double initTaxMoney(Map params);
	
	Double initTicketMatPay(Map params);

	Double initOutTicketMatPay(Map params);

	Double initTurnoverPay(Map params);

	//付款
	Double payTurnover(Map params);
	//实际开票
	Double billingFee(Map parameters);
	//实际付款
	Double taxFee(Map parameters);
	//无税实际开票
	Double noTaxFee(Map parameters);
	//添加公司审核
	@Transactional
    void addCompany(Long id,List<Long> ids);
	@Transactional
    void Company(List<Long> ids);


	@Transactional
	void multiCheckOrderFee(Long id,Long billid,String status);

	void invalidInvoice(List<Long> invoiceid);

	public void thrustInvoice(List<Long> ids);
	//凭证传递
	public void transferVoucher(String bill, List<Long> ids);

	/**
	 * Unlike the init queries, these return a primitive double, so a result can never be null.
	 */
	double getUnCashTicketMat(Map params);

	double getUnCashOutTicketMat(Map params);

	double getUnCashTumover(Map params);

	void storeApplyMonthDetail(ApplyMonthDetail applyMonthDetail);

	double getABDAmountMap(Map params);
	/**
	 * Returns a value, yet it is marked read-write like the save methods.
	 */
	@Transactional
	double gettotalFeeMap(Map params);
	@Transactional
	public void saveApplyBillDetailCus(ApplyBillDetail applyBillDetail,
			List<Long> ids, Long id, BillFee billFee);

	/**
	 * Each of these Check methods has a ReturnCheck counterpart that also takes a remark string.
	 */
	@Transactional
	void zgCheck(List<Long> ids);

	@Transactional
	void zgReturnCheck(List<Long> ids,String remark);

	@Transactional
	void jlCheck(List<Long> ids);

	@Transactional
	void jlReturnCheck(List<Long> ids,String remark);

	/**
	 * cwCheck alone among the check methods also takes a payment type, a total, a payment date and
	 * a fee string.
	 */
	@Transactional
	void cwCheck(List<Long> ids,String paymentType,double total,Date paymentDate, String fee);

	@Transactional
	void cwReturnCheck(List<Long> ids,String remark);

	@Transactional
	void cnReturnInvoice(List<Long> ids,String remark);

	double getyjzfAmountMap(Map params);


}
