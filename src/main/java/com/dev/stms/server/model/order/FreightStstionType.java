/*
 * String constants for overseas, internal and domestic transfer types.
 */
package com.dev.stms.server.model.order;

public interface FreightStstionType {
	//境外中转
	public String OLD = "OLD";
	//内部中转
	public String INTER = "INTER";
	//国内中转
	public String DOMESTIC = "DOMESTIC";
}
