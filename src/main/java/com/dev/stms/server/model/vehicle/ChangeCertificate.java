/*
 * Holds a validity range from fromDate to toDate, a creation date and update info, linked to a
 * driver, a personnel file, or both. Accessors store the values as given.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.PersonnelFiles;

import java.util.Date;

/**
 * 域类: ChangeCertificate, a certificate change record valid from fromDate to toDate, kept for a driver or a personnel file.
 */
public class ChangeCertificate extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Driver and personnel file are independent references; either may be null, and nothing here
	 * requires exactly one of them.
	 */
	private Driver driver;
	private PersonnelFiles personnelFiles;
	private Date createDate;
	/**
	 * The setters store the two dates independently, so any ordering between fromDate and toDate
	 * is up to callers.
	 */
	private Date fromDate;
	private Date toDate;
	private UpdateInfo updateInfo;

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public PersonnelFiles getPersonnelFiles() {
		return personnelFiles;
	}

	public void setPersonnelFiles(PersonnelFiles personnelFiles) {
		this.personnelFiles = personnelFiles;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
