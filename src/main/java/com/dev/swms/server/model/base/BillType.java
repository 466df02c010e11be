/*
 * Entity holding one bill type of a company: code, name, RECEIVE or SHIP kind, the settings that
 * shape its bill numbers, a disabled flag and its id in the tms system. It has plain accessors
 * only, and ASN and PickTicket point to it.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: BillType (单据类型)
 */
public class BillType extends Entity {

	private static final long serialVersionUID = 1L;

	private Structure company; // 所属公司
	private String code; // 编码
	private String name; // 名称
	private String type; // 类型: RECEIVE/SHIP
	/**
	 * Prefix, digit count, date use, date format and separator only store the numbering settings;
	 * nothing in this class assembles a number from them.
	 */
	private String prefix; // 单号前缀
	private int numberCount; // 单号位数
	private boolean beUseDate; // 单号是否使用日期
	private String dateFormatString; // 日期格式
	private String cutString; // 分隔符
	/**
	 * Starts false, so a new bill type is active until disabled.
	 */
	private boolean disabled = false; // 是否失效
	/**
	 * Boxed Long, null until set.
	 */
	private Long tmsId; // tms系统中业务类型的id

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getNumberCount() {
		return numberCount;
	}

	public void setNumberCount(int numberCount) {
		this.numberCount = numberCount;
	}

	public boolean isBeUseDate() {
		return beUseDate;
	}

	public void setBeUseDate(boolean beUseDate) {
		this.beUseDate = beUseDate;
	}

	public String getDateFormatString() {
		return dateFormatString;
	}

	public void setDateFormatString(String dateFormatString) {
		this.dateFormatString = dateFormatString;
	}

	public String getCutString() {
		return cutString;
	}

	public void setCutString(String cutString) {
		this.cutString = cutString;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Long getTmsId() {
		return tmsId;
	}

	public void setTmsId(Long tmsId) {
		this.tmsId = tmsId;
	}
}
