package com.dev.stms.server.model.base.basis;

import java.util.Date;

import com.dev.energy.server.model.DomainModel;
import com.dev.energy.server.model.security.User;

/**
 * 组件: UpdateInfo, who changed a record last and when.
 */
public class UpdateInfo extends DomainModel {

	private static final long serialVersionUID = 1L;

	private Long operatorId;
	private String operatorName;
	private Date updateTime;

	/**
	 * The no-argument form leaves operator and time null.
	 */
	public UpdateInfo() {
	}

	/** Stamps the user (when there is one) and the present time. */
	public UpdateInfo(User user) {
		// A null user leaves operatorId and operatorName null, but the time is still stamped.
		if (user != null) {
			this.operatorId = user.getId();
			this.operatorName = user.getName();
		}
		// This is the time of construction, not of saving.
		this.updateTime = new Date();
	}

	public Long getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
