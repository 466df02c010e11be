/*
 * Links one ShuntRegion to one City, each a reference left null until its setter is called, with
 * plain accessors and nothing checked.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.route.City;

public class ShuntRegionDetailed extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 分流地区
	 */
	private ShuntRegion shuntRegion;
	/**
	 * 城市
	 */
	private City city;
	
	public ShuntRegion getShuntRegion() {
		return shuntRegion;
	}
	public void setShuntRegion(ShuntRegion shuntRegion) {
		this.shuntRegion = shuntRegion;
	}
	public City getCity() {
		return city;
	}
	public void setCity(City city) {
		this.city = city;
	}
}
