/*
 * Walks page by page through orders whose monitor status is one of three codes. Each page is
 * loaded through OrderMonitorManager, its order list goes to a batch status update, and the loop
 * then sleeps refreshInterval milliseconds before the next page. Paging wraps back to page 1 after
 * running past the last page, and stays on page 1 when there is at most one page.
 * onApplicationEvent sets isApplicationAvailable on a context refresh and clears it on close; the
 * loop stops after the sleep that follows a close.
 */
package com.dev.stms.server.utils;

import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.order.OrderMonitorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mlw.vlh.ValueList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class MonitorNodeRefreshHelper implements ApplicationListener {

	protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Page size, sent to the query as the string value of pagingNumberPer.
	 */
	public int pagingNumber = 100;
	private int concurrentStoreCount = 1;
	private int refreshInterval = 30000;
	private int waitingThreshold = 50;
	/**
	 * Starts false. The loop tests it only after each sleep, so polling started before the refresh
	 * event stops after its first page unless the event arrives during that first sleep.
	 */
	private boolean isApplicationAvailable = false;
	
	protected OrderMonitorManager orderMonitorManager;
	
	public MonitorNodeRefreshHelper(OrderMonitorManager orderMonitorManager) {
		this.orderMonitorManager = orderMonitorManager;
	}
	
	public void doPollingOrders(){
		logger.info("MonitorNodeRefreshHelper[doPollingOrders] started....................");
		int pagingPage = 1;
		do {
			Map<String, Object> queryParams = new HashMap<String, Object>();
			List<String> orderMonitorStatus = new ArrayList<String> ();
			orderMonitorStatus.add("8NE");
			orderMonitorStatus.add("7AE");
			orderMonitorStatus.add("6NU");
			// Both paging values go into the query map as strings, while the status codes go in as
			// a List.
			queryParams.put("pagingPage", pagingPage+"");
			queryParams.put("pagingNumberPer", pagingNumber+"");
			queryParams.put("monitorStatus", orderMonitorStatus);
			ValueList valueList = orderMonitorManager.loadPollingOrders(queryParams);
			int totalNumberOfPages = valueList.getValueListInfo()
					.getTotalNumberOfPages();
			// 超出总页数或只有一页时从头开始轮询
			if (pagingPage > totalNumberOfPages || 1 >= totalNumberOfPages) {
				// With 3 pages the loop loads pages 1, 2, 3, then 4; since 4 > 3 it resets to 0
				// here, and the increment below gives 1. With 0 or 1 pages every pass resets, so
				// page 1 is reloaded each time. The reset does not change the list already loaded,
				// which is still passed on below.
				pagingPage = 0;
			}
			//真正执行修改任务的方法
			realAction(valueList.getList());
			try {
				Thread.sleep(refreshInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checked after the sleep and before the increment, so a close is noticed only once
			// the current sleep ends.
			if(!isApplicationAvailable){
				logger.info("MonitorNodeRefreshHelper[doPollingOrders] closed....................");
				break;
			}
			pagingPage++;
		}while(true);
	}
	/**
	 * 真正执行修改的方法
	 * @param list
	 */
	public void realAction(List<Order> list) {
		// An empty page skips the manager call.
		if(!list.isEmpty()){
			try {
				orderMonitorManager.batchUpdateOrderMonitorStatus(list);
			} catch (Exception e) {
				// An exception from the batch update is printed and swallowed, so the polling loop
				// keeps running.
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * @return the concurrentStoreCount
	 */
	public int getConcurrentStoreCount() {
		return concurrentStoreCount;
	}

	/**
	 * @param concurrentStoreCount the concurrentStoreCount to set
	 */
	public void setConcurrentStoreCount(int concurrentStoreCount) {
		this.concurrentStoreCount = concurrentStoreCount;
	}


	/**
	 * @return the orderMonitorManager
	 */
	public OrderMonitorManager getOrderMonitorManager() {
		return orderMonitorManager;
	}

	/**
	 * @param orderMonitorManager the orderMonitorManager to set
	 */
	public void setOrderMonitorManager(OrderMonitorManager orderMonitorManager) {
		this.orderMonitorManager = orderMonitorManager;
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

	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		if(event instanceof ContextClosedEvent) {
			logger.info("Context closing......................");
			isApplicationAvailable = false;
		} else if (event instanceof ContextRefreshedEvent) {
			logger.info("Context starting......................");
			isApplicationAvailable = true;
		}
	}

	
	/**
	 * @return the pagingNumber
	 */
	
	public int getPagingNumber() {
		return pagingNumber;
	}

	/**
	 * @param pagingNumber the pagingNumber to set
	 */
	public void setPagingNumber(int pagingNumber) {
		this.pagingNumber = pagingNumber;
	}

	
}
