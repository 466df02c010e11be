/*
 * String constants for component record states, debt actions and true/false flags, where each
 * constant's value is spelled the same as its own name.
 */
package com.dev.stms.server.model.component;

public interface ComponentStatus {
	/**开启**/
	public static final String OPEN = "OPEN";
	/**关闭**/ 
	public static final String CLOSE = "CLOSE";
	/**欠款**/
	public static final String ADD = "ADD";
	/**修改欠款**/
	public static final String EDIT = "EDIT";
	/**减免欠款**/
	public static final String REDUCE = "REDUCE";
	/**否定**/
	public static final String FALSE = "FALSE";
	/**是肯定**/
	public static final String TRUE = "TRUE";
	
}
