package com.dev.stms.server.model.transPlan;

import com.dev.stms.server.model.base.route.TransLocation;

/**
 * The weight and volume still free on a vehicle at a start location while transport plans are
 * loaded onto it. Not persistent.
 */
public class LocationWeightVolumn {

	/**
	 * This class does not extend Entity and has no serialVersionUID.
	 */
	private TransLocation location;
	/**
	 * Both capacities start at 0, which reads as no free capacity until they are set.
	 */
	private double weight = 0;
	/**
	 * The property is spelled volumn, and the getter and setter follow that spelling.
	 */
	private double volumn = 0;

	public TransLocation getLocation() {
		return location;
	}

	public void setLocation(TransLocation location) {
		this.location = location;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolumn() {
		return volumn;
	}

	public void setVolumn(double volumn) {
		this.volumn = volumn;
	}
}
