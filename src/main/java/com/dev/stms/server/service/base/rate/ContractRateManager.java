package com.dev.stms.server.service.base.rate;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * 合同费率类接口
 */
public interface ContractRateManager extends BaseManager {
	/**
	 * 保存合同费率
	 */
	@Transactional
	void storecontractRate(Long conId, ContractRate contractRate);

	/**
	 * 合同新建
	 */
	@Transactional
	void storeContract(Contract contract);

	/**
	 * 保存零费率
	 */
	@Transactional
	void zeroContractRate(Long conId, ContractRate contractRate);

	/**
	 * 合同删除
	 */
	@Transactional
	void deleteContract(List<Long> ids);

	/**
	 * 合同费率删除
	 */
	@Transactional
	void deleteContractRate(List<Long> ids);

	/**
	 * 合同费率恢复
	 */
	@Transactional
	void resumptionContractRate(List<Long> ids);

	/**
	 * 合同恢复
	 */
	@Transactional
	void resumptionContract(List<Long> ids);

	/**
	 * 合同费率分中心审核
	 */
	@Transactional
	void partCheckContract(List<Long> ids);

	/**
	 * 合同费率总部审核
	 */
	@Transactional
	void centerCheckContract(List<Long> ids);

	/**
	 * 费率合同退回
	 */
	@Transactional
	void reBackContract(Contract contract);

	/**
	 * 导入承运商费率EXECL文件
	 * 
	 * @param file
	 *            execl文件
	 */
	@Transactional
	void importCarrierRate(File file);

	/**
	 * 导入承运商费率EXECL文件
	 * 
	 * @param file
	 *            execl文件
	 */
	@Transactional
	void importCarrierRate1(File file);
}
