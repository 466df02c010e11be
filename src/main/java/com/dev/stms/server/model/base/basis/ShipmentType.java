/*
 * An outbound shipment type belonging to one customer, with a code, a name, a disabled flag and an
 * UpdateInfo stamp.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: ShipmentType, a shipment (outbound) type, looked up by code and customer.
 */
public class ShipmentType extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 编码
	private String name; // 名称
	/**
	 * The owning customer Organization; it is null until set.
	 */
	private Organization customer; // 所属客户
	/**
	 * Defaults to false, so a new type is active.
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

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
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
