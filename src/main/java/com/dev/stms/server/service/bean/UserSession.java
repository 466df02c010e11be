/*
 * Publishes the current user's name from UserHolder as a String global parameter, returning the
 * same value to server and client on every call.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.energy.server.web.security.UserHolder;

public class UserSession  extends BaseParamBean{

	@Override
	public String getServerGlobalParamValue() {
		
		return UserHolder.getUser().getName();
	}

	@Override
	public String getClientGlobalParamValue() {
		return UserHolder.getUser().getName();
	}

}
