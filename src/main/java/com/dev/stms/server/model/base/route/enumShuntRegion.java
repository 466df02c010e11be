/*
 * Groups five string constants used as shunt region codes; each constant's value equals its own
 * name.
 */
package com.dev.stms.server.model.base.route;

public interface enumShuntRegion {
	public static final String SELF_DELIVERY = "SELF_DELIVERY";
	public static final String DELIVERY = "DELIVERY";
	public static final String SPECIAL_LINE = "SPECIAL_LINE";
	public static final String SELF_FH = "SELF_FH";
	public static final String DELIVERY_ZX = "DELIVERY_ZX";
}
