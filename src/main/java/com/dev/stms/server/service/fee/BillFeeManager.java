package com.dev.stms.server.service.fee;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.Reimbursemengt;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Writable transaction by default for every method below.
 */
@Transactional(readOnly = false)
public interface BillFeeManager extends BaseManager {

	@Transactional()
	public void saveReimbursemengt(Reimbursemengt reimbursemengt);

	@Transactional()
	public void saveReimbursemengtFee(List<Long> ids, long reimbursemengtId);
	
	@Transactional()
	public void saveCDReimbursemengtFee(List<Long> ids, long reimbursemengtId);
	
	/**
	 * 重设审核状态
	 * @param ids
	 */
	@Transactional()
	public void auditReimbursemengt(List<Long> ids);
	
	/**
	 * 重设关闭状态
	 * @param ids
	 */
	@Transactional()
	public void cancelReimbursemengt(List<Long> ids);
	
	/**
	 * 撤销审核
	 * @param ids
	 */
	@Transactional()
	public void cancelAuditReimbursemengt(List<Long> ids, String fee);
	
	/**确认报销，审核通过，从待审核变成录入
	 * @param ids
	 * @param flag 更改状态
	 */
	@Transactional
	public void confirmReimbursemengt(List<Long> ids, String flag);
	
	/**
	 * 删除报销明细
	 * @param ids
	 * @param reimbursemengtId
	 */
	@Transactional
	public void deleteReimbursemengtDetail(List<Long> ids, long reimbursemengtId);
	
	/**
	 * 删除报销审批
	 * @param ids
	 */
	@Transactional()
	public void deleteReimbursemengt(List<Long> ids);

	
	/**
	 * 保存账单
	 * @param billFee
	 */
	@Transactional()
	public void saveBillFee(BillFee billFee);
	
	
	/**
	 * 账单新增明细
	 * @param ids
	 * @param billId
	 */
	@Transactional()
	public void saveBillFeeDetail(List<Long> ids, long billId);
	
	/**
	 * 导入账单新增明细
	 * @param file
	 * @param billId
	 */
	@Transactional()
	public void importBillFeeDetail(File file, long billId);
	
	/**
	 * Second import variant for the same bill; takes the same file and bill id as
	 * importBillFeeDetail.
	 */
	@Transactional()
	public void importBillFeeDetail2(File file, long billId);
	
	
	/**
	 * 账单新增明细
	 * @param ids
	 * @param billId
	 */
	@Transactional()
	public void saveBillFeeDetailBG(List<Long> ids, long billId);
	
	/**
	 * 冲单账单新增明细
	 * @param ids
	 * @param billId
	 */
	@Transactional()
	public void saveBillFeeDetailCD(List<Long> ids, long billId);
	
	/**
	 * 删除账单
	 * @param ids
	 */
	@Transactional()
	public void deleteBillFee(List<Long> ids);
	
	/**
	 * 删除账单下费用
	 * @param ids
	 * @param billId
	 */
	@Transactional()
	public void deleteBillFeeDetail(List<Long> ids, long billId);
	
	/**
	 * 删除冲单账单下费用
	 * @param ids
	 * @param billId
	 */
	@Transactional()
	public void deleteBillFeeDetailCD(List<Long> ids, long billId);
	
	
	/**
	 * 删除报关账单下费用
	 * @param ids
	 * @param billId
	 */
	@Transactional()
	public void deleteBillFeeDetailBG(List<Long> ids, long billId);
	
	/**
	 * 确认账单
	 * @param ids
	 */
	@Transactional()
	public void confrimBillFee(List<Long> ids);
	
	/**
	 * 通过审核
	 * @param ids
	 */
	@Transactional()
	public void auditBillFee(List<Long> ids);

	/**
	 * Returns the listed bills.
	 */
	@Transactional()
	public void returnBillFee(List<Long> ids);


	/**
	 * Marked transactional though it only returns a total.
	 */
	@Transactional()
	double applicationsAmount(Map parameters);

	/**
	 * Untaxed total for the given parameters.
	 */
	@Transactional()
	double noTaxFee(Map parameters);

	/**
	 * Taxed total for the given parameters.
	 */
	@Transactional()
	double taxFee(Map parameters);

	/**
	 * Voucher number for the given parameters.
	 */
	@Transactional()
	String voucherNo(Map parameters);

	/**
	 * No own annotation; the interface default applies.
	 */
	public void saveSpecialReimbursement(Fee fee,Long feeId);

	/**
	 * Sets the given status on the record with this id.
	 */
	void checkVerification(Long id,String status);
	/**
	 * Saves a storage fee against the given order id.
	 */
	@Transactional()
	void saveStorageFee(Fee fee, Long orderId);

	/**
	 * Reads reconciliation data from the file.
	 */
	@Transactional()
    void reconciliationImport(File file);
}
