package com.dev.stms.server.utils;

import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.model.order.Order;

import java.util.Calendar;
import java.util.Date;

/**
 * 计划执行帮助类
 *
 */
public class ExecutePlanHelper {

	/**
	 * 转换计划时间基点
	 * 当日起始时间：TDAY  当周周一：TWEEK 当月1日 TMONTH 订单创建时 TORDER 订单结束时TFINISH默认为当前时间
	 * @param timeBased
	 * @param order
	 * @return
	 */
	public static Date convertTimeBased(String timeBased, Order order){
		// The order is dereferenced only for TORDER and TFINISH; for any other base it may be
		// null.
		if("TORDER".equals(timeBased)){//订单创建时
			return order.getCreateTime();
		}else if("TFINISH".equals(timeBased)){//订单结束时
			return order.getEndPlanArriveTime();
		}else
			return convertTimeBased(timeBased);
	}

	/**
	 * 转换计划时间基点
	 * 当日起始时间：TDAY  当周周一：TWEEK 当月1日 TMONTH 默认为当前时间
	 * @param timeBased
	 * @return
	 */
	public static Date convertTimeBased(String timeBased){
		if("TDAY".equals(timeBased)){//当日00:00
			return DateUtil.getFirstHourOFDay();
		}else if("TWEEK".equals(timeBased)){//本周周一
			return DateUtil.getMondayOFWeek();
		}else if("TMONTH".equals(timeBased)){//本月1号
			return DateUtil.getFirstDayOfMonth();
		}else//当前时间
			return new Date();
	}

	/**
	 * 给时间增加任务执行间隔
	 * @param date
	 * @param hour
	 * @return
	 */
	public static Date addHourToDate(Date date,double hour){
		// Fractional hours are rounded up to whole minutes: 1.01 h gives ceil(60.6) = 61 minutes.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, (int)Math.ceil(hour*60));
		return c.getTime();
	}

	/**
	 * 给时间增加任务执行间隔
	 * @param task
	 * @return
	 */
	public static Date addHourToTimeBased(ExecutePlanTask task){
		Calendar c = Calendar.getInstance();
		c.setTime(convertTimeBased(task.getTimeBased()));
		// Throws if getTimeInterval() returns null, since it is unboxed before the multiplication.
		c.add(Calendar.MINUTE, (int)Math.ceil(task.getTimeInterval()*60));
		return c.getTime();
	}

	/**
	 * 给时间增加任务执行间隔
	 * @param task
	 * @param order
	 * @return
	 */
	public static Date addHourToTimeBased(ExecutePlanTask task,Order order){
		Calendar c = Calendar.getInstance();
		c.setTime(convertTimeBased(task.getTimeBased(),order));
		System.out.println(task.getMonitorNode().getName()+"---"+c.getTime());
		// The minutes come from DateUtil.getMinute, so rounding here may differ from the ceil used
		// by the other overloads.
		c.add(Calendar.MINUTE, DateUtil.getMinute(task.getTimeInterval().doubleValue()));
		return c.getTime();
	}

}
