/*
 * Maintains personnel file records and two kinds of child records tied to them: assessments and
 * certificate entries, all stored through the inherited commonDao. New personnel files and new
 * assessments get the current user's name and the current time before they are stored. Bulk
 * methods take lists of ids, load each record, and either delete it or flip its disabled flag. An
 * empty list does nothing. Certificates are stored only when their three dates are in order;
 * otherwise a BusinessException is thrown.
 */
package com.dev.stms.server.service.complain.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Assessment;
import com.dev.stms.server.model.base.organization.PersonnelFiles;
import com.dev.stms.server.model.vehicle.ChangeCertificate;
import com.dev.stms.server.service.complain.PersonnelFilesManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;

import java.util.Date;
import java.util.List;

public class DefaultPersonnelFilesManager extends DefaultBaseManager implements PersonnelFilesManager{
	private TmsOperationHisManager tmsOperationHisManager;

	public DefaultPersonnelFilesManager (TmsOperationHisManager tmsOperationHisManager){
		this.tmsOperationHisManager = tmsOperationHisManager;		
	}

	/**
	 * Operator and time are set only on the first save, so later edits keep the original stamp.
	 */
	public void savePersonnelFiles(PersonnelFiles pf){
		if(pf.isNew()){
			pf.setOperator(UserHolder.getUser().getName());
			pf.setOperatorDate(new Date());
		}

		commonDao.store(pf);
	}

	public void deletePersonnelFiles(List<Long> ids) {
		for(Long id : ids){
			PersonnelFiles pf = (PersonnelFiles)commonDao.load(PersonnelFiles.class, id);
			commonDao.delete(pf);
		}
	}

	/**
	 * Re-enables each file by clearing its disabled flag and storing it; invalid below does the
	 * reverse, and neither removes any row.
	 */
	public void resume(List<Long> ids) {
		for(Long id : ids){
			PersonnelFiles pf = (PersonnelFiles)commonDao.load(PersonnelFiles.class, id);
			pf.setDisabled(false);
			commonDao.store(pf);
		}
	}

	public void invalid(List<Long> ids) {
		for(Long id : ids){
			PersonnelFiles pf = (PersonnelFiles)commonDao.load(PersonnelFiles.class, id);
			pf.setDisabled(true);
			commonDao.store(pf);
		}
	}

	/**
	 * The file is linked to the assessment only when the assessment is new; an existing assessment
	 * keeps the file it already references. The file is stored before the assessment.
	 */
	public void storeAssessment(Long id, Assessment assessment) {
		PersonnelFiles pf = (PersonnelFiles)commonDao.load(PersonnelFiles.class, id);

		if(assessment.isNew()){
			assessment.setPersonnelFiles(pf);
			assessment.setOperator(UserHolder.getUser().getName());
			assessment.setOperatorDate(new Date());
		}

		commonDao.store(pf);
		commonDao.store(assessment);		
	}

	public void deleteAssessment(List<Long> ids) {
		for(Long id : ids){
			Assessment assessment = (Assessment)commonDao.load(Assessment.class, id);
			commonDao.delete(assessment);
		}
	}

	public void deleteCertificateType(List<Long> ids) {
		for(Long id : ids){
			ChangeCertificate certificate = (ChangeCertificate)commonDao.load(ChangeCertificate.class, id);
			commonDao.delete(certificate);
		}
	}

	/**
	 * Passes only when createDate <= fromDate < toDate (createDate < toDate then follows). For
	 * example, create and from on one day with to on the next passes, but from equal to to throws.
	 * Update info is rebuilt from the current user on every store, new or not.
	 */
	public void storeCertificateType(ChangeCertificate certificate, Long id) {
		Date createDate = certificate.getCreateDate();
		Date fromDate = certificate.getFromDate();
		Date toDate = certificate.getToDate();
		if(createDate.getTime() <= fromDate.getTime() && 
				createDate.getTime() < toDate.getTime() && 
				fromDate.getTime() < toDate.getTime()){
			certificate.setPersonnelFiles((PersonnelFiles)commonDao.load(PersonnelFiles.class, id));
			certificate.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(certificate);
		}else{
			throw new BusinessException("please.ajust.date");
		}
		
				
	}
}
