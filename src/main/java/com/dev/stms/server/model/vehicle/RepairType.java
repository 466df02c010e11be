package com.dev.stms.server.model.vehicle;

/**
 * String values for a vehicle's repair state. OTHER covers anything not listed.
 */
public interface RepairType {

	
	final String NORMAL="NORMAL";//正常
	final String REPAIR="REPAIR";//维修
	final String MAINTAIN="MAINTAIN";//保养
	final String OTHER="OTHER";//其它
}
