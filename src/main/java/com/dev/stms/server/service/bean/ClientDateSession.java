/*
 * Gives the server and the client the same global parameter value: the date thirty days before
 * now, formatted by DateUtil.formatDateYMDToStr and worked out again on every call.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.stms.server.utils.DateUtil;

import java.util.Date;

public class  ClientDateSession extends BaseParamBean{

	@Override
	public String getServerGlobalParamValue() {
		String d = DateUtil.formatDateYMDToStr(DateUtil.addDayToDate(new Date(), -30));
		return d;
	}

	@Override
	public String getClientGlobalParamValue() {
		String d = DateUtil.formatDateYMDToStr(DateUtil.addDayToDate(new Date(), -30));
		return d;
	}

}
