/*
 * String codes telling whether packing has been done yet.
 */
package com.dev.stms.server.model.order;

public interface PackageStatus {
	/** 未打包*/
	String UNPACKAGE = "UNPACKAGE";
	/** 已打包*/
	String PACKAGED = "PACKAGED"; 
}
