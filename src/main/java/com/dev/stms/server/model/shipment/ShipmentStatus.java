package com.dev.stms.server.model.shipment;

/**
 * 状态
 */
public class ShipmentStatus {
	/**
	 * 初始状态
	 */
	public final static String UNAVAILABLE="UNAVAILABLE";
	/**
	 * 可用
	 */
	public final static String AVAILABLE="AVAILABLE";
	/**
	 * 取消状态
	 */
	public final static String CANCEL="CANCEL";
	/**
	 * 在途 WMS激活
	 */
	public final static String ONROAD="ONROAD";
	/**
	 * 到达目的地
	 */
	public final static String ARRIVE="ARRIVE";
	/**
	 * 结算
	 */
	public final static String BALANCE="BALANCE";
	/**
	 * 付款
	 */
	public final static String PAYMENT="PAYMENT";
	/**
	 * 部分到达
	 */
	public final static String PART_ARRIVED="PART_ARRIVED";
	/**
	 * 全部到达目的地
	 */
	public final static String ARRIVED="ARRIVED";
	/**
	 * 适配、是否派车状态
	 */
	public final static String DISPATCHED="DISPATCHED";
	/**
	 * 到达储运仓
	 */
	public final static String ARRIVEWH="ARRIVEWH";
	/**
	 * 离开储运仓
	 */
	public final static String LEAVEWH="LEAVEWH";
	/**
	 * TMS激活
	 */
	public final static String LOADING="LOADING";
	/**
	 * TMS经由时间戳 车辆到达提货点
	 */
	public final static String SH_ONROAD = "SH_ONROAD";
	/**
	 * TMS经由时间戳 车辆到达分货点
	 */
	public final static String FH_ONROAD = "FH_ONROAD";
	/**
	 * TMS经由时间戳 车辆到达入库点
	 */
	public final static String RK_ONROAD = "RK_ONROAD";
	/**
	 * TMS经由时间戳 车辆到达转厂点
	 */
	public final static String ZC_ONROAD = "ZC_ONROAD";
	/**
	 * TMS经由时间戳 车辆到达供应商点
	 */
	public final static String GYS_ONROAD = "GYS_ONROAD";
	
	/**
	 * TMS经由时间戳 到达货位点
	 */
	public final static String HW_ARRIVED = "HW_ARRIVED";
	/**
	 * TMS经由时间戳 到达分货点
	 */
	public final static String FH_ARRIVED = "FH_ARRIVED";
	/**
	 * TMS经由时间戳 到达收货点
	 */
	public final static String SH_ARRIVED = "SH_ARRIVED";
	/**
	 * TMS经由时间戳 到达转厂点
	 */
	public final static String ZX_ARRIVED = "ZX_ARRIVED";
	/**
	 * TMS经由时间戳 到达供应商点
	 */
	public final static String GYS_ARRIVED = "GYS_ARRIVED";
}
