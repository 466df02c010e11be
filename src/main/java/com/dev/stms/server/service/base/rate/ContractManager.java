package com.dev.stms.server.service.base.rate;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.fee.SpecialFee;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface ContractManager extends BaseManager
{  
	/**
	*合同分中心审核
	*/
	@Transactional
	public void partCheckContract(List<Long>ids);
	/**
	*合同总部审核
	*/
	@Transactional
	public void centerCheckContract(List<Long>ids);
	/**
	*合同退回
	*/
	@Transactional
	public void reBackContract(Contract contract);
	/**
	 * 合同新建 
	 */
	@Transactional
	public void storeContract(Contract contract);
	/**
	 * 保存合同费率
	 */
	@Transactional
	public void storecontractRate(Long conId,ContractRate contractRate);
	/**
	 * 保存客户零单报价
	 */
	@Transactional
	public void zeroContractRate(Long conId, ContractRate contractRate);
	/**
	 * 当前合同费率删除
	 */
	@Transactional
	public void deleteContractRate(List<Long> ids);
	/**
	 * 当前合同删除
	 * @param ids
	 */
	@Transactional
	public void deleteContract(List<Long> ids);
	/**
	 * 合同恢复
	 * @param ids
	 */
	@Transactional
	public void resumptionContract(List<Long> ids);
	/**
	 * 合同费率保存费用
	 * @param ids
	 * @param orderId
	 */
	public void saveContractRateFee(List<Long> ids,long orderId);
	/**
	 * 集卡费率保存
	 * @param conId
	 * @param contractRate
	 */
	public void  saveCollectionRate(Long conId,ContractRate contractRate);
	/**
	 * 零担特殊服务费率保存
	 * @param conID
	 * @param specialFee
	 */
	void saveSpecialFee(Long conID,SpecialFee specialFee);
	/**
	 * 删除特殊服务费用
	 * @param ids
	 */
	public void deleteSpecialFee(List<Long> ids);
	/**
	 * 合同退回
	 * @param ids
	 */
	public void returnContract(List<Long> ids);   
	/**自动计费
	 * @param ids
	 */
	@Transactional
	public void autoFee(List<Long> ids);
	/**撤销自动计费
	 * @param ids
	 */
	@Transactional
	public void unAutoFee(List<Long> ids);
}
