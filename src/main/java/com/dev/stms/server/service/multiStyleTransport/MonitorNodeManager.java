/*
 * Declares the monitor node write operations, each in its own writable transaction that overrides
 * the read-only default.
 */
package com.dev.stms.server.service.multiStyleTransport;

import com.dev.stms.server.model.multiStyleTransport.MonitorNode;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface MonitorNodeManager {
	@Transactional
	public void storeMonitorNode(MonitorNode monitorNode);

	@Transactional
	public void deleteMonitorNode(List<Long> monitorNodeIds);

	@Transactional
	public void updateMonitorNode(List<Long> monitorNodeIds);
}
