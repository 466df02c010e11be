/*
 * String constants for the two carry modes, SINCE and DELIVERY.
 */
package com.dev.stms.server.model.order;

public interface CarryMode {
	//送货上门
	public String SINCE = "SINCE";
	//自提
	public String DELIVERY = "DELIVERY";
}
