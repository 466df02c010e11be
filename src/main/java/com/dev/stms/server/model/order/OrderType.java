/*
 * Entity describing an order type for a customer and platform organization, carrying a shipment
 * method, a loading mode and Boolean flags that switch optional processing steps. Identity rests
 * only on the unique code: equals and hashCode both use code alone, so two types with equal codes
 * are equal whatever their customer, platform or flags.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class OrderType extends Entity {

	private static final long serialVersionUID = 1L;
	
	public static final String PEC_CODE = "PEC";
	
	private String type;
	
	private Organization customer;
	
	private Organization platForm;
	
	/**
	 * Marked as the unique key; equals and hashCode depend on this field alone.
	 */
	@UniqueKey
	private String code;
	
	private String name;
	
	/**
	 * New instances start with disabled set to FALSE rather than null.
	 */
	private Boolean disabled = Boolean.FALSE;
	
	private String shipmentMethod;//提货方式
	
	private String loading;//规定订单类型属于门装还是柜装
	
	/**
	 * This and the other is* flags have no default, so they stay null until set; code reading them
	 * must allow for null.
	 */
	private Boolean isTransport;//是否需要信息录入两步
	
    private Boolean isDeclaration;//是否需要报关
	
	private Boolean isInStorage;//是否需要进仓
	
	private Boolean isOutStorage;//是否需要出仓
	
	/**
	 * Defaults to FALSE, so unlike the is* flags it is not null on a new instance.
	 */
	private Boolean checkInventory = Boolean.FALSE;  //是否检查库存可用
	
	private Boolean isCollection; //是否是代收货款
	
	private Boolean isShortBarge; //是否是转驳进口
	
	public Boolean getIsDeclaration() {
		return isDeclaration;
	}

	public void setIsDeclaration(Boolean isDeclaration) {
		this.isDeclaration = isDeclaration;
	}

	public Boolean getIsInStorage() {
		return isInStorage;
	}

	public void setIsInStorage(Boolean isInStorage) {
		this.isInStorage = isInStorage;
	}

	public Boolean getIsOutStorage() {
		return isOutStorage;
	}

	public void setIsOutStorage(Boolean isOutStorage) {
		this.isOutStorage = isOutStorage;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getLoading() {
		return loading;
	}

	public void setLoading(String loading) {
		this.loading = loading;
	}

	public String getShipmentMethod() {
		return shipmentMethod;
	}

	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}
	
	public Boolean getCheckInventory() {
		return checkInventory;
	}

	public void setCheckInventory(Boolean checkInventory) {
		this.checkInventory = checkInventory;
	}

	/**
	 * Only code is compared, so two types that both have a null code also count as equal.
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof OrderType) ) return false;
		OrderType castOther = (OrderType) other;
		return new EqualsBuilder()
		          .append( code, castOther.getCode() )
			      .isEquals();
	}
	
	public int hashCode() {
		return new HashCodeBuilder()
		              .append(code)
		              .toHashCode();
	}

	/**
	 * Unboxes the Boolean, so it throws NullPointerException when the transport flag was never
	 * set.
	 */
	public boolean isTransport() {
		return getIsTransport();
	}

	public Boolean getIsTransport() {
		return isTransport;
	}

	public void setIsTransport(Boolean isTransport) {
		this.isTransport = isTransport;
	}

	public Boolean getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(Boolean isCollection) {
		this.isCollection = isCollection;
	}

	public Boolean getIsShortBarge() {
		return isShortBarge;
	}

	public void setIsShortBarge(Boolean isShortBarge) {
		this.isShortBarge = isShortBarge;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}
	
	
	
}
