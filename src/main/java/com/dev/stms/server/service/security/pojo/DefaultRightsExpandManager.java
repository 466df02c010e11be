/*
 * Implements the rights-expansion service on commonDao: copying a role, group or user into a new
 * entity, saving roles, groups and page permissions, editing a group's roles and deleting
 * permissions by id. The copy methods take code, name and similar fields from the argument but the
 * linked collections from the stored entity loaded by the argument's id, so unsaved changes to the
 * argument's collections are ignored.
 */
package com.dev.stms.server.service.security.pojo;

import com.dev.energy.server.model.security.BussinessPermission;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.PagePermission;
import com.dev.energy.server.model.security.Permission;
import com.dev.energy.server.model.security.Role;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.model.welcomepage.WelcomePage;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.service.security.RightsExpandManager;

import java.util.List;

public class DefaultRightsExpandManager extends DefaultBaseManager implements
		RightsExpandManager {
	@SuppressWarnings("unchecked")
	public void copyGroups(Group group) {
		// The copy shares the same Role entities as the source group; roles are linked, not
		// duplicated.
		Group oldGroup = (Group) commonDao.load(Group.class, group.getId());
		Group newGroup = new Group();
		newGroup.setCode(group.getCode());
		newGroup.setName(group.getName());
		for (Object obj : oldGroup.getRoles()) {
			Role oldRole = (Role) obj;
			newGroup.getRoles().add(oldRole);
		}
		commonDao.store(newGroup);
	}

	@SuppressWarnings("unchecked")
	public void copyRights(Role role) {
		// Unlike copyGroups, permissions are cloned: a PagePermission becomes a new PagePermission
		// and any other permission type becomes a new BussinessPermission, each bound to the new
		// role.
		Role oldRole = (Role) commonDao.load(Role.class, role.getId());
		Role newRole = new Role();
		newRole.setCode(role.getCode());
		newRole.setName(role.getName());
		for (Object obj : oldRole.getPermissions()) {
			Permission oldPermission = (Permission) obj;
			if (oldPermission instanceof PagePermission) {
				PagePermission permission = new PagePermission();
				addPermission(newRole, oldPermission, permission);
			} else {
				BussinessPermission permission = new BussinessPermission();
				addPermission(newRole, oldPermission, permission);
			}
		}
		commonDao.store(newRole);
	}

	@SuppressWarnings("unchecked")
	public void similarCreateUser(User user) {
		User oldUser = (User) commonDao.load(User.class, user.getId());
		User newUser = new User();
		newUser.setLoginName(user.getLoginName());
		newUser.setName(user.getName());
		newUser.setPassword(user.getPassword());
		newUser.setLocale(user.getLocale());
		newUser.setEmail(user.getEmail());
		newUser.setExpiryDate(user.getExpiryDate());
		newUser.setPasswordExpiryDate(user.getPasswordExpiryDate());
		// The first page is reloaded by id so the new user references a loaded WelcomePage; a page
		// with no id leaves the first page null.
		newUser
				.setFirstPage(user.getFirstPage() == null
						|| user.getFirstPage().getId() == null ? null
						: (WelcomePage) commonDao.load(WelcomePage.class, user
								.getFirstPage().getId()));
		// Groups are shared with the source user; the password is copied as it stands, with no
		// hashing.
		for (Group oldGroup : oldUser.getGroups()) {
			newUser.getGroups().add(oldGroup);
		}
		commonDao.store(newUser);
	}

	/**
	 * Copies project, element id, expression and reference model from oldPermission onto
	 * permission, points it at newRole and adds it to newRole's permissions.
	 */
	private void addPermission(Role newRole, Permission oldPermission,
			Permission permission) {
		permission.setRole(newRole);
		permission.setProject(oldPermission.getProject());
		permission.setElementId(oldPermission.getElementId());
		permission.setExpression(oldPermission.getExpression());
		permission.setReferenceModel(oldPermission.getReferenceModel());
		newRole.getPermissions().add(permission);
	}

	public void storeRole(Role role) {
		commonDao.store(role);
	}

	public void storeGroup(Group group) {
		commonDao.store(group);
	}

	@SuppressWarnings("unchecked")
	public void addGroupRoles(Long groupId, List roleIds) {
		Group group = (Group) commonDao.load(Group.class, groupId);
		for (Object id : roleIds)
			group.getRoles().add((Role) commonDao.load(Role.class, (Long) id));
		commonDao.store(group);
	}

	public void cancelGroupRoles(Long groupId, List roleIds) {
		Group group = (Group) commonDao.load(Group.class, groupId);
		for (Object id : roleIds)
			group.getRoles().remove(commonDao.load(Role.class, (Long) id));
		commonDao.store(group);
	}

	public void storePermission(PagePermission permission) {
		commonDao.store(permission);
	}

	public void deletePermissions(List permissionIds) {
		for (Object id : permissionIds)
			commonDao.delete(commonDao.load(Permission.class, (Long) id));
	}
}
