/*
 * Publishes the current platform's id from PlatFormHolder as the global parameter value, the same
 * for server and client and typed as Object.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.stms.server.web.filter.PlatFormHolder;

public class PlatFormSession extends BaseParamBean{

	@Override
	public Object getClientGlobalParamValue() {
		return PlatFormHolder.getPlatForm().getId();
	}

	@Override
	public Object getServerGlobalParamValue() {
		return PlatFormHolder.getPlatForm().getId();
	}

}
