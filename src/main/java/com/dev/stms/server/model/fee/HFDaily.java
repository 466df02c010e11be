/*
 * Holds one day's business figures for one customer Organization, split across four categories
 * named by the ZY, WW, WN and XD prefixes. Each category has an int count and a double turnover,
 * and only WW and WN also carry a cost. Nothing sums categories or computes margins; every
 * accessor stores or returns one field.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 每日业务统计
 */
public class HFDaily extends Entity {
	/**
	* @描述：日期
	*/
	private Date dailyDtae;
	/**
	* @描述：客户
	*/
	private Organization account;
	/**
	* @描述：智运数量
	*/
	private int ZYnumber;
	/**
	* @描述：智运营业额
	*/
	private double ZYturnover;
	/**
	* @描述：外贸数量
	*/
	private int WWnumber;
	/**
	* @描述：外贸营业额
	*/
	private double WWturnover;
	/**
	* @描述：外贸成本
	*/
	private double WWcost;
	
	/**
	* @描述：内贸数量
	*/
	private int WNnumber;
	/**
	* @描述：内贸营业额
	*/
	private double WNturnover;
	/**
	* @描述：内贸成本
	*/
	private double WNcost;
	
	/**
	* @描述：小单数量
	*/
	private int XDnumber;
	/**
	* @描述：小单营业额
	*/
	private double XDturnover;
	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this day's record.
	 */
	public Date getDailyDtae() {
		return dailyDtae;
	}
	public void setDailyDtae(Date dailyDtae) {
		this.dailyDtae = dailyDtae;
	}
	
	public Organization getAccount() {
		return account;
	}
	public void setAccount(Organization account) {
		this.account = account;
	}
	public int getZYnumber() {
		return ZYnumber;
	}
	/**
	 * The parameter differs from the field only in letter case, so the unqualified assignment
	 * writes the field; Java names are case-sensitive, so no this prefix is needed. The same
	 * pattern holds for every category setter below.
	 */
	public void setZYnumber(int zYnumber) {
		ZYnumber = zYnumber;
	}
	public double getZYturnover() {
		return ZYturnover;
	}
	public void setZYturnover(double zYturnover) {
		ZYturnover = zYturnover;
	}
	public int getWWnumber() {
		return WWnumber;
	}
	public void setWWnumber(int wWnumber) {
		WWnumber = wWnumber;
	}
	public double getWWturnover() {
		return WWturnover;
	}
	public void setWWturnover(double wWturnover) {
		WWturnover = wWturnover;
	}
	public double getWWcost() {
		return WWcost;
	}
	public void setWWcost(double wWcost) {
		WWcost = wWcost;
	}
	public int getWNnumber() {
		return WNnumber;
	}
	public void setWNnumber(int wNnumber) {
		WNnumber = wNnumber;
	}
	public double getWNturnover() {
		return WNturnover;
	}
	public void setWNturnover(double wNturnover) {
		WNturnover = wNturnover;
	}
	public double getWNcost() {
		return WNcost;
	}
	public void setWNcost(double wNcost) {
		WNcost = wNcost;
	}
	public int getXDnumber() {
		return XDnumber;
	}
	public void setXDnumber(int xDnumber) {
		XDnumber = xDnumber;
	}
	public double getXDturnover() {
		return XDturnover;
	}
	public void setXDturnover(double xDturnover) {
		XDturnover = xDturnover;
	}
}
