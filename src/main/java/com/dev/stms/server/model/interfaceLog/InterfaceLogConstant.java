/*
 * String codes used as message types and states. TmsTask's predicates compare its type against
 * ORDER_INVALID and the shipment, dispatch, warehouse, depart and arrive codes, so changing a
 * value here changes what those predicates match.
 */
package com.dev.stms.server.model.interfaceLog;

public interface InterfaceLogConstant {

	public static final String NEW_ORDER = "NEW_ORDER";  
	
	public static final String QUERY_INVENTORY = "QUERY_INVENTORY";  
	
	public static final String INVENTORY_RESULT = "INVENTORY_RESULT";
	
    public static final String AVAILABLE_ORDER_PO = "ASN"; //standard even for WMS->TMS 发送可用订单

    public static final String PO_RECIVED= "PO_RECIVED";
    
    public static final String AVAILABLE_ORDER_SO = "SHIPPING_ORDER"; //standard even for WMS->TMS 发送可用订单
    
    /**
     * SO_RECIVED reuses the value of PO_RECIVED, so the two cannot be told apart by comparing
     * strings.
     */
    public static final String SO_RECIVED = PO_RECIVED;
    
    public static final String RECEIVE_REPORT ="RECEIVE_REPORT";
    
    public static final String PUTAWAY_REPORT ="PUTAWAY_REPORT";
    
    public static final String PICKING_REPORT ="PICKING_REPORT";
	
    public static final String SHIPPING_REPORT ="SHIPPING_REPORT";
    
	public static final String REQUEST = "REQUEST";
	
	public static final String RESPONSE = "RESPONSE";
	
	
	public static final String ACTIVE_SHIPMENT = "ACTIVE_SHIPMENT";
	
	public static final String INACTIVE_SHIPMENT = "INACTIVE_SHIPMENT";
	
	public static final String ORDER_INVALID = "ORDER_INVALID";
	
	public static final String DISPATCH_FINISH = "DISPATCH_FINISH";
	
	
	public static final String IN_WH_FINISH = "IN_WH_FINISH";
	
	public static final String OUT_WH_FINISH = "OUT_WH_FINISH";
	
	public static final String DEPART_FINISH = "DEPART_FINISH";
	
	public static final String ARRIVE_FINISH = "ARRIVE_FINISH";
	
	/**
	 * READY and FINISH hold the same strings as TmsTask.STAT_READY and TmsTask.STAT_FINISH, so
	 * values from either source compare equal.
	 */
	public static final String READY ="READY";
	
	public static final String SEND ="SEND";
	
	public static final String RECEIVE ="RECEIVE";
	
	public static final String ERROR ="ERROR";
	
	public static final String FINISH ="FINISH";
}
