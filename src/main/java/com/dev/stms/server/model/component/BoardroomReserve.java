/*
 * Records one reservation of a Conference, with its status text, who operated on it and when, and
 * an actual end time. The status is a free String, so only callers keep it to the listed values.
 * Nothing here updates the Conference's own status when this status changes.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: BoardroomReserve, a reservation of a conference room.
 */
public class BoardroomReserve extends Entity {

	private static final long serialVersionUID = 1L;

	private Conference conference;
	private String status; // 预定中, 预定, 会议中, 结束
	private String operator;
	private Date operatorTime;
	private Date actualEndTime; // 实际结束时间

	public Conference getConference() {
		return conference;
	}

	public void setConference(Conference conference) {
		this.conference = conference;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public Date getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(Date actualEndTime) {
		this.actualEndTime = actualEndTime;
	}
}
