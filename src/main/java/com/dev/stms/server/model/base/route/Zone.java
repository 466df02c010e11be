/*
 * Holds the code, name and description of a region, with a disabled flag and UpdateInfo. Every
 * accessor is a plain get or set, and nothing here ties a Zone to cities or platforms.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

/**
 * 域类: Zone, a province (省份).
 */
public class Zone extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 编码
	private String name; // 名称
	private String description; // 描述
	/**
	 * Defaults to false, so a newly built Zone is not disabled until setDisabled(true) is called.
	 */
	private boolean disabled = false; // 是否失效
	private UpdateInfo updateInfo; // 更新信息

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
