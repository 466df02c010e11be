/*
 * Carries one node of an order's monitor timeline across GWT RPC. MonitorNodeWithText.setDetail
 * reads status, node and shipmentMethod to build the node image, and shows position as the caption
 * under it. Times travel as strings: the Date fields are transient, and GWT RPC does not serialize
 * transient fields, so those fields stay null on the receiving side unless code there sets them.
 */
package com.dev.stms.client.page.monitor.tranferobject;

import java.util.Date;

public class TransmissibleOrderMonitorDetail extends TransmissibleObject {

	/**
	 * Read through getId, which MonitorNodeWithText.getId delegates to.
	 */
	private Long Id;
	private String transLocationName;
	private String position;//提示用文字
	/**
	 * Expected to hold an OrderMonitorNode value; a null here makes image-name building throw.
	 */
	private String node;
	private String nodeName;

	/**
	 * Stays false unless setNeedTimeInfraction is called, including on the receiving side if the
	 * sender never set it.
	 */
	private boolean needTimeInfraction=false;
	
	/**
	 * Read for the image name only when node is TRANSPORT, and then it must not be null.
	 */
	private String shipmentMethod;
	private Integer sequence;// 序数
	private String endPlanArriveTime;
	
	private String planTime;
	/**
	 * Transient, so GWT RPC drops it; planTime is the copy that crosses the wire.
	 */
	private transient Date dPlanTime;
	
	private transient Date dRecordTime;
	private transient Date dDelayTime;
	
	private String recordTime;
	private String recordPlace;
	private String delayTime;// 延误时间
	
	/**
	 * Expected to hold an OrderMonitorStatus code; null or unknown values give the
	 * "abnormal-accepted-" image prefix.
	 */
	private String status;
	private String nodeExecuteStatus;
	private String description;// 描述
	
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public String getPlanTime() {
		return planTime;
	}
	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}
	public String getRecordPlace() {
		return recordPlace;
	}
	public void setRecordPlace(String recordPlace) {
		this.recordPlace = recordPlace;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public String getShipmentMethod() {
		return shipmentMethod;
	}
	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}
	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTransLocationName() {
		return transLocationName;
	}
	public void setTransLocationName(String transLocationName) {
		this.transLocationName = transLocationName;
	}
	public Integer getSequence() {
		return sequence;
	}
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public Long getId() {
		return Id;
	}
	public void setId(Long id) {
		Id = id;
	}
	public Date getDDelayTime() {
		return dDelayTime;
	}
	public void setDDelayTime(Date delayTime) {
		dDelayTime = delayTime;
	}
	public Date getDPlanTime() {
		return dPlanTime;
	}
	public void setDPlanTime(Date planTime) {
		dPlanTime = planTime;
	}
	public Date getDRecordTime() {
		return dRecordTime;
	}
	public void setDRecordTime(Date recordTime) {
		dRecordTime = recordTime;
	}
	public boolean isNeedTimeInfraction() {
		return needTimeInfraction;
	}
	public void setNeedTimeInfraction(boolean needTimeInfraction) {
		this.needTimeInfraction = needTimeInfraction;
	}
	public String getNodeExecuteStatus() {
		return nodeExecuteStatus;
	}
	public void setNodeExecuteStatus(String nodeExecuteStatus) {
		this.nodeExecuteStatus = nodeExecuteStatus;
	}
	public String getEndPlanArriveTime() {
		return endPlanArriveTime;
	}
	/**
	 * Despite its parameter name, this stores endPlanArriveTime.
	 */
	public void setEndPlanArriveTime(String endPlanTime) {
		this.endPlanArriveTime = endPlanTime;
	}
}
