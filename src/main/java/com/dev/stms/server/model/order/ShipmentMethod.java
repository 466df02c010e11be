package com.dev.stms.server.model.order;

/**
 * 运输方式
 *
 */
public interface ShipmentMethod {

	/** 汽运 */
	public static final String TRUCK = "TRUCK";
	/** 空运 */
	public static final String AIR = "AIR";
	/** 铁路 */
	public static final String RAILWAY = "RAILWAY";	
	/** 零担 */
	public static final String ZERO_SINGLE = "ZERO_SINGLE";	
	/** 加急 */
	public static final String URGENT = "URGENT";
	/** 全部 */
	public static final String ALL="ALL";
	/** 跨地 */
	public static final String KD_DF = "KD_DF";
	/** 汽运 */
	public static final String TRUCK_DF = "TRUCK_DF";
	/** 空运加急 */
	public static final String AIR_URGENT = "AIR_URGENT";
	/** 高速 */
	public static final String HIGHWAY = "HIGHWAY";
	/** 专车 */
	public static final String SPECIAL_CAR = "SPECIAL_CAR";
	/** 夜配 */
	public static final String NIGHT_MATH= "NIGHT_MATH";
}
