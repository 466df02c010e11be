/*
 * One stock movement of a Component: its kind in logType, its direction in incOrDec, the operator,
 * the quantity and unit price, the business date, the time it happened and the id of the order it
 * came from. Both kind fields are free Strings, so only callers keep them to the listed values.
 * Nothing here applies the movement to a ComponentInv; the record only stores what callers set.
 */
package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: ComponentLog, a stock movement (收发存) of a spare part: purchase, outbound or adjustment.
 */
public class ComponentLog extends Entity {

	private static final long serialVersionUID = 1L;

	private Component component; // 备件
	private String logType; // 入库, 出库, 库存调整
	private String incOrDec; // ADD, REDUCE, EDIT
	private String operator;
	/**
	 * Stored as given; the sign used for a REDUCE movement is left to callers.
	 */
	private double occurQuantity = 0; // 发生数量
	private double price = 0; // 单价
	private Date storageDate; // 入库/出库日期
	private Date occurTime; // 发生时间
	/**
	 * A Long, so it is null when no order is linked; because of the underscore, the accessors are
	 * getCd_id and setCd_id.
	 */
	private Long cd_id; // id of the purchase or outbound order
	private String description;

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getIncOrDec() {
		return incOrDec;
	}

	public void setIncOrDec(String incOrDec) {
		this.incOrDec = incOrDec;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public double getOccurQuantity() {
		return occurQuantity;
	}

	public void setOccurQuantity(double occurQuantity) {
		this.occurQuantity = occurQuantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStorageDate() {
		return storageDate;
	}

	public void setStorageDate(Date storageDate) {
		this.storageDate = storageDate;
	}

	public Date getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(Date occurTime) {
		this.occurTime = occurTime;
	}

	public Long getCd_id() {
		return cd_id;
	}

	public void setCd_id(Long cd_id) {
		this.cd_id = cd_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
