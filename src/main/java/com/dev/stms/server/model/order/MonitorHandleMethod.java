/*
 * String constants for monitoring handling options: current node, location and platform.
 */
package com.dev.stms.server.model.order;

/**
 * 异常监控供应商反馈处理情况
 */
public interface MonitorHandleMethod {

	public static final String MONITOR_CURRENT_NODE = "MONITOR_CURRENT_NODE";
	public static final String MONITOR_LOCATION = "MONITOR_LOCATION";
	public static final String MONITOR_PLATFORM = "MONITOR_PLATFORM";
	
}
