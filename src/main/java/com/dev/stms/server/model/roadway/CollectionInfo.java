/*
 * Entity with measures attached to one CollectionDetail: a bill code, a mark, quantity, weight,
 * volume and a separate gross weight.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;

public class CollectionInfo  extends  Entity { 
 
	private static final long serialVersionUID = 1L;
	private CollectionDetail collectionDetail;
	private String billCode;
	/**
	 * The doubles default to 0.0. grossWeight is stored apart from weight, and nothing here
	 * derives one from the other.
	 */
	private double grossWeight=0d;
	private String mark;
	private double quantity=0d;
	private double weight=0d;//运输总毛重
	private double volume=0d;//运输总体积
	public CollectionDetail getCollectionDetail() {
		return collectionDetail;
	}
	public void setCollectionDetail(CollectionDetail collectionDetail) {
		this.collectionDetail = collectionDetail;
	}
	public String getBillCode() {
		return billCode;
	}
	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}
	public double getGrossWeight() {
		return grossWeight;
	}
	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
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
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	} 
}
