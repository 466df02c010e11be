package com.dev.energy.server.web;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * One Hibernate session for the whole request, so that servlets can read lazy associations, that
 * also keeps what servlets store through the DAO outside a transaction: the session flushes
 * automatically and once more before it closes.
 */
public class OpenSessionInViewFilter extends org.springframework.orm.hibernate3.support.OpenSessionInViewFilter {

	protected Session getSession(SessionFactory sessionFactory) throws DataAccessResourceFailureException {
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}

	protected void closeSession(Session session, SessionFactory sessionFactory) {
		try {
			if (session.isOpen())
				session.flush();
		} finally {
			SessionFactoryUtils.closeSession(session);
		}
	}
}
