/*
 * Declares the city write operations: disable, restore, save and shunt-region assignment. Each
 * runs in a writable Spring transaction, which the type-level annotation also sets.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.City;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface CityManager {

	@Transactional
	void delete(List<Long> ids);
	@Transactional
	void restore(List<Long> ids);
	public @Transactional
	void storeInfo(City entity);
	
	@Transactional
	void setShuntRegion(List<Long> cityIds,String shuntRegion);

}
