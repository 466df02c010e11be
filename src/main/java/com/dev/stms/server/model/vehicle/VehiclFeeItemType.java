/*
 * Two string constants for vehicle fee item types, each valued as its own name.
 */
package com.dev.stms.server.model.vehicle;

public interface VehiclFeeItemType {
	
	
	final String FIXED="FIXED";//固定
	final String VARIABLE="VARIABLE";//变动

}
