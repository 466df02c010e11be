/*
 * Records one modification entry for a target named by modifyId and a type string. It holds two
 * sets of quantity, weight and volume figures and an UpdateInfo built from the acting user. The
 * full constructor fills them all at once, while the empty one leaves the figures at 0 and the
 * rest null. Equality and hashing use only modifyId and type.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.User;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ModifyLog extends Entity {
	private static final long serialVersionUID = 1L;

	private Long modifyId;
	/**
	 * This is a free string, and the ModifyLogType constants are not enforced here.
	 */
	private String type;
	private double quantity = 0;
	private double weight = 0;
	private double volume = 0;
	private double modifyQuantity = 0;
	private double modifyWeight = 0;
	private double modifyVolume = 0;
	private UpdateInfo updateInfo;

	public ModifyLog() {
	}

	/**
	 * Figures are stored in argument order, so callers must pass quantity, weight and volume
	 * before their modify counterparts. UpdateInfo is created from the user rather than passed in.
	 */
	public ModifyLog(Long modifyId, String type, double quantity, double weight, double volume, double modifyQuantity, double modifyWeight, double modifyVolume, User user) {
		this.modifyId = modifyId;
		this.type = type;
		this.quantity = quantity;
		this.weight = weight;
		this.volume = volume;
		this.modifyQuantity = modifyQuantity;
		this.modifyWeight = modifyWeight;
		this.modifyVolume = modifyVolume;
		this.updateInfo = new UpdateInfo(user);
	}

	/**
	 * Because the figures and updateInfo are ignored, every log of the same target and type is
	 * equal, so a hash set keeps only one of them.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.modifyId).append(this.type).toHashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof ModifyLog)) {
			return false;
		}
		ModifyLog castOther = (ModifyLog) other;
		return new EqualsBuilder().append(this.modifyId, castOther.modifyId).append(this.type, castOther.type).isEquals();
	}

	public Long getModifyId() {
		return modifyId;
	}

	public void setModifyId(Long modifyId) {
		this.modifyId = modifyId;
	}

	public double getModifyQuantity() {
		return modifyQuantity;
	}

	public void setModifyQuantity(double modifyQuantity) {
		this.modifyQuantity = modifyQuantity;
	}

	public double getModifyVolume() {
		return modifyVolume;
	}

	public void setModifyVolume(double modifyVolume) {
		this.modifyVolume = modifyVolume;
	}

	public double getModifyWeight() {
		return modifyWeight;
	}

	public void setModifyWeight(double modifyWeight) {
		this.modifyWeight = modifyWeight;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
