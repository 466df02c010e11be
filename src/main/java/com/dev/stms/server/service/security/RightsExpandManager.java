package com.dev.stms.server.service.security;

import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.PagePermission;
import com.dev.energy.server.model.security.Role;
import com.dev.energy.server.model.security.User;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface RightsExpandManager {
    /**
     * Stores a new role with the argument's code and name, plus fresh copies of the stored role's
     * permissions.
     */
    @Transactional
    void copyRights(Role role);

    @Transactional
    void copyGroups(Group group);

    @Transactional
    void similarCreateUser(User user);

    /** Makes or changes a role (its code and name). */
    @Transactional
    void storeRole(Role role);

    /** Makes or changes a group (its code and name). */
    @Transactional
    void storeGroup(Group group);

    @Transactional
    void addGroupRoles(Long groupId, List roleIds);

    @Transactional
    void cancelGroupRoles(Long groupId, List roleIds);

    /** Makes or changes a page permission: its element id names a page ("pageId") or a button ("pageId.buttonId"). */
    @Transactional
    void storePermission(PagePermission permission);

    @Transactional
    void deletePermissions(List permissionIds);

}
