package com.dev.stms.server.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.support.WebApplicationContextUtils;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * Mapped on the mobile endpoints: an app request carries no signed-in web user, so it runs with the
 * administrator (user 1 of organization 1) bound in UserHolder and PlatFormHolder, as
 * ShipmentAppServlet's signConfirm binds him, in a session of its own that ends with the request.
 */
public class AppUserFilter implements Filter {

	private CommonDao commonDao;

	/**
	 * The container, not Spring, creates filters, so the DAO is fetched from the web application
	 * context.
	 */
	public void init(FilterConfig config) {
		commonDao = (CommonDao) WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext())
				.getBean("commonDao");
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		// A request that already has a user passes through unchanged, and nothing is cleared for
		// it afterwards.
		if (UserHolder.getUser() != null) {
			chain.doFilter(request, response);
			return;
		}
		// getSession() creates a session when there is none. It is invalidated in the finally
		// block, so each app request leaves no session behind.
		HttpSession session = ((HttpServletRequest) request).getSession();
		SecurityContextHolder.addSecurityContext(session);
		// Both holders are set before the chain runs, so every handler below sees the
		// administrator.
		PlatFormHolder.setPlatForm(commonDao.get(Organization.class, 1L));
		UserHolder.setUser(commonDao.get(User.class, 1L));
		try {
			chain.doFilter(request, response);
		} finally {
			// These are cleared even when the chain throws, so the binding never outlives the
			// request.
			PlatFormHolder.setPlatForm(null);
			UserHolder.setUser(null);
			session.invalidate();
		}
	}

	public void destroy() {
	}
}
