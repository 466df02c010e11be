/*
 * String constants for a node's monitoring state. Unlike MonitorStatus, whose similar names hold
 * short codes, each value here equals its name.
 */
package com.dev.stms.server.model.order;

public interface NodeMonitorStatus {
	//节点正常
	public static final String NORMAL = "NORMAL";
	//节点异常
	public static final String ABNORMAL = "ABNORMAL";
	//异常已接收
	public static final String ABNORMAL_ACCEPTED = "ABNORMAL_ACCEPTED";
	//时效超过
	public static final String TIME_INFRACTION="TIME_INFRACTION";
}
