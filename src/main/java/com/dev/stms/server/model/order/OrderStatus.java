/*
 * String codes for the order lifecycle: entry and checking, locking and availability, dispatch and
 * driver acceptance, pickup and transport, arrival and signing, completion, settlement and
 * payment. Prefixed on-road and arrival variants close the list.
 */
package com.dev.stms.server.model.order;

public interface OrderStatus {
	
	String INPUT = "INPUT"; 

	String TRANS_AVAILABLE = "TRANS_AVAILABLE"; 
	
	String UNCHECK = "UNCHECK"; 
	
	String CHECKING = "CHECKING"; 
	
	String FAILED = "FAILED"; 

	String LOCKED = "LOCKED"; 
	
	String AVAILABLE = "AVAILABLE"; 
	
	String CANCEL = "CANCEL"; 
	
	/**
	 * The constant name and stored value differ: SCHEDULED holds "DISPATCHED", so search stored
	 * data by the value.
	 */
	String SCHEDULED = "DISPATCHED"; //admin 指派已执行
	
	String RECEIVED = "RECEIVED"; //司机已接单
	
	String PICKED = "PICKED"; //已提货
	
	String SHIPPED =  "SHIPPED"; //已发运
	
	String PUTAWAY = "PUTAWAY"; //已色卸
	
	String ONROAD =  "ONROAD"; //已启运
	
	String ARRIVED = "ARRIVED"; //已确认
	
	String SIGNED =  "SIGNED"; //司机已签收
	
	String PART_ARRIVED = "PART_ARRIVED";
	
	String PART_SIGNED = "PART_SIGNED";
	
	String ARRIVED_GOODS = "ARRIVED_GOODS";
	
	String FINISH = "FINISH"; //已完成
	
	String BALANCED  = "BALANCED"; //已结算
	
	String PAYMENT = "PAYMENT"; //运费支付完成
	
	String ARRIVEWH =  "ARRIVEWH"; //已抵港
	
	String LEAVEWH = "LEAVEWH"; //已离港
	
	String LOADING =  "LOADING"; //已装货
	
	/**
	 * These prefixed variants store values identical to their constant names.
	 */
	String SH_ONROAD =  "SH_ONROAD";
	
	String FH_ONROAD = "FH_ONROAD";

	String RK_ONROAD =  "RK_ONROAD";
	
	String ZC_ONROAD = "ZC_ONROAD";
	
	String GYS_ONROAD =  "GYS_ONROAD";
	
	String HW_ARRIVED =  "HW_ARRIVED";
	
	String FH_ARRIVED =  "FH_ARRIVED";
	
	String SH_ARRIVED =  "SH_ARRIVED";
	
	String ZX_ARRIVED =  "ZX_ARRIVED";
	
	String GYS_ARRIVED =  "GYS_ARRIVED";
}
