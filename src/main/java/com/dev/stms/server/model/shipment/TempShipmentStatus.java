/*
 * String status codes for TempShipment: SHIPPING default, SHIPPED from copy constructor, SHIPMENT
 * from shipment().
 */
package com.dev.stms.server.model.shipment;

public interface TempShipmentStatus {
	public static final String SHIPPING = "SHIPPING";
	public static final String SHIPPED = "SHIPPED";
	public static final String CARRIER = "CARRIER";
	public static final String VEHICLE = "VEHICLE";
	public static final String SHIPMENT = "SHIPMENT";
}
