package com.dev.energy.server.web;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * One Hibernate session for the whole request, so that servlets can read lazy associations, that
 * also keeps what servlets store through the DAO outside a transaction: the session flushes
 * automatically and once more before it closes, when the request ended normally; a request that
 * failed leaves its unflushed changes unwritten.
 */
public class OpenSessionInViewFilter extends org.springframework.orm.hibernate3.support.OpenSessionInViewFilter {

	private final ThreadLocal<Boolean> failed = new ThreadLocal<Boolean>();

	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, final FilterChain chain)
			throws ServletException, IOException {
		super.doFilterInternal(request, response, new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
				// The mark is set before the chain and cleared only when the chain returns
				// normally, so an exception leaves it for closeSession.
				failed.set(Boolean.TRUE);
				chain.doFilter(request, response);
				failed.remove();
			}
		});
	}

	protected Session getSession(SessionFactory sessionFactory) throws DataAccessResourceFailureException {
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		// AUTO so queries see pending changes and DAO writes made outside a transaction reach the
		// database.
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}

	protected void closeSession(Session session, SessionFactory sessionFactory) {
		try {
			// The flush is skipped for a closed session or a failed request.
			if (session.isOpen() && failed.get() == null)
				session.flush();
		} finally {
			// The mark is cleared in finally so the next request on this pooled thread starts
			// unmarked.
			failed.remove();
			SessionFactoryUtils.closeSession(session);
		}
	}
}
