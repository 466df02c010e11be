package com.dev.stms.server.model.base.route;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import java.util.Set;

/**
 * 域类: Receiver, a consignee of a customer, with its transfer locations (at most one per platform).
 */
public class Receiver extends Entity {

	private static final long serialVersionUID = 1L;

	@UniqueKey
	private String code; // 编码
	private String name; // 名称
	private Organization customer; // 所属客户
	private City city; // 所在城市
	private Contact contact; // 联系方式
	/**
	 * This may be null. Nothing in this class enforces one location per platform;
	 * getTransLocationByPlat returns the first match it meets.
	 */
	private Set<TransLocation> transLocations; // 各平台的收发货地点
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

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public Set<TransLocation> getTransLocations() {
		return transLocations;
	}

	public void setTransLocations(Set<TransLocation> transLocations) {
		this.transLocations = transLocations;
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

	/**
	 * Returns the transfer location of this receiver that belongs to the given platform, or null when
	 * there is none.
	 */
	public TransLocation getTransLocationByPlat(Organization platForm) {
		// A null set or a null platform gives null rather than throwing.
		if (transLocations == null || platForm == null) {
			return null;
		}
		for (TransLocation location : transLocations) {
			// Null entries are skipped and platforms are compared with equals. If two locations
			// share a platform, the set's iteration order decides which one is returned.
			if (location != null && platForm.equals(location.getPlatForm())) {
				return location;
			}
		}
		return null;
	}
}
