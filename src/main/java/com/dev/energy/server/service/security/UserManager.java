package com.dev.energy.server.service.security;

import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.BaseManager;

/**
 * The users who may sign in.
 */
public interface UserManager extends BaseManager {

	/** The user with the login name, or null. */
	User retrieve(String loginName);

	boolean isAdmin(User user);
}
