package com.dev.stms.server.model.base.basis;

/**
 * Compare these codes as exact strings. The spelling is the stored value.
 */
public interface ProductPackageUnit {
	//商品包装单位
	//PCS-最小的计量单位 CASE-大包装单位
	public static final String PCS="PCS";//个
	public static final String CASE="CASE";//箱
}
