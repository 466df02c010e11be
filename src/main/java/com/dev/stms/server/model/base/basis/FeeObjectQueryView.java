/*
 * Groups an id, a bill-object string, references to an Order, Shipment, Legs and Fee, and two text
 * fields into one plain holder, read and written through accessors with no logic.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;

public class FeeObjectQueryView extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared again here rather than inherited. Because of the overrides below, this is the only
	 * id the object reports.
	 */
	private Long id;
	private String billObject;
	private Order order;
	private Shipment shipment;
	private Legs leg;
	private Fee fee;
	private String relateBill3;
	private String customerOrderNO;
	

	/**
	 * relateBill3 and customerOrderNO are plain strings, null until set.
	 */
	public String getRelateBill3() {
		return relateBill3;
	}
	public void setRelateBill3(String relateBill3) {
		this.relateBill3 = relateBill3;
	}
	public String getCustomerOrderNO() {
		return customerOrderNO;
	}
	public void setCustomerOrderNO(String customerOrderNO) {
		this.customerOrderNO = customerOrderNO;
	}
	/**
	 * Overriding both accessors means Entity code calling getId or setId on this object reads and
	 * writes the field declared here.
	 */
	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	public String getBillObject() {
		return billObject;
	}
	public void setBillObject(String billObject) {
		this.billObject = billObject;
	}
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
	public Legs getLeg() {
		return leg;
	}
	public void setLeg(Legs leg) {
		this.leg = leg;
	}
	public Fee getFee() {
		return fee;
	}
	public void setFee(Fee fee) {
		this.fee = fee;
	}
	
}
