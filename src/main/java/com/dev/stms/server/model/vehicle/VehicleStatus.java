/*
 * String constants for the states a vehicle's status field can hold, from available through under
 * repair to unknown.
 */
package com.dev.stms.server.model.vehicle;

public interface VehicleStatus {
    public static final String ENABLE = "ENABLE";//可用
    public static final String INUSE = "INUSE";//使用中
    public static final String REPAIR = "REPAIR";//修理中
    public static final String OTHER = "OTHER";//其他
    public static final String UNKNOWN = "UNKNOWN";//未知
}
