/*
 * Declares the service over the monitor intermediate table. Lookups return maps, or a ValueList
 * for polling, while updates write monitor records from one order, a list of orders, or recorded
 * times.
 */
package com.dev.stms.server.service.order;

import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderMonitor;

import java.util.List;
import java.util.Map;

import net.mlw.vlh.ValueList;

import org.springframework.transaction.annotation.Transactional;

/**
 * 中间表服务
 * 
 */
@Transactional(readOnly = true)
public interface OrderMonitorManager {

	public Map getAllOrderMonitorsOrderly(Map params);
	
	/**
	 * 工作流模板种类
	 * 
	 * @param map
	 */
	public Map getOrderType(Map map);

	public Map getOrderInfo(Map map);
	
	// 修改中间表
	@Transactional
	public void updateOrderMonitor(OrderMonitor orderMonitor, String compareNo, Integer uploadCount);

	// 实时更新中间表
	@Transactional
	public void updateOrderMonitorStatus(Order order);

	// 定时批量更新中间表
	@Transactional
	public void batchUpdateOrderMonitorStatus(List<Order> orderList);
	
	// 数据库轮询
	public ValueList loadPollingOrders(Map<String, Object> paramMap);
	
	/**
	 * 更新时间
	 * 
	 * @param orderMonitor
	 */
	@Transactional
	public void manualRecordTime(OrderMonitor orderMonitor);
	
	
	/**
	 * 批量轮询数据更新时间
	 * 
	 * @param orderMonitor
	 * @param timeRegime
	 */
	@Transactional
	public void batchManualRecordTime(OrderMonitor orderMonitor, boolean timeRegime);
}
