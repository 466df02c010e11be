package com.dev.stms.server.model.vehicle;

/**
 * String values for trailer body type. OTHER covers any body not listed.
 */
public interface TrailType {

	final String FLAT="FLAT";//平板
	final String BOX="BOX";//厢式
	final String CUB="CUB";//栏板
	final String OTHER="OTHER";//其它
	
}
