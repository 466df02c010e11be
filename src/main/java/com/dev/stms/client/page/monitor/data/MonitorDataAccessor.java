/*
 * Loads paged order-monitor data through a remote call and keeps it in the inner MonitorData,
 * which holds the filter parameters, current and total page, result lists and a refresh timer.
 * Filter changes are written into filterParams, and loadData sends a merged copy of them. The
 * response reaches update, which stores the lists, clamps the page and sends DATA_CHANGE.
 * customerizedInit must run before scheduleRepeating or cancelTimer have any effect, since both do
 * nothing while the timer is null.
 */
package com.dev.stms.client.page.monitor.data;

import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorDataAccessor extends DataAccessor {
	
	/**
	 * Holds all filter, paging, result and timer state. Replacing it through setData swaps all of
	 * that at once.
	 */
	private MonitorData data = new MonitorData();
	
	public MonitorDataAccessor(IMessagePage messageRelay) {
		super(messageRelay);
	}
	
	/**
	 * Loads with the stored filters only, then schedules the repeating refresh again. The timer's
	 * run calls this same method, so each tick reloads and reschedules.
	 */
	public void loadData(){
		loadData(null);
		scheduleRepeating();
	}
	
	/**
	 * Copies the stored filters into a new map and overlays params on the copy, so per-call values
	 * win for that request without altering the stored filters. For example, a stored page of 1
	 * with params page 2 requests page 2 while filterParams keeps 1. LOAD_DATA is the tag that
	 * onSuccess checks.
	 */
	public void loadData(Map params) {	
		Map tempMap = new HashMap(getFilterParams());
		if(params != null){
			tempMap.putAll(params);
		}		
		remoteCall("LOAD_DATA","orderMonitorManager","getAllOrderMonitorsOrderly",tempMap);		
	}

	public void onFailure(String code, Map data) {
		Window.alert(LocaleUtils.getText("error"));
	}

	/**
	 * Only LOAD_DATA responses are applied; other codes are ignored.
	 */
	public void onSuccess(String code, Map data) {
		if(code.equals("LOAD_DATA")){
			this.data.update(data);
		}		
	}
	
	public boolean onTimeOutFailure(String code) {
		return false;
	}
	
	public MonitorData getData() {
		return data;
	}

	public void setData(MonitorData data) {
		this.data = data;
	}

	public Map getMonitorData() {
		return data.getMonitorData();
	}

	public int getCurrentPage() {
		return data.getCurrentPage();
	}

	/**
	 * Adds a relative offset; for example, page 3 with -1 becomes 2. No bound is applied here, and
	 * update only lowers the page to totalPage after the next load.
	 */
	public void addCurrentPage(int currentPage) {
		setCurrentPage(getCurrentPage() + currentPage);
	}
	
	public void setCurrentPage(int currentPage) {
		this.data.setCurrentPage(currentPage);
	}

	public int getRealCount() {
		return data.getRealCount();
	}

	public void setRealCount(int realCount) {
		this.data.setRealCount(realCount);
	}

	public int getRefreshInterval() {
		return data.getRefreshInterval();
	}

	public void setRefreshInterval(int refreshInterval) {
		this.data.setRefreshInterval(refreshInterval);
	}

	public int getTotalPage() {
		return data.getTotalPage();
	}

	public void setTotalPage(int totalPage) {
		this.data.setTotalPage(totalPage);
	}

	public Timer getOnTimeRefresh() {
		return data.getOnTimeRefresh();
	}

	/**
	 * A null list yields a fresh empty list, so adding to the result does not reach the stored
	 * data.
	 */
	public List getMonitorList() {
		if(data.getMonitorList() == null){
			return new ArrayList();
		}
		return data.getMonitorList();
	}

	public List getOrderTypes() {
		if(data.getOrderTypes() == null){
			return new ArrayList();
		}
		return data.getOrderTypes();
	}
	
	public void scheduleRepeating(){
		data.scheduleRepeating();
	}
	
	public void cancelTimer(){
		data.cancelTimer();
	}
	
	public void customerizedInit(){
		data.customerizedInit();
	}
	
	public Map getFilterParams() {
		return data.getFilterParams();
	}
	
	public void put(Object key,Object value){
		getFilterParams().put(key, value);
	}
	
	public void remove(Object key){
		getFilterParams().remove(key);
	}
	
	/**
	 * Stores one filter value and reloads at once.
	 */
	public void filterParamsChange(Object key,Object value){
		put(key,value);
		loadData();
	}
	
	/**
	 * Resets the filters listed below to defaults and sets page 1 both in the request map and in
	 * local state. It takes the row count from realCount and asks for order types again before
	 * reloading.
	 */
	public void filterParamsChange(){
		put("FILTER_SHOW_ABNORMAL_ONLY",new Boolean(false));
		put("FILTER_CUSTOMER_CODE_INCLUDE",new ArrayList<String>());
		put("FILTER_CUSTOMER_CODE_EXCLUDE",new ArrayList<String>());
		put("FILTER_ORDER_CODE_INCLUDE",new ArrayList<String>());
		put("FILTER_ORDER_CODE_EXCLUDE",new ArrayList<String>());
		put("FILTER_ORDER_TYPE_CODE",new ArrayList<String>());
		put("FILTER_CURRENT_PAGE_NUM",new Long(1));
		put("FILTER_DISPLAY_ROW_COUNT",new Long(getRealCount()));
		put("IS_QUERY_ORDER_TYPE",new Boolean(true));
		setCurrentPage(1);
		loadData();
	}

	
	class MonitorData{
		private Map filterParams = new HashMap();
		private Map monitorData = new HashMap();
		private List monitorList = new ArrayList();
		private List orderTypes = new ArrayList();
		private int currentPage = 1;
		private int totalPage = 1;
		private int refreshInterval = 0;  //监控数据主动刷新间隔	
		private int realCount;			//报表显示行数
		private Timer onTimeRefresh;
		
		/**
		 * Stores the whole response map and pulls the lists and page count by key.
		 * orderMonitorsPageCount is unboxed from Integer, so a missing value throws. currentPage
		 * is clamped down; for example, 5 with 3 pages becomes 3. IS_QUERY_ORDER_TYPE is then set
		 * false, so later loads send false until filterParamsChange() sets it true, and
		 * DATA_CHANGE is sent.
		 */
		public void update(Map data){
			this.monitorData = data;
			this.monitorList = (List)data.get("orderMonitors");
			this.orderTypes = (List)data.get("ordertypes");
			this.totalPage = (Integer)data.get("orderMonitorsPageCount");
			if(this.currentPage > this.totalPage){
				this.currentPage = this.totalPage;
			}
			put("IS_QUERY_ORDER_TYPE",new Boolean(false));
			sendMessage("DATA_CHANGE");
		}
		
		/**
		 * Creates the refresh timer. refreshInterval must be set before this call, because the
		 * interval is read only here and in scheduleRepeating.
		 */
		protected void customerizedInit(){
			onTimeRefresh = new Timer(){
				public void run() {
					// This call resolves to the outer accessor's no-argument loadData, which
					// reloads and reschedules.
					loadData();
				}
			};
			onTimeRefresh.scheduleRepeating(refreshInterval);
		}
		
		public void scheduleRepeating(){
			if(onTimeRefresh != null){
				onTimeRefresh.scheduleRepeating(refreshInterval);
			}
		}
		
		public void cancelTimer(){
			if(onTimeRefresh != null){
				onTimeRefresh.cancel();
			}
		}
		
		public int getCurrentPage() {
			return currentPage;
		}
		
		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
		
		public Map getMonitorData() {
			return monitorData;
		}
		
		public void setMonitorData(Map monitorData) {
			this.monitorData = monitorData;
		}
		
		public int getRealCount() {
			return realCount;
		}
		
		public void setRealCount(int realCount) {
			this.realCount = realCount;
		}
		
		public int getRefreshInterval() {
			return refreshInterval;
		}
		
		public void setRefreshInterval(int refreshInterval) {
			this.refreshInterval = refreshInterval;
		}
		
		public int getTotalPage() {
			return totalPage;
		}
		
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		
		public List getMonitorList() {
			return monitorList;
		}
		
		public void setMonitorList(List monitorList) {
			this.monitorList = monitorList;
		}
		
		public List getOrderTypes() {
			return orderTypes;
		}
		
		public void setOrderTypes(List orderTypes) {
			this.orderTypes = orderTypes;
		}
		
		public Map getFilterParams() {
			return filterParams;
		}
		
		public void setFilterParams(Map filterParams) {
			this.filterParams = filterParams;
		}

		public Timer getOnTimeRefresh() {
			return onTimeRefresh;
		}

		public void setOnTimeRefresh(Timer onTimeRefresh) {
			this.onTimeRefresh = onTimeRefresh;
		}
	}	
}
