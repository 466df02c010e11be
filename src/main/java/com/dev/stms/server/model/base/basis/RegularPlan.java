/*
 * A recurring transport plan with carrier, vehicle, the two cities it runs between, leave and
 * arrive times, seven weekday flags and a weight and volume capacity. The weekday flags feed three
 * views: a localized summary built by genDaysOfWeek, a map keyed by Chinese weekday names from
 * getWeekData, and date lookups through hasWeek. checkVW tests whether a set of legs fits the
 * capacity, and identity rests on code and platform alone.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 定期计划
 */
public class RegularPlan extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * Message keys in Sunday-first order; genDaysOfWeek pairs them by index with its flag array,
	 * so both must keep the same order.
	 */
	public static final String[] dayOfWeek = new String[] { "Sun", "Mon",
			"Tue", "Wed", "Thu", "Fri", "Sat" };
	private String code;
	private String flightNo;
	private boolean onSunday;
	private boolean onMonday;
	private boolean onTuesday;
	private boolean onWednesday;
	private boolean onThursday;
	private boolean onFriday;
	private boolean onSaturday;
	private String shipmentMethod;
	private Vehicle vehicle;

	private Organization carrier;
	private CarrierServiceType carrierServer;
	private City fromCity;
	private City toCity;
	private int arriveDay;
	/**
	 * Holds cached text. Changing the on-day flags does not refresh it, so genDaysOfWeek must be
	 * called afterwards.
	 */
	private String daysOfWeek;
	private String leaveTime;
	private String arriveTime;
	private Organization platform;
	private boolean disabled = false;
	// 车辆容量
	private double weight = 0.0;
	/**
	 * With weight above, this is the capacity checkVW compares against. Left at 0.0, it rejects
	 * any leg with positive weight or volume.
	 */
	private double volume = 0.0;

	/**
	 * Uses only code and platform, matching equals. Changing either while the plan sits in a
	 * hash-based collection leaves it unfindable there.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(code).append(platform)
				.toHashCode();
	}

	/**
	 * Equal when code and platform both match, with two nulls counting as a match. instanceof also
	 * rejects a null argument.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RegularPlan))
			return false;
		RegularPlan castOther = (RegularPlan) other;
		return new EqualsBuilder().append(code, castOther.code)
				.append(platform, castOther.platform).isEquals();
	}

	public int getArriveDay() {
		return arriveDay;
	}

	public void setArriveDay(int arriveDay) {
		this.arriveDay = arriveDay;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public City getFromCity() {
		return fromCity;
	}

	public void setFromCity(City fromCity) {
		this.fromCity = fromCity;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public boolean isOnFriday() {
		return onFriday;
	}

	public void setOnFriday(boolean onFriday) {
		this.onFriday = onFriday;
	}

	public boolean isOnMonday() {
		return onMonday;
	}

	public void setOnMonday(boolean onMonday) {
		this.onMonday = onMonday;
	}

	public boolean isOnSaturday() {
		return onSaturday;
	}

	public void setOnSaturday(boolean onSaturday) {
		this.onSaturday = onSaturday;
	}

	public boolean isOnSunday() {
		return onSunday;
	}

	public void setOnSunday(boolean onSunday) {
		this.onSunday = onSunday;
	}

	public boolean isOnThursday() {
		return onThursday;
	}

	public void setOnThursday(boolean onThursday) {
		this.onThursday = onThursday;
	}

	public boolean isOnTuesday() {
		return onTuesday;
	}

	public void setOnTuesday(boolean onTuesday) {
		this.onTuesday = onTuesday;
	}

	public boolean isOnWednesday() {
		return onWednesday;
	}

	public void setOnWednesday(boolean onWednesday) {
		this.onWednesday = onWednesday;
	}

	public String getShipmentMethod() {
		return shipmentMethod;
	}

	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}

	public City getToCity() {
		return toCity;
	}

	public void setToCity(City toCity) {
		this.toCity = toCity;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	/**
	 * Example: with only Monday and Friday checked, the builder holds the Mon name, a separator,
	 * the Fri name and a trailing separator, and the trailing separator is then cut off. With no
	 * day checked, lastIndexOf returns -1 and the result is the empty string.
	 */
	public void genDaysOfWeek() {
		StringBuilder result = new StringBuilder();
		boolean[] daysChecked = new boolean[] { onSunday, onMonday, onTuesday,
				onWednesday, onThursday, onFriday, onSaturday };
		for (int i = 0; i < daysChecked.length; i++) {
			if (daysChecked[i]) {
				result.append(LocalizedMessage.getLocalizedMessage(
						dayOfWeek[i], null, null));
				result.append(", ");
			}
		}
		int lastSeparator = result.lastIndexOf(", ");
		daysOfWeek = lastSeparator >= 0 ? result.substring(0, lastSeparator) : "";
	}

	/**
	 * Builds a new map on each call, keyed by the same names genWeek returns, so hasWeek(String)
	 * can look a name up directly.
	 */
	public Map<String, Boolean> getWeekData() {
		Map<String, Boolean> weekdata = new HashMap<String, Boolean>();
		weekdata.put("星期天", onSunday);
		weekdata.put("星期一", onMonday);
		weekdata.put("星期二", onTuesday);
		weekdata.put("星期三", onWednesday);
		weekdata.put("星期四", onThursday);
		weekdata.put("星期五", onFriday);
		weekdata.put("星期六", onSaturday);
		return weekdata;
	}

	/**
	 * genWeek maps 0 to Sunday through 6 to Saturday, so DateUtil.getWeekNumber must use that
	 * numbering for the right flag to be read.
	 */
	public boolean hasWeek(Date date) {
		return hasWeek(genWeek(DateUtil.getWeekNumber(date)));
	}

	/**
	 * week must be one of the seven keys; any other value, including the null from genWeek's
	 * default, makes get return null, and unboxing that to boolean throws NullPointerException.
	 */
	public boolean hasWeek(String week) {
		return getWeekData().get(week);
	}

	public String genWeek(int week) {
		switch (week) {
		case 0:
			return "星期天";
		case 1:
			return "星期一";
		case 2:
			return "星期二";
		case 3:
			return "星期三";
		case 4:
			return "星期四";
		case 5:
			return "星期五";
		case 6:
			return "星期六";
		default:
			return null;
		}
	}

	public Organization getPlatform() {
		return platform;
	}

	public void setPlatform(Organization platform) {
		this.platform = platform;
	}

	public CarrierServiceType getCarrierServer() {
		return carrierServer;
	}

	public void setCarrierServer(CarrierServiceType carrierServer) {
		this.carrierServer = carrierServer;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Accepts only when both totals, legs plus srcLeg, are within capacity, with equality allowed.
	 * Example: capacity weight 10 and volume 20, legs 3/5 and 4/6, srcLeg 2/8 gives totals 9 and
	 * 19, so it passes.
	 */
	public boolean checkVW(List<Legs> legs, Legs srcLeg) {
		// These locals shadow the capacity fields, which is why the comparison below reads those
		// fields through this.
		double volume = 0, weight = 0;
		for (Legs leg : legs) {
			volume += leg.getVolume();
			weight += leg.getWeight();
		}
		volume += srcLeg.getVolume();
		weight += srcLeg.getWeight();
		if (volume <= this.volume && weight <= this.weight)
			return true;
		else
			return false;
	}

}
