/*
 * Carries one row of pack data for an order: order id, box bar code, a name, and detail quantity,
 * quantity, weight and volume. All of them are set and read through plain accessors.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;

/**
 * 域类: PackOrderView, read-only view of the packs holding an order.
 */
public class PackOrderView extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The order id is a Long wrapper and may be null, unlike the numeric figures.
	 */
	private Long order_id;
	private String boxbarcode;
	private String name;
	/**
	 * The numeric figures are primitives starting at 0d, so a missing value shows as zero.
	 */
	private double detailQty = 0d;
	private double qty = 0d;
	private double weight = 0d;
	private double volume = 0d;

	public Long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}

	public String getBoxbarcode() {
		return boxbarcode;
	}

	public void setBoxbarcode(String boxbarcode) {
		this.boxbarcode = boxbarcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDetailQty() {
		return detailQty;
	}

	public void setDetailQty(double detailQty) {
		this.detailQty = detailQty;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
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
}
