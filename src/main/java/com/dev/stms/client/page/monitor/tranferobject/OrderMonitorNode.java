/*
 * String codes for the nodes of an order's monitor timeline. MonitorNode lowercases a detail's
 * node into the image file name, for example PUTAWAY gives "putaway", and only TRANSPORT also
 * appends the shipment method.
 */
package com.dev.stms.client.page.monitor.tranferobject;

public interface OrderMonitorNode {
	public final static String ORDER_PROCESSING="ORDER_PROCESSING" ;
	public final static String MK_RECEIVING="MK_RECEIVING" ;
	public final static String GOODS_PREPARING="GOODS_PREPARING" ;
	public final static String DISPATCHING="DISPATCHING" ;
	public final static String SHIPPING="SHIPPING" ;
	public final static String ARRIVED="ARRIVED" ;
	public final static String RECEIVING="RECEIVING" ;
	public final static String PUTAWAY="PUTAWAY" ;
	public final static String WAYFILL="WAYFILL" ;
	public final static String TRANSPORT="TRANSPORT" ;
}
