/*
 * Records a price for one leg together with a fee id, fee type, creator and creation date. The
 * accessors store and return all of these unchanged.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.order.Legs;

import java.util.Date;

/**
 * 域类: TransportBill, one priced transport bill recorded against a leg fee.
 */
public class TransportBill extends Entity {

	private static final long serialVersionUID = 1L;

	private Legs legs;
	/**
	 * The fee is kept as a bare id, while the fee type is a reference, and nothing here checks
	 * that they agree.
	 */
	private Long feeId;
	private FeeType feeType;
	/**
	 * Price starts at 0d, so an unpriced bill reads as zero.
	 */
	private double price = 0d;
	private String createBy;
	private Date createDate;

	public Legs getLegs() {
		return legs;
	}

	public void setLegs(Legs legs) {
		this.legs = legs;
	}

	public Long getFeeId() {
		return feeId;
	}

	public void setFeeId(Long feeId) {
		this.feeId = feeId;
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

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
