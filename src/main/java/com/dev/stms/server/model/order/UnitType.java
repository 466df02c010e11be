/*
 * Four unit kinds as String constants, each value spelled exactly like its name.
 */
package com.dev.stms.server.model.order;

public interface UnitType {
    public static final  String  VOLUME = "VOLUME";
    public static final  String  WEIGHT = "WEIGHT";
    public static final  String  QUANTITY = "QUANTITY";
    public static final  String  VEHICLE_TYPE ="VEHICLE_TYPE";  
}
