/*
 * Lists fourteen measure unit codes as string constants, each value equal to its constant name, so
 * a stored code maps back to its constant by text. ContractRate's unit and priceUnit fields are
 * plain strings, so nothing forces them to hold one of these values.
 */
package com.dev.stms.server.model.base.basis;

public interface MeasureUnit {

	public static final String VEHICLETYPE = "VEHICLETYPE";		// 车型
	public static final String WEIGHT = "WEIGHT";				// 重量
	public static final String WEIGHT_TON = "WEIGHT_TON";		// 重吨
	public static final String TICKET = "TICKET";				// 票数
	public static final String QUANTITY = "QUANTITY";			// 数量
	public static final String VOLUME = "VOLUME";				// 体积
	public static final String BOXMODEL = "BOXMODEL";			// 箱型
	public static final String WEIGHT_VOLUME = "WEIGHT_VOLUME";	// 重体取高
	public static final String SPECIAL = "SPECIAL";				// 专线
	public static final String BACK_DND_FORTH = "BACK_DND_FORTH";	// 往返
	public static final String CHARTERED = "CHARTERED";				// 包车
	public static final String MILEAGE_PRICE = "MILEAGE_PRICE";		// 按公里
	public static final String TRAIN = "TRAIN";						// 车次
	public static final String TON_CUBIC = "TON_CUBIC";				// 计费吨：重量/1000+体积 
}
