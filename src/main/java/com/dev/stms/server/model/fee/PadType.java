/*
 * Two string constants, IN and OUT, whose values equal their names.
 */
package com.dev.stms.server.model.fee;

//垫款类型（普通订单/物料订单）
public interface PadType {
	
	static final String IN = "IN"; // 普通订单
	static final String OUT = "OUT"; // 物料订单
}
