/*
 * Pairs a unicode string and a shipment code with a Double total, on top of DomainModel, through
 * plain accessors.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.DomainModel;

public class ShipmentQuota extends DomainModel{
	private static final long serialVersionUID = 1L;
	private String unicode;
	private String shipmentCode;
	public String getShipmentCode() {
		return shipmentCode;
	}
	public void setShipmentCode(String shipmentCode) {
		this.shipmentCode = shipmentCode;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	/**
	 * total is declared after its accessors and, being a Double, is null until set.
	 */
	private Double total;
	public String getUnicode() {
		return unicode;
	}
	public void setUnicode(String unicode) {
		this.unicode = unicode;
	}
	
	
}
