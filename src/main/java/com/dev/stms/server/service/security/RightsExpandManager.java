package com.dev.stms.server.service.security;

import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.Role;
import com.dev.energy.server.model.security.User;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface RightsExpandManager {
    @Transactional
    void copyRights(Role role);

    @Transactional
    void copyGroups(Group group);

    @Transactional
    void similarCreateUser(User user);

}
