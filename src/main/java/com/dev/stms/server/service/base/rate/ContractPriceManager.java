/*
 * Declares the operations for route-based contract prices: storing one price under a contract,
 * deleting prices by id, and importing them from a file. Each method replaces the interface's
 * read-only transaction with a writable one.
 */
package com.dev.stms.server.service.base.rate;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.ContractPrice;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface ContractPriceManager extends BaseManager 
{
	/**
	 * 保存 按行程计价信息
	 * @param contractId
	 * @param contractPrice
	 */
	@Transactional
	public void store(Long contractId,ContractPrice contractPrice);
	/**
	 * 删除
	 * @param ids
	 */
	@Transactional
	public void delete(List<Long> ids);
	@Transactional
	public void importContractPrice(File file);
}
