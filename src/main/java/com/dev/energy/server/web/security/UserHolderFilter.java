package com.dev.energy.server.web.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.dev.energy.server.model.security.User;
import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.energy.server.util.LocalizedMessage;

/**
 * Binds the HTTP session and the signed-in user (session attribute "userInSession") to the thread
 * that serves the request, for SecurityContextHolder and UserHolder, and unbinds them afterwards,
 * with the messages the request left.
 */
public class UserHolderFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		if (session != null) {
			SecurityContextHolder.addSecurityContext(session);
			UserHolder.setUser((User) session.getAttribute("userInSession"));
		}
		try {
			chain.doFilter(request, response);
		} finally {
			SecurityContextHolder.clearAllSession();
			UserHolder.setUser(null);
			// Messages nobody took during the request are discarded here.
			LocalizedMessage.takeMessages();
		}
	}

	public void destroy() {
	}
}
