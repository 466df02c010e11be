/*
 * Defines string constants naming object types such as orders, shipments, pick tickets and
 * declarations. Each value is spelled exactly like its constant name.
 */
package com.dev.stms.server.service.fee;

/**
 * Fields declared in an interface are implicitly public static final, so the repeated modifiers
 * add nothing.
 */
public interface BillObjectType {
	//订单
	public final static String ORDER="ORDER";
	//运单
	public final static String SHIPMENT="SHIPMENT";
	//提货单
	public final static String COLLECTION="COLLECTION";
	//运单对帐
	public final static String SHIPMENTORDER="SHIPMENTORDER";
	
	
	/********client***************/
	//订单
	public final static String SHOR_ORDER="SHOR_ORDER";
	//运单
	public final static String SHOR_SHIPMENT="SHOR_SHIPMENT";
	
	
	
	/*
	 * 保证金
	 */
	public final static String LEGS="LEGS";
	
	
	//asn
	public final static String ASN="ASN";
	//发货单
	public final static String PICK_TICKET="PICK_TICKET";
	
	public final static String DECLARE="DECLARE";
	//仓储日报
	public final static String DAY_WAREHOUSE_FEE="DAY_WAREHOUSE_FEE";
	
	
	public final static String AVIATION="AVIATION";
}
