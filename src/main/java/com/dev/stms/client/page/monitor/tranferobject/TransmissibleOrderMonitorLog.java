/*
 * A GWT RPC record of one monitor log entry, with a node, a place and a record time. It implements
 * the raw Comparable by comparing recordTime, so lists of entries can be sorted.
 */
package com.dev.stms.client.page.monitor.tranferobject;

public class TransmissibleOrderMonitorLog extends TransmissibleObject implements
		Comparable {

	private Long id;
	private String orderMonitorNode;
	private String orderMonitorNodeName;
	private String orderMonitorPlace;
	private String min;
	private String recordTime;// 记录时间
	private String description;// 描述

	/**
	 * Compares recordTime by string order, not as a parsed time. Either side having a null
	 * recordTime throws NullPointerException, and an argument of another type throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		return this.recordTime.compareTo(((TransmissibleOrderMonitorLog)o).getRecordTime());
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getOrderMonitorNode() {
		return orderMonitorNode;
	}

	public void setOrderMonitorNode(String orderMonitor) {
		this.orderMonitorNode = orderMonitor;
	}

	public String getRecordTime() {
		return recordTime;
	}

	/**
	 * Despite its parameter name, this stores recordTime.
	 */
	public void setRecordTime(String planTime) {
		this.recordTime = planTime;
	}

	public String getOrderMonitorPlace() {
		return orderMonitorPlace;
	}

	public void setOrderMonitorPlace(String orderMonitorPlace) {
		this.orderMonitorPlace = orderMonitorPlace;
	}

	public String getOrderMonitorNodeName() {
		return orderMonitorNodeName;
	}

	public void setOrderMonitorNodeName(String orderMonitorNodeName) {
		this.orderMonitorNodeName = orderMonitorNodeName;
	}

	
	
}
