/*
 * Reason codes for sign-off log entries; the constant NORMAL holds "SCARCITY".
 */
package com.dev.stms.server.model.order;

public interface OrderSignedLogStatus {
	
	String NORMAL = "SCARCITY"; //短少
	
	String DAMAGED = "DAMAGED"; //破损	
}
