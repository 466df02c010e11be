package com.dev.swms.server.service.base;

import com.dev.energy.server.service.BaseManager;

/**
 * The structures of the warehouse side.
 */
public interface StructureManager extends BaseManager {
}
