/*
 * Holds one tracking entry for a shipment's goods: where they are, at what time, which vehicle and
 * carrier moved them, and how and when the entry was recorded. The class is a plain bean of
 * nullable references stored as given by its setters, and it computes nothing. Its equals and
 * hashCode use the same four fields, so entries match by carrier, place, shipment code and
 * position time rather than by identity.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.vehicle.Vehicle;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

//货物物流动态item
@SuppressWarnings("all")
public class PositionLog extends Entity {

	/** 默认使用此方式录入货物动态  */
	public static final String DEFUALT_RECORD_METHOD = "人工采集";

	private Vehicle vehicle; // 车辆vehicle信息

	private Organization carrier; // 承运商

	private String currentPosition;// 当前所在地

	private String shipmentCode; // 运单号码

	private String description; // 描述

	private Date positionTime;// 时间

	private Date dueTime;// 到达时间

	private Date torrenizeTime;// 转运至时间

	private String recordMethod;// 录入方式

	private UpdateInfo updateInfo;// 更新信息

	/**
	 * Numeric shipment key kept apart from shipmentCode; nothing in this class keeps the two
	 * pointing at the same shipment.
	 */
	private Long shipment_id;// 运单id

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public String getShipmentCode() {
		return shipmentCode;
	}

	public void setShipmentCode(String shipmentCode) {
		this.shipmentCode = shipmentCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getPositionTime() {
		return positionTime;
	}

	public void setPositionTime(Date positionTime) {
		this.positionTime = positionTime;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	/**
	 * @serial
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it returns the class constant 1L without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Two entries are equal when carrier, currentPosition, shipmentCode and positionTime all
	 * match. Vehicle, description, the other dates, recordMethod, updateInfo and shipment_id play
	 * no part, so entries that differ only in those count as the same.
	 */
	@Override
	public boolean equals(Object other) {
		// A null argument fails instanceof and returns false here; subclass instances pass.
		if (!(other instanceof PositionLog))
			return false;
		PositionLog castOther = (PositionLog) other;
		// EqualsBuilder treats two nulls as a match and compares carrier through Organization's
		// own equals.
		return new EqualsBuilder().append(carrier, castOther.getCarrier())
				.append(currentPosition, castOther.getCurrentPosition())
				.append(shipmentCode, castOther.getShipmentCode())
				.append(positionTime, castOther.getPositionTime()).isEquals();
	}

	@Override
	public int hashCode() {
		// Built from the same four fields as equals so that equal entries hash alike. Changing any
		// of them while the entry is a HashMap key or HashSet member leaves it filed under its old
		// hash.
		return new HashCodeBuilder().append(carrier).append(currentPosition)
				.append(shipmentCode).append(positionTime).toHashCode();
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Date getTorrenizeTime() {
		return torrenizeTime;
	}

	public void setTorrenizeTime(Date torrenizeTime) {
		this.torrenizeTime = torrenizeTime;
	}

	public String getRecordMethod() {
		return recordMethod;
	}

	public void setRecordMethod(String recordMethod) {
		this.recordMethod = recordMethod;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public Long getShipment_id() {
		return shipment_id;
	}

	public void setShipment_id(Long shipment_id) {
		this.shipment_id = shipment_id;
	}
}
