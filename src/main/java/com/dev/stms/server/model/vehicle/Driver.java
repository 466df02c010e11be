/*
 * Keeps a driver's identity, licence and qualification details, contact, app login data, platform,
 * a busy flag and a disabled flag. Plain accessors store and return each value unchanged. The two
 * flags are independent: a driver can be busy and disabled at once, since no setter touches the
 * other flag. Nothing here validates the ID card, the licence or the dates.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 域类: Driver, a driver or escort who can be put on vehicles and shipments.
 */
public class Driver extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Code, name and sex are free strings; no format or uniqueness is checked here.
	 */
	private String code;
	private String name;
	private String sex;
	private String idCard; // 身份证
	private Date driveDate; // 领证日期
	private String driveCardType; // 准驾车型
	/**
	 * Driver type is a separate string from driveCardType, and neither is checked against a list
	 * of values here.
	 */
	private String driverType;
	private String qualificationsNo; // 从业资格证号
	private String license; // 驾驶证号
	/**
	 * The setter stores the contact object passed in, so later changes to that object show through
	 * this driver.
	 */
	private Contact contact;
	private boolean drivers = false; // true while the driver is busy on a shipment
	private String pwd; // APP密码
	/**
	 * The push token field keeps its underscore, so its accessors are getAndroid_token and
	 * setAndroid_token.
	 */
	private String android_token; // APP推送令牌
	private Organization platForm;
	/**
	 * Starts false, so a new driver is active until disabled.
	 */
	private boolean disabled = false;
	private String description;
	private UpdateInfo updateInfo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public Date getDriveDate() {
		return driveDate;
	}

	public void setDriveDate(Date driveDate) {
		this.driveDate = driveDate;
	}

	public String getDriveCardType() {
		return driveCardType;
	}

	public void setDriveCardType(String driveCardType) {
		this.driveCardType = driveCardType;
	}

	public String getDriverType() {
		return driverType;
	}

	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}

	public String getQualificationsNo() {
		return qualificationsNo;
	}

	public void setQualificationsNo(String qualificationsNo) {
		this.qualificationsNo = qualificationsNo;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * The accessor is isDrivers because the field is a primitive boolean that starts false.
	 */
	public boolean isDrivers() {
		return drivers;
	}

	public void setDrivers(boolean drivers) {
		this.drivers = drivers;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getAndroid_token() {
		return android_token;
	}

	public void setAndroid_token(String android_token) {
		this.android_token = android_token;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
