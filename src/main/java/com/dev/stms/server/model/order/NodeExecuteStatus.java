/*
 * String constants for a node's executing, executed and unexecuted states.
 */
package com.dev.stms.server.model.order;

public interface NodeExecuteStatus {
	//执行中
	public static final String EXECUTING = "EXECUTING";
	//执行完毕
	public static final String EXECUTED = "EXECUTED";
	
	//未执行
	public static final String UNEXECUTE = "UNEXECUTE";
}
