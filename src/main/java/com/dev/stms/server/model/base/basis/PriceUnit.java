package com.dev.stms.server.model.base.basis;

/**
 * 计价单位
 */
public interface PriceUnit {
	/**
	 * 车票
	 */
	public static final String TICKET = "TICKET";
	/**
	 * 按重量/体积计价
	 */
	public static final String PRICE = "PRICE";
	/**
	 * 超重体积计价
	 */
	public static final String EXCEED_PRICE = "EXCEED_PRICE";

}
