/*
 * Holds node code strings; as interface fields they are implicitly public, static and final
 * compile-time constants.
 */
package com.dev.stms.server.model.order;

public interface OrderMonitorNode {
	public static final String ORDER_PROCESSING = "ORDER_PROCESSING";
	public static final String MK_RECEIVING = "MK_RECEIVING";
	public static final String GOODS_PREPARING = "GOODS_PREPARING";
	public static final String DISPATCHING = "DISPATCHING";
	public static final String SHIPPING = "SHIPPING";
	public static final String ARRIVED = "ARRIVED";
	public static final String RECEIVING = "RECEIVING";
	public static final String PUTAWAY = "PUTAWAY";
	public static final String WAYFILL = "WAYFILL";
	public static final String VEHICLE_IN = "VEHICLE_IN";
	public static final String VEHICLE_OUT = "VEHICLE_OUT";
}
