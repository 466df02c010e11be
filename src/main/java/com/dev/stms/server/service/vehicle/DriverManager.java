/*
 * Declares the driver write operations: deleting, restoring and storing drivers by id list or
 * entity, and saving or deleting certificate changes. Every method runs in a read-write
 * transaction.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.stms.server.model.vehicle.ChangeCertificate;
import com.dev.stms.server.model.vehicle.Driver;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface DriverManager {
	@Transactional
	void delete(List<Long> ids);
	
	@Transactional
	void deleteDriver(List<Long> ids);
	
	@Transactional
	void restore(List<Long> ids);
	
	@Transactional
	void storeInfo(Driver driver);
	
	@Transactional
	void addInfo(Driver driver);

	@Transactional
	void storeChange(ChangeCertificate changecertificate, Long certificatetypeId);

	@Transactional
	void deleteChange(List<Long> ids);
	
}
