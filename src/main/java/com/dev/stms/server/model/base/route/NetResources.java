/*
 * Describes a network resource that ties a platform organization and a set of customer
 * organizations to a shipment method between an origin and a destination. Each end is given as a
 * location, a city and a direction. Quotas hang off it as a set. Identity is the code alone.
 * customersName is a stored text form of the customers that only setCustomNames rebuilds, so
 * addCustomer and removeCustomer leave it unchanged until that call.
 */
package com.dev.stms.server.model.base.route;

import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 
 * 路由
 * 
 */
public class NetResources extends com.dev.energy.server.model.Entity {

	private static final long serialVersionUID = 1L;

	private String code;// 网络资源编码
	private String name;// 网络资源名称
	private Organization platForm;// 所属平台
	/**
	 * Starts as an empty HashSet so addCustomer works at once. setCustomers swaps in the caller's
	 * set, and later adds and removes then act on that set.
	 */
	private Set<Organization> customers = new HashSet<Organization>();// 关联客户
	/**
	 * Filled by setCustomNames with comma-joined short names; setCustomersName can also store any
	 * text directly.
	 */
	private String customersName;
	private String shipmentMethod;// 运输方式
	private boolean fromAll = false; // 是否全国
	private TransLocation fromTransLocation;// 发运地
	private City fromCity;// 发运地城市
	private TransDirection fromTransDirection;// 发运板块
	private boolean toAll = false; // 是否全国
	private TransLocation toTransLocation;// 到达地
	private City toCity;// 目的地城市
	private TransDirection toTransDirection;// 到达板块
	private Set<Quota> quotas;
	private UpdateInfo updateInfo;

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCustomersName() {
		return customersName;
	}

	public void setCustomersName(String customersName) {
		this.customersName = customersName;
	}

	public Set<Organization> getCustomers() {
		return customers;
	}

	public void setCustomers(Set<Organization> customers) {
		this.customers = customers;
	}

	public boolean isFromAll() {
		return fromAll;
	}

	public void setFromAll(boolean fromAll) {
		this.fromAll = fromAll;
	}

	public City getFromCity() {
		return fromCity;
	}

	public void setFromCity(City fromCity) {
		this.fromCity = fromCity;
	}

	public TransDirection getFromTransDirection() {
		return fromTransDirection;
	}

	public void setFromTransDirection(TransDirection fromTransDirection) {
		this.fromTransDirection = fromTransDirection;
	}

	public TransLocation getFromTransLocation() {
		return fromTransLocation;
	}

	public void setFromTransLocation(TransLocation fromTransLocation) {
		this.fromTransLocation = fromTransLocation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public String getShipmentMethod() {
		return shipmentMethod;
	}

	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}

	public City getToCity() {
		return toCity;
	}

	public void setToCity(City toCity) {
		this.toCity = toCity;
	}

	public boolean isToAll() {
		return toAll;
	}

	public void setToAll(boolean toAll) {
		this.toAll = toAll;
	}

	public TransDirection getToTransDirection() {
		return toTransDirection;
	}

	public void setToTransDirection(TransDirection toTransDirection) {
		this.toTransDirection = toTransDirection;
	}

	public TransLocation getToTransLocation() {
		return toTransLocation;
	}

	public void setToTransLocation(TransLocation toTransLocation) {
		this.toTransLocation = toTransLocation;
	}

	public Set<Quota> getQuotas() {
		return quotas;
	}

	public void setQuotas(Set<Quota> quotas) {
		this.quotas = quotas;
	}

	/**
	 * Only code takes part, so two resources with the same code are equal whatever their endpoints
	 * or customers. Quota's equals and hashCode depend on this through its netResources field.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(code).toHashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof NetResources))
			return false;
		NetResources castOther = (NetResources) other;
		return new EqualsBuilder().append(code, castOther.getCode()).isEquals();
	}

	public void addCustomer(Organization custom) {
		customers.add(custom);
	}

	public void removeCustomer(Organization custom) {
		customers.remove(custom);
	}

	/**
	 * Joins each customer's short name with commas, comparing the running index with the set size
	 * so that the last entry gets no trailing comma. The order follows the set's iteration order.
	 * Example: short names A, B and C give "A,B,C" or another order of the same three; an empty
	 * set stores an empty name.
	 */
	public void setCustomNames() {
		String customersName = "";
		int size = customers.size();
		int i = 0;
		for (Organization organ : customers) {
			customersName += i == size - 1 ? organ.getShortName()
					+ "" : organ.getShortName() + ",";
			i++;
		}
		this.customersName = customersName;
	}

}
