package com.dev.stms.server.model.fee;

/**
 * 结算状态的常量
 */
public interface ApplyInvoiceStatu {

	/** 开启 **/
	public static final String OPEN = "OPEN";

	/** 已结清 **/
	public static final String PAYMENT_COMPLETE = "PAYMENT_COMPLETE";

	/** 报账未结清 **/
	public static final String PAYMENT_PART = "PAYMENT_PART";
	
	/** 已开票 */
	public static final String INVOICED = "INVOICED";

	/** 部分开票状态 */
	public static final String INVOICED_PART = "INVOICED_PART";
}
