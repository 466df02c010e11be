/*
 * Describes one organization that can act as a platform, customer, carrier, in-house carrier or
 * sales party. Alongside its roles it holds contact, location, per-department service switches,
 * claim and qualification data, a parent organization for hierarchy, and a link to its own
 * department structure. Identity rests solely on the unique code: equals and hashCode ignore every
 * other field. getClientOrganization copies the entity into a client-side CustomOrganization for
 * display.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.Entity;
import com.dev.stms.client.page.model.CustomOrganization;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.utils.BeanUtils;
import com.dev.swms.server.model.base.Structure;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 组织机构
 */

public class Organization extends Entity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Marked as the unique key. It is also the only field used by equals and hashCode, so changing
	 * it on an instance held in a hash-based set makes the instance unreachable there.
	 */
	@UniqueKey
	private String code; // 自编码
	private String name; // 名称
	private String shortName; // 简称
	
	private City city; // 所在城市
	private Contact contact; // 联系方式
	private UpdateInfo updateInfo; // 更新信息
	
	private boolean disabled = false; // 是否禁用
	private String description;
	
	/**
	 * The role flags are independent booleans, all false by default. The code enforces no
	 * exclusivity, so one organization may be, for example, both customer and carrier.
	 */
	private boolean bePlatForm = false; // 是否平台
	private boolean beCustomer = false; // 是否客户
	private boolean beCarrier = false; // 是否承运商
	private boolean beInCarrier = false; // 是否内部承运商
	private boolean beSale = false;// 是否销售
	private boolean express = false;// 是否是快递线路的目的地
	private String expressnumber;// 快递线路在对方快递公司的编号
	
	/**
	 * Accessors for sourceId and sourceType, whose fields are declared just below.
	 */
	public Long getSourceId() {
		return sourceId;
	}
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
	public String getSourceType() {
		return sourceType;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	//在erp-item中的供应商id
	private Long sourceId;
	//供应商信息
	private String sourceType;

	/**
	 * Points at the organization's own department structure rather than at another organization.
	 */
	private Structure cus;//存放自己的部门，也就是干线客户的部门id

	public Structure getCus() {
		return cus;
	}

	public void setCus(Structure cus) {
		this.cus = cus;
	}

	public String getExpressnumber() {
		return expressnumber;
	}
	public void setExpressnumber(String expressnumber) {
		this.expressnumber = expressnumber;
	}
	public boolean isExpress() {
		return express;
	}
	public void setExpress(boolean express) {
		this.express = express;
	}

	/**
	 * Starts false. It is a plain boolean, so it is never null, unlike the boxed switches further
	 * down.
	 */
	private boolean interim = false;

	private String region;

	private String feeUnit;

	//货物类别
	private String itemName;

	//品牌部新增客户管理的联系人信息
	private String fromLinkman;//联系人
	private String fromPhone;//手机号
	private String fromAddress;//地址
	private String fromWork;//职位

	/**
	 * A free-form string. The setter accepts any value, though the CustomerType constants name the
	 * three expected ones.
	 */
	private String customerType;//客户类型：协议客户、价格表客户、临时客户

	//需要用接单部门区分的内容
	private Boolean isTransport;//在途跟踪
	/**
	 * This and the neighbouring switches, including isTransport just above, are boxed Booleans
	 * with no initial value. Each can be null as well as true or false, so callers unboxing one in
	 * a condition must handle null first.
	 */
	private Boolean isDeclaration;//电子报关
	private Boolean isWMS;//收货确认
	private Boolean isMY;
	private Boolean isShortBarge;//短倒驳船
	private Boolean isHF;//合肥

	private Boolean isJK;

	/**
	 * Defaults to 200, so organizations without an explicit sort index share that position when
	 * sorted by this field.
	 */
	private int sortIndex = 200;//客户排序规则

	private String customer;//所属客户

	private TransLocation warehouseAddress;//预约送货地址
	private TransLocation carryAddress;//预约取货地址

	private String fromClaim;//标题：索赔时限
	private String carPeople;//车辆归属
	private String toClaim;//到付索赔时限

	private String grade;//资质单据
	private String gys_pj;//供应商评级

	/**
	 * An int starting at 0, so only whole-number rates can be stored.
	 */
	private int taxRate = 0;//税率

	/**
	 * Refers to another Organization to form a hierarchy. equals and hashCode ignore it, so two
	 * organizations with the same code are equal whatever their parents.
	 */
	private Organization parentOrganization;

	public int getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public String getGys_pj() {
		return gys_pj;
	}

	public void setGys_pj(String gys_pj) {
		this.gys_pj = gys_pj;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getToClaim() {
		return toClaim;
	}

	public void setToClaim(String toClaim) {
		this.toClaim = toClaim;
	}

	public String getCarPeople() {
		return carPeople;
	}

	public void setCarPeople(String carPeople) {
		this.carPeople = carPeople;
	}

	public String getFromClaim() {
		return fromClaim;
	}

	public void setFromClaim(String fromClaim) {
		this.fromClaim = fromClaim;
	}

	public TransLocation getCarryAddress() {
		return carryAddress;
	}

	public void setCarryAddress(TransLocation carryAddress) {
		this.carryAddress = carryAddress;
	}

	public TransLocation getWarehouseAddress() {
		return warehouseAddress;
	}

	public void setWarehouseAddress(TransLocation warehouseAddress) {
		this.warehouseAddress = warehouseAddress;
	}

	public Boolean getIsJK() {
		return isJK;
	}

	public void setIsJK(Boolean isJK) {
		this.isJK = isJK;
	}

	public Boolean getIsHF() {
		return isHF;
	}

	public void setIsHF(Boolean isHF) {
		this.isHF = isHF;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public Boolean getIsTransport() {
		return isTransport;
	}

	public void setIsTransport(Boolean transport) {
		isTransport = transport;
	}

	public Boolean getIsDeclaration() {
		return isDeclaration;
	}

	public void setIsDeclaration(Boolean declaration) {
		isDeclaration = declaration;
	}

	public Boolean getIsWMS() {
		return isWMS;
	}

	public void setIsWMS(Boolean WMS) {
		isWMS = WMS;
	}

	public Boolean getIsMY() {
		return isMY;
	}

	public void setIsMY(Boolean MY) {
		isMY = MY;
	}

	public Boolean getIsShortBarge() {
		return isShortBarge;
	}

	public void setIsShortBarge(Boolean shortBarge) {
		isShortBarge = shortBarge;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getFeeUnit() {
		return feeUnit;
	}

	public void setFeeUnit(String feeUnit) {
		this.feeUnit = feeUnit;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public boolean isInterim() {
		return interim;
	}

	public void setInterim(boolean interim) {
		this.interim = interim;
	}
	
	/**
	 * Hashes code alone, matching equals. Two organizations with null codes hash alike and compare
	 * equal.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(code).toHashCode();
	}

	/**
	 * Compares only code, so distinct entities with different ids but the same code are treated as
	 * one.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof Organization))
			return false;
		Organization castOther = (Organization) other;
		return new EqualsBuilder().append(code, castOther.getCode()).isEquals();
	}

	/**
	 * Declared beside its accessors rather than with the other fields.
	 */
	private Department department; // 部门

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Double getPoints() {
		return points;
	}

	public void setPoints(Double points) {
		this.points = points;
	}
	/**
	 * Boxed with no initial value, so points is null until set, not zero.
	 */
	private Double points;  	//客户周转积分 默认积分
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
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

	public boolean isBeCarrier() {
		return beCarrier;
	}

	public void setBeCarrier(boolean beCarrier) {
		this.beCarrier = beCarrier;
	}

	public boolean isBeCustomer() {
		return beCustomer;
	}

	public void setBeCustomer(boolean beCustomer) {
		this.beCustomer = beCustomer;
	}

	public boolean isBePlatForm() {
		return bePlatForm;
	}

	public void setBePlatForm(boolean bePlatForm) {
		this.bePlatForm = bePlatForm;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * Builds a new client-side object on every call and fills it from this entity through
	 * BeanUtils.copyEntity. The result is a separate object, not a live view.
	 */
	public CustomOrganization getClientOrganization() {
		CustomOrganization cusotmOrganization = new CustomOrganization();
		BeanUtils.copyEntity(cusotmOrganization, this);
		return cusotmOrganization;
	}

	public String getPackRule() {
		return packRule;
	}

	public void setPackRule(String packRule) {
		this.packRule = packRule;
	}
	
	/**
	 * Free-form string read and written only through the accessors just above.
	 */
	private String packRule;

	public boolean isBeSale() {
		return beSale;
	}

	public void setBeSale(boolean beSale) {
		this.beSale = beSale;
	}
	
	public Organization getParentOrganization() {
		return parentOrganization;
	}

	public void setParentOrganization(Organization parentOrganization) {
		this.parentOrganization = parentOrganization;
	}

	public boolean isBeInCarrier() {
		return beInCarrier;
	}

	public void setBeInCarrier(boolean beInCarrier) {
		this.beInCarrier = beInCarrier;
	}

	public String getFromLinkman() {
		return fromLinkman;
	}

	public void setFromLinkman(String fromLinkman) {
		this.fromLinkman = fromLinkman;
	}

	public String getFromPhone() {
		return fromPhone;
	}

	public void setFromPhone(String fromPhone) {
		this.fromPhone = fromPhone;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getFromWork() {
		return fromWork;
	}

	public void setFromWork(String fromWork) {
		this.fromWork = fromWork;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}


}
