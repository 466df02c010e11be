/*
 * Records one event for a user: the user reference, a separate user id and login name, the time, a
 * remark and an error flag. Accessors store values without checking them.
 */
package com.dev.stms.server.model.sercurity;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.User;
import java.util.Date;

/**
 * 域类: UserLoginLog, one login (or account) event of a user.
 */
public class UserLoginLog extends Entity {

	private static final long serialVersionUID = 1L;

	private User user; // 用户
	/**
	 * User id and login name are kept apart from the user reference, and the setters do not keep
	 * them in step.
	 */
	private Long userId; // 用户id
	private String userName; // 登录名
	private Date loginTime; // 时间
	private String remark; // 备注
	/**
	 * Boolean wrapper, so this flag can be null as well as true or false.
	 */
	private Boolean beError; // 是否出错

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Boolean getBeError() {
		return beError;
	}

	public void setBeError(Boolean beError) {
		this.beError = beError;
	}
}
