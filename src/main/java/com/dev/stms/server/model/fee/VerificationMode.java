/*
 * Three string constants; each is implicitly public, static and final.
 */
package com.dev.stms.server.model.fee;

public interface VerificationMode {
	
	static final String CASH = "CASH";//现金，包含承运商现金和普通现金
	static final String OIL_CARD = "OIL_CARD";//油卡，包含不开票 原有的油卡
	static final String OTHER = "OTHER";
}
