/*
 * Storage location entity holding only a type string and its owning Warehouse, with plain
 * accessors.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: Location (库位)
 */
public class Location extends Entity {

	private static final long serialVersionUID = 1L;

	private String type; // 库位类型, e.g. RECEIVE, SHIP
	private Warehouse warehouse; // 所属仓库

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}
}
