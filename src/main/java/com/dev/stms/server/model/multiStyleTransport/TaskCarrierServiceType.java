/*
 * Link entity pairing an ExecutePlanTask with a carrier service type, plus a priority and update
 * info. Its identity is the pair of service type and task, so a task can hold each service type
 * only once in a hash-based set. The priority can change without affecting equality.
 */
package com.dev.stms.server.model.multiStyleTransport;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TaskCarrierServiceType extends Entity {

	private static final long serialVersionUID = 1L;

	private CarrierServiceType carrierServiceType;

	private ExecutePlanTask executePlanTask;

	private Integer priority;// 确定优先级

	private UpdateInfo updateInfo;

	public CarrierServiceType getCarrierServiceType() {
		return carrierServiceType;
	}

	public void setCarrierServiceType(CarrierServiceType carrierServiceType) {
		this.carrierServiceType = carrierServiceType;
	}

	public ExecutePlanTask getExecutePlanTask() {
		return executePlanTask;
	}

	public void setExecutePlanTask(ExecutePlanTask executePlanTask) {
		this.executePlanTask = executePlanTask;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

    public boolean equals(Object other) {
        if ( !(other instanceof TaskCarrierServiceType) ) return false;
        TaskCarrierServiceType castOther = (TaskCarrierServiceType) other;
        // The task side compares through ExecutePlanTask.equals, which uses the task's plan and
        // sequence, so two task objects with the same plan and sequence count as the same link
        // target.
        return new EqualsBuilder().append(this.carrierServiceType, castOther.carrierServiceType).append(this.executePlanTask, castOther.executePlanTask).isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder().append(this.carrierServiceType).append(this.executePlanTask).toHashCode();
    }
	
	

}
