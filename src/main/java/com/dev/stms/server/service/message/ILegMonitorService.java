package com.dev.stms.server.service.message;

import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.MonitorPaging;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface for keeping order monitor nodes in step with orders, legs and shipments. The Order,
 * Shipment and Legs overloads of manualSetMonitorRecordTime and cancelMonitorReocrdTime return at
 * once when node is empty or the target is null.
 */
public interface ILegMonitorService {
	/**
	 *  分批装队伍，并且还没有装队伍，装好后，生成计划节点
	 * @param order
	 */
	void expandLegsAndMonitorByExecutePlan(Order order);
	/**
	 * 在有分拼情况下也先更新自己，与关联节点的计划时间
	 * @param order
	 * @param node
	 * @param date
	 */
	void manualSetMonitorRecordTime(Order order,String node,Date date);
	
	/**
	 * 分拼下示，更新所有计划时间
	 * @param shipment
	 * @param node
	 * @param date
	 */
	void manualSetMonitorRecordTime(Shipment shipment,String node,Date date);
	
	/**
	 * 一条分单录入实际时间（包括点货）
	 * @param leg
	 * @param node
	 * @param date
	 */
	void manualSetMonitorRecordTime(Legs leg,String node,Date date);
	/**
	 * Runs the same update as wayFillSetMonitorRecordTime with no record time.
	 */
	void transportUpdateMonitors(Shipment shipment);
	/**
	 * 录入在途填写
	 * @param ship
	 * @param recordTime
	 */
	void wayFillSetMonitorRecordTime(Shipment ship, Date recordTime);
	/**
	 * 删除订单的所有监控节点并保存订单
	 * @param order
	 */
	void unAvailableOrderClearData(Order order);
	/**
	 * 分单分拼前执行的相关动作
	 * @param leg
	 * @param newLegId
	 */
	void unbindLegsExpandMonitor(Legs leg, Long newLegId);
	//分单去耦合
	/**
	 * 分单解藕
	 * @param leg
	 */
	void cancelUnbindLegDeleteMonitor(Legs leg);
	//---------------------------以下为并单去耦合相关---------------------------------
	/**
	 * 分拼解藕
	 * @param shipment
	 * @param node
	 */
	void cancelMonitorReocrdTime(Shipment shipment, String node);
	
	/**
	 * 分单解藕
	 * @param leg
	 * @param node
	 */
	void cancelMonitorReocrdTime(Legs leg, String node) ;
	/**
	 * Takes the HQL for a count query; params are bound by name, and Collection or array values
	 * are bound as lists.
	 */
	Long queryValueListCount(String hql, Map<String, Object> params);
	/**
	 * Pages by num (1-based page) and row (page size); a num of 0 or less means no paging.
	 */
	MonitorPaging queryValueList(String hql, Map<String, Object> params, int num, int row);
	/**
	 * Returns the raw rows for a page, paged the same way as queryValueList.
	 */
	List queryList(String hql, Map<String, Object> params, int num, int row);
	//----------------------------------------------------------------------------------
	
}
