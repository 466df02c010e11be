/*
 * String constants for pickup, delivery and straight-line aspects.
 */
package com.dev.stms.server.model.order;

public interface AspectType {
	//提货
	public String IN = "IN";
	//送货
	public String OUT = "OUT";
	//直线
	public String STRAIGHT = "STRAIGHT";
}
