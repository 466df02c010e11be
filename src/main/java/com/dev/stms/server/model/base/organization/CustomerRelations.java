/*
 * Links an Organization, as customer, to who created the link, when it was created and a disabled
 * flag. Each field has only a getter and setter with no checks, so callers must fill in the
 * creator and the time themselves.
 */
package com.dev.stms.server.model.base.organization;

import com.dev.energy.server.model.Entity;
import java.util.Date;

/**
 * 域类: CustomerRelations, a relation kept with a customer organization.
 */
public class CustomerRelations extends Entity {

	private static final long serialVersionUID = 1L;

	private Organization customer; // 客户
	private String createBy; // 创建人
	private Date createTime; // 创建时间
	/**
	 * Starts false, so a newly built instance is not disabled until setDisabled(true) is called.
	 */
	private boolean disabled = false; // 是否失效

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
