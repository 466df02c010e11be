/*
 * Holds one shipping-and-sales statistics row: weights and turnover for the day, month and year,
 * real figures, confirmed monthly figures, and the department, customer and organization it
 * belongs to. Every value is stored as given; no total rolls up from day to month to year, and
 * confirmed or real figures are never copied from the others. The department appears twice, as a
 * Department object and as the strings dept1 and dept2, and nothing keeps them in step.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Department;

import java.util.Date;

/**
 * 日发货销售统计
 */
public class HfDayselling extends Entity {
	/**
	 * Fixed serialization version id, also returned by getSerialVersionUID; changing it breaks
	 * reading of objects written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	* @描述：业务编码
	*/
	private String code;
	/**
	* @描述：部门
	*/
	private Department department;
	/**
	* @描述：业务类型
	*/
	private String businesstype;
	/**
	* @描述：客户
	*/
	private Organization account;
	/**
	* @描述：日发货重量
	*/
	private double dayweight;
	/**
	* @描述：日发货营业额
	*/
	private double dayturnover;
	/**
	* @描述：月发货重量
	*/
	private double monthweight;
	/**
	* @描述：月发货量营业额
	*/
	private double monthturnover;
	/**
	* @描述：年发货重量
	*/
	private double yearweight;
	/**
	* @描述：年发货量营业额
	*/
	private double yearturnover;
	/**
	* @描述：一级部门
	*/
	private String dept1;
	/**
	* @描述：二级部门
	*/
	private String dept2;
	/**
	* @描述：业务时间
	*/
	private Date businessTime;
	/**
	* @描述：操作员
	*/
	private String operator;
	/**
	* @描述：操作时间
	*/
	private Date operatorDate;
	/**
	* @描述：所属组织
	*/
	private Organization org;
	/**
	* @描述：实际重量
	*/
	private double realweight;
	/**
	* @描述：实际营业额
	*/
	private double realturnover;
	/**
	* @描述：备注
	*/
	private String description;
	
	/**
	 * 确定月发货重量
	 */
	private double confirmWeight;
	/**
	 * 确定月发货营业额
	 */
	private double confirmTurnover;
	
	/**
	 * 月份
	 */
	private String monthTime;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Returns the Department object, which is kept apart from the dept1 and dept2 strings;
	 * updating one does not change the others.
	 */
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}
	/**
	 * A string rather than a Date, with no format enforced here, so comparing months depends on
	 * every writer using the same text layout.
	 */
	public String getMonthTime() {
		return monthTime;
	}
	public void setMonthTime(String monthTime) {
		this.monthTime = monthTime;
	}
	
	/**
	 * Stored apart from monthweight; a row with monthweight 500 and confirmWeight never set still
	 * reports 0 here.
	 */
	public double getConfirmWeight() {
		return confirmWeight;
	}
	public void setConfirmWeight(double confirmWeight) {
		this.confirmWeight = confirmWeight;
	}
	public double getConfirmTurnover() {
		return confirmTurnover;
	}
	public void setConfirmTurnover(double confirmTurnover) {
		this.confirmTurnover = confirmTurnover;
	}
	public Organization getAccount() {
		return account;
	}
	public void setAccount(Organization account) {
		this.account = account;
	}
	public String getBusinesstype() {
		return businesstype;
	}
	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}
	/**
	 * Day, month and year figures are separate fields: setting dayweight to 20 leaves monthweight
	 * and yearweight unchanged.
	 */
	public double getDayweight() {
		return dayweight;
	}
	public void setDayweight(double dayweight) {
		this.dayweight = dayweight;
	}
	public double getDayturnover() {
		return dayturnover;
	}
	public void setDayturnover(double dayturnover) {
		this.dayturnover = dayturnover;
	}
	public double getMonthweight() {
		return monthweight;
	}
	public void setMonthweight(double monthweight) {
		this.monthweight = monthweight;
	}
	public double getMonthturnover() {
		return monthturnover;
	}
	public void setMonthturnover(double monthturnover) {
		this.monthturnover = monthturnover;
	}
	public double getYearweight() {
		return yearweight;
	}
	public void setYearweight(double yearweight) {
		this.yearweight = yearweight;
	}
	public double getYearturnover() {
		return yearturnover;
	}
	public void setYearturnover(double yearturnover) {
		this.yearturnover = yearturnover;
	}
	public String getDept1() {
		return dept1;
	}
	public void setDept1(String dept1) {
		this.dept1 = dept1;
	}
	public String getDept2() {
		return dept2;
	}
	public void setDept2(String dept2) {
		this.dept2 = dept2;
	}
	/**
	 * Returns the stored Date itself, so mutating it changes this row; the same holds for
	 * getOperatorDate.
	 */
	public Date getBusinessTime() {
		return businessTime;
	}
	public void setBusinessTime(Date businessTime) {
		this.businessTime = businessTime;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public Date getOperatorDate() {
		return operatorDate;
	}
	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}
	/**
	 * org and account are two independent Organization references; nothing here requires them to
	 * match.
	 */
	public Organization getOrg() {
		return org;
	}
	public void setOrg(Organization org) {
		this.org = org;
	}

	/**
	 * Static, so it reads the class-wide constant without an instance; the long 1L is autoboxed to
	 * Long on return.
	 */
	public static Long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public double getRealweight() {
		return realweight;
	}
	public void setRealweight(double realweight) {
		this.realweight = realweight;
	}
	public double getRealturnover() {
		return realturnover;
	}
	public void setRealturnover(double realturnover) {
		this.realturnover = realturnover;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
