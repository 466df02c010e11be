/*
 * Carries one order to the client's order detail page as a flat bean. Every header, sender and
 * receiver value is a String, so dates, weights and codes must be formatted before they are set.
 * The details, shipments and logs lists start empty and grow through the add methods. The monitors
 * list starts null and is filled only by setMonitors. Getters hand out the live lists, and setters
 * replace the list reference outright, so a list passed in stays shared with its caller.
 */
package com.dev.stms.client.page.monitor.tranferobject;

import com.dev.stms.client.page.model.CustomShipment;

import java.util.ArrayList;
import java.util.List;

/**
 * An order as shown on the order detail page: header values already formatted as text, the
 * detail lines, the monitor nodes (TransmissibleOrderMonitorDetail and "split_leg" markers, as in
 * TransmissibleOrderMonitor.getDetails()), the shipments carrying the order and the handling logs.
 */
public class TransimissibleOrder extends TransmissibleObject {
	/**
	 * The order's own code, shown as is.
	 */
	private String code;
	private String orderDate;
	private String orderType;
	/**
	 * From and to locations are separate from the fromName and toName fields of the sender and
	 * receiver blocks, and the two pairs may differ.
	 */
	private String fromLocation;
	private String toLocation;
	private String priority;
	private String consignor;
	private String carrier;
	private String shipmentType;
	private String shipmentMethod;
	private String loading;
	/**
	 * Planned and actual leave and arrive times, each already rendered as text; nothing here
	 * compares plan against actual.
	 */
	private String planLeaveTime;
	private String leaveTime;
	private String planArriveTime;
	private String arriveTime;
	/**
	 * Totals held as text, so no arithmetic happens on them here; a caller needing sums must parse
	 * them again.
	 */
	private String weight;
	private String volume;
	private String quantity;
	private String relateBill1;
	private String relateBill2;
	/**
	 * The sender block is fromCode and fromName, then the same six contact parts as Contact
	 * (linkman, phone, fax, address, postcode, email), flattened into strings.
	 */
	private String fromCode;
	private String fromName;
	private String fromLinkman;
	private String fromPhone;
	private String fromFax;
	private String fromAddress;
	private String fromPostcode;
	private String fromEmail;
	/**
	 * The receiver block mirrors the sender block field for field.
	 */
	private String toCode;
	private String toName;
	private String toLinkman;
	private String toPhone;
	private String toFax;
	private String toAddress;
	private String toPostcode;
	private String toEmail;
	private String description;
	/**
	 * Initialised so addDetail works on a fresh order. Lines are kept in the order added; since
	 * TransimissibleOrderDetail is Comparable, Collections.sort(getDetails()) orders them by line
	 * number.
	 */
	private List<TransimissibleOrderDetail> details = new ArrayList<TransimissibleOrderDetail>();
	/**
	 * Has no initialiser, so it is null until setMonitors is called; readers must check for null,
	 * and elements must be tested with instanceof before casting.
	 */
	private List<Object> monitors;
	private List<CustomShipment> shipments = new ArrayList<CustomShipment>();
	private List<TransmissibleOrderMonitorLog> logs = new ArrayList<TransmissibleOrderMonitorLog>();

	/**
	 * Appends to whatever list is current, including one handed in through setDetails. After
	 * setDetails(null) this call throws NullPointerException.
	 */
	public void addDetail(TransimissibleOrderDetail detail) {
		this.details.add(detail);
	}

	/**
	 * Same rule as addDetail: the list set last receives the shipment.
	 */
	public void addShipment(CustomShipment shipment) {
		this.shipments.add(shipment);
	}

	public void addLog(TransmissibleOrderMonitorLog log) {
		this.logs.add(log);
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getFromLocation() {
		return fromLocation;
	}
	public void setFromLocation(String fromLocation) {
		this.fromLocation = fromLocation;
	}
	public String getToLocation() {
		return toLocation;
	}
	public void setToLocation(String toLocation) {
		this.toLocation = toLocation;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getConsignor() {
		return consignor;
	}
	public void setConsignor(String consignor) {
		this.consignor = consignor;
	}
	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getShipmentType() {
		return shipmentType;
	}
	public void setShipmentType(String shipmentType) {
		this.shipmentType = shipmentType;
	}
	public String getShipmentMethod() {
		return shipmentMethod;
	}
	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}
	public String getLoading() {
		return loading;
	}
	public void setLoading(String loading) {
		this.loading = loading;
	}
	public String getPlanLeaveTime() {
		return planLeaveTime;
	}
	public void setPlanLeaveTime(String planLeaveTime) {
		this.planLeaveTime = planLeaveTime;
	}
	public String getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
	public String getPlanArriveTime() {
		return planArriveTime;
	}
	public void setPlanArriveTime(String planArriveTime) {
		this.planArriveTime = planArriveTime;
	}
	public String getArriveTime() {
		return arriveTime;
	}
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getRelateBill1() {
		return relateBill1;
	}
	public void setRelateBill1(String relateBill1) {
		this.relateBill1 = relateBill1;
	}
	public String getRelateBill2() {
		return relateBill2;
	}
	public void setRelateBill2(String relateBill2) {
		this.relateBill2 = relateBill2;
	}
	public String getFromCode() {
		return fromCode;
	}
	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}
	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getFromLinkman() {
		return fromLinkman;
	}
	public void setFromLinkman(String fromLinkman) {
		this.fromLinkman = fromLinkman;
	}
	public String getFromPhone() {
		return fromPhone;
	}
	public void setFromPhone(String fromPhone) {
		this.fromPhone = fromPhone;
	}
	public String getFromFax() {
		return fromFax;
	}
	public void setFromFax(String fromFax) {
		this.fromFax = fromFax;
	}
	public String getFromAddress() {
		return fromAddress;
	}
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	public String getFromPostcode() {
		return fromPostcode;
	}
	public void setFromPostcode(String fromPostcode) {
		this.fromPostcode = fromPostcode;
	}
	public String getFromEmail() {
		return fromEmail;
	}
	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}
	public String getToCode() {
		return toCode;
	}
	public void setToCode(String toCode) {
		this.toCode = toCode;
	}
	public String getToName() {
		return toName;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}
	public String getToLinkman() {
		return toLinkman;
	}
	public void setToLinkman(String toLinkman) {
		this.toLinkman = toLinkman;
	}
	public String getToPhone() {
		return toPhone;
	}
	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}
	public String getToFax() {
		return toFax;
	}
	public void setToFax(String toFax) {
		this.toFax = toFax;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getToPostcode() {
		return toPostcode;
	}
	public void setToPostcode(String toPostcode) {
		this.toPostcode = toPostcode;
	}
	public String getToEmail() {
		return toEmail;
	}
	public void setToEmail(String toEmail) {
		this.toEmail = toEmail;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Returns the live list, not a copy, so sorting or editing it changes this order.
	 */
	public List<TransimissibleOrderDetail> getDetails() {
		return details;
	}
	public void setDetails(List<TransimissibleOrderDetail> details) {
		this.details = details;
	}
	/**
	 * May return null when setMonitors was never called.
	 */
	public List<Object> getMonitors() {
		return monitors;
	}
	/**
	 * Stores the caller's list itself; later changes by the caller show up here.
	 */
	public void setMonitors(List<Object> monitors) {
		this.monitors = monitors;
	}
	public List<CustomShipment> getShipments() {
		return shipments;
	}
	public void setShipments(List<CustomShipment> shipments) {
		this.shipments = shipments;
	}
	/**
	 * Live list of logs in the order they were added.
	 */
	public List<TransmissibleOrderMonitorLog> getLogs() {
		return logs;
	}
	public void setLogs(List<TransmissibleOrderMonitorLog> logs) {
		this.logs = logs;
	}
}
