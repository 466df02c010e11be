/*
 * Adds a disabled flag plus an operator name and operation time to the Entity state. The setters
 * store values exactly as given, so nothing here records the operator or the time automatically.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;
import java.util.Date;

/**
 * 域类: PersonnelFiles
 */
public class PersonnelFiles extends Entity {

	private static final long serialVersionUID = 1L;

	private boolean disabled = false; // 是否失效
	private String operator; // 操作人
	private Date operatorDate; // 操作时间

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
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
