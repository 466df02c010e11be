/*
 * Records one line of a collection with two parallel sets of figures, declared and actual, plus
 * the vehicle, dispatcher, status, and the arrival and close times. Getters and setters only copy
 * values in and out. Nothing here compares actual against declared figures or moves the status.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.vehicle.Vehicle;

import java.util.Date;

/**
 * 域类: CollectionDetail, one container line of a Collection with declared and actual figures.
 */
public class CollectionDetail extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning collection; the setter assigns only this field.
	 */
	private Collection collection;
	private String billCode;
	private String mark;
	/**
	 * The declared figures start at 0d, so a line never reads back as null, and unset values count
	 * as zero in any sum.
	 */
	private double quantity = 0d;
	private double weight = 0d;
	private double grossWeight = 0d;
	private double volume = 0d;
	/**
	 * The actual figures mirror the four declared ones and are stored separately, so writing one
	 * set leaves the other unchanged. For example, a line declared at quantity 10 still reads 10
	 * after actualQuantity is set to 8.
	 */
	private double actualQuantity = 0d;
	private double actualWeight = 0d;
	private double actualGrossWeight = 0d;
	private double actualVolume = 0d;
	private Vehicle vehicle;
	private String dispatch; // 调度人
	/**
	 * Status is a free string, and no values are checked here.
	 */
	private String status;
	/**
	 * Arrival and close times stay null until set, and no ordering between them is enforced.
	 */
	private Date arrivedTime;
	private Date closeTime;
	private String description;

	public Collection getCollection() {
		return collection;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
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

	public double getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getActualQuantity() {
		return actualQuantity;
	}

	public void setActualQuantity(double actualQuantity) {
		this.actualQuantity = actualQuantity;
	}

	public double getActualWeight() {
		return actualWeight;
	}

	public void setActualWeight(double actualWeight) {
		this.actualWeight = actualWeight;
	}

	public double getActualGrossWeight() {
		return actualGrossWeight;
	}

	public void setActualGrossWeight(double actualGrossWeight) {
		this.actualGrossWeight = actualGrossWeight;
	}

	public double getActualVolume() {
		return actualVolume;
	}

	public void setActualVolume(double actualVolume) {
		this.actualVolume = actualVolume;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public String getDispatch() {
		return dispatch;
	}

	public void setDispatch(String dispatch) {
		this.dispatch = dispatch;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getArrivedTime() {
		return arrivedTime;
	}

	public void setArrivedTime(Date arrivedTime) {
		this.arrivedTime = arrivedTime;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
