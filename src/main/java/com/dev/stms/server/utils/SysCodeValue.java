/*
 * Groups shared string constants, mostly Chinese display labels, by a common name suffix such as
 * _JF, _FK or _FYKM. Every field of an interface is implicitly public static final, so the fields
 * written with static and those written without are equally constants. A class implementing the
 * interface can use them unqualified.
 */
package com.dev.stms.server.utils;

public interface SysCodeValue {
	static String SHSM_JF = "送货上门";
	static String DTZ_JF = "等通知";
	static String KHZT_JF = "客户自提";
	static String ZDTS_JF = "站点提送";

	static String DSF_FK = "第三方";
	static String YF_FK = "月付";
	static String DF_FK = "到付";
	static String XF_FK = "现付";

	static String SH_DF = "送货";
	static String ZS_DF = "直送";
	static String TH_DF = "提货";
	static String GX_DF = "干线";
	static String ZZ_DF = "中转";
	//一次
	static String YC_DBM = "一次";
	//二次
	static String EC_DBM = "二次";
	//三次
	static String SC_DBM = "三次";
	//自提 	
	static String ZT_DBM = "自提";

	/**
	 * Unlike the labels around them, each _IMT value is a short ASCII code equal to its field-name
	 * prefix.
	 */
	static String HD_IMT = "HD";//基础模板弹出框
	static String DDYQ_IMT = "DDYQ";//订单要求
	static String RK_IMT = "RK";//入库
	static String ZC_IMT = "ZC";//专车微信
	static String PS_IMT = "PS";//普线微信
	static String YD_IMT = "YD";
	static String HT_IMT = "HT";
	static String CL_IMT = "CL";
	
	//费用科目
	static String TF_FYKM = "提发费";
	static String TH_FYKM = "提货费";
	static String FH_FYKM = "发货费";
	static String SH_FYKM = "送货费";
	static String GYS_FYKM = "供应商运输费";
	static String ZX_FYKM = "专线运输费";
	static String ZC_FYKM = "专车运输费";
	static String FGS_FYKM = "分公司派送费";
	static String YS_FYKM = "运输费";
	
	String JSY_SJLX = "驾驶员";//司机类型
	String YYY_SJLX = "押运员";//押运员
	
	//账务服务url
	String ww_url = "http://203.0.113.10:8088/service/";
	
	String KHXJ_1J = "一星级";
	String KHXJ_2J = "二星级";
	String KHXJ_3J = "三星级";
	String KHXJ_4J = "四星级";
	String KHXJ_5J = "五星级";
	
	String SUPERVISE = "监管";
	String UNSUPERVISE = "普货";
	String DANGEROUS_GOODS = "危货";
	String DANGEROUS_WASTE = "危废";
	String COLD_STORAGE = "冷藏";
	String BIG_PIECES = "大件";
	
	
	String SJ_PX = "司机";//司机系统消息
	String DD_PX = "调度";//调度系统消息
	String KF_PX = "客服";//客服系统消息
	String YW_PX = "业务";//业务系统消息
	String CK_PX = "仓库";//仓库系统消息
	String GYS_PX = "供应商";//供应商系统消息

}
