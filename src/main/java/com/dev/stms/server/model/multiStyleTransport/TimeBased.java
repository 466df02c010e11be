/*
 * Time-basis codes for the timeBased fields; ExecutePlanTask.isRelatedTask rejects every one of
 * them, since none is "T" followed only by digits.
 */
package com.dev.stms.server.model.multiStyleTransport;

public interface TimeBased {

	public static final String TDAY = "TDAY";// 天
	
	public static final String TMONTH = "TMONTH";//月
	
	public static final String TWEEK = "TWEEK";//周
	
	public static final String TORDER = "TORDER";//下单时间
	
	public static final String TFINISH = "TFINISH";//到货时间

}
