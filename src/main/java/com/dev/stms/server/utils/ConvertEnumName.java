/*
 * Maps type and status codes to Chinese display labels through a chain of exact, case-sensitive
 * comparisons checked in order. Null or an empty string gives an empty string. A code with no
 * match, including a differently cased one such as "air", is returned unchanged. ARRIVED_GOODS and
 * ARRIVED both map to the same label, so the label alone cannot tell them apart.
 */
package com.dev.stms.server.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//转换枚举类型里的model/Type名
public class ConvertEnumName {

	private static Log log = LogFactory.getLog(DateUtil.class);

	/**
	 * Each comparison is reached only when every earlier one has failed, and the first match
	 * returns. Adding a code means adding one branch before the final else, which passes unknown
	 * codes through as they are.
	 */
	public static String getConvertName(String type) {
		if (type == null || type.equals(""))
			return "";
		else if (type.equals("SUPERVISE"))// 监管
			return "监管";
		else if (type.equals("UNSUPERVISE"))// 普货
			return "普货";
		else if (type.equals("DANGEROUS_GOODS"))// 危货
			return "危货";
		else if (type.equals("DANGEROUS_WASTE"))// 危废
			return "危废";
		else if (type.equals("COLD_STORAGE"))// 冷藏
			return "冷藏";
		else if (type.equals("BIG_PIECES"))// 大件
			return "大件";
		else if (type.equals("TRUCK"))// 普运
			return "普运";
		else if (type.equals("AIR"))// 空运
			return "空运";
		else if (type.equals("RAILWAY"))// 快运
			return "快运";
		else if (type.equals("ZERO_SINGLE"))// 快递
			return "快递";
		else if (type.equals("URGENT"))// 加急
			return "加急";
		else if (type.equals("VEHICLETYPE"))// 整车
			return "整车";
		else if (type.equals("WEIGHT"))// 重量
			return "重量";
		else if (type.equals("TICKET"))// 票
			return "票";
		else if (type.equals("VOLUME"))// 体积
			return "体积";
		else if (type.equals("TON_CUBIC"))
			return "T/M³";
		else if (type.equals("AVAILABLE"))
			return "录入中";
		else if (type.equals("TRANS_AVAILABLE"))// 生效
			return "生效";
		else if (type.equals("DISPATCHED"))// 已调度
			return "已调度";
		else if (type.equals("ONROAD"))// 在途
			return "在途";
		else if (type.equals("SIGNED"))
			return "已回单";
		else if (type.equals("ARRIVEWH"))
			return "车辆入库";
		else if (type.equals("LEAVEWH"))
			return "车辆出库";
		else if (type.equals("ARRIVED_GOODS"))
			return "已到货";
		else if (type.equals("ARRIVED"))// 已到货
			return "已到货";
		else if (type.equals("SH_ONROAD"))
			return "送货在途";
		else if (type.equals("FH_ONROAD"))
			return "发货在途";
		else if (type.equals("RK_ONROAD"))
			return "入库在途";
		else if (type.equals("ZC_ONROAD"))
			return "专线发运";
		else if (type.equals("GYS_ONROAD"))
			return "供应商在途";
		else if (type.equals("HW_ARRIVED"))
			return "入库运抵";
		else if (type.equals("FH_ARRIVED"))
			return "发货运抵";
		else if (type.equals("SH_ARRIVED"))
			return "送货运抵";
		else if (type.equals("ZX_ARRIVED"))
			return "专线中转入库";
		else if (type.equals("GYS_ARRIVED"))
			return "供应商运抵";
		else if (type.equals("CANCEL"))
			return "取消";
		else
			return type;
	}
}
