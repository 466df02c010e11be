/*
 * String constants naming kinds of supervision and cargo categories. Each value equals its
 * constant's name, and as interface fields they are implicitly public, static and final.
 */
package com.dev.stms.server.model.base.basis;

/**
 * 监管类型
 */
public interface SuperviseType {
	
	/*监管*/
	public final static String SUPERVISE = "SUPERVISE";
	/*非监管*/
	public final static String UNSUPERVISE = "UNSUPERVISE";
	/*危险品*/
	public final static String DANGEROUS_GOODS = "DANGEROUS_GOODS";
	/*危废*/
	public final static String DANGEROUS_WASTE = "DANGEROUS_WASTE";
	
	/*冷库*/
	public final static String COLD_STORAGE = "COLD_STORAGE";
	
	/*大件 */
	public final static String BIG_PIECES = "BIG_PIECES";
	
	/*重货*/
	public final static String HEAVY_CARGO = "HEAVY_CARGO";
	
	/*普货*/
	public final static String CARGO = "CARGO";
	
	/**
	 * The one constant here without a label, so its meaning rests on the code that compares
	 * against this string.
	 */
	public final static String WEIGHT_CARGO = "WEIGHT_CARGO";
	
	/*盘盒注射器*/
	public final static String PH_CARGO = "PH_CARGO";
	
	/*X射线机*/
	public final static String WH_CARGO = "WH_CARGO";
	
	/*托盘*/
	public final static String TRAY = "TRAY";
	
	/*植入性医用器械*/
	public final static String ZX_CARGO = "ZX_CARGO";
	
	/*非植入性医用器械*/
	public final static String MX_CARGO = "MX_CARGO";
}
