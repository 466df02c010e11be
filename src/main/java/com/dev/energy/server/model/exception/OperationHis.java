/*
 * An entity that records one action on a business record. It holds the source and one detail, each
 * by id and number, the action name, the status before and after, three amounts and an extra
 * number, an extra string, a remark, the time, the user by id and name, and a warehouse id. It has
 * plain getters and setters and no checks.
 */
package com.dev.energy.server.model.exception;

import java.util.Date;

import com.dev.energy.server.model.Entity;

public class OperationHis extends Entity {

	private static final long serialVersionUID = 1L;

	private String sourceType;
	private String sourceNo;
	private Long sourceId;
	private Long detailId;
	private String detailNo;
	private String actionName;
	/**
	 * The statuses are free strings; nothing here checks that they differ or that they name known
	 * states.
	 */
	private String fromStatus;
	private String toStatus;
	/**
	 * The amounts are primitive doubles, so a new record holds 0.0 for each of them, and an amount
	 * never set cannot be told from a real zero.
	 */
	private double quantity;
	private double weight;
	private double volume;
	private double extendN1;
	private String extendStr1;
	private String remark;
	/**
	 * The setter keeps the passed Date object itself, so later changes to it show up here.
	 */
	private Date updateTime;
	/**
	 * The accessors getUserID and setUserID make the bean property name "userID", with a capital
	 * ID, unlike warehouseId; queries and mappings must use that spelling.
	 */
	private Long userID;
	private String userName;
	private Long warehouseId;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceNo() {
		return sourceNo;
	}

	public void setSourceNo(String sourceNo) {
		this.sourceNo = sourceNo;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public Long getDetailId() {
		return detailId;
	}

	public void setDetailId(Long detailId) {
		this.detailId = detailId;
	}

	public String getDetailNo() {
		return detailNo;
	}

	public void setDetailNo(String detailNo) {
		this.detailNo = detailNo;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getFromStatus() {
		return fromStatus;
	}

	public void setFromStatus(String fromStatus) {
		this.fromStatus = fromStatus;
	}

	public String getToStatus() {
		return toStatus;
	}

	public void setToStatus(String toStatus) {
		this.toStatus = toStatus;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getExtendN1() {
		return extendN1;
	}

	public void setExtendN1(double extendN1) {
		this.extendN1 = extendN1;
	}

	public String getExtendStr1() {
		return extendStr1;
	}

	public void setExtendStr1(String extendStr1) {
		this.extendStr1 = extendStr1;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(Long warehouseId) {
		this.warehouseId = warehouseId;
	}
}
