/*
 * Declares write operations on city mileage records: delete, re-enable, disable and save. Each is
 * annotated to run in a writable Spring transaction.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.CityMileage;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface CityMileageManager {
	@Transactional
	void delete(List<Long> ids);
	@Transactional
	void restore(List<Long> ids);
	@Transactional
    void invalid(List<Long> ids);
	@Transactional
    void save(CityMileage cityMileage);
}
