/*
 * Entity linking an order type to a fee type with a price and a pay-or-receive marker; it only
 * holds state through plain getters and setters, with no validation or derived values.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.OrderType;

public class OrderFeeType extends Entity {
	private static final long serialVersionUID = 1L;
	private OrderType orderType;
	private FeeType feeType;
	private double price;
	/**
	 * Free-form string; nothing in this class limits which values it may hold.
	 */
	private String payOrReceive;

	public String getPayOrReceive() {
		return payOrReceive;
	}

	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public FeeType getFeeType() {
		return feeType;
	}

	public void setFeeType(FeeType feeType) {
		this.feeType = feeType;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
