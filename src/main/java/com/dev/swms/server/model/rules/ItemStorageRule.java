/*
 * Storage rule entity whose only field is the Warehouse it applies to.
 */
package com.dev.swms.server.model.rules;

import com.dev.energy.server.model.Entity;
import com.dev.swms.server.model.base.Warehouse;

/**
 * 域类: ItemStorageRule (货品在仓库中的存储规则)
 */
public class ItemStorageRule extends Entity {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse; // 仓库

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}
}
