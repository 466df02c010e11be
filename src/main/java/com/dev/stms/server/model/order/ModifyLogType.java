/*
 * String constants naming what a modify log refers to: an order, an order detail, a shipment or
 * legs.
 */
package com.dev.stms.server.model.order;

public interface ModifyLogType {
	public static final String ORDER = "ORDER";
	public static final String ORDER_DETAIL = "ORDER_DETAIL";
	public static final String SHIPMENT = "SHIPMENT";
	public static final String LEGS = "LEGS";
}
