/*
 * Groups a set of City objects under a code, description, transport type and owning platform, with
 * a disabled flag and UpdateInfo. The citys set is stored and returned as the same reference, so a
 * caller that changes the returned set changes this direction's cities. A null set is accepted.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import java.util.Set;

/**
 * 域类: TransDirection, a transport direction of a platform grouping a set of cities.
 */
public class TransDirection extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 编码
	private String description; // 描述
	/**
	 * Free-form String with no check here, so any value the callers agree on can be stored.
	 */
	private String transType; // 类型
	private Set<City> citys; // 包含的城市
	private Organization platForm; // 所属平台
	private boolean disabled = false; // 是否失效
	private UpdateInfo updateInfo; // 更新信息

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public Set<City> getCitys() {
		return citys;
	}

	public void setCitys(Set<City> citys) {
		this.citys = citys;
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
