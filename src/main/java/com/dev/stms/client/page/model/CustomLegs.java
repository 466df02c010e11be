/*
 * Plain serializable holder of one leg for the client. It carries identity, the measures, location
 * texts, three organization roles, the owning shipment and untyped package rows. It has no logic;
 * every value goes through the accessors. The implicit no-argument constructor lets GWT RPC
 * rebuild it on the client.
 */
package com.dev.stms.client.page.model;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side leg sent over GWT RPC. The server fills it from Legs through BeanUtils.copyEntity
 * (id, legNo, quantity, weight, volume) and then sets the organizations, the location names, the
 * destination address and the package rows.
 */
public class CustomLegs implements IsSerializable {

	private Long id;
	private String legNo;
	/**
	 * These are primitive doubles, so an unset measure reads 0.0, never null.
	 */
	private double quantity = 0.0D, weight = 0.0D, volume = 0.0D;
	private String fromLocationName;
	private String toLocationName;
	private String toAddress;
	/**
	 * The three organization roles are separate fields, and any of them may be left null.
	 */
	private CustomOrganization customConsignor;
	private CustomOrganization customContractor;
	private CustomOrganization customSubContractor;
	private CustomShipment customShipment;
	/**
	 * One row per leg package: id, packageDesc, unit, dimension, 0, quantity, weight, volume.
	 */
	private List<List<Object>> customLegPackages = new ArrayList<List<Object>>();

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getLegNo() {
		return legNo;
	}
	public void setLegNo(String legNo) {
		this.legNo = legNo;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public String getFromLocationName() {
		return fromLocationName;
	}
	public void setFromLocationName(String fromLocationName) {
		this.fromLocationName = fromLocationName;
	}
	public String getToLocationName() {
		return toLocationName;
	}
	public void setToLocationName(String toLocationName) {
		this.toLocationName = toLocationName;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public CustomOrganization getCustomConsignor() {
		return customConsignor;
	}
	public void setCustomConsignor(CustomOrganization customConsignor) {
		this.customConsignor = customConsignor;
	}
	public CustomOrganization getCustomContractor() {
		return customContractor;
	}
	public void setCustomContractor(CustomOrganization customContractor) {
		this.customContractor = customContractor;
	}
	public CustomOrganization getCustomSubContractor() {
		return customSubContractor;
	}
	public void setCustomSubContractor(CustomOrganization customSubContractor) {
		this.customSubContractor = customSubContractor;
	}
	public CustomShipment getCustomShipment() {
		return customShipment;
	}
	public void setCustomShipment(CustomShipment customShipment) {
		this.customShipment = customShipment;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller's changes alter the leg.
	 */
	public List<List<Object>> getCustomLegPackages() {
		return customLegPackages;
	}
	/**
	 * Replaces the list as given; after passing null, the getter returns null instead of the empty
	 * default.
	 */
	public void setCustomLegPackages(List<List<Object>> customLegPackages) {
		this.customLegPackages = customLegPackages;
	}
}
