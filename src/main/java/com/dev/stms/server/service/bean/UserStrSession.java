/*
 * Publishes the current user's strExtend1 value as a String global parameter that is identical for
 * server and client.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.energy.server.web.security.UserHolder;

public class UserStrSession extends BaseParamBean	{

	@Override
	public String getServerGlobalParamValue() {
		// A null extension value falls back to "0", so callers never receive null from this
		// method.
		String str=UserHolder.getUser().getStrExtend1()==null?"0":UserHolder.getUser().getStrExtend1();
		return str;
	}
	
	@Override
	public String getClientGlobalParamValue() {
		String str=UserHolder.getUser().getStrExtend1()==null?"0":UserHolder.getUser().getStrExtend1();
		return str;
	}

}
