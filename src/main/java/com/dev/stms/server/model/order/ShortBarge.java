/*
 * Records short-haul transport figures for a customer and a transport date, split by vehicle
 * source: own, outside, inside and related vehicles. Each source has a trip count and a turnover,
 * and only outside and inside vehicles also have a cost. The class computes no totals, so callers
 * add the groups themselves; for example, 3 own trips plus 2 outside trips give 5. Numbers default
 * to zero and references to null until set.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;

import java.util.Date;

public class ShortBarge extends Entity {
	
	/**
	 * @serial
	 */
	private static final long serialVersionUID = 1L;	
	
	//主要客户
	private Organization custom;
	
	//项目客户
	private ProjectCustomer proCustom;	
	
	//主要客户--客户平台
	private Organization platForm;	
	
	/**
	 * Department is not imported, so it resolves to the class in this same package.
	 */
	private Department generalDepartment;	
	
	//制单人
	private String operator;
	
	//制单时间
	private Date operatorDate;
	
	//客户名
	private String customName;
	
	//运输日期
	private Date transportDate;
	
	//自有车-趟数
	private int ownTrainNumbr;
	//自有车-周转量
	private double ownTurnover;
	//外请车-趟数
	private int outsideTrainNumbr;
	//外请车-周转量
	private double outsideTurnover;
	//外请车-费用
	private double outsideCost;
	//内请车-趟数
	private int insideTrainNumbr;
	//内请车-周转量
	private double insideTurnover;
	//内请车-费用
	private double insideCost;
	//关联车辆-趟数
	private int relationTrainNumbr;
	//关联车辆-周转量
	private double relationTurnover;
	
	/**
	 * custom, platForm and proCustom are independent references; setting one never fills or checks
	 * the others.
	 */
	public Organization getCustom() {
		return custom;
	}

	public void setCustom(Organization custom) {
		this.custom = custom;
	}

	public ProjectCustomer getProCustom() {
		return proCustom;
	}

	public void setProCustom(ProjectCustomer proCustom) {
		this.proCustom = proCustom;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public Department getGeneralDepartment() {
		return generalDepartment;
	}

	public void setGeneralDepartment(Department generalDepartment) {
		this.generalDepartment = generalDepartment;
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
	 * Plain text kept alongside the custom Organization. Nothing copies the organization's name
	 * into it, so the two can disagree.
	 */
	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public Date getTransportDate() {
		return transportDate;
	}

	public void setTransportDate(Date transportDate) {
		this.transportDate = transportDate;
	}

	/**
	 * Trip counts are ints and turnovers are doubles; a turnover is stored as given and not
	 * derived from the trip count.
	 */
	public int getOwnTrainNumbr() {
		return ownTrainNumbr;
	}

	public void setOwnTrainNumbr(int ownTrainNumbr) {
		this.ownTrainNumbr = ownTrainNumbr;
	}

	public double getOwnTurnover() {
		return ownTurnover;
	}

	public void setOwnTurnover(double ownTurnover) {
		this.ownTurnover = ownTurnover;
	}

	public int getOutsideTrainNumbr() {
		return outsideTrainNumbr;
	}

	public void setOutsideTrainNumbr(int outsideTrainNumbr) {
		this.outsideTrainNumbr = outsideTrainNumbr;
	}

	public double getOutsideTurnover() {
		return outsideTurnover;
	}

	public void setOutsideTurnover(double outsideTurnover) {
		this.outsideTurnover = outsideTurnover;
	}

	/**
	 * Stored per group, so a total cost across groups is outsideCost + insideCost, for example
	 * 500.0 + 300.0 = 800.0, computed by callers.
	 */
	public double getOutsideCost() {
		return outsideCost;
	}

	public void setOutsideCost(double outsideCost) {
		this.outsideCost = outsideCost;
	}

	public int getInsideTrainNumbr() {
		return insideTrainNumbr;
	}

	public void setInsideTrainNumbr(int insideTrainNumbr) {
		this.insideTrainNumbr = insideTrainNumbr;
	}

	public double getInsideTurnover() {
		return insideTurnover;
	}

	public void setInsideTurnover(double insideTurnover) {
		this.insideTurnover = insideTurnover;
	}

	public double getInsideCost() {
		return insideCost;
	}

	public void setInsideCost(double insideCost) {
		this.insideCost = insideCost;
	}

	/**
	 * Related vehicles, like own vehicles, have trips and turnover but no cost field, so a cost
	 * total covers only outsideCost and insideCost.
	 */
	public int getRelationTrainNumbr() {
		return relationTrainNumbr;
	}

	public void setRelationTrainNumbr(int relationTrainNumbr) {
		this.relationTrainNumbr = relationTrainNumbr;
	}

	public double getRelationTurnover() {
		return relationTurnover;
	}

	public void setRelationTurnover(double relationTurnover) {
		this.relationTurnover = relationTurnover;
	}

}
