/*
 * Holds one line of a stock purchase record: which component came in, the quantity, unit price and
 * amount, and the supplier name. Each line points back to its parent PurchaseComponent, so several
 * lines can share one purchase header. The class only stores values and computes nothing.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

/**
 * 入库明细的实体
 */
public class PurchaseDetail extends Entity {

	/**
	 * Fixed serialization version, so serialized instances stay readable while this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 入库的关联 **/
	private PurchaseComponent purchase;

	/** 配件名称 **/
	private Component component;

	/** 入库数量 **/
	private double storageQty;

	/** 入库单价 **/
	private double storagePrice;

	/** 入库金额 **/
	private double storageAmount;

	/** 供货单位名称 **/
	private String supplierName;

	/** 描述 **/
	private String description;

	/**
	 * Returns the parent purchase record, or null if none has been set.
	 */
	public PurchaseComponent getPurchase() {
		return purchase;
	}

	public void setPurchase(PurchaseComponent purchase) {
		this.purchase = purchase;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public double getStorageQty() {
		return storageQty;
	}

	public void setStorageQty(double storageQty) {
		this.storageQty = storageQty;
	}

	public double getStoragePrice() {
		return storagePrice;
	}

	public void setStoragePrice(double storagePrice) {
		this.storagePrice = storagePrice;
	}

	/**
	 * Returned as stored; storageQty times storagePrice is not computed here, so the caller keeps
	 * the three consistent.
	 */
	public double getStorageAmount() {
		return storageAmount;
	}

	public void setStorageAmount(double storageAmount) {
		this.storageAmount = storageAmount;
	}

	/**
	 * Supplier is a plain name string, not a link to an organization record.
	 */
	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
