/*
 * Declares the order-type service: storing, deleting and restoring order types, and managing the
 * execute plans and fee types linked to an order type by id.
 */
package com.dev.stms.server.service.order;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.OrderFeeType;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanOrderType;
import com.dev.stms.server.model.order.OrderType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Reads default to a read-only transaction, and each write method below overrides it with a
 * read-write one.
 */
@Transactional(readOnly = true)
public interface OrderTypeManager extends BaseManager {

	/**
	 *  保存订单种类
	 * 
	 * @param orderType
	 */
	@Transactional
	public void storeOrderType(final OrderType orderType);
	
	/**
	 * 删除订单种类
	 * 
	 * @param typeIds
	 */
	@Transactional
	public void deleteOrderType(List<Long> typeIds);
	
	/**
	 * 恢复订单种类
	 * 
	 * @param typeIds
	 */
	@Transactional
	public void resumptionOrderType(List<Long> typeIds);
	
	/**
	 * 保存种类计划
	 * 
	 * @param id
	 * @param executePlanOrderType
	 */
	@Transactional
	public void storeOrderTypeExecutePlan(final Long id, final ExecutePlanOrderType executePlanOrderType);
	
	/**
	 * 删除种类计划
	 * 
	 * @param planIds
	 */
	@Transactional
	public void deleteOrderTypeExecutePlan(List<Long> planIds);

	/**
	 * Pairs the fee type with a separate Long id, in the same way as storeOrderTypeExecutePlan,
	 * which also takes an id alongside the linked record.
	 */
	@Transactional
	public void saveOrderFeeType(Long id, OrderFeeType orderFeeType);

	@Transactional
	public void deleteOrderFeeType(List<Long> ids);
}
