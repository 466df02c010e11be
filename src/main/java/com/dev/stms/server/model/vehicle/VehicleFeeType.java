/*
 * String codes for kinds of vehicle fee; each stored code is spelled exactly like its constant's
 * name.
 */
package com.dev.stms.server.model.vehicle;

/**
 * 车辆费用枚举
 */
public interface VehicleFeeType {
	
	public static final String PAYMENT ="PAYMENT";    //养路费
	public static final String MAINTAIN = "MAINTAIN"; //维修
	public static final String FUEL = "FUEL";      //加油费
	public static final String LICENSE = "LICENSE";    //上牌费用
	public static final String INSURANCE= "INSURANCE";   //保险费用

}
