/*
 * Monitor-node codes that ExecutePlanTask compares with MonitorNode.getCode; isTransportNode,
 * isShippingNode and isReceivingNode test TRANSPORT, SHIPPING and RECEIVING.
 */
package com.dev.stms.server.model.multiStyleTransport;

public interface ExecutePlanTaskName {

	public final static String ORDER_PROCESSING = "ORDER_PROCESSING";

	public final static String WMS_RECEIVING ="WMS_RECEIVING"; 
	
	public final static String GOODS_PREPARING = "GOODS_PREPARING";
	
	public final static String DISPATCHING = "DISPATCHING";
	
	public final static String SHIPPING = "SHIPPING";
	
	/**
	 * Same string as ExecutePlanType.TRANSPORT, so a node code and a plan type of TRANSPORT
	 * compare equal.
	 */
	public final static String TRANSPORT = "TRANSPORT";
	
	public final static String ARRIVED = "ARRIVED";
	
	public final static String RECEIVING = "RECEIVING";
	
	public final static String PUTAWAY = "PUTAWAY";
	
	public final static String WAYFILL = "WAYFILL";
	
	public final static String CARRIER_DISPATCHING = "CARRIER_DISPATCHING";
	
	public final static String VEHICLE_IN = "VEHICLE_IN";
	
	public final static String VEHICLE_OUT = "VEHICLE_OUT";
}
