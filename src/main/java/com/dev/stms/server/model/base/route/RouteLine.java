/*
 * Holds one stop of a Route: its location and its position in the route's order. Equality and hash
 * use route and location but not sequence, so Route can renumber lines inside its set freely.
 * Changing route or location on a line already in that set changes its hash.
 */
package com.dev.stms.server.model.base.route;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 域类:线路节点
 *
 */
public class RouteLine extends com.dev.energy.server.model.Entity {

	private static final long serialVersionUID = 1L;

	private Route route;// 运输路由
	private Integer sequence;// 节点顺序
	private TransLocation location;

	public TransLocation getLocation() {
		return location;
	}

	public void setLocation(TransLocation location) {
		this.location = location;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public boolean equals(Object other) {
		if (!(other instanceof RouteLine)) {
			return false;
		} else {
			RouteLine castOther = (RouteLine) other;
			return new EqualsBuilder().append(route, castOther.getRoute())
					.append(location, castOther.getLocation()).isEquals();
		}
	}

	public int hashCode() {
		return new HashCodeBuilder().append(route).append(location)
				.toHashCode();
	}

}
