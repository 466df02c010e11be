package com.dev.stms.server.model.base.basis;

/**
 * 指定地区
 */
public interface RateRegion {
	/**
	 * 物流园
	 */
	public static final String LOGISTICS_PARK = "LOGISTICS_PARK";
	/**
	 * 非物流园
	 */
	public static final String NO_LOGISTICS_PARK = "NO_LOGISTICS_PARK";
}
