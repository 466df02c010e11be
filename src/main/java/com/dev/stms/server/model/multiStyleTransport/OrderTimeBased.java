/*
 * Order-based time points, with the same values as TORDER and TFINISH in TimeBased.
 */
package com.dev.stms.server.model.multiStyleTransport;

public interface OrderTimeBased {
	
	public static final String TORDER = "TORDER";//下单时间
	
	public static final String TFINISH = "TFINISH";//到货时间

}
