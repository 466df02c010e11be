/*
 * Keeps the user in a ThreadLocal and derives the user's reference model and language code from
 * it, each null when no user is bound.
 */
package com.dev.energy.server.web.security;

import com.dev.energy.server.model.security.User;

/**
 * The user signed in for the request that the current thread serves.
 */
public class UserHolder {

	private static final ThreadLocal<User> currentUser = new ThreadLocal<User>();

	public static User getUser() {
		return currentUser.get();
	}

	public static void setUser(User user) {
		// Null removes the entry instead of storing null.
		if (user == null)
			currentUser.remove();
		else
			currentUser.set(user);
	}

	public static String getReferenceModel() {
		User user = getUser();
		return user == null ? null : user.getReferenceModel();
	}

	public static String getLanguage() {
		User user = getUser();
		return user == null || user.getLocale() == null ? null : user.getLocale().getLanguage();
	}
}
