/*
 * Describes a city entity tied to a zone, a set of transport directions and a set of transport
 * locations, with a reference to another City in its city field. Identity for equals and hashCode
 * comes from city, name and zone, not from code, even though code carries the UniqueKey
 * annotation. The disabled flag starts false; every other field starts null until a setter fills
 * it.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 域类: City
 * 
 * 
 */
public class City extends com.dev.energy.server.model.Entity {

	private static final long serialVersionUID = 1L;

	private Zone zone;
	private Set<TransDirection> transDirections;
	@UniqueKey
	private String code;
	private String name;
	private boolean disabled = false;
	private String description;
	private UpdateInfo updateInfo;
	private Set<TransLocation> locations;
	private String shuntRegion;
	private City city;
	private String ssq;

	public String getSsq() {
		return ssq;
	}

	public void setSsq(String ssq) {
		this.ssq = ssq;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public String getShuntRegion() {
		return shuntRegion;
	}

	public void setShuntRegion(String shuntRegion) {
		this.shuntRegion = shuntRegion;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Zone getZone() {
		return zone;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Set<TransLocation> getLocations() {
		return locations;
	}

	public void setLocations(Set<TransLocation> locations) {
		this.locations = locations;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Set<TransDirection> getTransDirections() {
		return transDirections;
	}

	public void setTransDirections(Set<TransDirection> transDirections) {
		this.transDirections = transDirections;
	}

	/**
	 * Two cities match when their city, name and zone are all equal. EqualsBuilder calls equals on
	 * each non-null pair, so comparing the nested city runs City.equals on it in turn and walks
	 * that chain of references.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof City)) {
			return false;
		} else {
			City castOther = (City) other;
			return new EqualsBuilder().append(city, castOther.getCity())
					.append(name, castOther.getName())
					.append(zone, castOther.getZone()).isEquals();
		}
	}

	/**
	 * Must stay in step with equals, so it hashes the same three fields. Renaming a city or
	 * changing its zone or city reference while it sits in a hash-based set changes its hash
	 * there.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(city).append(name).append(zone)
				.toHashCode();
	}

	public static void main(String agr[]) {
		String str = "";
		System.out.println(str.getBytes().length);
	}

}
