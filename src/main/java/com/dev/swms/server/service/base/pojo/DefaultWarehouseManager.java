/*
 * WarehouseManager implementation that adds nothing to DefaultBaseManager.
 */
package com.dev.swms.server.service.base.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.swms.server.service.base.WarehouseManager;

public class DefaultWarehouseManager extends DefaultBaseManager implements WarehouseManager {
}
