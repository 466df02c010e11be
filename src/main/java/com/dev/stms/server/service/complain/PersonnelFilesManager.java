/*
 * Declares the service contract for personnel files, their assessments and certificate records.
 * Unlike the other manager interfaces here, it has no interface-level Transactional, so only the
 * methods annotated here get transactions from this interface.
 */
package com.dev.stms.server.service.complain;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.organization.Assessment;
import com.dev.stms.server.model.base.organization.PersonnelFiles;
import com.dev.stms.server.model.vehicle.ChangeCertificate;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface PersonnelFilesManager extends BaseManager {

	@Transactional
	void savePersonnelFiles(PersonnelFiles personnelFiles);
	
	@Transactional
	void deletePersonnelFiles(List<Long> ids);
	
	@Transactional
	void resume(List<Long> ids);
	
	@Transactional
	void invalid(List<Long> ids);
	
	/**
	 * storeAssessment and storeCertificateType both take an id alongside the entity, but in
	 * opposite argument order.
	 */
	@Transactional
	void storeAssessment(Long id,Assessment assessment);
	
	@Transactional
	void deleteAssessment(List<Long> ids);

	@Transactional
	void deleteCertificateType(List<Long> ids);
	
	@Transactional
	void storeCertificateType(ChangeCertificate changeCertificate,Long id);
	
}
