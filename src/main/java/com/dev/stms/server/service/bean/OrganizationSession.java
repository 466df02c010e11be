/*
 * Exposes the current organization from OrganizationHolder as a global parameter, giving the
 * server the organization object itself and the client only its id.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.base.BaseParamBean;
import com.dev.stms.server.web.filter.OrganizationHolder;

public class OrganizationSession extends BaseParamBean{

	@Override
	public Object getClientGlobalParamValue() {		
		// When no organization is held, the client gets -1 instead of null.
		return OrganizationHolder.getOrganization()==null?Long.valueOf(-1L):OrganizationHolder.getOrganization().getId();
	}

	@Override
	public Object getServerGlobalParamValue() {
		return OrganizationHolder.getOrganization();
	}

}
