package com.dev.swms.server.web.filter;

import com.dev.swms.server.model.base.Warehouse;

/**
 * The warehouse the current request works in; none where the request works on a transport
 * platform.
 */
public class WarehouseHolder {

	/**
	 * Each thread sees only its own value. It stays until set again, so setting null clears it.
	 */
	private static ThreadLocal<Warehouse> currentWarehouse = new ThreadLocal<Warehouse>();

	public static void setWarehouse(Warehouse warehouse) {
		currentWarehouse.set(warehouse);
	}

	public static Warehouse getWarehouse() {
		return currentWarehouse.get();
	}
}
