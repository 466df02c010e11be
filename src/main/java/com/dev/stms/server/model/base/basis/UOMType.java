/*
 * Three unit-of-measure string constants, each equal to its own name.
 */
package com.dev.stms.server.model.base.basis;

public interface UOMType {
	public final static String PIECE = "PIECE";
	public final static String CUBE = "CUBE";
	public final static String KG = "KG";
}
