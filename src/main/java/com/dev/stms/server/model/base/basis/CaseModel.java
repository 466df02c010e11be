/*
 * Persistent packing-case record owned by a platform organization, with optional volume and weight
 * and a flag that marks it disabled.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: CaseModel, a packing case of a platform with its volume and weight.
 */
public class CaseModel extends Entity {

	private static final long serialVersionUID = 1L;

	private String caseName; // 箱型名称
	/**
	 * Volume and weight are Double wrappers, so null means not entered. Unboxing a null one in
	 * arithmetic throws NullPointerException.
	 */
	private Double volume; // 体积
	private Double weight; // 重量
	/**
	 * Defaults to false, so a newly built case is active until disabled.
	 */
	private boolean disabled = false; // 是否失效
	/**
	 * Links to the owning Organization; it is null until set.
	 */
	private Organization platForm; // 所属平台

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public Double getVolume() {
		return volume;
	}

	public void setVolume(Double volume) {
		this.volume = volume;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}
}
