/*
 * Goods entity of a company with code, name, specs, price and fee ratios, plus a set of
 * PackageUnit rows. Besides plain accessors it can add a unit, creating the set on demand, and
 * find the unit whose convertFigure is 1.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;
import java.util.HashSet;
import java.util.Set;

/**
 * 域类: Item (货品)
 */
public class Item extends Entity {

	private static final long serialVersionUID = 1L;

	private Structure company; // 公司
	private String code; // 编码
	private String name; // 名称
	private String specs; // 规格
	private String description; // 描述
	/**
	 * Null until addPackageUnit or setPackageUnits runs; the getter hands out this same set, not a
	 * copy.
	 */
	private Set<PackageUnit> packageUnits; // 包装单位
	private boolean disabled = false;
	private double price; // 展示价格
	private double ratio; // 费用系数
	private double specsRatio; // 规格费用系数
	private boolean beMarkWeight; // 是否需要标注重量
	private Long tmsId; // tms系统中货品的id

	public Structure getCompany() {
		return company;
	}

	public void setCompany(Structure company) {
		this.company = company;
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<PackageUnit> getPackageUnits() {
		return packageUnits;
	}

	public void setPackageUnits(Set<PackageUnit> packageUnits) {
		this.packageUnits = packageUnits;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getSpecsRatio() {
		return specsRatio;
	}

	public void setSpecsRatio(double specsRatio) {
		this.specsRatio = specsRatio;
	}

	public boolean isBeMarkWeight() {
		return beMarkWeight;
	}

	public void setBeMarkWeight(boolean beMarkWeight) {
		this.beMarkWeight = beMarkWeight;
	}

	public Long getTmsId() {
		return tmsId;
	}

	public void setTmsId(Long tmsId) {
		this.tmsId = tmsId;
	}

	/**
	 * 取得最小包装单位 (换算数为1的包装单位); null when there is none.
	 */
	public PackageUnit getMinPackageUnit() {
		if (getPackageUnits() == null) {
			return null;
		}
		// A Set promises no order, so if more than one unit has convertFigure 1 the one returned
		// is not fixed; units of 1 and 12 return the 1.
		for (PackageUnit pu : getPackageUnits()) {
			if (pu.getConvertFigure() == 1) {
				return pu;
			}
		}
		return null;
	}

	/**
	 * Adds a package unit, creating the set on first use.
	 */
	public void addPackageUnit(PackageUnit packageUnit) {
		// Duplicates are judged by PackageUnit's equals and hashCode; only the set changes, and
		// the unit's own item field is left as it is.
		if (getPackageUnits() == null) {
			setPackageUnits(new HashSet<PackageUnit>());
		}
		getPackageUnits().add(packageUnit);
	}
}
