/*
 * Declares the fee service: reimbursements, receivable and payable fees, and bills and their fees
 * with effect and un-effect steps. It also covers contract rate lookup, contract-based fee
 * creation, and input fees for orders, shipments and legs, plus Map-driven amount queries. The
 * creation methods return the Fee they build so callers can use it further.
 */
package com.dev.stms.server.service.fee;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.Reimbursemengt;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.VehicleType;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * The type-level annotation makes every method read-write transactional, so the many methods
 * without their own annotation still run inside a transaction.
 */
@Transactional(readOnly = false)
public interface FeeManager extends BaseManager {

	public void saveReimbursemengt(Reimbursemengt reimbursemengt);
	
	/**
	 * 保存报销明细
	 * @param ids
	 * @param reimbursemengtId
	 */
	public void saveReimbursemengtFee(List<Long> ids, long reimbursemengtId);
	
	
	/**
	 * 重设审核状态
	 * @param ids
	 */
	public void auditReimbursemengt(List<Long> ids);
	
	/**
	 * 撤销审核
	 * @param ids
	 */
	public void cancelAuditReimbursemengt(List<Long> ids);
	
	/**
	 * 确认报销,提交
	 * @param ids
	 */
	public void confirmReimbursemengt(List<Long> ids, String type);
	
	/**
	 * 删除报销明细
	 * @param ids
	 * @param reimbursemengtId
	 */
	public void deleteReimbursemengtFee(List<Long> ids, long reimbursemengtId);
	
	/**
	 * 删除报销审批流
	 * @param ids
	 */
	public void deleteReimbursemengt(List<Long> ids);
	
	/**
	 * checkReceiveFee and inCheciReceiveFee take the same id list and form a pair.
	 */
	public void checkReceiveFee(List<Long> ids);
	public void inCheciReceiveFee(List<Long> ids);
	/**
	 * 删除收入费用
	 * @param ids
	 */
	public void deleteReceiveFee(List<Long> ids);
	
	/**
	 * 新增收入费用
	 * @param fee
	 */
	public void saveReceiveFee(Fee fee);
	
	/**
	 * 新增支出费用
	 * @param fee
	 */
	public void savePayFee(Fee fee,Long refid, String refbillType, String feeType);

	
	/**
	 * 保存账单
	 * @param billFee
	 */
	public void saveBillFee(BillFee billFee);
	
	/**
	 * 保存新账单
	 * @param feeIds
	 * @param parentBillFeeId
	 */
	public void saveBill(List<Long> feeIds, long parentBillFeeId);
	
	/**
	 * 删除账单
	 * @param ids
	 */
	public void deleteBill(List<Long> ids);
	
	/**
	 * 删除账单的费用
	 * @param ids
	 * @param parentId
	 */
	public void deleteBillFee(List<Long> ids, long parentId);
	
	/**
	 * 生效账单
	 * @param ids
	 */
	public void effectBill(List<Long> ids);

	/**
	 * 取消生效账单
	 * @param ids
	 */
	public void unEffectBill(List<Long> ids);
	

	public void completeBill(List<Long> ids);
	
	/**
	 * 删除费用
	 * @param ids
	 */
	public void deleteFee(List<Long> ids);
	
	/**
	 * 新增费用
	 * @param fee
	 */
	@Transactional()
	public <T extends Entity> void saveFee(Fee fee, Long refid, String refbillType);
	
	/**
	 * 修改保证金费用
	 *
	 */
	public void saveLegsFee(Fee fee, Long refid);
	
	/**
	 * Same shape as saveLegsFee, but the second argument is a fleet id rather than a reference id.
	 */
	public void saveKQLegsFee(Fee fee, Long fleetId);

	/**
	 * 更新费用
	 * @param updateFee
	 */
	public void updateFee(Fee updateFee);
	
	/**
	 * 刷新分公司订单
	 */
	public void refreshBranchOrder(Long orderId);
	
	/**
	 * is_sce is a boxed Boolean, so null is a possible third value besides true and false.
	 */
	public void refreshBillFee(Long billId,String status, Boolean is_sce);
	
	public void saveSpecialFee(Map parameters,Long feeId);
	
	/**
	 * 查找合同价格
	 */
	
	List<ContractRate> getContractRate(String feeType, String fromNode, String toNode,Long insureRate, Contract contract, String region,VehicleType vehicleType);
	
	/**
	 * 查找合同价格
	 */
	List<ContractRate> getContractRateLD(String feeType, String fromNode, String toNode,String regionArea,Long insureRate, Contract contract);
	
	/**
	 * Takes the rate and one numeric input and returns a boxed Double, so the caller may receive
	 * null.
	 */
	Double getContractRatePrice(ContractRate rate, double params);

	/**
	 * travelAmount and isSplit are boxed and may be null, whereas fullAmount is a primitive and
	 * always has a value.
	 */
	@Transactional()
	public Fee createContractFee(String billType, Long refId, String billNo, Order order, ContractRate contractRate, Double travelAmount, double fullAmount,String flag,Boolean isSplit, FeeType feeType);
	
	@Transactional()
	public Fee createZFContractFee(Fee fee, ContractRate contractRate, FeeType feeType);
	
	public String checkContract(Contract contract, Date totalDate);
	
	@Transactional()
	public Fee createContractPayZeroFee(String contractNo, Long refId, String billNo, FeeType feeType);

	@Transactional()
	public Fee createContractOrderFee(Order ord,String refBillType);
	
	@Transactional()
	public void test();


	/**
	 * These four queries repeat the signatures of the same-named methods in BillFeeManager, as
	 * does saveSpecialReimbursement below.
	 */
	@Transactional()
	double applicationsAmount(Map parameters);

	@Transactional()
	double noTaxFee(Map parameters);

	@Transactional()
	double taxFee(Map parameters);

	@Transactional()
	String voucherNo(Map parameters);

	public void saveSpecialReimbursement(Fee fee, Long feeId);

	public void saveHFFee(Fee fee, Long feeId);

	public void addHFBillFee(Fee fee,Long feeId);

	@Transactional()
	public Fee createFee(Long refId, String rebillNo, FeeType feeType, String billType, double fee_amount, String remark);

	@Transactional()
	public void shareShipmentFee(Long orderId);

	/**
	 * Differs from BillFeeManager.checkVerification, which takes one id and a status string
	 * instead of an id list.
	 */
	@Transactional()
	public void checkVerification(List<Long> ids);

	@Transactional()
    public void saveInvoiceCompany(List<Long> ids,Long invoiceCompanyId);

	@Transactional()
	void saveOrderInputFee(Order order);

	@Transactional()
	void saveShipmentInputFee(Shipment shipment);

	@Transactional()
	void saveLegsInputFee(Legs legs);

	/**
	 * Five Map-driven order queries, getysf, thf, shf, jjf and qtf, each return a boxed Double.
	 * The Shipmet set further down has no jjf counterpart.
	 */
	Double getysfMap(Map parameters);

	Double getthfMap(Map parameters);

	Double getshfMap(Map parameters);

	Double getjjfMap(Map parameters);

	Double getqtfMap(Map parameters);
	/**
	 * The four amounts are boxed Doubles, so any of them may be passed as null.
	 */
	@Transactional()
    void saveShipmetInputFee(Long id, String orderNo, Double fee_amount, Double fee_amount2, Double fee_amount3, Double fee_amount4);

	Double getysfShipmet(Map parameters);

	Double getthfShipmet(Map parameters);

	Double getshfShipmet(Map parameters);

	Double getqtfShipmet(Map parameters);

    void changeFeeApply(List<Long> ids);

    /**
     * Takes one amount with order number, vehicle type and bill number, unlike
     * saveShipmetInputFee, which takes four amounts and no vehicle type.
     */
    void saveInputFee(Long id, String orderNo, String vehicleType, String billNo, Double feeAmount);
}
