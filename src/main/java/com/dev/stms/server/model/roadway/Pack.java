/*
 * Describes one packed box: its code, box bar code, totals of quantity, weight and volume,
 * creator, creation time and platform. The totals are plain stored values that setters overwrite.
 * Nothing here sums them from PackDetail rows, so callers keep them in step.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.Date;

/**
 * 域类: Pack, a packed box holding order details (see PackDetail).
 */
public class Pack extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Code and box bar code are separate strings with no link enforced between them.
	 */
	private String code;
	private String boxbarCode; // 箱码
	/**
	 * Totals start at 0d, so an empty pack reads as zero quantity, weight and volume.
	 */
	private double quantity = 0d;
	private double weight = 0d;
	private double volume = 0d;
	private String creatPeople;
	private Date creatTime;
	/**
	 * The field is named platform with a lower-case f, so its accessors are getPlatform and
	 * setPlatform.
	 */
	private Organization platform;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBoxbarCode() {
		return boxbarCode;
	}

	public void setBoxbarCode(String boxbarCode) {
		this.boxbarCode = boxbarCode;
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

	public String getCreatPeople() {
		return creatPeople;
	}

	public void setCreatPeople(String creatPeople) {
		this.creatPeople = creatPeople;
	}

	public Date getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

	public Organization getPlatform() {
		return platform;
	}

	public void setPlatform(Organization platform) {
		this.platform = platform;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
