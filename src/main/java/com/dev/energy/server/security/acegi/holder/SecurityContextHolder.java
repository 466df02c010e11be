package com.dev.energy.server.security.acegi.holder;

import javax.servlet.http.HttpSession;

/**
 * The HTTP session of the request that the current thread serves.
 */
public class SecurityContextHolder {

	private static final ThreadLocal<HttpSession> currentSession = new ThreadLocal<HttpSession>();

	public static void addSecurityContext(HttpSession session) {
		currentSession.set(session);
	}

	public static HttpSession getCurrentSession() {
		return currentSession.get();
	}

	/**
	 * Call when the request ends: a pooled thread would otherwise show this session to a later
	 * request.
	 */
	public static void clearAllSession() {
		currentSession.remove();
	}
}
