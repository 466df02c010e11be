/*
 * Polls for READY tasks through the message service, passes each one to the matching interface-log
 * manager operation, and stores it back as finished or failed. The three polling methods share one
 * shape: load a batch for a fixed list of task types, handle every task inside its own try so one
 * failure does not stop the batch, store it, then sleep refreshInterval milliseconds. Each loop
 * repeats while isApplicationAvailable is true. onApplicationEvent sets that flag on a Spring
 * context refresh and clears it on close. The fee method makes a single manager call with no
 * polling.
 */
package com.dev.stms.server.utils;

import com.dev.stms.server.model.message.TmsTask;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.service.message.IMessageService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class InterfaceLogHelper implements ApplicationListener {

	protected final Log logger = LogFactory.getLog(getClass());
	
	
	/**
	 * Starts false and is changed only by onApplicationEvent. The loops test it after each sleep,
	 * so a loop started while it is still false returns after one pass, unless the refresh event
	 * arrives before that pass's sleep ends.
	 */
	private boolean isApplicationAvailable = false;
	/**
	 * Milliseconds slept between polling passes; the default 30000 is 30 seconds.
	 */
	private int refreshInterval = 30000;
	private int waitingSlice = 1000;
	/**
	 * Batch size for the overloads without a count, which doHandleOrder and doHandleShipment call;
	 * doHandleTransPlan passes 60 instead.
	 */
	private int waitingThreshold = 50;
	
	protected InterfaceLogManager interfaceLogManager;
	
	protected IMessageService messageService;
	
	
	public InterfaceLogHelper(InterfaceLogManager interfaceLogManager, IMessageService messageService) {
		this.interfaceLogManager = interfaceLogManager;
		this.messageService = messageService;
	}

	/**
	 * 按照类型加载就绪状态的任务，最多num条
	 * @param types
	 * @param num
	 */
	protected List<TmsTask> loadTasksByTypeAndReadyStatus(List<String> types,int num) {
		return messageService.findTasksByTypeStatusAndNum(types, "READY", num);
	}
	/**
	 * 按照等待阈值的条数加载数据
	 * @param types
	 */
	protected List<TmsTask> loadTasksByTypeAndReadyStatus(List<String> types) {
		return loadTasksByTypeAndReadyStatus(types, waitingThreshold);
	}
	
	/**
	 * 按照类型加载就绪状态的任务，最多num条
	 * @param type
	 * @param num
	 */
	protected List<TmsTask> loadTasksByTypeAndReadyStatus(String type,int num) {
		return messageService.findTasksByTypeStatusAndNum(type, "READY",num);
	}
	/**
	 * 按照等待阈值的条数加载数据
	 * @param type
	 */
	protected List<TmsTask> loadTasksByTypeAndReadyStatus(String type) {
		return loadTasksByTypeAndReadyStatus(type,waitingThreshold);
	}
	
	/**
	 * 处理调度相关回单的方法
	 */
	public void doHandleTransPlan() {
		logger.info("application[doHandleTransPlan] started......................");
		do {
			List<String> types = new ArrayList<String> ();
			types.add("DISPATCH_FINISH");
			types.add("IN_WH_FINISH");
			types.add("OUT_WH_FINISH");
			types.add("DEPART_FINISH");
			types.add("ARRIVE_FINISH");
			//每次最多加载60条
			List<TmsTask> tasks = loadTasksByTypeAndReadyStatus(types,60);
			for(TmsTask task: tasks) {
				try {
					// Checks run in this order, and any task that none of the first four match
					// goes to arriveFinish, so ARRIVE_FINISH has no test of its own.
					if(task.isDispatchFinish()) {
						interfaceLogManager.dispatchFinish(task);
					} else if(task.isInWareHouseFinish()) {
						interfaceLogManager.inWareHoseFinish(task);
					} else if(task.isOutWareHouseFinish()) {
						interfaceLogManager.outWareHouseFinish(task);
					} else if(task.isDepartFinish()) {
						interfaceLogManager.departFinish(task);
					} else {
						interfaceLogManager.arriveFinish(task);
					}
					// Reached only when the manager call returned without throwing.
					task.setFinshStatus();
				}catch (Exception e) {
					// Any Exception marks just this task failed, and the loop goes on to the next
					// task.
					e.printStackTrace();
					task.setFailStatus();
				}
				// Stored in both outcomes, after the status has been set.
				messageService.storeTask(task);
			}
			
			try {
				// The sleep happens even after an empty batch, so a new task can wait up to
				// refreshInterval before it is picked up.
				Thread.sleep(refreshInterval);
			} catch (InterruptedException e) {
				// An interrupt only ends the sleep early; the loop then goes on to the flag check.
				e.printStackTrace();
			}
		} while(isApplicationAvailable);
		logger.info("application[doHandleTransPlan] closed.....................");
	}
	/**
	 * 自动生成货主运费
	 */
	public void autoShipmentOrderFee(){
		logger.info("InterfaceLogHelper[autoShipmentOrderFee] started....................");
		// One delegated call, with no loop and no task status handling.
		interfaceLogManager.autoShipmentOrderFee();
	}
	/**
	 * 处理关于订单相关回单的方法
	 */
	public void doHandleOrder() {
		logger.info("InterfaceLogHelper[doHandleOrder] started....................");
		do {
			List<String> types = new ArrayList<String> ();
			types.add("ASN");
			types.add("SHIPPING_ORDER");
			types.add("ORDER_INVALID");
			// Loads at most waitingThreshold tasks, 50 by default.
			List<TmsTask> tasks = loadTasksByTypeAndReadyStatus(types);
			for(TmsTask task: tasks) {
				try {
					// Any task not flagged unavailable is handled by availableOrder.
					if(task.isUnAvailableOrder()) {
						interfaceLogManager.unavailableOrder(task);
					} else {
						interfaceLogManager.availableOrder(task);
					}
					task.setFinshStatus();
				}catch (Exception e) {
					e.printStackTrace();
					task.setFailStatus();
				}
				messageService.storeTask(task);
			}
			
			try {
				Thread.sleep(refreshInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while(isApplicationAvailable);
		logger.info("InterfaceLogHelper[doHandleOrder,] closed....................");
	}
	
	/**
	 * 处理结算单激活与失效任务的方法
	 */
	public void doHandleShipment() {
		logger.info("InterfaceLogHelper[doHandleShipment] started....................");
		do {
			List<String> types = new ArrayList<String> ();
			types.add("ACTIVE_SHIPMENT");
			types.add("INACTIVE_SHIPMENT");
			List<TmsTask> tasks = loadTasksByTypeAndReadyStatus(types);
			for(TmsTask task: tasks) {
				try {
					// Any task not flagged active is handled by inactiveShipment.
					if(task.isActiveShip()) {
						interfaceLogManager.activeShipment(task);
					} else {
						interfaceLogManager.inactiveShipment(task);
					}
					task.setFinshStatus();
				}catch (Exception e) {
					e.printStackTrace();
					task.setFailStatus();
				}
				messageService.storeTask(task);
			}
			
			try {
				Thread.sleep(refreshInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while(isApplicationAvailable);
		logger.info("InterfaceLogHelper[doHandleShipment] closed....................");
	}
	
	
	
	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		// Other event types are ignored, and a repeated refresh event just sets the flag to true
		// again.
		if(event instanceof ContextClosedEvent) {
			logger.info("Context closing......................");
			isApplicationAvailable = false;
		} else if (event instanceof ContextRefreshedEvent) {
			logger.info("Context starting......................");
			isApplicationAvailable = true;
		}
	}

	/**
	 * @return the refreshInterval
	 */
	public int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * @param refreshInterval the refreshInterval to set
	 */
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	/**
	 * @return the waitingSlice
	 */
	public int getWaitingSlice() {
		return waitingSlice;
	}

	/**
	 * @param waitingSlice the waitingSlice to set
	 */
	public void setWaitingSlice(int waitingSlice) {
		this.waitingSlice = waitingSlice;
	}

	/**
	 * @return the waitingThreshold
	 */
	public int getWaitingThreshold() {
		return waitingThreshold;
	}

	/**
	 * @param waitingThreshold the waitingThreshold to set
	 */
	public void setWaitingThreshold(int waitingThreshold) {
		this.waitingThreshold = waitingThreshold;
	}

	
}
