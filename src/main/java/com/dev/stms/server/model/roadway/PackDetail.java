/*
 * Ties a pack to an order and one of its details and records two quantities, quantity and
 * packQuantity. It also records who created the row and when. Accessors only store and return
 * values.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;

import java.util.Date;

/**
 * 域类: PackDetail, the quantity of one order detail put into a Pack.
 */
public class PackDetail extends Entity {

	private static final long serialVersionUID = 1L;

	private Pack pack;
	/**
	 * Order and order detail are held as separate references, and the setters do not check that
	 * the detail belongs to the order.
	 */
	private Order order;
	private OrderDetail orderDetail;
	/**
	 * Both quantities start at 0d and are independent, so packQuantity is not capped by quantity
	 * here.
	 */
	private double quantity = 0d;
	private double packQuantity = 0d;
	private String creationPeople;
	private Date creationTime;

	public Pack getPack() {
		return pack;
	}

	public void setPack(Pack pack) {
		this.pack = pack;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPackQuantity() {
		return packQuantity;
	}

	public void setPackQuantity(double packQuantity) {
		this.packQuantity = packQuantity;
	}

	public String getCreationPeople() {
		return creationPeople;
	}

	public void setCreationPeople(String creationPeople) {
		this.creationPeople = creationPeople;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}
}
