/*
 * Link entity tying an ExecutePlan to one order type, with a priority number and update info.
 * Equality depends only on the plan and serviceType, so a given pair can appear at most once in a
 * hash-based set, whatever its priority.
 */
package com.dev.stms.server.model.multiStyleTransport;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.order.OrderType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ExecutePlanOrderType extends Entity {
	
	private static final long serialVersionUID = 1L;

	private ExecutePlan executePlan;//任务计划
	
	private OrderType serviceType;// 服务类型
	
	/**
	 * Kept out of equals and hashCode, so changing it does not alter the link's identity.
	 */
	private Integer priority;// 确定优先级
	
	private UpdateInfo updateInfo;
	
	
	
	public ExecutePlan getExecutePlan() {
		return executePlan;
	}
	public void setExecutePlan(ExecutePlan executePlan) {
		this.executePlan = executePlan;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public OrderType getServiceType() {
		return serviceType;
	}
	public void setServiceType(OrderType serviceType) {
		this.serviceType = serviceType;
	}
	
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
	public boolean equals(Object other) {
		if (!(other instanceof ExecutePlanOrderType))
			return false;
		ExecutePlanOrderType castOther = (ExecutePlanOrderType) other;
		// The plan side delegates to ExecutePlan.equals, so plans are compared by platform and
		// code rather than by object identity.
		return new EqualsBuilder().append(this.executePlan,
				castOther.executePlan).append(this.serviceType,castOther.serviceType).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.executePlan).append(this.serviceType).toHashCode();
	}
	
	
	
	
}
