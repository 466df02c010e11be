/*
 * Declares location-type operations. Each method's plain @Transactional overrides the type-level
 * read-only default, so delete, restore and save run in writable transactions.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.LocationType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * 站点类型Manager
 * 
 */
@Transactional(readOnly = true)
public interface LocationTypeManager {
	@Transactional
	void delete(List<Long> ids);

	@Transactional
	void restore(List<Long> ids);

	@Transactional
	public void storeInfo(LocationType entity);
}
