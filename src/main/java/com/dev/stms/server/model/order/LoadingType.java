/*
 * String constants for full-truck and shared-load loading types.
 */
package com.dev.stms.server.model.order;

public interface LoadingType {
	//整车
	public String FULL = "FULL";
	//拼车
	public String HALF ="HALF";
}
