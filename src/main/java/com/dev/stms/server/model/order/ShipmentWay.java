package com.dev.stms.server.model.order;

/**
 * 承运方式
 * 
 */
public interface ShipmentWay {

	/** 发货 */
	public static final String OUT = "OUT";

	/** 中转 */
	public static final String TRANSIT = "TRANSIT";

	/** 零担 */
	public static final String LTL = "LTL";

	/** 短驳 */
	public static final String SHORTBARGE = "SHORTBARGE";

	/** 送货 */
	public static final String DELIVERY = "DELIVERY";

	/** 长途运输 */
	public static final String LONG_DISTANCE = "LONG_DISTANCE";

}
