/*
 * Two direction codes as string constants, each equal to its name.
 */
package com.dev.stms.server.model.base.basis;

public interface InOrOut {
	public static final String IN = "IN";		// 收费
	public static final String OUT = "OUT";		// 付费
}
