/*
 * Holds one item's master data: its owning company, code, packaging units, components when it is a
 * combination, lot rule, per-warehouse storage rules, classification and pricing fields. Identity
 * rests on company plus code. The lookup helpers scan the packageUnits set or the storageRules set
 * and return the first match or null. getLotInfo builds on getLotRuleMap, which reads the assigned
 * LotRule, so a lot rule must be set before either is called. Package units can be added to an
 * empty item because the set is created on first add. Components need their set supplied
 * beforehand.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;
import com.dev.swms.server.model.base.BOMComponent;
import com.dev.swms.server.model.base.Location;
import com.dev.swms.server.model.base.PackageUnit;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.model.rules.ItemStorageRule;
import com.dev.swms.server.model.rules.LotRule;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 物品表
 */
public class Items extends Entity {
	private static final long serialVersionUID = 3750844150633107385L;
	private Organization company; // 公司
	private String code; // 编码
	private String name; // 名称
	private String specs; // 规格
	private String description; // 描述
	private Set<PackageUnit> packageUnits; // 包单位
	private boolean isBOM; // 是否是组合商品
	private Set<BOMComponent> components; // 子商品
	private LotRule lotRule; // 序列号，Lot规则
	/**
	 * Both day counts start at 0 rather than null, so an item saved without them still unboxes
	 * safely.
	 */
	private Integer validPeriod = 0; // 有效期天数
	private Integer alertLeadingDays = 0; // 效警提醒
	private boolean disabled = false;
	private Set<ItemStorageRule> storageRules; // 存储规则
	private String feeType;
	private Set<Structure> suppliers;//供应商
	private String largeClass;//大类
	private String centerClass;//中类
	private String smallClass;//小类
	private boolean singleItem;//单品
	private double price = 0.0D;//展示价格
	private java.util.Date cycleDate;//保质期
	private boolean beWeight;/** 是否称重 */
	protected String strExtend1;//字符串扩展
	protected String strExtend2;
	protected String strExtend3;
	protected String strExtend4;
	protected String strExtend5;
	private double ratio;//费用系数
	private double specsRatio;//规格费用系数
	
	private Long tmsId;//tms系统中物品的id

	private Location location;
	
	
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * setBOM and setIsBOM write the same field, and isBOM and getIsBOM read it, so either accessor
	 * naming style sees one value.
	 */
	public void setBOM(boolean isBOM) {
		this.isBOM = isBOM;
	}

	private boolean beMarkWeight=false;/** 是否需要标注重量 */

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

	public String getStrExtend1() {
		return strExtend1;
	}

	public void setStrExtend1(String strExtend1) {
		this.strExtend1 = strExtend1;
	}

	public String getStrExtend2() {
		return strExtend2;
	}

	public void setStrExtend2(String strExtend2) {
		this.strExtend2 = strExtend2;
	}

	public String getStrExtend3() {
		return strExtend3;
	}

	public void setStrExtend3(String strExtend3) {
		this.strExtend3 = strExtend3;
	}

	public String getStrExtend4() {
		return strExtend4;
	}

	public void setStrExtend4(String strExtend4) {
		this.strExtend4 = strExtend4;
	}

	public String getStrExtend5() {
		return strExtend5;
	}

	public void setStrExtend5(String strExtend5) {
		this.strExtend5 = strExtend5;
	}

	public boolean isBeWeight() {
		return beWeight;
	}

	public void setBeWeight(boolean beWeight) {
		this.beWeight = beWeight;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * No public constructor: instances can be created only from this package or from subclasses.
	 */
	protected Items() {
	}
	
	public String getCenterClass() {
		return centerClass;
	}

	public void setCenterClass(String centerClass) {
		this.centerClass = centerClass;
	}

	public String getLargeClass() {
		return largeClass;
	}

	public void setLargeClass(String largeClass) {
		this.largeClass = largeClass;
	}
	
	public boolean isSingleItem() {
		return singleItem;
	}

	public void setSingleItem(boolean singleItem) {
		this.singleItem = singleItem;
	}

	public String getSmallClass() {
		return smallClass;
	}

	public void setSmallClass(String smallClass) {
		this.smallClass = smallClass;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public Set<ItemStorageRule> getStorageRules() {
		return storageRules;
	}

	public void setStorageRules(Set<ItemStorageRule> storageRules) {
		this.storageRules = storageRules;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isBOM() {
		return isBOM;
	}
	
	public boolean getIsBOM() {
		return isBOM;
	}
	
	public void setIsBOM(boolean isBOM) {
		this.isBOM = isBOM;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Organization getCompany() {
		return company;
	}

	public void setCompany(Organization company) {
		this.company = company;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Set<PackageUnit> getPackageUnits() {
		return packageUnits;
	}

	public void setPackageUnits(Set<PackageUnit> packageUnits) {
		this.packageUnits = packageUnits;
	}

	public Set<BOMComponent> getComponents() {
		return components;
	}

	public void setComponents(Set<BOMComponent> components) {
		this.components = components;
	}

	/**
	 * Unlike addPackageUnit, this does not create the set, so setComponents must have supplied a
	 * non-null set first.
	 */
	public void addComponent(BOMComponent bomComponent) {
		components.add(bomComponent);
	}

	public void deleteComponent(BOMComponent bomComponent) {
		components.remove(bomComponent);
	}

	public Integer getValidPeriod() {
		return validPeriod;
	}

	public void setValidPeriod(Integer validPeriod) {
		this.validPeriod = validPeriod;
	}

	public Integer getAlertLeadingDays() {
		return alertLeadingDays;
	}

	public void setAlertLeadingDays(Integer alertLeadingDays) {
		this.alertLeadingDays = alertLeadingDays;
	}

	/**
	 * Two items are equal when both company and code match, so the same code under different
	 * companies gives different items, and the id is not compared.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof Items))
			return false;
		Items castOther = (Items) other;
		return new EqualsBuilder().append(company, castOther.getCompany())
				.append(code, castOther.getCode()).isEquals();
	}

	/**
	 * Built from the same company and code as equals. Changing either while the item sits in a
	 * hash-based set leaves it under its old hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(company).append(code).toHashCode();
	}

	/**
	 * 取得与给定包装单位换算数相同的包装单位
	 *
	 * @param packageUnit
	 * @return
	 */
	public PackageUnit getPackageUnit(PackageUnit packageUnit) {
		// With no set at all the result is null, the same as when no unit matches.
		if (getPackageUnits() == null) {
			return null;
		}
		for (PackageUnit pu : getPackageUnits()) {
			// The argument is dereferenced inside the loop, so it must be non-null whenever the
			// set has entries. The first unit with an equal conversion figure is returned, in the
			// set's iteration order.
			if (pu.getConvertFigure() == packageUnit.getConvertFigure()) {
				return pu;
			}
		}
		return null;
	}
	
	/**
	 * 取得最小包装单位
	 * @return
	 */
	public PackageUnit getMinPackageUnit() {
		if (getPackageUnits() == null) {
			return null;
		}
		for (PackageUnit pu : getPackageUnits()) {
			// A conversion figure of 1 marks the base unit. If several units have it, the one
			// returned depends on iteration order.
			if (pu.getConvertFigure() == 1) {
				return pu;
			}
		}
		return null;
	}
	
	/**
	 * 取得第一个允许LP的包装单位
	 * @return
	 */
	public PackageUnit getLPPackageUnit() {
		if (getPackageUnits() == null) {
			return null;
		}
		for (PackageUnit pu : getPackageUnits()) {
			// "First" here means first in the set's iteration order, which a plain HashSet does
			// not define.
			if (pu.isAllowLP()) {
				return pu;
			}
		}
		return null;
	}

	public void addPackageUnit(PackageUnit packageUnit) {
		// Creates the set lazily, so adding to a freshly built item works without a prior
		// setPackageUnits.
		if (getPackageUnits() == null) {
			setPackageUnits(new HashSet<PackageUnit>());
		}
		getPackageUnits().add(packageUnit);
	}

	/**
	 * 得到当前库的存储规则
	 *
	 * @return
	 */
	public ItemStorageRule getWarehouseItemStorageRule() {
		// A null or empty rule set returns null without consulting WarehouseHolder.
		if (storageRules == null || storageRules.size() == 0) {
			return null;
		}
		for (ItemStorageRule itemStorageRule : storageRules) {
			// Compares the id of the warehouse WarehouseHolder currently returns with each rule's
			// warehouse id. That warehouse and every rule's warehouse must be non-null, and at
			// most one rule per warehouse is expected, since only the first hit is kept.
			if (WarehouseHolder.getWarehouse().getId().equals(
					itemStorageRule.getWarehouse().getId())) {
				return itemStorageRule;
			}
		}
		return null;
	}

	public LotRule getLotRule() {
		return lotRule;
	}
	
	/**
	 * Returns the same field as getLotRule. It is a second name for the one assigned rule, not a
	 * separate default.
	 */
	public LotRule getDefaultLotRule() {
		return lotRule;
	}

	public void setLotRule(LotRule lotRule) {
		this.lotRule = lotRule;
	}

	public Set<Structure> getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(Set<Structure> suppliers) {
		this.suppliers = suppliers;
	}

	public Date getCycleDate() {
		return cycleDate;
	}

	public void setCycleDate(Date cycleDate) {
		this.cycleDate = cycleDate;
	}

	/**
	 * 取得行号为{@code lineNo}的包装单位，没有则取行号最大的包装单位
	 * @param lineNo
	 * @return
	 */
	public PackageUnit getPackageUnitByLineNo(int lineNo) {
		// Checks the set through getPackageUnits but iterates the field directly.
		if(getPackageUnits() != null) {
			PackageUnit pu = null;
			for(PackageUnit unit : packageUnits) {
				if(unit.getLineNO() == lineNo) {
					return unit;
				}
				if(pu == null || pu.getLineNO() < unit.getLineNO()) {
					pu = unit;
				}
			}
			return pu;
		} else {
			return null;
		}
	}
	public Map<Integer, Boolean> getLotRuleMap() {
		LotRule rule = getLotRule();
		// The lot rule must be set, or this dereference throws NullPointerException.
		return rule.getLotRuleMap();
	}

	public Map<Integer, String> getLotInfo() {
		Map<Integer, String> lotInfoValue = new HashMap<Integer, String>();
		Map<Integer, Boolean> lotRule = getLotRuleMap();
		// Lot attribute slots are numbered 1 to 18. Each slot the rule map marks true gets a key
		// mapped to null, ready for a value. For example, if only 1 and 3 are true, the result is
		// {1=null, 3=null}.
		for (int i = 1; i <= 18; i++) {
			// The Boolean is unboxed, so the rule map must hold a non-null entry for every index 1
			// to 18, or this throws NullPointerException.
			if (lotRule.get(i)) {
				lotInfoValue.put(i, null);
			}
		}
		return lotInfoValue;
	}

}
