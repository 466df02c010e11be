package com.dev.swms.server.service.base;

import com.dev.energy.server.service.BaseManager;

/**
 * The warehouses of the warehouse side.
 */
public interface WarehouseManager extends BaseManager {
}
