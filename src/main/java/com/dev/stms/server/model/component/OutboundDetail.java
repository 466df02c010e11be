/*
 * Holds one line of a stock outbound record: which component left, the quantity, unit price and
 * amount, and who received it. Each line points back to its parent OutboundComponent, so several
 * lines can share one outbound header. The class only stores values and computes nothing.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

/**
 * 出库明细的实体
 */
public class OutboundDetail extends Entity {

	/**
	 * Fixed serialization version, so serialized instances stay readable while this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 出库的关联 **/
	private OutboundComponent outbound;

	/** 配件名称 **/
	private Component component;

	/** 出库数量 **/
	private double outboundQty;

	/** 出库单价 **/
	private double outboundPrice;

	/** 出库金额 **/
	private double outboundAmount;

	/** 领用人 **/
	private String consignee;

	/** 描述 **/
	private String description;

	/**
	 * Returns the parent outbound record, or null if none has been set.
	 */
	public OutboundComponent getOutbound() {
		return outbound;
	}

	public void setOutbound(OutboundComponent outbound) {
		this.outbound = outbound;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public double getOutboundQty() {
		return outboundQty;
	}

	public void setOutboundQty(double outboundQty) {
		this.outboundQty = outboundQty;
	}

	public double getOutboundPrice() {
		return outboundPrice;
	}

	public void setOutboundPrice(double outboundPrice) {
		this.outboundPrice = outboundPrice;
	}

	/**
	 * Returned as stored; outboundQty times outboundPrice is not computed here, so the caller
	 * keeps the three consistent.
	 */
	public double getOutboundAmount() {
		return outboundAmount;
	}

	/**
	 * Takes any value, including negative or zero, without checks.
	 */
	public void setOutboundAmount(double outboundAmount) {
		this.outboundAmount = outboundAmount;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
