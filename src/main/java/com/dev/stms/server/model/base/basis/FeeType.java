/*
 * A platform's fee item, carrying a code and name, a tax rate in percent, a text type, a flag for
 * advanced fees and a disabled flag. Every field is a plain value or a reference, with no derived
 * values.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: FeeType, a fee item of a platform with its tax rate in percent.
 */
public class FeeType extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 编码
	private String name; // 名称
	/**
	 * Free text, separate from the boolean beAdvance; nothing here keeps the two consistent.
	 */
	private String type; // 代垫类型
	/**
	 * A primitive double, so it is 0.0 until set rather than null. It is stored in percent: 13
	 * means 13%, so a fee of 200 carries 200 × 13 / 100 = 26 in tax.
	 */
	private double taxRate; // 税率(%)
	/**
	 * Defaults to false, so a fee is not advanced unless marked.
	 */
	private boolean beAdvance = false; // 是否代垫费用
	private String description; // 描述
	/**
	 * Defaults to false, so a new fee type is active.
	 */
	private boolean disabled = false; // 是否失效
	/**
	 * The owning platform Organization; it is null until set.
	 */
	private Organization platForm; // 所属平台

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public boolean isBeAdvance() {
		return beAdvance;
	}

	public void setBeAdvance(boolean beAdvance) {
		this.beAdvance = beAdvance;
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

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}
}
