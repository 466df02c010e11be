/*
 * Plan entity, identified by platform and code, that owns a set of ExecutePlanTask steps and the
 * order types it serves. addTask links each task back to the plan, and sortTasksToArrays orders
 * the tasks by sequence. The grouping helpers bucket tasks by relatedLegs, then split the keys
 * into numbered legs and a single unnumbered bucket. recordRelatedTask resolves a task's "T<n>"
 * time basis into the monitor-node code of the task whose sequence is n.
 */
package com.dev.stms.server.model.multiStyleTransport;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransDirection;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.OrderType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ExecutePlan extends Entity {

	private static final long serialVersionUID = 1L;

	private String code;// 编码

	private String name;// 名字

	private Organization platForm;// 平台

	private String timeBased;// 计划的时间基准 天、周、月、订单、任务等

	private Double timeStart;// 有效时间开始

	private Double timeEnd;// 有效时间结束

	private TransLocation fromLocation;// 发货地点

	private TransDirection toDirection;// 目的地址

	private Set<ExecutePlanTask> tasks = new HashSet<ExecutePlanTask>();

	private Set<OrderType> orderTypes = new HashSet<OrderType>();

	private String description;// 计划描述

	private UpdateInfo updateInfo;

	private boolean disabled = false;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * Equality and hash rest only on platForm and code, so plans with the same code on different
	 * platforms are distinct.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ExecutePlan))
			return false;
		ExecutePlan castOther = (ExecutePlan) other;
		return new EqualsBuilder().append(this.platForm, castOther.getPlatForm()).append(this.code, castOther.getCode()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.platForm).append(this.code).toHashCode();
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TransLocation getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(TransLocation fromLocation) {
		this.fromLocation = fromLocation;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public TransDirection getToDirection() {
		return toDirection;
	}

	public void setToDirection(TransDirection toDirection) {
		this.toDirection = toDirection;
	}

	public String getTimeBased() {
		return timeBased;
	}

	public void setTimeBased(String timeBased) {
		this.timeBased = timeBased;
	}

	public Double getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(Double timeStart) {
		this.timeStart = timeStart;
	}

	public Double getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(Double timeEnd) {
		this.timeEnd = timeEnd;
	}

	public Set<ExecutePlanTask> getTasks() {
		return tasks;
	}

	public void setTasks(Set<ExecutePlanTask> tasks) {
		this.tasks = tasks;
	}

	/**
	 * Adds the task first, then sets the back-reference; calling getTasks().add alone would leave
	 * the task's executePlan unset.
	 */
	public void addTask(ExecutePlanTask task) {
		this.getTasks().add(task);
		task.setExecutePlan(this);
	}

	/**
	 * Arrays.sort on an Object array uses ExecutePlanTask.compareTo, so tasks with sequences 3, 1,
	 * 2 come back as 1, 2, 3; a null sequence makes the sort throw.
	 */
	public Object[] sortTasksToArrays() {
		Object[] objs = this.tasks.toArray();
		Arrays.sort(objs);
		return objs;
	}

	/**
	 * 将任务按照关联段进行分组，放入map 中
	 */
	public Map<Integer, List<ExecutePlanTask>> getGroupTaskByRelatedLegs() {
		// HashMap accepts a null key, so tasks without relatedLegs get their own bucket. For
		// example, legs 1, 1, null, 2 give {1: two tasks, null: one task, 2: one task}, and the
		// order within each list follows the set's iteration order.
		Map<Integer, List<ExecutePlanTask>> group = new HashMap<Integer, List<ExecutePlanTask>>();
		for (ExecutePlanTask task : this.tasks) {
			List<ExecutePlanTask> epts = group.get(task.getRelatedLegs());
			if (epts == null) {
				epts = new ArrayList<ExecutePlanTask>();
				group.put(task.getRelatedLegs(), epts);
			}
			epts.add(task);
		}
		return group;
	}
	
	

	public List<Integer> getNotNullRelatedLegs(Map<Integer, List<ExecutePlanTask>> group) {
		List<Integer> notNullRelatedLegs = new ArrayList<Integer>();
		for (Integer groupNo : group.keySet()) {
			// Both null and 0 mean "no leg", so keys {2, null, 0, 1} give the sorted list [1, 2].
			if (groupNo == null || groupNo.intValue() == 0)
				continue;
			notNullRelatedLegs.add(groupNo);
		}
		Collections.sort(notNullRelatedLegs);
		return notNullRelatedLegs;
	}
	/**
	 *  relatedlegs 为空 null或者为0
	 * @param group
	 */
	public Integer getNullRelatedLegs(Map<Integer, List<ExecutePlanTask>> group) {
	
		// Returns null both when no unnumbered bucket exists and when that bucket's key is null;
		// if both a null key and a 0 key are present, the one met last in HashMap iteration order
		// is returned.
		Integer key = null;
		for (Integer groupNo : group.keySet()) {
			if (groupNo == null || groupNo.intValue() == 0) {
				key = groupNo;
			}
		}
		return key;
	}

	public Set<OrderType> getOrderTypes() {
		return orderTypes;
	}

	public void setOrderTypes(Set<OrderType> orderTypes) {
		this.orderTypes = orderTypes;
	}

	public void recordRelatedTask(ExecutePlanTask task) {
		// Expects "T" followed by digits, as isRelatedTask checks: "T3" becomes 3 and links the
		// first task found with sequence 3. Any other text after the first character makes the
		// Integer constructor throw NumberFormatException, and if no task matches, relatedTask is
		// left unchanged.
		Integer relatedIndex = new Integer(task.getTimeBased().substring(1));
		for (ExecutePlanTask ept : this.tasks) {
			if (relatedIndex.equals(ept.getSequence())) {
				task.setRelatedTask(ept.getMonitorNode().getCode());
				break;
			}
		}
	}

}
