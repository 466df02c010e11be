/*
 * A named complaint category owned by a platform, with a code, description, disabled flag and
 * UpdateInfo. The setters assign fields independently, and setName does not touch code, so any
 * agreement between code and name is up to the callers.
 */
package com.dev.stms.server.model.complain;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: ComplainType, a complaint category of a platform; its code is kept equal to its name.
 */
public class ComplainType extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 编码
	private String name; // 名称
	private String description; // 描述
	/**
	 * Null until set; nothing here checks that a platform is present.
	 */
	private Organization platForm; // 所属平台
	/**
	 * Starts false, so a new complaint type is not disabled until a caller changes it.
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

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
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
