/*
 * A flat, logic-free carrier of shipment query data: reference and status strings, driver and
 * second-driver contacts, customer, carrier, addresses, planned and actual times, and the shipment
 * and order ids. Each instance field has a matching getter and setter that pass values through
 * unchanged, with no validation, defaulting or conversion, so whatever a caller sets is exactly
 * what a later caller reads, nulls included.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 运单对象临时类
 */
public class AppQueryView extends Entity {
	/**
	 * A fixed serialVersionUID stops Java serialization from computing a version from the field
	 * list, so adding or removing a field does not by itself change it.
	 */
	private static final long serialVersionUID = 1L;

	private String relatebill;
	private String status;
	private String driver_name;
	private String route_fee_name;
	private String driver_phone;
	private String cus_name;
	/**
	 * consignor is a Long, not a name string like cus_name, and stays null until set.
	 */
	private Long  consignor;
	private String from_address;
	private String to_address;
	private String other_info;
	private String des;
	/**
	 * The Date fields hold java.util.Date references: getters hand back the stored instance, so a
	 * caller that mutates it changes this object too.
	 */
	private Date plan_arrive_time;
	private Date sign_time;
	private String shortname;
	private String carrier_name;
	private String thyq;
	private String license;
	private Date plan_leave_time;
	private Date plan_from_date;   //计划起运时间
	//第二驾驶员
	private String second_driver_name;
	/**
	 * The second-driver name and phone are set independently; nothing keeps them paired, so one
	 * can be null while the other is filled.
	 */
	private String second_driver_phone;
	
	private Date sdate;
	private Date arrive_time;
	private Date leave_time;
	
	/**
	 * app_onroad_time and app_arrive_time are separate from leave_time and arrive_time above;
	 * setting one pair leaves the other untouched.
	 */
	private Date app_onroad_time;
	private Date app_arrive_time;
	
	/**
	 * Ids are Long wrappers, so an unset id is null rather than 0; unboxing one into a long in
	 * that state throws NullPointerException.
	 */
	private Long shipment_id;
	private Long order_id;  //订单ID
	private String transport_type; //配送方式
	
	/**
	 * Accessors keep the underscored field names, so JavaBeans property names follow them, e.g.
	 * getSecond_driver_name gives property second_driver_name.
	 */
	public String getSecond_driver_name() {
		return second_driver_name;
	}
	public void setSecond_driver_name(String second_driver_name) {
		this.second_driver_name = second_driver_name;
	}
	public String getSecond_driver_phone() {
		return second_driver_phone;
	}
	public void setSecond_driver_phone(String second_driver_phone) {
		this.second_driver_phone = second_driver_phone;
	}
	public Long getShipment_id() {
		return shipment_id;
	}
	public void setShipment_id(Long shipment_id) {
		this.shipment_id = shipment_id;
	}
	public Long getOrder_id() {
		return order_id;
	}
	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}
	public Date getPlan_from_date() {
		return plan_from_date;
	}
	public void setPlan_from_date(Date plan_from_date) {
		this.plan_from_date = plan_from_date;
	}
	public Date getApp_onroad_time() {
		return app_onroad_time;
	}
	public void setApp_onroad_time(Date app_onroad_time) {
		this.app_onroad_time = app_onroad_time;
	}
	public Date getApp_arrive_time() {
		return app_arrive_time;
	}
	public void setApp_arrive_time(Date app_arrive_time) {
		this.app_arrive_time = app_arrive_time;
	}
	public String getThyq() {
		return thyq;
	}
	public void setThyq(String thyq) {
		this.thyq = thyq;
	}
	
	public String getCarrier_name() {
		return carrier_name;
	}
	public void setCarrier_name(String carrier_name) {
		this.carrier_name = carrier_name;
	}
	public Date getArrive_time() {
		return arrive_time;
	}
	public void setArrive_time(Date arrive_time) {
		this.arrive_time = arrive_time;
	}
	public Date getLeave_time() {
		return leave_time;
	}
	public void setLeave_time(Date leave_time) {
		this.leave_time = leave_time;
	}
	
	public String getTransport_type() {
		return transport_type;
	}
	public void setTransport_type(String transport_type) {
		this.transport_type = transport_type;
	}
	/**
	 * sdate is a separate Date from plan_from_date and plan_leave_time; no accessor derives one
	 * from another.
	 */
	public Date getSdate() {
		return sdate;
	}
	public void setSdate(Date sdate) {
		this.sdate = sdate;
	}
	public Date getPlan_leave_time() {
		return plan_leave_time;
	}
	public void setPlan_leave_time(Date plan_leave_time) {
		this.plan_leave_time = plan_leave_time;
	}
	public String getRelatebill() {
		return relatebill;
	}
	public void setRelatebill(String relatebill) {
		this.relatebill = relatebill;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDriver_name() {
		return driver_name;
	}
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	public String getRoute_fee_name() {
		return route_fee_name;
	}
	public void setRoute_fee_name(String route_fee_name) {
		this.route_fee_name = route_fee_name;
	}
	public String getDriver_phone() {
		return driver_phone;
	}
	public void setDriver_phone(String driver_phone) {
		this.driver_phone = driver_phone;
	}
	public Long getConsignor() {
		return consignor;
	}
	public void setConsignor(Long consignor) {
		this.consignor = consignor;
	}
	public String getFrom_address() {
		return from_address;
	}
	public void setFrom_address(String from_address) {
		this.from_address = from_address;
	}
	public String getTo_address() {
		return to_address;
	}
	public void setTo_address(String to_address) {
		this.to_address = to_address;
	}
	public String getOther_info() {
		return other_info;
	}
	public void setOther_info(String other_info) {
		this.other_info = other_info;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public Date getPlan_arrive_time() {
		return plan_arrive_time;
	}
	public void setPlan_arrive_time(Date plan_arrive_time) {
		this.plan_arrive_time = plan_arrive_time;
	}
	/**
	 * sign_time is independent of the planned and actual times; nothing here orders or compares
	 * the dates.
	 */
	public Date getSign_time() {
		return sign_time;
	}
	public void setSign_time(Date sign_time) {
		this.sign_time = sign_time;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getCus_name() {
		return cus_name;
	}
	public void setCus_name(String cus_name) {
		this.cus_name = cus_name;
	}
	
	
	
	
}
