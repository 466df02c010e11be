/*
 * Three contract status codes as string constants, each equal to its name.
 */
package com.dev.stms.server.model.base.basis;

public interface ContractStatus {
	public static final String OPEN = "OPEN";						// 开启
	public static final String PART_CEHCK = "PART_CEHCK";			//片区审核
	public static final String CENTER_CHECK = "CENTER_CHECK";		//中心审核
}
