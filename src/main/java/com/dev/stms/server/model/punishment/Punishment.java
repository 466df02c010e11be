package com.dev.stms.server.model.punishment;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import java.util.Date;

/**
 * 域类: Punishment, a punishment of a carrier registered on a platform.
 */
public class Punishment extends Entity {

	/**
	 * A punishment has two dates. verifyDate requires that registrationDate is not before
	 * punishmentDate, but the setters do not check this.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The code is a plain String, and this class does not check whether it is unique.
	 */
	private String code; // 编码
	private PunishmentType punishmentType; // 处罚类型
	private Organization carrier; // 承运商
	/**
	 * This date is the one compared in verifyDate. Leaving it null skips the check.
	 */
	private Date punishmentDate; // 处罚日期
	private Date registrationDate; // 登记日期
	private String punishmentInfo; // 处罚信息
	private String registrator; // 登记人
	private Organization platForm; // 所属平台

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public PunishmentType getPunishmentType() {
		return punishmentType;
	}

	public void setPunishmentType(PunishmentType punishmentType) {
		this.punishmentType = punishmentType;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public Date getPunishmentDate() {
		return punishmentDate;
	}

	public void setPunishmentDate(Date punishmentDate) {
		this.punishmentDate = punishmentDate;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}

	public String getPunishmentInfo() {
		return punishmentInfo;
	}

	public void setPunishmentInfo(String punishmentInfo) {
		this.punishmentInfo = punishmentInfo;
	}

	public String getRegistrator() {
		return registrator;
	}

	public void setRegistrator(String registrator) {
		this.registrator = registrator;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	/**
	 * Checks the dates of the argument, not of this instance: a punishment cannot be registered before
	 * the date of the punishment. When either date is null no check is made; equal dates pass.
	 */
	public void verifyDate(Punishment punishment) {
		// The fields of the argument are read directly, so p.verifyDate(p) checks p itself. A null
		// argument throws NullPointerException.
		if (punishment.punishmentDate != null && punishment.registrationDate != null
				&& punishment.punishmentDate.after(punishment.registrationDate)) {
			throw new BusinessException("punishment.date.error");
		}
	}
}
