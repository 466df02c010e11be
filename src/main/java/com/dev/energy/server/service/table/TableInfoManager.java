package com.dev.energy.server.service.table;

/**
 * The grid information the query action is given.
 */
public interface TableInfoManager {
}
