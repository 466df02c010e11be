/*
 * String constants for in-town, inter-city, import and export business types.
 */
package com.dev.stms.server.model.order;

public interface BusinessType {
	//市内
	public String IN_TOWN = "IN_TOWN";
	//市际
	public String OUT_TOWN = "OUT_TOWN";
	//进口
	public String IN = "IN";
	//出口
	public String OUT = "OUT";
}
