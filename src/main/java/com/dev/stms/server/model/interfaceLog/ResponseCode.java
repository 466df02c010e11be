/*
 * Success and failure codes, held as the strings "1" and "0" rather than as numbers.
 */
package com.dev.stms.server.model.interfaceLog;

public interface ResponseCode {

	public static final String SUCCESS = "1";
	
	public static final String FAILURE = "0";
}
