package com.dev.stms.server.service.base;

import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.BaseManager;

import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * No type-level default, so every method, even the lookups, opens a read-write transaction. Raw
 * Maps leave keys and value types unchecked.
 */
public interface UserPasswordManager extends BaseManager {

    /**
     * 获取用户名
     * @param paramsMap 查询参数
     * @return 用户名
     */
    @Transactional
    String getUserName(Map paramsMap);

    /**
     * 保存用户
     * @param user 用户
     */
    @Transactional
	void saveUser(User user);

    /**
     * 获取平台
     * @param paramsMap 查询参数
     * @return 平台信息
     */
    @Transactional
    Map getPlatsForClient(Map paramsMap);

    /**
     * 获取平台
     * @param paramsMap 查询参数
     * @return 平台信息
     */
    @Transactional
    Map getThisPlatForm(Map paramsMap);
    
}
