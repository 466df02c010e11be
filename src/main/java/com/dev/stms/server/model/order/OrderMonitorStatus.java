/*
 * String codes for order monitoring states: normal and abnormal execution stages, an
 * accepted-abnormal case and a time infraction.
 */
package com.dev.stms.server.model.order;

public interface OrderMonitorStatus {
	
	String NORMAL_UNEXECUTE = "6NU"; 
	
	String NORMAL_EXECUTING = "5NE"; 
	
	String NORMAL_EXECUTED = "8NE"; 
	
	String ABNORMAL_UNEXECUTE = "2AU"; 
	
	String ABNORMAL_EXECUTING = "1AE"; 
	
	String ABNORMAL_EXECUTED = "7AE"; 
	
	String ABNORMAL_ACCEPTED = "3AA"; 
	
	String TIME_INFRACTION = "4TI"; 

}
