/*
 * String codes for a vehicle certificate's status, shared as interface constants.
 */
package com.dev.stms.server.model.vehicle;

/**
 * 车辆证书状态
 */
public interface VehicleCertificateStatus {
	
	public static final String NORMAL = "NORMAL";   //正常
	public static final String ALERT = "ALERT";  //预警
	public static final String OMIT = "OMIT";    //过期
}
