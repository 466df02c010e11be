/*
 * Records one fee amount with a remark, keyed by a KeyFeeDetails that carries the fee type and the
 * linked object. Equality and hashing use only that key.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class FeeDetails extends Entity {
	private static final long serialVersionUID = 1L;
	private KeyFeeDetails jointC;
	private double feeAmount;
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getFeeAmount() {
		return feeAmount;
	}

	/**
	 * Amount and remark take no part in equality. Two entries with the same key but different
	 * amounts are equal, and so are two entries whose keys are both null.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof FeeDetails)) {
			return false;
		}
		FeeDetails castOther = (FeeDetails) other;
		return new EqualsBuilder().append(this.jointC, castOther.getJointC()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.jointC).toHashCode();
	}

	public KeyFeeDetails getJointC() {
		return jointC;
	}

	public void setJointC(KeyFeeDetails jointC) {
		this.jointC = jointC;
	}

	public void setFeeAmount(double feeAmount) {
		this.feeAmount = feeAmount;
	}

}
