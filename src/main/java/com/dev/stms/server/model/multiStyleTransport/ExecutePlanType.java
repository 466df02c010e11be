/*
 * Two plan kinds held as strings; TRANSPORT has the same value as ExecutePlanTaskName.TRANSPORT.
 */
package com.dev.stms.server.model.multiStyleTransport;

public interface ExecutePlanType {

	public final static String TRANSPORT = "TRANSPORT";
	
	public final static String NON_TRANSPORT = "NON_TRANSPORT";
}
