/*
 * Publishes the same platform id as PlatFormSession but with Long return types, reading
 * PlatFormHolder on every call for both server and client.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.stms.server.web.filter.PlatFormHolder;

public class PlatIdSession  extends BaseParamBean{

	@Override
	public Long getServerGlobalParamValue() {
		return PlatFormHolder.getPlatForm().getId();
	}

	@Override
	public Long getClientGlobalParamValue() {
		return PlatFormHolder.getPlatForm().getId();
	}

}
