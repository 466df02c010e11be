/*
 * Records the mileage between an ordered pair of cities. Equality and hash use only from and to,
 * so mileage can change without affecting identity, and A-to-B is a separate entry from B-to-A.
 * The cities are compared through City.equals, which uses their city, name and zone.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.model.Entity;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RealMileage extends Entity {

	private City from;
	private City to;
	private double mileage;

	public int hashCode() {
		return new HashCodeBuilder().append(from).append(to).toHashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof RealMileage)) {
			return false;
		} else {
			RealMileage castOther = (RealMileage) other;
			return new EqualsBuilder().append(from, castOther.getFrom())
					.append(to, castOther.getTo()).isEquals();
		}
	}

	public City getFrom() {
		return from;
	}

	public void setFrom(City form) {
		this.from = form;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public City getTo() {
		return to;
	}

	public void setTo(City to) {
		this.to = to;
	}

}
