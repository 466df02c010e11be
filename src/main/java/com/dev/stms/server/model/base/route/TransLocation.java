/*
 * Describes one shipping or receiving place: identifiers and names, the City it lies in and a
 * second City reference, an address string, a contact, the owning platform, coordinates and a time
 * cost, plus flags. The two role booleans are independent, so a location can be a shipping place,
 * a receiving place, both or neither. Receiver.getTransLocationByPlat picks a location by
 * comparing the wanted platform with platForm using equals. A location whose platForm is null is
 * therefore never returned by that lookup. Every other member is a plain get or set with no
 * validation.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: TransLocation, a shipping or delivery location (收发货地点) of a platform.
 */
public class TransLocation extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the only field in the class marked UniqueKey; Receiver marks its own code the same
	 * way.
	 */
	@UniqueKey
	private String code; // 编码
	private String name; // 名称
	private String shortName; // 简称
	private String transLocationName; // 地点名称
	private String description; // 描述
	private String remark; // 备注(查询用)
	private City city; // 所在城市
	private City cs; // 所属市
	private String ssq; // 省市区
	private String thyq; // 提货点简称 (set instead of shortName for pickup points)
	private String brand; // 品牌
	private String workphone; // 离岸单位
	private Contact contact; // 联系方式
	private Organization platForm; // 所属平台
	/**
	 * A Long rather than a long, so it can be null when no source is recorded.
	 */
	private Long sourceId; // 来源城市id
	/**
	 * An Integer, so it can be null; unboxing or comparing a null value throws
	 * NullPointerException, and callers that sort on it must handle that case.
	 */
	private Integer sort; // 排序
	/**
	 * Primitive doubles, so an unset coordinate reads as 0.0, the same value as an explicit zero.
	 */
	private double longitude; // 经度
	private double latitude; // 纬度
	/**
	 * Also a primitive double defaulting to 0.0; this class does not fix its unit.
	 */
	private double spendTime; // 耗时
	/**
	 * Independent of deliveryInfor. Both start false, so a new location has neither role until one
	 * is set.
	 */
	private boolean shippingInfor = false; // 发货地
	private boolean deliveryInfor = false; // 收货地
	private boolean wmsInterface = false; // 是否对接WMS
	private boolean disabled = false; // 是否失效
	/**
	 * Held by reference and null until set.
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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getTransLocationName() {
		return transLocationName;
	}

	public void setTransLocationName(String transLocationName) {
		this.transLocationName = transLocationName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public City getCs() {
		return cs;
	}

	public void setCs(City cs) {
		this.cs = cs;
	}

	public String getSsq() {
		return ssq;
	}

	public void setSsq(String ssq) {
		this.ssq = ssq;
	}

	public String getThyq() {
		return thyq;
	}

	public void setThyq(String thyq) {
		this.thyq = thyq;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getWorkphone() {
		return workphone;
	}

	public void setWorkphone(String workphone) {
		this.workphone = workphone;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	/**
	 * Changing this moves the location to another platform as far as
	 * Receiver.getTransLocationByPlat is concerned, because that lookup matches on equals of this
	 * value.
	 */
	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(double spendTime) {
		this.spendTime = spendTime;
	}

	public boolean isShippingInfor() {
		return shippingInfor;
	}

	public void setShippingInfor(boolean shippingInfor) {
		this.shippingInfor = shippingInfor;
	}

	public boolean isDeliveryInfor() {
		return deliveryInfor;
	}

	public void setDeliveryInfor(boolean deliveryInfor) {
		this.deliveryInfor = deliveryInfor;
	}

	public boolean isWmsInterface() {
		return wmsInterface;
	}

	public void setWmsInterface(boolean wmsInterface) {
		this.wmsInterface = wmsInterface;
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
