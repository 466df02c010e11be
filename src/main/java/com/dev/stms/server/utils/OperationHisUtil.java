/*
 * Maps English status codes used in order operation history to the Chinese labels held in the
 * constants here. operationHisStatus compares the code against each known value in turn and
 * returns the matching constant, or the code itself when nothing matches.
 */
package com.dev.stms.server.utils;

/**
 * 订单查询相关操作日志的状态变更
 */
public class OperationHisUtil {
	/**
	 * operationHisStatus returns these constants for the code spelled the same as the field name;
	 * for example, the code OPEN gives the value of OPEN.
	 */
	public static String OPEN = "打开";
	public static String INPUT = "录入中";
	public static String UNAVAILABLE = "未生效";
	public static String AVAILABLE = "生效";
	
	/**
	 * CANCEL has no branch in operationHisStatus, so the code CANCEL comes back unchanged.
	 */
	public static String CANCEL = "取消";
	public static String CHECKED = "已审核";
	public static String SUBMIT = "已提交";
	
	public static String ARRIVE = "运抵";
	public static String ONROAD = "在途";
	public static String ALLOCATE = "正在拣货";
	public static String PICKUP = "拣货中";
	public static String PICK_ALL= "拣货完成";
	public static String CLOSE= "已关闭";
	public static String PARTCHECK= "区域审核";
	public static String CENTERCHECK= "总部审核";
	/**
	 * Every constant from here to GYS_ARRIVED has a matching branch below except RK_ONROAD, which
	 * is returned as is.
	 */
	public static final String DISPATCHED	= "派车";
	public static final String ARRIVEWH	= "车辆入库";
	public static final String LEAVEWH		= "车辆出库";
	public static final String LOADING		= "出库装车";
	public static final String SH_ONROAD	= "送货在途";
	public static final String FH_ONROAD	= "发货在途";
	public static final String RK_ONROAD	= "入库在途";
	public static final String ZC_ONROAD	= "专线在途";
	public static final String GYS_ONROAD	= "供应商在途";
	public static final String HW_ARRIVED	= "货物入库";
	public static final String FH_ARRIVED	= "发货运抵";
	public static final String SH_ARRIVED	= "送货运抵";
	public static final String ZX_ARRIVED	= "专线中转入库";
	public static final String GYS_ARRIVED	= "供应商运抵";
	//将状态编码转换为中文描述，未知编码原样返回
	public static String operationHisStatus(String status){
		// status must not be null, because status.equals is called before any check. Matching is
		// exact and case-sensitive, so "open" is not mapped.
		if(status.equals("OPEN")){
			return status = OperationHisUtil.OPEN;
		}else if(status.equals("AVAILABLE")){
			return status = OperationHisUtil.AVAILABLE;
		}else if(status.equals("CHECKED")){
			return status = OperationHisUtil.CHECKED;
		}else if(status.equals("ALLOCATE")){
			return status = OperationHisUtil.ALLOCATE;
		}else if(status.equals("CLOSE")){
			return status = OperationHisUtil.CLOSE;
		}else if(status.equals("PICK_ALL")){
			return status = OperationHisUtil.PICK_ALL;
		}else if(status.equals("PICKUP")){
			return status = OperationHisUtil.PICKUP;
		}else if(status.equals("ONROAD")){
			return status = OperationHisUtil.ONROAD;
		}else if(status.equals("ARRIVE")){
			return status = OperationHisUtil.ARRIVE;
		}else if(status.equals("UNAVAILABLE")){
			return status = OperationHisUtil.UNAVAILABLE;
		}else if(status.equals("INPUT")){
			return status = OperationHisUtil.INPUT;
		}
		else if(status.equals("SUBMIT")){
			return status = OperationHisUtil.SUBMIT;
		}else if(status.equals("PARTCHECK")){
			return status = OperationHisUtil.PARTCHECK;
		}else if(status.equals("CENTERCHECK")){
			return status = OperationHisUtil.CENTERCHECK;
		}else if(status.equals("DISPATCHED")){
			return status = OperationHisUtil.DISPATCHED;
		}else if(status.equals("ARRIVEWH")){
			return status = OperationHisUtil.ARRIVEWH;
		}else if(status.equals("LEAVEWH")){
			return status = OperationHisUtil.LEAVEWH;
		}else if(status.equals("LOADING")){
			return status = OperationHisUtil.LOADING;
		}else if(status.equals("SH_ONROAD")){
			return status = OperationHisUtil.SH_ONROAD;
		}else if(status.equals("FH_ONROAD")){
			return status = OperationHisUtil.FH_ONROAD;
		}else if(status.equals("ZC_ONROAD")){
			return status = OperationHisUtil.ZC_ONROAD;
		}else if(status.equals("GYS_ONROAD")){
			return status = OperationHisUtil.GYS_ONROAD;
		}else if(status.equals("HW_ARRIVED")){
			return status = OperationHisUtil.HW_ARRIVED;
		}else if(status.equals("FH_ARRIVED")){
			return status = OperationHisUtil.FH_ARRIVED;
		}else if(status.equals("SH_ARRIVED")){
			return status = OperationHisUtil.SH_ARRIVED;
		}else if(status.equals("ZX_ARRIVED")){
			return status = OperationHisUtil.ZX_ARRIVED;
		}else if(status.equals("GYS_ARRIVED")){
			return status = OperationHisUtil.GYS_ARRIVED;
		}
		// Fallback for unknown codes: "FOO" returns "FOO", as do CANCEL and RK_ONROAD.
		return status;
	}

}
