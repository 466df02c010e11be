/*
 * An entity that holds one logged error as plain fields: the user by id and name, the page and the
 * component each by id and name, a date, and the exception with its message as text.
 */
package com.dev.energy.server.model.exception;

import java.util.Date;

import com.dev.energy.server.model.Entity;

public class ExceptionLog extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The user is kept as a bare Long id beside a copied name, not as a User reference, so this
	 * class holds no link to a User object.
	 */
	private Long operUserId;
	private String operUserName;
	private String operPageId;
	private String operPageName;
	private String operComponentId;
	private String operComponentName;
	/**
	 * A java.util.Date holds date and time. The setter keeps the passed object itself, so changing
	 * that Date afterwards changes this entry.
	 */
	private Date operDate;
	private String operException;
	private String operExceptionMess;

	public Long getOperUserId() {
		return operUserId;
	}

	public void setOperUserId(Long operUserId) {
		this.operUserId = operUserId;
	}

	public String getOperUserName() {
		return operUserName;
	}

	public void setOperUserName(String operUserName) {
		this.operUserName = operUserName;
	}

	public String getOperPageId() {
		return operPageId;
	}

	public void setOperPageId(String operPageId) {
		this.operPageId = operPageId;
	}

	public String getOperPageName() {
		return operPageName;
	}

	public void setOperPageName(String operPageName) {
		this.operPageName = operPageName;
	}

	public String getOperComponentId() {
		return operComponentId;
	}

	public void setOperComponentId(String operComponentId) {
		this.operComponentId = operComponentId;
	}

	public String getOperComponentName() {
		return operComponentName;
	}

	public void setOperComponentName(String operComponentName) {
		this.operComponentName = operComponentName;
	}

	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	public String getOperException() {
		return operException;
	}

	public void setOperException(String operException) {
		this.operException = operException;
	}

	public String getOperExceptionMess() {
		return operExceptionMess;
	}

	public void setOperExceptionMess(String operExceptionMess) {
		this.operExceptionMess = operExceptionMess;
	}
}
