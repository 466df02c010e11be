/*
 * Holds one order's branch record. It links an Order to a Shipment and carries two related bill
 * numbers, the shipment's total piece count and weight, a transfer type string, and a set of
 * separate fee amounts. The class is a plain bean over Entity with no logic of its own and no
 * equals or hashCode. Every field is read and written only through its getter and setter.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.shipment.Shipment;

public class BranchOrder extends Entity {
	/**
	 * Both links are plain object references set only through setOrder and setShipment, and either
	 * stays null until set.
	 */
	private Order order;//订单
    private Shipment shipment;//运单
    private String relateBill1;//关联单号1
    private String relateBill2;//关联单号2
    /**
     * Quantity and weight start at 0, so a record whose totals were never set reports zero rather
     * than an unknown value.
     */
    private double quantity = 0;//运单总件数
    private double weight = 0;//运单总重量
    /**
     * This is a free string, and nothing in this class checks it against the FreightStstionType
     * constants.
     */
    private String freightStstion;//中转类型 内部中转、国内中转
    /**
     * Each charge field below starts at 0 and is stored as given. The class keeps no total of
     * them, so any sum must be taken by the caller.
     */
    private double disposalFee = 0;//处置费用
    private double excesssCharge = 0;//超重费
    private double storageCharge = 0;//存储费
    private double plateFee = 0;//板箱费
    private double extraFreight = 0;//安排特殊车费用
    private double returnFee = 0;//拒收返单运费
    private double otherFee = 0; //其他费用
    
    
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public Shipment getShipment() {
		return shipment;
	}
	public void setShipment(Shipment shipment) {
		this.shipment = shipment;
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
	public String getFreightStstion() {
		return freightStstion;
	}
	public void setFreightStstion(String freightStstion) {
		this.freightStstion = freightStstion;
	}
	public double getDisposalFee() {
		return disposalFee;
	}
	public void setDisposalFee(double disposalFee) {
		this.disposalFee = disposalFee;
	}
	public double getExcesssCharge() {
		return excesssCharge;
	}
	public void setExcesssCharge(double excesssCharge) {
		this.excesssCharge = excesssCharge;
	}
	public double getStorageCharge() {
		return storageCharge;
	}
	public void setStorageCharge(double storageCharge) {
		this.storageCharge = storageCharge;
	}
	public double getPlateFee() {
		return plateFee;
	}
	public void setPlateFee(double plateFee) {
		this.plateFee = plateFee;
	}
	public double getExtraFreight() {
		return extraFreight;
	}
	public void setExtraFreight(double extraFreight) {
		this.extraFreight = extraFreight;
	}
	public double getReturnFee() {
		return returnFee;
	}
	public void setReturnFee(double returnFee) {
		this.returnFee = returnFee;
	}
	public double getOtherFee() {
		return otherFee;
	}
	public void setOtherFee(double otherFee) {
		this.otherFee = otherFee;
	}

    
}
