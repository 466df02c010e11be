/*
 * Declares group-membership changes and re-enabling of users; each method runs in a read-write
 * transaction, overriding the read-only default set on the interface.
 */
package com.dev.stms.server.service.security;

import com.dev.energy.server.service.BaseManager;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ClientUserManager extends BaseManager {
	
    /**
     * 为某个组增加用户
     */
	@Transactional
    void addGroupUsers(Long groupId, List<Long> userIds);

    /**
     * 为某个组去除用户
     */
	@Transactional
    void cancelGroupUsers(Long groupId, List<Long> userIds);

    @Transactional
    void solutionUsers(List<Long> userIds);

}
