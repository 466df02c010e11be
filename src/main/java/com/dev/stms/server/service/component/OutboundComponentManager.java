/*
 * Service contract for outbound slips: save, bulk deletion, and bulk confirmation that lowers
 * stock. Every method runs in a transaction.
 */
package com.dev.stms.server.service.component;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.component.OutboundComponent;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface OutboundComponentManager extends BaseManager{
	
	/**保存出库单主表信息
	 * @param outboundComponent
	 */
	@Transactional
	public void save(OutboundComponent outboundComponent,Long outboundid);
	
	/**
	 * Removes each slip whose id is listed, one by one.
	 */
	@Transactional
	public void delete(List<Long> Ids);
	
	/**出库单确认后减少备件库中的库存,确认完成后修改出库单状态为CLOSE*/
	@Transactional
	public void outboundConfirm(List<Long> Ids);
}
