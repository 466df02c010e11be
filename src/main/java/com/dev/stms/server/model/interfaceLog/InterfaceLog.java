/*
 * Records one exchange with another system: sender and receiver, their times, the content sent and
 * returned, a status, an error text and a processing time. Apart from its accessors, its only
 * logic is convertRecivedType. That method maps the two available-order types to the received-task
 * types of InterfaceLogConstant and passes every other type through, so callers get a task type
 * from the stored type field.
 */
package com.dev.stms.server.model.interfaceLog;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: InterfaceLog, one message exchanged with another system through the XML interface.
 */
public class InterfaceLog extends Entity {

	private static final long serialVersionUID = 1L;

	private String fromSYS;
	private String request; // sender
	private String toSYS;
	private String response; // receiver
	private Date requestTime;
	private Date responseTime;
	private String type; // content type, see InterfaceLogConstant
	private String function;
	private String fileName;
	private String reference;
	/**
	 * A boxed Long, so it is null when no sender id was given; unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long logID; // the sender's log id
	private String requestContent;
	private String responseContent;
	private String status; // see InterfaceLogConstant
	private String errorLog;
	/**
	 * Stays null until a caller records when the log was processed; nothing here sets it.
	 */
	private Date dealTime;

	public String getFromSYS() {
		return fromSYS;
	}

	public void setFromSYS(String fromSYS) {
		this.fromSYS = fromSYS;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getToSYS() {
		return toSYS;
	}

	public void setToSYS(String toSYS) {
		this.toSYS = toSYS;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	public Date getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Long getLogID() {
		return logID;
	}

	public void setLogID(Long logID) {
		this.logID = logID;
	}

	public String getRequestContent() {
		return requestContent;
	}

	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorLog() {
		return errorLog;
	}

	public void setErrorLog(String errorLog) {
		this.errorLog = errorLog;
	}

	public Date getDealTime() {
		return dealTime;
	}

	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}

	/**
	 * The task type for a received message: a received available order (ASN or SHIPPING_ORDER) is
	 * handled as PO_RECIVED or SO_RECIVED, any other type as itself.
	 */
	public String convertRecivedType() {
		// The constant comes first in equals, so a null type fails both checks and null is
		// returned unchanged.
		if (InterfaceLogConstant.AVAILABLE_ORDER_PO.equals(type)) {
			return InterfaceLogConstant.PO_RECIVED;
		}
		if (InterfaceLogConstant.AVAILABLE_ORDER_SO.equals(type)) {
			return InterfaceLogConstant.SO_RECIVED;
		}
		// The method only reads type and never changes it, so the stored value keeps its
		// available-order form after it is mapped.
		return type;
	}
}
