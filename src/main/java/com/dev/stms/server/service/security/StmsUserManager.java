/*
 * Service contract for user accounts: lookup and password authentication, saving users, group and
 * role membership, locking, unlocking and disabling, password change, and permission queries that
 * build a SecurityFilter or a set of telnet element ids. The interface-level transaction is
 * read-write, so methods without their own annotation, such as retrieve and authenticateUser, also
 * run read-write.
 */
package com.dev.stms.server.service.security;

import com.dev.energy.client.model.WelcomePage;
import com.dev.energy.server.exception.AuthenticationException;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.BaseManager;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.server.service.security.UserManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface StmsUserManager extends BaseManager, UserManager {

	public User retrieve(String loginName);

	/**
	 * The default implementation throws UserNotExistException for an unknown login and
	 * BadPasswordException when the SHA-1 digest of the given password differs from the stored
	 * one.
	 */
	public User authenticateUser(String loginName, String painPassword)
			throws AuthenticationException;

	@Transactional
	public void saveUser(User user, Locale locale);

	@Transactional
	void addUserGroups(Long userId, List groupIds);

	@Transactional
	public void moveUserGroups(Long userId, List groupIds);

	@Transactional
	public void lockUsers(List userIds);

	@Transactional
	public void unlockUsers(List userIds);

	@Transactional
	public void disableUsers(List userIds);

	@Transactional
	public void modifyPassword(String oldPassword, String password, String rePassword);

	public boolean isAdmin(User user);

	@Transactional
	SecurityFilter getSecurityFilter(User loginUser, String referenceModel, String locale);

	@Transactional
	boolean isCheckRole();

	/**
	 * Returns element ids, not permission objects.
	 */
	Set getTelnetSecurity(User loginUser);

	@Transactional
	public void addGroupUsers(Long groupId, List userIds);

	@Transactional
	public void cancelGroupUsers(Long groupId, List userIds);

	@Transactional
	public void deleteRoles(Long userId, List roleIds);

	@Transactional
	public void addRoles(Long userId, List roleIds);

	WelcomePage genDefaultClientWelcomePage();

	String getUserName(Map map);
}
