/*
 * Implements StmsUserManager on commonDao, using UserHolder for the current user. Passwords are
 * stored as SHA-1 hex digests: saveUser hashes unless the value already has 40 characters, while
 * authenticateUser and modifyPassword compare digests. Bulk lock, unlock and disable change only
 * users not yet in the target state, report the count through LocalizedMessage, and throw
 * BusinessException when none changed. Permission queries reach roles through groups the user
 * shares with a role, and for telnet also through roles that list the user directly.
 */
package com.dev.stms.server.service.security.pojo;

import com.dev.energy.client.model.WelcomePage;
import com.dev.energy.server.exception.AuthenticationException;
import com.dev.energy.server.exception.BadPasswordException;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.exception.UserNotExistException;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.Role;
import com.dev.energy.server.model.security.TelnetPermission;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.service.security.StmsUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;

public class DefaultStmsUserManager extends DefaultBaseManager implements
		StmsUserManager {

	@SuppressWarnings("unchecked")
	public void saveUser(User user, Locale locale) {
		// retrieve also matches on display name, so a new user whose login name equals an existing
		// login name (case-insensitively) or an exact existing name is rejected; existing users
		// skip this check.
		User u = retrieve(user.getLoginName());
		if (u != null && user.isNew()) {
			throw new BusinessException("user.already.exsits",
					new String[] { user.getLoginName() });
		}
		User dbuser = null;
		// New users are stored as passed and start enabled and unlocked; existing users are
		// reloaded and only the fields set below are copied onto the stored copy.
		if (user.isNew()) {
			dbuser = user;
			dbuser.setEnabled(true);
			dbuser.setLocked(false);
		} else {
			dbuser = (User) load(User.class, user.getId());
		}
		// A first page without an id is treated as no first page.
		if (user.getFirstPage() != null && user.getFirstPage().getId() != null) {
			dbuser.setFirstPage(user.getFirstPage());
		} else {
			dbuser.setFirstPage(null);
		}
		// Re-saving an existing user passes the stored 40-character digest through unchanged, so
		// it is not hashed twice; a null password becomes the digest of an empty string.
		dbuser.setPassword(shaEncodePassword(user.getPassword()));
		dbuser.setStrExtend1(user.getStrExtend1());
		dbuser.setLocale(locale);
		dbuser.setExpiryDate(user.getExpiryDate());
		dbuser.setPasswordExpiryDate(user.getPasswordExpiryDate());
		dbuser.setEmail(user.getEmail());
		dbuser.setLoginName(user.getLoginName());
		dbuser.setName(user.getName());
		dbuser.setReferenceModel(user.getReferenceModel());
		dbuser.setLongExtend3(user.getLongExtend3());
		commonDao.store(dbuser);
	}

	/**
	 * Returns the SHA-1 hex of painPwd, or painPwd itself when it has 40 characters, the length of
	 * such a digest; e.g. a 6-character input is hashed while a 40-character one is kept.
	 */
	private String shaEncodePassword(String painPwd) {
		painPwd = (painPwd == null) ? "" : painPwd;
		if (painPwd.length() == 40)
			return painPwd; // 判断已经加过密了的
		return DigestUtils.shaHex(painPwd);
	}

	@SuppressWarnings("unchecked")
	public User retrieve(String loginName) {
		Map map = new HashMap();
		map.put("loginName", loginName);
		map.put("name", loginName);
		// When the login name or name matches several users, only the first row of the result is
		// returned.
		String s = "from User user where upper(user.loginName) = upper(:loginName) or user.name=:name";
		List<User> users = commonDao.findByQuery(s, new String[] { "loginName",
				"name" }, new Object[] { loginName, loginName });
		if (users.size() > 0) {
			return (User) users.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public User authenticateUser(String loginName, String painPassword)
			throws AuthenticationException {
		Map map = new HashMap();
		map.put("loginName", loginName);
		map.put("name", loginName);
		String s = "from User user where upper(user.loginName) = upper(:loginName) or user.name=:name";

		User user = null;
		List<User> users = commonDao.findByQuery(s, new String[] { "loginName",
				"name" }, new Object[] { loginName, loginName });
		if (users.size() > 0) {
			user = (User) users.get(0);
		} else {
			user = null;
		}
		if (user == null)
			throw new UserNotExistException("User[" + loginName
					+ "] does not exist");

		// The stored value is compared with the SHA-1 hex of the given password, with null treated
		// as an empty string.
		if (!user.getPassword().equals(
				DigestUtils.shaHex(painPassword == null ? "" : painPassword))) {
			throw new BadPasswordException("User[" + loginName
					+ "] password does not match");
		}

		return user;
	}

	@SuppressWarnings("unchecked")
	public Set getTelnetSecurity(User loginUser) {
		User user = (User) commonDao.load(User.class, loginUser.getId());
		// A role applies when it shares a group with the user or lists the user in its users; each
		// matching TelnetPermission adds its element id, and duplicates collapse in the HashSet.
		List<TelnetPermission> tps = (List<TelnetPermission>) commonDao
				.findByQuery(
						"FROM TelnetPermission pp WHERE pp.role.id in "
								+ "(select role.id from Role role,Group g,User u  "
								+ "where (g in elements(role.groups) and g in elements(u.groups) or u in elements(role.users)) and u.id=:userId)",
						new String[] { "userId" },
						new Object[] { loginUser.getId() });
		Set keys = new HashSet();
		for (TelnetPermission tp : tps) {
			keys.add(tp.getElementId());
		}
		return keys;
	}

	@SuppressWarnings("unchecked")
	public void addUserGroups(Long userId, java.util.List groupIds) {
		User user = (User) commonDao.load(User.class, userId);
		List groups = new ArrayList();
		for (Iterator iterator = groupIds.iterator(); iterator.hasNext();) {
			Long groupId = (Long) iterator.next();
			groups.add((Group) commonDao.load(Group.class, groupId));
		}
		// Membership is edited from the user's side here, whereas addGroupUsers edits the group's
		// users collection.
		user.getGroups().addAll(groups);
		commonDao.store(user);
	}

	@SuppressWarnings("unchecked")
	public void moveUserGroups(Long userId, java.util.List groupIds) {
		User user = (User) commonDao.load(User.class, userId);
		List groups = new ArrayList();
		for (Iterator iterator = groupIds.iterator(); iterator.hasNext();) {
			Long groupId = (Long) iterator.next();
			groups.add((Group) commonDao.load(Group.class, groupId));
		}
		// removeAll depends on the loaded Group instances being equal to those in the user's
		// collection.
		user.getGroups().removeAll(groups);
		commonDao.store(user);
	}

	@SuppressWarnings("unchecked")
	public void lockUsers(java.util.List userIds) {
		int i = 0;
		for (Iterator iterator = userIds.iterator(); iterator.hasNext();) {
			Long id = (Long) iterator.next();
			User user = (User) commonDao.load(User.class, id);
			// Already locked users are skipped and not counted; e.g. ids for three users of which
			// two are locked give i = 1 and a success message carrying "1".
			if (!user.isLocked()) {
				user.lock();
				commonDao.store(user);
				i++;
			}
		}
		// An empty list, or one where every user is already locked, ends in BusinessException
		// instead of a message.
		if (i > 0) {
			LocalizedMessage.addMessage("user.lock.success",
					new String[] { String.valueOf(i) });
		} else {
			throw new BusinessException("user.lock.failed");
		}
	}

	@SuppressWarnings("unchecked")
	public void unlockUsers(java.util.List userIds) {
		int i = 0;
		for (Iterator iterator = userIds.iterator(); iterator.hasNext();) {
			Long id = (Long) iterator.next();
			User user = (User) commonDao.load(User.class, id);
			// Mirror of lockUsers: only locked users are unlocked and counted.
			if (user.isLocked()) {
				user.unlock();
				commonDao.store(user);
				i++;
			}
		}
		if (i > 0) {
			LocalizedMessage.addMessage("user.unlock.success",
					new String[] { String.valueOf(i) });
		} else {
			throw new BusinessException("user.unlock.failed");
		}
	}

	@SuppressWarnings("unchecked")
	public void disableUsers(java.util.List userIds) {
		int i = 0;
		for (Iterator iterator = userIds.iterator(); iterator.hasNext();) {
			Long id = (Long) iterator.next();
			User user = (User) commonDao.load(User.class, id);
			// Only enabled users are disabled and counted; no change at all raises
			// user.disable.failed.
			if (user.isEnabled()) {
				user.disable();
				commonDao.store(user);
				i++;
			}
		}
		if (i > 0) {
			LocalizedMessage.addMessage("user.disable.success",
					new String[] { String.valueOf(i) });
		} else {
			throw new BusinessException("user.disable.failed");
		}
	}

	@SuppressWarnings("unchecked")
	public void modifyPassword(String oldPassword, String newPassword,
			String confirmPassword) {
		// Acts on the user held by UserHolder, reloaded from the database.
		User user = (User) commonDao.load(User.class, UserHolder.getUser()
				.getId());
		// New and confirmation passwords are compared after trimming, and the old password's
		// digest against the stored one; the new digest is made from newPassword as given,
		// untrimmed.
		if (newPassword.trim().equals(confirmPassword.trim())) {
			if (DigestUtils.shaHex(oldPassword).trim().equals(
					user.getPassword().trim())) {
				user.setPassword(DigestUtils.shaHex(newPassword));
				commonDao.store(user);
				LocalizedMessage.addMessage("password.Change.success");
			} else {
				throw new BusinessException("password.notCorrect");
			}
		} else {
			throw new BusinessException("newPassword.notsame");
		}
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public void deleteRoles(Long userId, java.util.List roleIds) {
		User user = (User) commonDao.load(User.class, userId);
		for (Iterator iterator = roleIds.iterator(); iterator.hasNext();) {
			Long id = (Long) iterator.next();
			Role role = (Role) commonDao.load(Role.class, id);
		}
		commonDao.store(user);
		LocalizedMessage.addMessage("revoke.userrole.success",
				new String[] { String.valueOf(roleIds.size()) });
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public void addRoles(Long userId, java.util.List roleIds) {
		User user = (User) commonDao.load(User.class, userId);
		for (Iterator iterator = roleIds.iterator(); iterator.hasNext();) {
			Long id = (Long) iterator.next();
			Role role = (Role) commonDao.load(Role.class, id);
		}
		commonDao.store(user);
		LocalizedMessage.addMessage("invoke.userrole.success",
				new String[] { String.valueOf(roleIds.size()) });
	}

	public boolean isAdmin(User user) {
		User dbUser = (User) load(User.class, user.getId());
		// refresh rereads the user from the database so isAdmin reflects the stored state.
		commonDao.refresh(dbUser);
		return dbUser.isAdmin();
	}

	/**
	 * 获取安全过滤过的权限选项
	 */
	@SuppressWarnings("unchecked")
	public SecurityFilter getSecurityFilter(User loginUser,
			String referenceModel, String locale) {
		User newUser = (User) commonDao.load(User.class, loginUser.getId());
		// isAdmin reloads and refreshes the same user before the filter is built.
		SecurityFilter result = new SecurityFilter(newUser, referenceModel,
				locale, isAdmin(newUser));
		// Page and business permissions come only from roles reached through a group the user
		// belongs to; roles listing the user directly are left out, unlike in getTelnetSecurity.
		List pps = commonDao.findByQuery(
				"FROM PagePermission pp WHERE pp.role.id in "
						+ "(select role.id from Role role,Group g,User u  "
						+ "where g in elements(role.groups) and g in elements(u.groups) and u.id=:userId)",
				new String[] { "userId" }, new Object[] { loginUser.getId() });
		List bps = commonDao.findByQuery(
				"FROM BussinessPermission pp WHERE pp.role.id in "
						+ "(select role.id from Role role,Group g,User u  "
						+ "where g in elements(role.groups) and g in elements(u.groups) and u.id=:userId)",
				new String[] { "userId" }, new Object[] { loginUser.getId() });
		result.setPagePermissions(pps);
		result.setBussinessPermissions(bps);
		return result;
	}

	public boolean isCheckRole() {
		User currentUser = (User) this.commonDao.load(User.class, UserHolder
				.getUser().getId());
		// Scans every role of every group of the current user and returns true on the first role
		// whose code is "105"; a user with no groups gets false.
		for (Group g : currentUser.getGroups()) {
			for (Object obj : g.getRoles()) {
				Role r = (Role) obj;
				if ("105".equals(r.getCode())) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public void addGroupUsers(Long groupId, List userIds) {
		Group group = (Group) commonDao.load(Group.class, groupId);
		List users = new ArrayList();
		for (Iterator iterator = userIds.iterator(); iterator.hasNext();) {
			Long userId = (Long) iterator.next();
			users.add((User) commonDao.load(User.class, userId));
		}
		// Same steps as DefaultClientUserManager.addGroupUsers: the group's users collection is
		// extended and the group stored.
		group.getUsers().addAll(users);
		commonDao.store(group);
	}

	@SuppressWarnings("unchecked")
	public void cancelGroupUsers(Long groupId, List userIds) {
		Group group = (Group) commonDao.load(Group.class, groupId);
		List users = new ArrayList();
		for (Iterator iterator = userIds.iterator(); iterator.hasNext();) {
			Long userId = (Long) iterator.next();
			users.add((User) commonDao.load(User.class, userId));
		}
		group.getUsers().removeAll(users);
		commonDao.store(group);
	}

	/**
	 * 根据用户权限首页页面生成客户端的首页页面
	 * 
	 * @return WelcomePage
	 */
	public WelcomePage genDefaultClientWelcomePage() {
		User user = (User) load(User.class, UserHolder.getUser().getId());
		// Null when the current user has no first page; otherwise the stored page converts itself
		// to the client model.
		if (user.getFirstPage() == null) {
			return null;
		}
		return user.getFirstPage().genClientWelcomePage();
	}

	public List load(Class clazz, List id) {
		return null;
	}

	@Override
	public String getUserName(Map map) {
		return null;
	}
}
