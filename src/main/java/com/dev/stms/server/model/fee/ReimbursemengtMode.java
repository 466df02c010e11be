/*
 * Two string constants, CASH and CHECK, each valued as its own name.
 */
package com.dev.stms.server.model.fee;

public interface ReimbursemengtMode {
	
	static final String CASH = "CASH"; // 业务款
	static final String CHECK = "CHECK";
}
