/*
 * Records one vehicle inspection with its date, the vehicle, two Driver roles, a distance,
 * thirteen boolean inspection items, a free-text note, and who reviewed it and when. It is a plain
 * mutable bean with no equals or hashCode of its own, so equality comes from whatever Entity or
 * Object provides. Nothing here ties the flags to each other or checks the dates.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class Check extends Entity{
	
	
	private Date  checkDate;
	private Vehicle vehicle;//车辆
	/**
	 * Both inspector roles take a Driver, and nothing stops the same Driver from being set in
	 * both.
	 */
	private Driver masterDriver;//主检车员
	private Driver minorDriver;//副检车员
	/**
	 * This is a primitive double, unlike the Double quantities in the plan classes, so it can
	 * never be null and starts at 0.0.
	 */
	private double distance=0.0;//行驶距离
	/**
	 * The thirteen flags are primitives that default to false, so an item never set reads the same
	 * as one set to false. Each item is identified only by the number in its field name.
	 */
	private boolean checkSubject1;//悬架
	private boolean checkSubject2;//油泵
	private boolean checkSubject3;//车轮
	private boolean checkSubject4;//风扇
	private boolean checkSubject5;//皮带
	private boolean checkSubject6;//离合
	private boolean checkSubject7;//制动
	private boolean checkSubject8;//蓄电池
	private boolean checkSubject9;//车灯
	private boolean checkSubject10;//玻璃
	private boolean checkSubject11;//安全设备
	private boolean checkSubject12;//轮胎
	private boolean checkSubject13;//机油
	private String description;//其他
	/**
	 * The reviewer is kept as a plain String, not as a Driver or other object reference.
	 */
	private String operator;//审核人
	/**
	 * This date is independent of checkDate, and no ordering between the two is enforced.
	 */
	private Date operatorDate;//审核日期
	
	
	
	public Date getCheckDate() {
		return checkDate;
	}
	public void setCheckDate(Date checkDate) {
		this.checkDate = checkDate;
	}
	
	
	public Vehicle getVehicle() {
		return vehicle;
	}
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	public Driver getMasterDriver() {
		return masterDriver;
	}
	public void setMasterDriver(Driver masterDriver) {
		this.masterDriver = masterDriver;
	}
	public Driver getMinorDriver() {
		return minorDriver;
	}
	public void setMinorDriver(Driver minorDriver) {
		this.minorDriver = minorDriver;
	}
	/**
	 * Uses the is-prefix that the JavaBeans convention gives primitive boolean getters. Its setter
	 * sits after the distance accessors below.
	 */
	public boolean isCheckSubject1() {
		return checkSubject1;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setCheckSubject1(boolean checkSubject1) {
		this.checkSubject1 = checkSubject1;
	}
	public boolean isCheckSubject2() {
		return checkSubject2;
	}
	public void setCheckSubject2(boolean checkSubject2) {
		this.checkSubject2 = checkSubject2;
	}
	public boolean isCheckSubject3() {
		return checkSubject3;
	}
	public void setCheckSubject3(boolean checkSubject3) {
		this.checkSubject3 = checkSubject3;
	}
	public boolean isCheckSubject4() {
		return checkSubject4;
	}
	public void setCheckSubject4(boolean checkSubject4) {
		this.checkSubject4 = checkSubject4;
	}
	public boolean isCheckSubject5() {
		return checkSubject5;
	}
	public void setCheckSubject5(boolean checkSubject5) {
		this.checkSubject5 = checkSubject5;
	}
	public boolean isCheckSubject6() {
		return checkSubject6;
	}
	public void setCheckSubject6(boolean checkSubject6) {
		this.checkSubject6 = checkSubject6;
	}
	public boolean isCheckSubject7() {
		return checkSubject7;
	}
	public void setCheckSubject7(boolean checkSubject7) {
		this.checkSubject7 = checkSubject7;
	}
	public boolean isCheckSubject8() {
		return checkSubject8;
	}
	public void setCheckSubject8(boolean checkSubject8) {
		this.checkSubject8 = checkSubject8;
	}
	public boolean isCheckSubject9() {
		return checkSubject9;
	}
	public void setCheckSubject9(boolean checkSubject9) {
		this.checkSubject9 = checkSubject9;
	}
	public boolean isCheckSubject10() {
		return checkSubject10;
	}
	public void setCheckSubject10(boolean checkSubject10) {
		this.checkSubject10 = checkSubject10;
	}
	public boolean isCheckSubject11() {
		return checkSubject11;
	}
	public void setCheckSubject11(boolean checkSubject11) {
		this.checkSubject11 = checkSubject11;
	}
	public boolean isCheckSubject12() {
		return checkSubject12;
	}
	public void setCheckSubject12(boolean checkSubject12) {
		this.checkSubject12 = checkSubject12;
	}
	public boolean isCheckSubject13() {
		return checkSubject13;
	}
	public void setCheckSubject13(boolean checkSubject13) {
		this.checkSubject13 = checkSubject13;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	
	
	
	
	

}
