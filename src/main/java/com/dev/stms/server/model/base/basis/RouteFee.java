/*
 * A route for a customer on a platform between two endpoints, each given as a TransLocation, a
 * City, a Zone and a free-text address, with project name, distance, description and eight time
 * values. It only holds state through plain getters and setters. Nothing is derived, and no setter
 * keeps the endpoint levels consistent with one another.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;

/*
 *lanes 
 */
public class RouteFee extends Entity{
	private Organization customer;
	private TransLocation fromLocation;
	private TransLocation toLocation;
	/**
	 * Spelled platForm, so its accessors are getPlatForm and setPlatForm; anything that refers to
	 * this property by name must use that casing.
	 */
	private Organization platForm;
	private UpdateInfo updateInfo;
	private String code;
	private String name;
	/**
	 * Whole number; no unit is stated here, and it is not computed from the endpoints.
	 */
	private int miles;
	/**
	 * All eight time values default to 0.0 and are set independently of one another.
	 */
	private double transportationAging;// 运输时效
	private double transportationAging2;// 外发时效
	/**
	 * Aging3 to Aging8 have no label in this class, so their meaning rests on the code that reads
	 * them.
	 */
	private double transportationAging3;
	private double transportationAging4;
	private double transportationAging5;
	private double transportationAging6;
	private double transportationAging7;
	private double transportationAging8;
	/**
	 * Starts false, as does disabled further down.
	 */
	private boolean transfer = false;
	/**
	 * Boolean.TRUE is unboxed into the primitive when the object is built, so each new instance
	 * starts with beCreate true.
	 */
	private boolean beCreate=Boolean.TRUE;
	public boolean isBeCreate() {
		return beCreate;
	}

	public void setBeCreate(boolean beCreate) {
		this.beCreate = beCreate;
	}

	/**
	 * fromZone and toZone are declared further down; Java lets methods use fields declared later,
	 * so moving those declarations does not change these accessors.
	 */
	public Zone getFromZone() {
		return fromZone;
	}

	public void setFromZone(Zone fromZone) {
		this.fromZone = fromZone;
	}

	public Zone getToZone() {
		return toZone;
	}

	public void setToZone(Zone toZone) {
		this.toZone = toZone;
	}

	public boolean isTransfer() {
		return transfer;
	}

	public void setTransfer(boolean transfer) {
		this.transfer = transfer;
	}

	/**
	 * Defaults to false, so a new route is enabled until set otherwise.
	 */
	private boolean disabled = false;
	private String describe;// 描述
	//发货地址
	private String fromAddress;
	//收货地址
	private String toAddress;
	//项目名称
	private String projectName;
	/**
	 * Kept alongside the TransLocation endpoints and the address strings. A caller changing one
	 * endpoint level must update the others itself.
	 */
	private City fromCity;
	private City toCity;
	private Zone fromZone;
	private Zone toZone;
	
	public City getFromCity() {
		return fromCity;
	}

	public void setFromCity(City fromCity) {
		this.fromCity = fromCity;
	}

	public City getToCity() {
		return toCity;
	}

	public void setToCity(City toCity) {
		this.toCity = toCity;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public int getMiles() {
		return miles;
	}

	public void setMiles(int miles) {
		this.miles = miles;
	}

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	public TransLocation getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(TransLocation fromLocation) {
		this.fromLocation = fromLocation;
	}

	public TransLocation getToLocation() {
		return toLocation;
	}

	public void setToLocation(TransLocation toLocation) {
		this.toLocation = toLocation;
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

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public double getTransportationAging() {
		return transportationAging;
	}

	public void setTransportationAging(double transportationAging) {
		this.transportationAging = transportationAging;
	}

	public double getTransportationAging2() {
		return transportationAging2;
	}

	public void setTransportationAging2(double transportationAging2) {
		this.transportationAging2 = transportationAging2;
	}

	public double getTransportationAging3() {
		return transportationAging3;
	}

	public void setTransportationAging3(double transportationAging3) {
		this.transportationAging3 = transportationAging3;
	}

	public double getTransportationAging4() {
		return transportationAging4;
	}

	public void setTransportationAging4(double transportationAging4) {
		this.transportationAging4 = transportationAging4;
	}

	public double getTransportationAging5() {
		return transportationAging5;
	}

	public void setTransportationAging5(double transportationAging5) {
		this.transportationAging5 = transportationAging5;
	}

	public double getTransportationAging6() {
		return transportationAging6;
	}

	public void setTransportationAging6(double transportationAging6) {
		this.transportationAging6 = transportationAging6;
	}

	public double getTransportationAging7() {
		return transportationAging7;
	}

	public void setTransportationAging7(double transportationAging7) {
		this.transportationAging7 = transportationAging7;
	}

	public double getTransportationAging8() {
		return transportationAging8;
	}

	public void setTransportationAging8(double transportationAging8) {
		this.transportationAging8 = transportationAging8;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	
}
