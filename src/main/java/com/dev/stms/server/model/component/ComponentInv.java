/*
 * One stock row for a Component: a quantity at a unit price, the storage date, a pack unit and a
 * storage document number. Quantity and price are doubles defaulting to 0, so fractional values
 * are accepted and no range is enforced. Any value derived from them must be computed by the
 * caller; for example, 4 units at 2.5 give 10.0.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: ComponentInv, one inventory row of a spare part: what one confirmed purchase line put into the store.
 */
public class ComponentInv extends Entity {

	private static final long serialVersionUID = 1L;

	private Component component; // 备件
	private double quantity = 0; // 库存数量
	private double price = 0; // 单价
	private Date storageDate; // 入库日期
	private String packUnit; // 单位
	/**
	 * The accessors are getSOI and setSOI, so JavaBeans introspection reports the property as SOI,
	 * not sOI; anything that maps properties by accessor name sees that spelling.
	 */
	private String sOI; // 入库单号
	private String description;

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStorageDate() {
		return storageDate;
	}

	public void setStorageDate(Date storageDate) {
		this.storageDate = storageDate;
	}

	public String getPackUnit() {
		return packUnit;
	}

	public void setPackUnit(String packUnit) {
		this.packUnit = packUnit;
	}

	public String getSOI() {
		return sOI;
	}

	public void setSOI(String sOI) {
		this.sOI = sOI;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
