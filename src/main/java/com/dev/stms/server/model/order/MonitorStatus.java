/*
 * String constants for monitoring statuses in normal, abnormal and time-infraction states. Their
 * values are short codes that differ from the constant names, so stored values must be compared
 * against these constants.
 */
package com.dev.stms.server.model.order;

public interface MonitorStatus {
	//正常在途
	public static final String NORMAL_EXECUTING = "5NE";
	//正常已执行完
	public static final String NORMAL_EXECUTED = "8NE";
	//正常未执行
	public static final String NORMAL_UNEXECUTE = "6NU";
	
	//异常在途
	public static final String ABNORMAL_EXECUTING = "1AE";
	//异常已执行完
	public static final String ABNORMAL_EXECUTED = "7AE";
	//异常已接收
	public static final String ABNORMAL_ACCEPTED = "3AA";
	
	//时效违规
	public static final String TIME_INFRACTION = "4TI";
}
