/*
 * Maintains execute plans, their ordered tasks and each task's carrier service type links, using
 * the base manager's load, store and delete and its commonDao. Plans are disabled by a flag rather
 * than removed. Creating, editing, disabling or restoring a plan, and saving or deleting tasks,
 * also write an entry through the injected OperationHisManager. Tasks in a plan are ordered by a
 * 1-based sequence and links in a task by a priority. New rows take the current maximum plus one,
 * and move up or down swaps values with the neighbour exactly one step away. The platform and the
 * updating user are read from PlatFormHolder and UserHolder.
 */
package com.dev.stms.server.service.multiStyleTransport.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.model.multiStyleTransport.TaskCarrierServiceType;
import com.dev.stms.server.service.multiStyleTransport.ExecutePlanManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;

public class DefaultExecutePlanManager extends DefaultBaseManager implements ExecutePlanManager {
	/**
	 * Receives the history entries logged by this manager; it is set once by the constructor.
	 */
	protected final OperationHisManager operationHisManager;

	public DefaultExecutePlanManager(OperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}

	@Override
	public void delete(List<Long> ids) {
		// Each plan is loaded, flagged disabled, stamped with the current user and logged, and the
		// row itself stays in the database; an empty list does nothing.
		for (Long id : ids) {
			ExecutePlan ePlan = (ExecutePlan) this.load(ExecutePlan.class, id);
			ePlan.setDisabled(true);
			setUpdateInfo(ePlan);
			operationHisManager.storeOperationHis(ePlan.getId(), ePlan.getCode(), null, null, "监控方案管理", "失效", null,
					null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void restore(List<Long> ids) {
		// Inverse of delete: it clears the disabled flag and logs a different action label.
		for (Long id : ids) {
			ExecutePlan ePlan = (ExecutePlan) this.load(ExecutePlan.class, id);
			ePlan.setDisabled(false);
			setUpdateInfo(ePlan);
			operationHisManager.storeOperationHis(ePlan.getId(), ePlan.getCode(), null, null, "监控方案管理", "恢复", null,
					null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void storeExecutePlan(ExecutePlan executePlan) {
		// The user stamp and the current platform are set before the isNew check so both branches
		// save them; isNew is read before the store and decides whether the entry is logged as a
		// creation or a modification.
		setUpdateInfo(executePlan);
		executePlan.setPlatForm(PlatFormHolder.getPlatForm());
		if (executePlan.isNew()) {

			commonDao.store(executePlan);

			operationHisManager.storeOperationHis(executePlan.getId(), executePlan.getCode(), null, null,
					"监控方案管理-监控方案维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, executePlan.getDescription(),
					"TMS");
		} else {
			commonDao.store(executePlan);

			operationHisManager.storeOperationHis(executePlan.getId(), executePlan.getCode(), null, null,
					"监控方案管理-监控方案维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, executePlan.getDescription(),
					"TMS");
		}
	}

	/**
	 * Replaces the plan's update info with a new one built from the current user; delete, restore,
	 * storeExecutePlan and storeInfo share it.
	 */
	private void setUpdateInfo(ExecutePlan executePlan) {
		executePlan.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	@Override
	public void storeInfo(ExecutePlan executePlan) {
		// Same user stamp as storeExecutePlan, but it saves through the base manager's store
		// without setting the platform or writing history.
		setUpdateInfo(executePlan);
		store(executePlan);
	}

	@Override
	public void storeExecutePlanTask(ExecutePlanTask executePlanTask, Long executePlanId) {
		// Attaches the task to the loaded plan and overwrites platform, relatedLegs and timeBased
		// on every save, so whatever the caller sent for these is replaced.
		ExecutePlan executePlan = (ExecutePlan) this.load(ExecutePlan.class, executePlanId);
		executePlanTask.setExecutePlan(executePlan);
		executePlanTask.setExecutePlatform(PlatFormHolder.getPlatForm());
		executePlanTask.setRelatedLegs(1);
		executePlanTask.setTimeBased("TDAY");

		if (executePlanTask.isNew()) {
			// A new task without a sequence goes last: with existing sequences 1 to 3,
			// getNextSequence returns 4. A sequence supplied by the caller is kept.
			if (executePlanTask.getSequence() == null)
				executePlanTask.setSequence(getNextSequence(executePlan));
			commonDao.store(executePlanTask);

			// The history entry uses the plan's id, code and description, not the task's.
			operationHisManager.storeOperationHis(executePlan.getId(), executePlan.getCode(), null, null,
					"监控方案管理-监控方案维护-运输作业流程业务维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, executePlan.getDescription(),
					"TMS");
		} else {
			commonDao.store(executePlanTask);
			operationHisManager.storeOperationHis(executePlan.getId(), executePlan.getCode(), null, null,
					"监控方案管理-监控方案维护-运输作业流程业务维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, executePlan.getDescription(),
					"TMS");
		}

		// Only tasks flagged as related are handed to the plan's recordRelatedTask.
		if (executePlanTask.isRelatedTask()) {
			executePlan.recordRelatedTask(executePlanTask);
		}
		// A destination counts only with a positive id. It is then replaced by the loaded
		// TransLocation and its name is copied into toLocationText. Otherwise the reference is
		// cleared, and transport-node tasks get the localized "reciever" message as text, while
		// other tasks keep their text.
		if (executePlanTask.getToLocation() != null && executePlanTask.getToLocation().getId() != null
				&& executePlanTask.getToLocation().getId() > 0) {
			Long toLocationId = executePlanTask.getToLocation().getId();
			TransLocation toLocation = (TransLocation) this.load(TransLocation.class, toLocationId);
			executePlanTask.setToLocation(toLocation);
			executePlanTask.setToLocationText(toLocation.getName());
		} else {
			if (executePlanTask.isTransportNode()) {
				executePlanTask
						.setToLocationText(LocalizedMessage.getLocalizedMessage("reciever", null, null));
			}
			executePlanTask.setToLocation(null);
		}
		// A from-location with a positive id is left as sent; any other value is cleared to null.
		if (executePlanTask.getFromLocation() != null && executePlanTask.getFromLocation().getId() != null
				&& executePlanTask.getFromLocation().getId() > 0) {
		} else {
			executePlanTask.setFromLocation(null);
		}
		// The task at sequence 1 has its timeBased replaced with a different code from the default
		// set above; the sequence is unboxed for this comparison.
		if (executePlanTask.getSequence() == 1) {
			executePlanTask.setTimeBased("TADY");
		}
		// This second store saves the location and timeBased changes made after the first store,
		// under a fresh user stamp.
		executePlanTask.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		commonDao.store(executePlanTask);
	}

	private boolean noValue(String property) {
		if (property == null || property.equals("")) {
			return true;
		}
		return false;
	}

	@Override
	public void deleteExecutePlanTask(List<Long> executePlanTaskIds) {
		// The plan comes from the first task in the list. Tasks of other plans passed in the same
		// call are deleted, but only this plan is renumbered.
		ExecutePlan plan = null;
		for (Long executePlanTaskId : executePlanTaskIds) {
			ExecutePlanTask task = (ExecutePlanTask) load(ExecutePlanTask.class, executePlanTaskId);
			if (plan == null) {
				plan = task.getExecutePlan();
			}
			this.delete(task);
			// The entry uses the task's id but the plan's code.
			operationHisManager.storeOperationHis(task.getId(), task.getExecutePlan().getCode(), null, null, "监控方案管理-监控方案维护",
					"删除", null, null, 0.0, 0.0, 0.0, 0.0, task.getDescription(), "TMS");
		}

		// Reloads the remaining tasks in sequence order and renumbers them 1..n to close gaps:
		// deleting 2 from 1,2,3,4 leaves 1,3,4, which become 1,2,3.
		String hql = new StringBuilder("SELECT task FROM ExecutePlanTask task WHERE task.executePlan.id=")
				.append(plan.getId()).append(" ORDER BY task.sequence ASC").toString();
		List<ExecutePlanTask> tasks = commonDao.findByQuery(hql);
		if (tasks != null && tasks.size() > 0) {
			for (int i = 1; i <= tasks.size(); i++) {
				ExecutePlanTask task = tasks.get(i - 1);
				task.setSequence(i);
				store(task);
			}
			return;
		}
	}

	@Override
	public void taskMoveUp(List<Long> executeTaskIds) {
		// Only the first id is used. The task swaps sequence with the one exactly one lower, so
		// moving 3 up turns the pair (2,3) into (3,2); at sequence 1 no neighbour matches and
		// nothing changes.
		ExecutePlanTask executePlanTask = (ExecutePlanTask) load(ExecutePlanTask.class, executeTaskIds.get(0));
		ExecutePlan executePlan = executePlanTask.getExecutePlan();
		for (ExecutePlanTask task : executePlan.getTasks()) {
			if (task.getSequence() == executePlanTask.getSequence() - 1) {
				executePlanTask.setSequence(executePlanTask.getSequence() - 1);
				task.setSequence(task.getSequence() + 1);
				store(task);
				store(executePlanTask);
				break;
			}
		}
	}

	@Override
	public void taskMoveDown(List<Long> executeTaskIds) {
		// Mirror of taskMoveUp: it swaps with sequence plus one, so the last task has no neighbour
		// and stays put. It loads through commonDao directly rather than the base manager's load.
		ExecutePlanTask executePlanTask = (ExecutePlanTask) commonDao.load(ExecutePlanTask.class, executeTaskIds.get(0));
		ExecutePlan executePlan = executePlanTask.getExecutePlan();
		for (ExecutePlanTask task : executePlan.getTasks()) {
			if (task.getSequence() == executePlanTask.getSequence() + 1) {
				executePlanTask.setSequence(executePlanTask.getSequence() + 1);
				task.setSequence(task.getSequence() - 1);
				store(task);
				store(executePlanTask);
				break;
			}
		}
	}

	@Override
	public void storeTaskCarrierServiceType(List<Long> carrierServiceTypeIds, Long executePlanTaskId) {
		// The task's already linked types are fetched once, and list contains compares them by
		// equals. That list is not updated inside the loop, so an id repeated within one call is
		// linked twice.
		ExecutePlanTask task = (ExecutePlanTask) commonDao.load(ExecutePlanTask.class, executePlanTaskId);
		String hql = "select serviceType.carrierServiceType FROM TaskCarrierServiceType serviceType where serviceType.executePlanTask.id=:taskId";
		List<CarrierServiceType> containTypes = commonDao.findByQuery(hql, new String[] { "taskId" },
				new Object[] { task.getId() });
		for (Long carrierServiceTypeId : carrierServiceTypeIds) {
			CarrierServiceType carrierServiceType = (CarrierServiceType) commonDao.load(CarrierServiceType.class,
					carrierServiceTypeId);
			if (!containTypes.contains(carrierServiceType)) {
				TaskCarrierServiceType taskCarrierServiceType = (TaskCarrierServiceType) EntityFactory
						.getEntity(TaskCarrierServiceType.class);
				taskCarrierServiceType.setExecutePlanTask(task);
				taskCarrierServiceType.setCarrierServiceType(carrierServiceType);

				// Priority is the task's current maximum plus one: a highest priority of 2 gives
				// 3, and a task with no links gives 1.
				taskCarrierServiceType.setPriority(this.getNextPriority(task));
				taskCarrierServiceType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				commonDao.store(taskCarrierServiceType);
			}
		}

	}

	@Override
	public void deleteTaskCarrierServiceType(List<Long> ids) {
		// Removes link rows outright and leaves the remaining priorities as they are, with no
		// renumbering as in task deletion.
		for (Long taskCarrierServiceTypeId : ids) {
			commonDao.delete((TaskCarrierServiceType) commonDao.load(TaskCarrierServiceType.class,
					taskCarrierServiceTypeId));
		}

	}

	@Override
	public void carrierServiceTypeMoveUp(List<Long> ids) {
		// Only the first id is used. The link swaps priority with the sibling on the same task
		// that is exactly one lower. With fewer than two links, or a gap such as 1,3 when moving
		// 3, nothing changes.
		TaskCarrierServiceType serviceType = (TaskCarrierServiceType) load(TaskCarrierServiceType.class, ids.get(0));
		ExecutePlanTask task = serviceType.getExecutePlanTask();

		String hql = "FROM TaskCarrierServiceType serviceType where serviceType.executePlanTask.id=:taskId";
		List<TaskCarrierServiceType> serviceTypes = commonDao.findByQuery(hql, new String[] { "taskId" },
				new Object[] { task.getId() });
		if (serviceTypes.size() < 2) {
			return;
		}
		for (TaskCarrierServiceType type : serviceTypes) {
			if (type.getPriority() == serviceType.getPriority() - 1) {
				serviceType.setPriority(serviceType.getPriority() - 1);
				type.setPriority(type.getPriority() + 1);
				store(type);
				store(serviceType);
				break;
			}
		}
	}

	@Override
	public void carrierServiceTypeMoveDown(List<Long> ids) {
		// Mirror of carrierServiceTypeMoveUp, swapping with the sibling whose priority is exactly
		// one higher.
		TaskCarrierServiceType serviceType = (TaskCarrierServiceType) load(TaskCarrierServiceType.class, ids.get(0));
		ExecutePlanTask task = serviceType.getExecutePlanTask();

		String hql = "FROM TaskCarrierServiceType serviceType where serviceType.executePlanTask.id=:taskId";
		List<TaskCarrierServiceType> serviceTypes = commonDao.findByQuery(hql, new String[] { "taskId" },
				new Object[] { task.getId() });
		if (serviceTypes.size() < 2) {
			return;
		}
		for (TaskCarrierServiceType type : serviceTypes) {
			if (type.getPriority() == serviceType.getPriority() + 1) {
				serviceType.setPriority(serviceType.getPriority() + 1);
				type.setPriority(type.getPriority() - 1);
				store(type);
				store(serviceType);
				break;
			}
		}
	}

	private int getNextPriority(ExecutePlanTask executePlanTask) {
		// The max comes back as an object of unspecified numeric type, so it is turned into text
		// and parsed. A null max (no links yet) becomes empty text, toInt gives 0 and the result
		// is 1; a max of 4 gives 5.
		String currentPriority = ObjectUtils.toString(
				commonDao.findByQueryUniqueResult(
						"select max(t.priority) as priority from TaskCarrierServiceType t where t.executePlanTask.id=:executePlanTaskId",
						new String[] { "executePlanTaskId" }, new Object[] { executePlanTask.getId() }),
				"");
		int nextPriority = NumberUtils.toInt(currentPriority, 0) + 1;
		return nextPriority;
	}

	private int getNextSequence(ExecutePlan executePlan) {
		// Unlike getNextPriority, this casts the max straight to Integer: null (no tasks yet)
		// yields 1, otherwise max plus one, so 7 gives 8.
		Integer currentSequence = (Integer) commonDao.findByQueryUniqueResult(
				"select max(ept.sequence) as sequence from ExecutePlanTask ept where ept.executePlan.id=:executePlanId",
				new String[] { "executePlanId" }, new Object[] { executePlan.getId() });
		return currentSequence == null ? 1 : ++currentSequence;
	}
}
