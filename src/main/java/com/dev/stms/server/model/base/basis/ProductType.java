/*
 * Names a product category with a disabled flag and an UpdateInfo stamp; Product refers to it
 * through its type field.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;

/**
 * 域类: ProductType
 */
public class ProductType extends Entity {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private boolean disabled = false; // 是否失效
	/**
	 * Null until set; build it with UpdateInfo(User) to record who made the change and when.
	 */
	private UpdateInfo updateInfo; // 更新信息

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
