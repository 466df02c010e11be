/*
 * Keeps the account name of the creator, an operator and an operation time on top of the Entity
 * state. The creator and the operator are separate fields, so they can hold different names.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: EvaluationRecord, an evaluation record.
 */
public class EvaluationRecord extends Entity {

	private static final long serialVersionUID = 1L;

	private String accountName; // creator
	private String operator;
	private Date operatorTime;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperatorTime() {
		return operatorTime;
	}

	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}
}
