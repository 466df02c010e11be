/*
 * Authenticates a login name and password and lists the platform organizations the user may enter.
 * The password's SHA-1 hex digest is compared with the stored one. Administrators get every
 * platform, and other users get those available to their user id. Enabled platforms are written as
 * plain text id,name pairs joined by "|", and a failed login gets an empty body.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.security.UserManager;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.service.base.organization.OrganizationManager;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class PlatformServlet extends HttpServlet{
	protected  static ApplicationContext ac ;
	@Override
	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doPost(req, res);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		OrganizationManager platFormManager = (OrganizationManager) ac.getBean("organizationManager");
		String loginName = req.getParameter("login_name");
		String password = req.getParameter("password");
		UserManager userManager = (UserManager)ac.getBean("userManager");
		User user = userManager.retrieve(loginName);
		// shaHex gives the SHA-1 digest as lowercase hex, so the stored password must be in that
		// form to match.
		if(user != null&& DigestUtils.shaHex(password).equals(user.getPassword())) {
			List<Organization> platForms = null;
			if(!userManager.isAdmin(user)) 
				platForms = platFormManager.getAvailablePlatForm(user.getId());
			else 
				platForms = platFormManager.loadAllPlatForm();
			//数据格式"id,名称|id,名称"
			StringBuffer  response = new StringBuffer();
			int n = platForms.size();
			for(int i=0;i<n;i++){
				Organization platForm = platForms.get(i);
				if(!platForm.isDisabled()){
					// The separator goes only between entries: platforms 1 "A", 2 disabled and 3
					// "C" give 1,A|3,C.
					if(response.length()>0)
						response.append("|");
					response.append(platForm.getId());
					response.append(",");
					response.append(platForm.getName());
				}
			}
			String strRes = response.toString();
			res.setContentType("text/html; charset=utf-8");
			// The bytes are encoded as UTF-8 to match the charset declared in the content type.
			res.getOutputStream().write(strRes.getBytes("UTF-8"));
			return;
		}
		// An unknown user or a wrong password gets an empty body with no content type set.
		res.getOutputStream().write("".getBytes("UTF-8"));
	}
}
