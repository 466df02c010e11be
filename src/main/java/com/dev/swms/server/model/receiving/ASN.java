/*
 * Entity for an advance shipping notice: its warehouse and owning company, BillType and code,
 * status, sender, order and expected arrival dates, receiving dock and the source bill it came
 * from. It has plain accessors only and enforces no rule between its fields.
 */
package com.dev.swms.server.model.receiving;

import com.dev.energy.server.model.Entity;
import com.dev.swms.server.model.base.BillType;
import com.dev.swms.server.model.base.Location;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.model.base.Warehouse;
import java.util.Date;

/**
 * 域类: ASN (预期到货通知)
 */
public class ASN extends Entity {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse; // 仓库
	private Structure company; // 货主
	/**
	 * The numbering settings live on the bill type; this class does not build code from them.
	 */
	private BillType billType; // 单据类型
	private String code; // 单号
	/**
	 * A free string; no status values or transitions are enforced here.
	 */
	private String status; // 状态
	private String fromName; // 发货方
	private Date orderDate; // 订单日期
	private Date estimateDate; // 预计到货日期
	private Location dock; // 收货库位
	/**
	 * The source bill's id and number are stored apart and never checked against each other.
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

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getEstimateDate() {
		return estimateDate;
	}

	public void setEstimateDate(Date estimateDate) {
		this.estimateDate = estimateDate;
	}

	public Location getDock() {
		return dock;
	}

	public void setDock(Location dock) {
		this.dock = dock;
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
