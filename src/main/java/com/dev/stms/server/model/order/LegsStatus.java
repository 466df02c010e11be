/*
 * String constants for leg statuses. They cover the general lifecycle from undistributed through
 * on-road, arrived, dispatched, warehouse arrival and departure and loading, plus node-specific
 * on-road and arrived variants. Each value equals its constant's name.
 */
package com.dev.stms.server.model.order;

public interface LegsStatus {
	public static final String UNDISTRIBUTION = "UNDISTRIBUTION";
	public static final String DISTRIBUTIONED = "DISTRIBUTIONED";
	public static final String ONROAD = "ONROAD";
	public static final String ARRIVED = "ARRIVED";
	public static final String DISPATCHED = "DISPATCHED";
	public static final String ARRIVEWH = "ARRIVEWH";
	public static final String LEAVEWH = "LEAVEWH";
	public static final String LOADING = "LOADING";
	
	
	
	/**
	 * 仓库节点 在途状态
	 */
	public static final String SH_ONROAD = "SH_ONROAD";
	
	/**
	 * 中转区节点 在途状态
	 */
	public static final String FH_ONROAD = "FH_ONROAD";

	/**
	 * 节点 在途状态
	 */
	public static final String RK_ONROAD = "RK_ONROAD";

	/**
	 * 节点 在途状态
	 */
	public static final String ZC_ONROAD = "ZC_ONROAD";

	/**
	 * 供应商提货节点 在途状态
	 */
	public static final String GYS_ONROAD = "GYS_ONROAD";

	
	// 到达海外仓库节点
	public static final String HW_ARRIVED = "HW_ARRIVED";
	// 到达中转区节点
	public static final String FH_ARRIVED = "FH_ARRIVED";
	// 到达仓库
	public static final String SH_ARRIVED = "SH_ARRIVED";
	// 到达中转区
	public static final String ZX_ARRIVED = "ZX_ARRIVED";
	// 到达供应商工厂
	public static final String GYS_ARRIVED = "GYS_ARRIVED";

}
