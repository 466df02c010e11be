/*
 * Publishes the logged-in user's id from UserHolder as a Long global parameter, the same value for
 * server and client.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.energy.server.web.security.UserHolder;

public class UserIdSession  extends BaseParamBean{

	@Override
	public Long getServerGlobalParamValue() {
		return UserHolder.getUser().getId();
	}

	@Override
	public Long getClientGlobalParamValue() {
		return UserHolder.getUser().getId();
	}

}
