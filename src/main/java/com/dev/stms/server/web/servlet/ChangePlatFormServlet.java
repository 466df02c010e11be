/*
 * Serves a GWT RPC call that moves the caller's session to another platform organization.
 * switchPlatfrom rejects the platform already in the session's CURRENT_PLAT_FORM and loads the
 * target through the organizationManager bean. It then replaces that attribute, re-registers the
 * session with SecurityContextHolder and rebuilds global parameters through the configAction bean.
 * The caller gets the new globals and the platform's short name.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.action.ConfigAction;
import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.stms.client.page.service.CustomService;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.service.base.organization.OrganizationManager;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ChangePlatFormServlet extends RemoteServiceServlet implements
		CustomService {
	protected ApplicationContext ac;

	public void init(ServletConfig sc)
			throws ServletException {
		super.init(sc);
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc
				.getServletContext());
	}
	
	/**
	 * Requires the session to already hold a platform; without one, Assert.notNull throws
	 * IllegalArgumentException naming the requested id. getSession(false) assumes a session
	 * already exists.
	 */
	private boolean isSamePlat(Long id, HttpServletRequest req){
		Organization platForm =(Organization) req.getSession(false).getAttribute(STMSLoginServlet.CURRENT_PLAT_FORM);
		Assert.notNull(platForm,"Transfer OrgPlat to  DesPlat.id="+id);
		if(platForm.getId() == id)
			return true;
		else
			return false;
	}

	public Map<String, Serializable> switchPlatfrom(Long platfromId)throws Exception {
		// A null platfromId throws NullPointerException here.
		Long pId = platfromId.longValue();
		if(this.isSamePlat(pId,this.getThreadLocalRequest()))
			throw new Exception("未切换平台！");
		Object sessionPF = this.getThreadLocalRequest().getSession(false).getAttribute(STMSLoginServlet.CURRENT_PLAT_FORM);
		if(sessionPF == null)
			throw new Exception("session错误！");
		OrganizationManager ow = (OrganizationManager) ac.getBean("organizationManager");
		Organization plat =ow.loadById(Organization.class,pId);
		if(plat==null)
			throw new Exception("所选平台错误！");
		this.getThreadLocalRequest().getSession(false).removeAttribute(STMSLoginServlet.CURRENT_PLAT_FORM);
		this.getThreadLocalRequest().getSession(false).setAttribute(STMSLoginServlet.CURRENT_PLAT_FORM, plat);
        // The holder is cleared first and then given this request's session, which by now carries
        // the new platform.
        SecurityContextHolder.clearAllSession();
		SecurityContextHolder.addSecurityContext(this.getThreadLocalRequest().getSession(false));
        ConfigAction configAction = (ConfigAction) ac.getBean("configAction");
        // getSession() creates a session if none exists, and a missing MODELTYPE attribute throws
        // NullPointerException on toString.
        configAction.setReferenceModel(this.getThreadLocalRequest().getSession().getAttribute("MODELTYPE").toString());
		Map<String, Serializable> results = new HashMap<String, Serializable>();
		// Globals are rebuilt from an empty map and cast to Serializable so they can travel in the
		// RPC result.
		Map globalMap = configAction.reInitGlobalParams(new HashMap());
		results.put("globals", (Serializable) globalMap);
		results.put("platformName", plat.getShortName());
		return results;
	}
}
