/*
 * Two string constants for vehicle contract types, each valued as its own name.
 */
package com.dev.stms.server.model.vehicle;

public interface ContractType {
	
	
	final String OWN="OWN";//自有
	final String EPIBOLY="EPIBOLY";//挂靠

	
}
