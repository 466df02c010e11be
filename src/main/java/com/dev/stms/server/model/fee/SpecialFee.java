/*
 * Holds one priced special-service rule of a contract: its fee type, whether it is paid or
 * received, the unit it is charged by, a unit price and a minimum price. The class only stores
 * these values. No charge is computed, and minPrice is never compared with price here.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.FeeType;

/**
 * 域类: SpecialFee, a special service fee (特殊服务费用) of a contract, charged per unit with a minimum price.
 */
public class SpecialFee extends Entity {

	private static final long serialVersionUID = 1L;

	private Contract contract;
	private FeeType feeType;
	private String payOrReceive;
	/**
	 * Stored as a plain string; nothing limits it to the two named units.
	 */
	private String unit; // WEIGHT or QUANTITY
	private double price = 0;
	private double minPrice = 0; // 最低价

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public FeeType getFeeType() {
		return feeType;
	}

	public void setFeeType(FeeType feeType) {
		this.feeType = feeType;
	}

	public String getPayOrReceive() {
		return payOrReceive;
	}

	public void setPayOrReceive(String payOrReceive) {
		this.payOrReceive = payOrReceive;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}
}
