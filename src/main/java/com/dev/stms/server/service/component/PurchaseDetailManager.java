/*
 * Contract for the detail lines of a purchase slip, run in read-write transactions.
 */
package com.dev.stms.server.service.component;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.component.PurchaseDetail;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface PurchaseDetailManager extends BaseManager{
	
	/**保存入库单明细
	 * @param purchaseDetail
	 */
	public void save(PurchaseDetail purchaseDetail, Long purchaseId);
	
	/**
	 * Ids are detail ids; id is the owning purchase slip.
	 */
	public void delete(List<Long> Ids,Long id);
}
