/*
 * Service contract for purchase slips: saving the header, deleting slips, and confirming them to
 * add stock. All methods run in read-write transactions.
 */
package com.dev.stms.server.service.component;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.component.PurchaseComponent;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface PurchaseComponentManager extends BaseManager{
	
	/**保存入库单主表信息
	 * @param purchaseComponent
	 */
	@Transactional
	public void save(PurchaseComponent purchaseComponent);
	
	/**
	 * Deletes each listed slip.
	 */
	@Transactional
	public void delete(List<Long> Ids);
	
	/**
	 * 入库单确认后增加备件库中的库存,修改入库单状态为CLOSE
	 * @param Ids
	 */
	@Transactional
	public void purchaseConfirm(List<Long> Ids);
}
