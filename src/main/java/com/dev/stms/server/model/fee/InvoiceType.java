/*
 * String constants naming invoice kinds; each value equals its constant's name.
 */
package com.dev.stms.server.model.fee;

public interface InvoiceType {

	static final String SHIPMENT = "SHIPMENT"; // 发运开票
	static final String ORDINARY = "ORDINARY"; // 普通开票
	static final String DEDICATED = "DEDICATED"; // 专属开票
}
