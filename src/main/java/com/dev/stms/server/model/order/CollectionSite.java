/*
 * Stores one position report of an order: the order and leg it belongs to, the place, when the
 * position applied, a description and action name, and who created the record and when. It has no
 * logic beyond accessors, so nothing in this class ties the leg to the order.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * 域类: CollectionSite, a recorded position (在途位置) of a leg of an order.
 */
public class CollectionSite extends Entity {

	private static final long serialVersionUID = 1L;

	private Order order;
	private Legs legs;
	private String place;
	/**
	 * Kept apart from createDate, which records when the entry was made; neither date is set
	 * automatically.
	 */
	private Date positionTime;
	private String describe;
	private String actionName;
	private String createCode;
	private String createName;
	private Date createDate;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Legs getLegs() {
		return legs;
	}

	public void setLegs(Legs legs) {
		this.legs = legs;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Date getPositionTime() {
		return positionTime;
	}

	public void setPositionTime(Date positionTime) {
		this.positionTime = positionTime;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getCreateCode() {
		return createCode;
	}

	public void setCreateCode(String createCode) {
		this.createCode = createCode;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
