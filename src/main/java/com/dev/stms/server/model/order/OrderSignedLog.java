/*
 * Stores one signing result for an order detail: the shortage and damaged quantities found, the
 * shipment it was signed under, and update info. Both quantities start at 0 and are stored as
 * given. Nothing checks that they are non-negative or within the detail's quantity.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.shipment.Shipment;

/**
 * 域类: OrderSignedLog, a signing record of an order detail with its shortage and damaged quantities.
 */
public class OrderSignedLog extends Entity {

	private static final long serialVersionUID = 1L;

	private OrderDetail orderDetail;
	private Shipment shipment; // null when signed on the vehicle
	private double deltaQuantity = 0; // 差异量
	private double badQuantity = 0; // 坏货量
	/**
	 * Null until set; nothing here fills it when the log is created.
	 */
	private UpdateInfo updateInfo;

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public Shipment getShipment() {
		return shipment;
	}

	public void setShipment(Shipment shipment) {
		this.shipment = shipment;
	}

	public double getDeltaQuantity() {
		return deltaQuantity;
	}

	public void setDeltaQuantity(double deltaQuantity) {
		this.deltaQuantity = deltaQuantity;
	}

	public double getBadQuantity() {
		return badQuantity;
	}

	public void setBadQuantity(double badQuantity) {
		this.badQuantity = badQuantity;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
