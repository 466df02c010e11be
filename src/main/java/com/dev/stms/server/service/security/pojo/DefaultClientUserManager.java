/*
 * Implements ClientUserManager on commonDao. Group membership is changed by loading the group and
 * each listed user, editing the group's users collection and storing the group. Re-enabling sets
 * each listed user enabled, stores it, and writes a UserLoginLog row dated now with a release
 * remark and the error flag false.
 */
package com.dev.stms.server.service.security.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.sercurity.UserLoginLog;
import com.dev.stms.server.service.security.ClientUserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultClientUserManager extends DefaultBaseManager implements
		ClientUserManager {

	@Override
	public void addGroupUsers(Long groupId, List<Long> userIds) {
		Group group = (Group) commonDao.load(Group.class, groupId);
		List<User> users = new ArrayList<User>();
		for (Long userId : userIds) {
			users.add((User) commonDao.load(User.class, userId));
		}
		group.getUsers().addAll(users);
		commonDao.store(group);
	}

	@Override
	public void cancelGroupUsers(Long groupId, List<Long> userIds) {
		Group group = (Group) commonDao.load(Group.class, groupId);
		List<User> users = new ArrayList<User>();
		for (Long userId : userIds) {
			users.add((User) commonDao.load(User.class, userId));
		}
		// removeAll matches by equality, so removal depends on the loaded User instances comparing
		// equal to those held in the group's collection.
		group.getUsers().removeAll(users);
		commonDao.store(group);
	}

	@Override
	public void solutionUsers(List<Long> userIds) {
		for (Long id : userIds) {
			User user = (User) commonDao.load(User.class, id);
			user.setEnabled(true);
			commonDao.store(user);

			// One login-log row is written per released user, so a list of three ids yields three
			// rows.
			UserLoginLog ull = (UserLoginLog) EntityFactory
					.getEntity(UserLoginLog.class);
			ull.setUser(user);
			if (user != null)
				ull.setUserId((Long) user.getId());
			ull.setUserName(user.getLoginName());
			ull.setLoginTime(new Date());
			ull.setRemark("用户解禁，密码可使用");
			ull.setBeError(Boolean.FALSE);
			commonDao.store(ull);
		}
	}

}
