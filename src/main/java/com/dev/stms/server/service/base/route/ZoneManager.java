/*
 * Declares disable, restore and save for zones. Each method overrides the type-level read-only
 * default so it runs in a writable transaction.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.Zone;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * 片区
 * 
 */
@Transactional(readOnly = true)
public interface ZoneManager {

	@Transactional
	void delete(List<Long> ids);

	@Transactional
	void restore(List<Long> ids);

	public @Transactional
	void storeInfo(Zone zone);

}
