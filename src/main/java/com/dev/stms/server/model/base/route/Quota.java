/*
 * Holds one carrier's share of a network resource: a percentage weight, a completed percentage and
 * a quantity. finiPercentage and quantity start at 0.00, while percentage starts null. Equality
 * and hash use carrier, netResources and percentage, so two quotas for the same carrier and
 * resource with different weights are distinct.
 */
package com.dev.stms.server.model.base.route;

import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 域类:指标
 * 
 * 
 */
public class Quota extends com.dev.energy.server.model.Entity {

	private static final long serialVersionUID = 1L;

	private Organization carrier;
	private Double percentage; // 权重百分比
	private Double finiPercentage = 0.00;// 仓库完成百分比
	private Double quantity = 0.00;// 指标数量
	private NetResources netResources;// 所属路由
	private UpdateInfo updateInfo;

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	/**
	 * Because percentage, carrier and netResources all feed the hash, changing any of them while
	 * the quota sits in a hash-based set can leave the set unable to find it.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(carrier).append(netResources)
				.append(percentage).toHashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof Quota))
			return false;
		Quota castOther = (Quota) other;
		return new EqualsBuilder().append(carrier, castOther.getCarrier())
				.append(netResources, castOther.getNetResources())
				.append(percentage, castOther.getPercentage()).isEquals();
	}

	public NetResources getNetResources() {
		return netResources;
	}

	public void setNetResources(NetResources netResources) {
		this.netResources = netResources;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public Double getFiniPercentage() {
		return finiPercentage;
	}

	public void setFiniPercentage(Double finiPercentage) {
		this.finiPercentage = finiPercentage;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

}
