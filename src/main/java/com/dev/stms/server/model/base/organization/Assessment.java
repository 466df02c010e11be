/*
 * Ties one assessment to its personnel file and records who entered it and when. The operator is
 * stored as free text, not as a user reference.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;
import java.util.Date;

/**
 * 域类: Assessment, one assessment entered on a personnel file.
 */
public class Assessment extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The PersonnelFiles record this assessment belongs to; it is null until set.
	 */
	private PersonnelFiles personnelFiles; // 人员档案
	private String operator; // 操作人
	/**
	 * A java.util.Date that the getter returns as the stored instance, so changing it changes this
	 * record. Nothing here fills it in automatically.
	 */
	private Date operatorDate; // 操作时间

	public PersonnelFiles getPersonnelFiles() {
		return personnelFiles;
	}

	public void setPersonnelFiles(PersonnelFiles personnelFiles) {
		this.personnelFiles = personnelFiles;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}
}
