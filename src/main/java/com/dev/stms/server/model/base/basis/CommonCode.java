/*
 * One value of a named code list: every record sharing a codeType forms one list, and each carries
 * a disabled flag and a text record of who last changed it and when.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import java.util.Date;

/**
 * 域类: CommonCode, one value of a code list; codeType names the list, e.g. "包装单位".
 */
public class CommonCode extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The grouping key; records with the same codeType form one list, and nothing here stops
	 * duplicate names within it.
	 */
	private String codeType; // 代码类型
	private String name; // 名称
	private boolean disabled = false; // 是否失效
	/**
	 * Operator is plain text, unlike UpdateInfo, which stores the user's id and name. The
	 * operateDate field must be set by the caller, since nothing here stamps it.
	 */
	private String operator; // 操作人
	private Date operateDate; // 操作时间

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}
}
