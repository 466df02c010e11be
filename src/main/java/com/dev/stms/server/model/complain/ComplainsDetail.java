/*
 * Records one handling step taken on a complaint: a link back to the Complains instance, a
 * disposal date, text, amount, handler, type and transfer fields, and update info. It overrides
 * neither equals nor hashCode, and its setters store values without any check.
 */
package com.dev.stms.server.model.complain;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.util.Date;

public class ComplainsDetail extends Entity {

	private static final long serialVersionUID = 1L;
	// 关联到投诉实体类
	private Complains complains;
	// 处理日期
	private Date disposalDate;
	/**
	 * Free text of this step, stored as given; nothing here copies it to or from the parent's own
	 * disposalInfo.
	 */
	private String disposalInfo;
	// 金额
	private double money;
	// 描述
	private String description;
	// 经办人
	private String disposalMan;
	// 处理类型
	private String disposalType;
	// 报分管经理
	private String disposalBM;
	// 转结算中心
	private String transferMan;
	// 转相关部门
	private String transferBM;
	// 是否有责任人
	private String dutyMan;

	private UpdateInfo updateInfo;

	/**
	 * A String rather than a boolean, so whatever yes/no convention callers use is kept as raw
	 * text with no format enforced.
	 */
	public String getDutyMan() {
		return dutyMan;
	}

	public void setDutyMan(String dutyMan) {
		this.dutyMan = dutyMan;
	}

	/**
	 * Complains keeps no list of its details, so this reference is the only link between a step
	 * and its complaint.
	 */
	public Complains getComplains() {
		return complains;
	}

	public void setComplains(Complains complains) {
		this.complains = complains;
	}

	/**
	 * Not compared with the parent's complainDate, since verifyDate covers only fields of
	 * Complains.
	 */
	public Date getDisposalDate() {
		return disposalDate;
	}

	public void setDisposalDate(Date disposalDate) {
		this.disposalDate = disposalDate;
	}

	public String getDisposalInfo() {
		return disposalInfo;
	}

	public void setDisposalInfo(String disposalInfo) {
		this.disposalInfo = disposalInfo;
	}

	/**
	 * Primitive, so an unset amount reads 0.0.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisposalMan() {
		return disposalMan;
	}

	public void setDisposalMan(String disposalMan) {
		this.disposalMan = disposalMan;
	}

	public String getDisposalType() {
		return disposalType;
	}

	public void setDisposalType(String disposalType) {
		this.disposalType = disposalType;
	}

	public String getDisposalBM() {
		return disposalBM;
	}

	public void setDisposalBM(String disposalBM) {
		this.disposalBM = disposalBM;
	}

	public String getTransferMan() {
		return transferMan;
	}

	public void setTransferMan(String transferMan) {
		this.transferMan = transferMan;
	}

	public String getTransferBM() {
		return transferBM;
	}

	public void setTransferBM(String transferBM) {
		this.transferBM = transferBM;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

}
