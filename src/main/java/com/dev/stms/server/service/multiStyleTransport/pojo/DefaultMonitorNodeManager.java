/*
 * Saves monitor nodes and switches them between disabled and enabled, logging each action through
 * the injected OperationHisManager. Nodes are never removed: deleteMonitorNode only sets the
 * disabled flag and updateMonitorNode clears it.
 */
package com.dev.stms.server.service.multiStyleTransport.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.multiStyleTransport.MonitorNode;
import com.dev.stms.server.service.multiStyleTransport.MonitorNodeManager;

import java.util.List;

public class DefaultMonitorNodeManager extends DefaultBaseManager implements MonitorNodeManager {
	/**
	 * Set once by the constructor; it receives one history entry per save or status change.
	 */
	protected final OperationHisManager operationHisManager;

	public DefaultMonitorNodeManager(OperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}

	@Override
	public void storeMonitorNode(MonitorNode monitorNode) {
		// isNew is read before the store so the entry is labelled as a creation or a modification;
		// the entry is written after the store, using the node's id and code.
		if (monitorNode.isNew()) {
			this.store(monitorNode);
			operationHisManager.storeOperationHis(monitorNode.getId(), monitorNode.getCode(), null, null, "流程节点管理-流程节点维护", "新建",
					null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		} else {
			this.store(monitorNode);
			operationHisManager.storeOperationHis(monitorNode.getId(), monitorNode.getCode(), null, null, "流程节点管理-流程节点维护", "修改",
					null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void deleteMonitorNode(List<Long> monitorNodeIds) {
		// Each id is loaded, flagged, stored and logged in turn, so an empty list does nothing.
		for (Long id : monitorNodeIds) {
			MonitorNode monitorNode = (MonitorNode) this.load(MonitorNode.class, id);
			monitorNode.setDisabled(true);
			this.store(monitorNode);
			operationHisManager.storeOperationHis(monitorNode.getId(), monitorNode.getCode(), null, null, "流程节点管理", "失效",
					null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}

	}

	@Override
	public void updateMonitorNode(List<Long> MonitorNodeIds) {
		// Inverse of deleteMonitorNode: it clears the disabled flag and logs a different action
		// label.
		for (Long id : MonitorNodeIds) {
			MonitorNode monitorNode = (MonitorNode) this.load(MonitorNode.class, id);
			monitorNode.setDisabled(false);
			this.store(monitorNode);
			operationHisManager.storeOperationHis(monitorNode.getId(), monitorNode.getCode(), null, null, "流程节点管理", "生效",
					null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

}
