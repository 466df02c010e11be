/*
 * Entity for an outbound pick ticket: owning warehouse and company, BillType and code, status,
 * three dates, shipping dock, priority, shipment method, consignee, a related bill number, a
 * quick-out flag, a description and the source bill. Like ASN it keeps a dock Location and a
 * source id and number, but it has only plain accessors and enforces nothing between fields.
 */
package com.dev.swms.server.model.shipping;

import com.dev.energy.server.model.Entity;
import com.dev.swms.server.model.base.BillType;
import com.dev.swms.server.model.base.Location;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.model.base.Warehouse;
import java.util.Date;

/**
 * 域类: PickTicket (发货单)
 */
public class PickTicket extends Entity {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse; // 仓库
	private Structure company; // 货主
	private BillType billType; // 单据类型
	private String code; // 单号
	/**
	 * Free text; no status values are fixed in this class.
	 */
	private String status; // 状态
	private Date orderDate; // 订单日期
	/**
	 * Required arrival and planned ship dates are independent; nothing here checks one against the
	 * other or against orderDate, and each is null until set.
	 */
	private Date requireArriveDate; // 要求到货日期
	private Date intendShipDate; // 计划发货日期
	/**
	 * A Location like ASN's dock; nothing here checks that it belongs to the same warehouse.
	 */
	private Location dock; // 发货库位
	/**
	 * Primitive int, so an unset priority reads as 0.
	 */
	private int priority; // 优先级
	private String shipmentMethod; // 运输方式
	private String shipToName; // 收货方
	private String relatedBill2; // 相关单号2
	/**
	 * Primitive boolean, false until set.
	 */
	private boolean beQukOut; // 是否快速出库
	private String description; // 描述
	/**
	 * Source bill id and number, both null until set and stored independently.
	 */
	private Long sourceId; // 来源单据id
	private String sourceNo; // 来源单号

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public Structure getCompany() {
		return company;
	}

	public void setCompany(Structure company) {
		this.company = company;
	}

	public BillType getBillType() {
		return billType;
	}

	public void setBillType(BillType billType) {
		this.billType = billType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getRequireArriveDate() {
		return requireArriveDate;
	}

	public void setRequireArriveDate(Date requireArriveDate) {
		this.requireArriveDate = requireArriveDate;
	}

	public Date getIntendShipDate() {
		return intendShipDate;
	}

	public void setIntendShipDate(Date intendShipDate) {
		this.intendShipDate = intendShipDate;
	}

	public Location getDock() {
		return dock;
	}

	public void setDock(Location dock) {
		this.dock = dock;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getShipmentMethod() {
		return shipmentMethod;
	}

	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}

	public String getShipToName() {
		return shipToName;
	}

	public void setShipToName(String shipToName) {
		this.shipToName = shipToName;
	}

	public String getRelatedBill2() {
		return relatedBill2;
	}

	public void setRelatedBill2(String relatedBill2) {
		this.relatedBill2 = relatedBill2;
	}

	public boolean isBeQukOut() {
		return beQukOut;
	}

	public void setBeQukOut(boolean beQukOut) {
		this.beQukOut = beQukOut;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceNo() {
		return sourceNo;
	}

	public void setSourceNo(String sourceNo) {
		this.sourceNo = sourceNo;
	}
}
