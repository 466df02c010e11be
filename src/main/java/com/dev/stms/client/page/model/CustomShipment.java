/*
 * Client-side serializable model of a shipment: identity (id, code), a status string, totals for
 * quantity, weight and volume, an assigned carrier or vehicle, its legs, and filter lists of
 * organizations and routes. Legs are added through addCustomLegs, which links each leg back to
 * this shipment, while legsSize is a separate count that changes only through its setters.
 * getDisplayText builds an HTML summary from the totals, legsSize and, depending on status, the
 * carrier or vehicle. The two filter lists can be read as Object[][] rows of id, code and name.
 */
package com.dev.stms.client.page.model;

import com.dev.stms.client.page.shipment.page.utils.DoubleUtils;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

public class CustomShipment implements IsSerializable{
	
	/**
	 * Status values: isShipping compares status with SHIPPING, and getDisplayText chooses its
	 * trailing icon and label by CARRIER or VEHICLE.
	 */
	public static final String SHIPPING = "SHIPPING",SHIPPED = "SHIPPED";
	public static final String  CARRIER = "CARRIER", VEHICLE = "VEHICLE";
	private Long id;
	private String code;
	private String status;
	private int pointer = 0; //指针
	private double quantity  = 0.0D,weight = 0.0D;
	private String businessType;
	private double volumn  = 0.0D;
	private double transportTime = 0D ; // 标准运输时间
	private Long shipmentId;
	private CustomOrganization cusotmCarrier;
	private CustomVehicle customVehicle;
	private String toLocation;
	private List<CustomLegs> customLegs = new ArrayList<CustomLegs>();
	/**
	 * Cached leg count shown by getDisplayText; adding legs does not update it, so call
	 * setLegsSize() afterwards to bring it in line with customLegs.
	 */
	private int legsSize = 0;
	private List<CustomOrganization>filterCustomOrgs = new ArrayList<CustomOrganization>();
	private List<CustomRoute> filterCustomRoutes = new ArrayList<CustomRoute>();
	
	
	
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof CustomShipment && obj != null){
			CustomShipment tmp = (CustomShipment)obj;
			// Two shipments are equal only when both code and id match; two null values count as
			// a match. hashCode is not overridden, so equal shipments
			// can sit in different hash buckets.
			if((this.getCode() == null ? tmp.getCode() == null : this.getCode().equals(tmp.getCode()))
					&& (this.getId() == null ? tmp.getId() == null : this.getId().equals(tmp.getId()))){
				return true;
			}
		}
		return false;
	}
	public CustomOrganization getCusotmCarrier() {
		return cusotmCarrier;
	}
	public void setCusotmCarrier(CustomOrganization cusotmCarrier) {
		this.cusotmCarrier = cusotmCarrier;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public List<CustomLegs> getCustomLegs() {
		return customLegs;
	}
	public void setCustomLegs(List<CustomLegs> customLegs) {
		this.customLegs = customLegs;
	}
	public int getPointer() {
		return pointer;
	}
	public void setPointer(int pointer) {
		this.pointer = pointer;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public Long getShipmentId() {
		return shipmentId;
	}
	public void setShipmentId(Long shipmentId) {
		this.shipmentId = shipmentId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public CustomVehicle getCustomVehicle() {
		return customVehicle;
	}
	public void setCustomVehicle(CustomVehicle customVehicle) {
		this.customVehicle = customVehicle;
	}
	public double getVolumn() {
		return volumn;
	}
	public void setVolumn(double volumn) {
		this.volumn = volumn;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	/**
	 * Returns an HTML fragment: the bold code in brackets, then legsSize, quantity (through
	 * format1Fraction), weight and volume (through format3Fraction), separated by slashes. Each
	 * double becomes a string by concatenation with "" before formatting. status must be non-null
	 * because equals is called on it. CARRIER appends an icon and the carrier's display name,
	 * VEHICLE appends an icon and the vehicle license, and any other status appends nothing. A
	 * null carrier or vehicle yields an empty label.
	 */
	public String getDisplayText() {
		String str = "<font color='blue' style='font-weight:bold'>【" + code + "】</font>:&nbsp&nbsp" 
				   + "<font color='green' style='font-weight:bold'>" + legsSize + "</font>&nbsp/&nbsp"
				   + "<font color='purple' style='font-weight:bold'>"+DoubleUtils.format1Fraction(this.getQuantity()+"")+"</font>"+ "&nbsp/&nbsp"
				   + "<font color='#043460' style='font-weight:bold'>"+DoubleUtils.format3Fraction(this.getWeight()+"")+"</font>"+ "&nbsp/&nbsp"
				   + "<font color='#600404' style='font-weight:bold'>"+DoubleUtils.format3Fraction(this.getVolumn()+"")+"</font>"+ "&nbsp&nbsp";
		if(status.equals(CARRIER))
			str += "<img src='images/e02.gif'>&nbsp&nbsp" + (cusotmCarrier != null?cusotmCarrier.getDisplayName():"");
		else if(status.equals(VEHICLE))
			str += "<img src='images/e04.gif'>&nbsp&nbsp" + (customVehicle != null?customVehicle.getLicense():"");
			
		return str;
	}
	public String getToLocation() {
		return toLocation;
	}
	public void setToLocation(String toLocation) {
		this.toLocation = toLocation;
	}
	public int getLegsSize() {
		return legsSize;
	}
	public void setLegsSize(int legsSize) {
		this.legsSize = legsSize;
	}
	/**
	 * Overload with no argument copies customLegs.size() into legsSize. For example, after three
	 * addCustomLegs calls on an empty list it becomes 3.
	 */
	public void setLegsSize() {
		this.legsSize = customLegs.size();
	}
	public List<CustomOrganization> getFilterCustomOrgs() {
		return filterCustomOrgs;
	}
	public void setFilterCustomOrgs(List<CustomOrganization> filterCustomOrgs) {
		this.filterCustomOrgs = filterCustomOrgs;
	}
	public List<CustomRoute> getFilterCustomRoutes() {
		return filterCustomRoutes;
	}
	public void setFilterCustomRoutes(List<CustomRoute> filterCustomRoutes) {
		this.filterCustomRoutes = filterCustomRoutes;
	}
	
	/**
	 * Replaces rather than appends: the current list is cleared and refilled with the given
	 * routes, so this shipment keeps holding the same list object.
	 */
	public void addCustomRoutes(List<CustomRoute> customRoutes){
		this.filterCustomRoutes.clear();
		this.filterCustomRoutes.addAll(customRoutes);
	}
	
	/**
	 * Same replace behavior as addCustomRoutes, applied to the organization filter.
	 */
	public void addCustomOrgs(List<CustomOrganization> customOrgs){
		this.filterCustomOrgs.clear();
		this.filterCustomOrgs.addAll(customOrgs);
	}
	/**
	 * Appends the leg and sets its back-reference to this shipment; legsSize is left unchanged.
	 */
	public void addCustomLegs(CustomLegs customLegs){
		this.customLegs.add(customLegs);
		customLegs.setCustomShipment(this);
	}
	/**
	 * Builds one row per filter organization as [id, code, shortName] in list order. An empty list
	 * gives a zero-length array.
	 */
	public Object[][] getFilterCustomOrgsArrays() {
		Object[][] values = new Object[filterCustomOrgs.size()][];
		for (int i = 0; i < filterCustomOrgs.size(); i++) {
			CustomOrganization customOrg = filterCustomOrgs.get(i);
			Object[] value = new Object[3];
			value[0] = customOrg.getId();
			value[1] = customOrg.getCode();
			value[2] = customOrg.getShortName();
			values[i] = value;
		}
		return values;
	}
	/**
	 * Same row layout as the organization rows, with the route name in the third slot.
	 */
	public Object[][] getFilterCustomRoutesArrays() {
		Object[][] values = new Object[filterCustomRoutes.size()][];
		for (int i = 0; i < filterCustomRoutes.size(); i++) {
			CustomRoute customRoute = filterCustomRoutes.get(i);
			Object[] value = new Object[3];
			value[0] = customRoute.getId();
			value[1] = customRoute.getCode();
			value[2] = customRoute.getName();
			values[i] = value;
		}
		return values;
	}
	
	/**
	 * True only when status is SHIPPING and code equals the fixed literal below. Calling
	 * SHIPPING.equals rather than status.equals tolerates a null status.
	 */
	public boolean isShipping(){
		if(SHIPPING.equals(this.getStatus()) && "未配载".equals(this.getCode()))
			return true;
		return false;
	}
	
	/**
	 * Shallow and partial: only id, status and businessType are copied. Code is left null, so
	 * the copy does not equal a shipment whose code is set. Legs, quantities and filters are not carried over.
	 */
	public CustomShipment clone(){
		CustomShipment ship = new CustomShipment();
		ship.id = id;
		ship.status = status;
		ship.businessType = businessType;
		return ship;
	}
	public double getTransportTime() {
		return transportTime;
	}
	public void setTransportTime(double transportTime) {
		this.transportTime = transportTime;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
}
