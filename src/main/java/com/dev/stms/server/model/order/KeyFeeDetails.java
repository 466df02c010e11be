/*
 * Combines a fee type with a jointObject string and a jointId number. FeeDetails uses one instance
 * of this class as its whole equality and hash key.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.FeeType;

public class KeyFeeDetails extends Entity {

	private FeeType feeType;
	private String jointObject;
	/**
	 * This is a boxed Long, so it may be null.
	 */
	private Long jointId;

	public FeeType getFeeType() {
		return feeType;
	}

	public void setFeeType(FeeType feeType) {
		this.feeType = feeType;
	}

	public Long getJointId() {
		return jointId;
	}

	public void setJointId(Long jointId) {
		this.jointId = jointId;
	}

	public String getJointObject() {
		return jointObject;
	}

	public void setJointObject(String jointObject) {
		this.jointObject = jointObject;
	}

}
