/*
 * Holds fee components for one shipment fee detail, linked by shipmentId and billfeeId, with its
 * own id field; it has the same fee fields as ShipmentCDFeeView plus the shipment link, all behind
 * plain accessors.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;

public class ShipmentCDFeeDetailView extends Entity{
	
	/**
	 * getId and setId are overridden to use this field.
	 */
	private Long id;
	/**
	 * The link ids are Long and null until set, while the fee doubles start at 0.0.
	 */
	private Long shipmentId;
	private Long billfeeId;
	private double extremely; //出货单打印的费用
	private double ysf;        //运输费
	private double ycf;        //运输费
	private double czhf;      //装搬运费
	private double byf;        //包装费
	
	private double qtddf;      //分拣费
	private double qtf;         //其他费用
	
	
	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	public Long getShipmentId() {
		return shipmentId;
	}
	public void setShipmentId(Long shipmentId) {
		this.shipmentId = shipmentId;
	}
	/**
	 * The property here is billfeeId, while ShipmentCDFeeView names it billFeeID, so copying by
	 * property name will not pair them.
	 */
	public Long getBillfeeId() {
		return billfeeId;
	}
	public void setBillfeeId(Long billfeeId) {
		this.billfeeId = billfeeId;
	}

	public double getExtremely() {
		return extremely;
	}
	public void setExtremely(double extremely) {
		this.extremely = extremely;
	}
	public double getYsf() {
		return ysf;
	}
	public void setYsf(double ysf) {
		this.ysf = ysf;
	}
	public double getYcf() {
		return ycf;
	}
	public void setYcf(double ycf) {
		this.ycf = ycf;
	}
	public double getCzhf() {
		return czhf;
	}
	public void setCzhf(double czhf) {
		this.czhf = czhf;
	}
	public double getByf() {
		return byf;
	}
	public void setByf(double byf) {
		this.byf = byf;
	}
	public double getQtddf() {
		return qtddf;
	}
	public void setQtddf(double qtddf) {
		this.qtddf = qtddf;
	}
	public double getQtf() {
		return qtf;
	}
	public void setQtf(double qtf) {
		this.qtf = qtf;
	}

	

	
	

}
