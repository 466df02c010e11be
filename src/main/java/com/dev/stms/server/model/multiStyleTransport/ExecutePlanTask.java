/*
 * One step of an ExecutePlan, identified by its plan and a user-given sequence, and ordered by
 * sequence through compareTo. Its monitorNode code is compared with ExecutePlanTaskName values to
 * classify the step. Its timeBased string either names a basis or takes the form "T<n>", pointing
 * to the task with sequence n, which ExecutePlan.recordRelatedTask resolves into relatedTask.
 * relatedLegs puts tasks into the legs used by ExecutePlan's grouping helpers.
 */
package com.dev.stms.server.model.multiStyleTransport;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ExecutePlanTask extends Entity implements Comparable<ExecutePlanTask> {


	private static final long serialVersionUID = 1L;

	private ExecutePlan executePlan;// 任务计划
	
	private MonitorNode monitorNode;
	
	private Integer parentTaskSequence;

	private String timeBased;// 时间是由任务T(n)或者订单、时间完成点决定，用字符串保存
	
	/**
	 * Holds the monitor-node code of the task that timeBased refers to;
	 * ExecutePlan.recordRelatedTask fills it in.
	 */
	private String relatedTask;
	
	private String transportStartTime;

	private Double timeInterval;// 此任务完成需要的时间

	private Integer sequence;// 用户定义任务的序号
	
	private TransLocation fromLocation;// 任务发起地点
	
	private TransLocation toLocation;// 到达地点
	
	private String toLocationText; //更改后的目的地址，采用文本类型保存

	/**
	 * ExecutePlan's grouping helpers treat both null and 0 as "no leg".
	 */
	private Integer relatedLegs; //关联的L段，一个L段中可包含多个平行任务
	
	
	private Organization executePlatform;// 任务执行方
	
	
	private boolean needMonitor = true;// 是否需要监管
	
	
	private boolean needDynamic = false;// 是否需要动态调度
	
	private String description;

	private UpdateInfo updateInfo;
	
	public String getRelatedTask() {
		return relatedTask;
	}

	public void setRelatedTask(String relatedTask) {
		this.relatedTask = relatedTask;
	}

	public boolean isNeedDynamic() {
		return needDynamic;
	}

	public void setNeedDynamic(boolean needDynamic) {
		this.needDynamic = needDynamic;
	}

	

	public ExecutePlan getExecutePlan() {
		return executePlan;
	}

	public void setExecutePlan(ExecutePlan executePlan) {
		this.executePlan = executePlan;
	}

	public Organization getExecutePlatform() {
		return executePlatform;
	}

	public void setExecutePlatform(Organization executePlatform) {
		this.executePlatform = executePlatform;
	}

	
	public Integer getRelatedLegs() {
		return relatedLegs;
	}

	public void setRelatedLegs(Integer relatedLegs) {
		this.relatedLegs = relatedLegs;
	}

	public boolean isNeedMonitor() {
		return needMonitor;
	}

	public void setNeedMonitor(boolean needMonitor) {
		this.needMonitor = needMonitor;
	}

	public Integer getParentTaskSequence() {
		return parentTaskSequence;
	}

	public void setParentTaskSequence(Integer parentTaskSequence) {
		this.parentTaskSequence = parentTaskSequence;
	}
	
	public String getTimeBased() {
		return timeBased;
	}

	public void setTimeBased(String timeBased) {
		this.timeBased = timeBased;
	}

	public String getToLocationText() {
		return toLocationText;
	}

	public void setToLocationText(String toLocationText) {
		this.toLocationText = toLocationText;
	}

	

	public Double getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(Double timeInterval) {
		this.timeInterval = timeInterval;
	}
	

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * Equality uses the owning plan, compared by its platform and code, together with the
	 * sequence, so two tasks with the same sequence in one plan are equal and a HashSet keeps only
	 * one of them.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ExecutePlanTask))
			return false;
		ExecutePlanTask castOther = (ExecutePlanTask) other;
		return new EqualsBuilder()
				.append(this.executePlan, castOther.getExecutePlan())
				.append(this.sequence, castOther.getSequence()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.executePlan).append(this.sequence)
				.toHashCode();
	}

	public TransLocation getToLocation() {
		return toLocation;
	}

	public void setToLocation(TransLocation toLocation) {
		this.toLocation = toLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public int compareTo(ExecutePlanTask o) {

		// The subtraction gives the ordering: sequence 2 against 5 yields -3, so 2 sorts first;
		// both sequences must be non-null or unboxing throws.
		return this.sequence - o.getSequence();
	}

	public TransLocation getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(TransLocation fromLocation) {
		this.fromLocation = fromLocation;
	}

	public MonitorNode getMonitorNode() {
		return monitorNode;
	}

	public void setMonitorNode(MonitorNode monitorNode) {
		this.monitorNode = monitorNode;
	}

	public String getTransportStartTime() {
		return transportStartTime;
	}

	public void setTransportStartTime(String transportStartTime) {
		this.transportStartTime = transportStartTime;
	}
	
	
	public boolean isTransportNode(){
		// Putting the constant first in equals makes a null code give false, but monitorNode
		// itself must be set.
		return ExecutePlanTaskName.TRANSPORT.equals(monitorNode.getCode());
	}
	
	public boolean isShippingNode(){
		// Unlike isTransportNode, this calls equals on the code itself, so both monitorNode and
		// its code must be non-null.
		return monitorNode.getCode().equals(ExecutePlanTaskName.SHIPPING);
	}
	
	public boolean isReceivingNode(){
		return monitorNode.getCode().equals(ExecutePlanTaskName.RECEIVING);
	}
	
	public boolean isNotBlankTimeBased(){
		return StringUtils.isNotBlank(timeBased);
	}
	
	public boolean isExpandMonitor(){
		
		// True only when a non-blank time basis and a duration are both present; either one alone
		// gives false.
		if(StringUtils.isNotBlank(timeBased) && timeInterval !=null)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isRelatedTask(){
		// Matches "T" followed by one or more digits, such as "T3" or "T12", but not "TDAY" or
		// "TORDER". timeBased must be non-null, and a true result means recordRelatedTask can
		// parse it.
		String reg= "^T\\d+$";
		if(timeBased.matches(reg))
		{
			return true;
		}
		return false;
		
	}
	
	
}
