/*
 * Declares the service contract for execute plans. It covers disabling and restoring plans, saving
 * plans and their tasks, removing tasks, reordering tasks, and linking, unlinking and reordering
 * carrier service types on a task.
 */
package com.dev.stms.server.service.multiStyleTransport;

import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ExecutePlanManager {
	@Transactional
	public void delete(List<Long> ids);

	@Transactional
	public void restore(List<Long> ids);

	@Transactional
	public void storeInfo(ExecutePlan executePlan);

	@Transactional
	public void storeExecutePlan(ExecutePlan executePlan);

	@Transactional
	public void storeExecutePlanTask(ExecutePlanTask executePlanTask, Long executePlanId);

	@Transactional
	public void deleteExecutePlanTask(List<Long> executePlanTaskIds);

	@Transactional
	public void taskMoveUp(List<Long> executeTaskIds);

	@Transactional
	public void taskMoveDown(List<Long> executeTaskIds);

	@Transactional
	public void storeTaskCarrierServiceType(List<Long> carrierServiceTypeIds, Long executePlanTaskId);

	@Transactional
	public void deleteTaskCarrierServiceType(List<Long> taskCarrierServiceTypeIds);

	@Transactional
	public void carrierServiceTypeMoveUp(List<Long> taskCarrierServiceTypeIds);

	@Transactional
	public void carrierServiceTypeMoveDown(List<Long> taskCarrierServiceTypeIds);
}
