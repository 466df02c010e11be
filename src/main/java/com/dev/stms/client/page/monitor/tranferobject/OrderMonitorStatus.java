/*
 * Status codes that MonitorLine and MonitorNode compare with equals to choose images.
 * TIME_INFRACTION has no branch of its own in either, so it falls through to their default images.
 */
package com.dev.stms.client.page.monitor.tranferobject;

public interface OrderMonitorStatus {
	//normal status
	public final static String NORMAL_UNEXECUTE = "6NU";
	public final static String NORMAL_EXECUTING = "5NE";
	public final static String NORMAL_EXECUTED = "8NE";
	//abnormal status
	public final static String ABNORMAL_UNEXECUTE = "2AU";
	public final static String ABNORMAL_EXECUTING = "1AE";
	public final static String ABNORMAL_EXECUTED = "7AE";
	public final static String ABNORMAL_ACCEPTED = "3AA";
	
	//time infraction status
	public final static String TIME_INFRACTION = "4TI";
}
