package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

/**
 * 域类: Conference, a conference room that can be reserved.
 */
public class Conference extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * This shares 预定中, 预定 and 会议中 with BoardroomReserve.status; 空闲 is used only here.
	 */
	private String status; // 空闲, 预定中, 预定, 会议中
	private boolean disabled = false;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
