/*
 * String constants naming business modes; each value is spelled exactly like its constant name, so
 * stored values compare directly with equals.
 */
package com.dev.stms.client.page.monitor.tranferobject;

public interface BusinessMode {
	public final static String RECEIVE = "RECEIVE"; 
	public final static String FETCHRECEIVE =  "FETCHRECEIVE"; 
	public final static String FETCHSHIP = "FETCHSHIP";  
	public final static String WAREHOUSESHIP = "WAREHOUSESHIP"; 
	public final static String CUSTOMERSHIP = "CUSTOMERSHIP"; 
	public final static String WAREHOUSEMOVE = "WAREHOUSEMOVE"; 
}
