/*
 * A customer's product record. It has a code, descriptive text, references to its ProductType,
 * owning customer and PackageUnit, a disabled flag and an UpdateInfo stamp. Only the code is
 * annotated @UniqueKey.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: Product, a customer's goods item with its package unit.
 */
public class Product extends Entity {

	private static final long serialVersionUID = 1L;

	@UniqueKey
	private String code; // 编码
	private String name; // 名称
	private String specs; // 规格型号
	/**
	 * The unit of measure is plain text, independent of the packageUnit reference below.
	 */
	private String uom; // 计量单位
	private String description; // 描述
	/**
	 * A reference to a ProductType record, which has its own disabled flag; nothing here checks
	 * that flag.
	 */
	private ProductType type; // 商品类型
	/**
	 * The owning customer Organization; it is null until set.
	 */
	private Organization customer; // 所属客户
	private PackageUnit packageUnit; // 包装单位
	/**
	 * Defaults to false, so a new product is active.
	 */
	private boolean disabled = false; // 是否失效
	/**
	 * Null until set. The UpdateInfo(User) constructor fills in the user, when there is one, and
	 * the current time.
	 */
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

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ProductType getType() {
		return type;
	}

	public void setType(ProductType type) {
		this.type = type;
	}

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	public PackageUnit getPackageUnit() {
		return packageUnit;
	}

	public void setPackageUnit(PackageUnit packageUnit) {
		this.packageUnit = packageUnit;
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
