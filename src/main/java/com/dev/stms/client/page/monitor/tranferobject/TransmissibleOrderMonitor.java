/*
 * Describes one order row of the monitor view. It holds header text, an inside-city flag and an
 * ordered list that mixes TransmissibleOrderMonitorDetail nodes with "split_leg" marker strings.
 * The list starts empty and grows through addDetail; getDetails hands out that same list, and
 * setDetails replaces it.
 */
package com.dev.stms.client.page.monitor.tranferobject;

import java.util.ArrayList;
import java.util.List;

/**
 * One order line of the monitor view. details holds the order's TransmissibleOrderMonitorDetail
 * nodes in sequence, with the String marker "split_leg" between groups of nodes.
 */
public class TransmissibleOrderMonitor extends TransmissibleObject {

	/**
	 * Boxed Long, so it is null until set.
	 */
	private Long id;
	private String code;
	private String companyCode;
	private String companyName;
	private String orderType;
	private String status;
	/**
	 * Defaults to false, so a monitor row counts as crossing cities unless set otherwise.
	 */
	private boolean insideCity = false;
	private String fromLocationName;
	private String toLocationName;
	private String currentCity;
	/**
	 * Typed as Object because it holds both nodes and marker strings; each reader must use
	 * instanceof before casting an element.
	 */
	private List<Object> details = new ArrayList<Object>();

	/**
	 * Appends a monitor node (TransmissibleOrderMonitorDetail) or a marker string.
	 */
	public void addDetail(Object detail) {
		// Appends to the current list. Call order matters, because the markers separate groups
		// only by their position; after setDetails(null) this call throws NullPointerException.
		this.details.add(detail);
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isInsideCity() {
		return insideCity;
	}
	public void setInsideCity(boolean insideCity) {
		this.insideCity = insideCity;
	}
	public String getFromLocationName() {
		return fromLocationName;
	}
	public void setFromLocationName(String fromLocationName) {
		this.fromLocationName = fromLocationName;
	}
	public String getToLocationName() {
		return toLocationName;
	}
	public void setToLocationName(String toLocationName) {
		this.toLocationName = toLocationName;
	}
	public String getCurrentCity() {
		return currentCity;
	}
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}
	/**
	 * Returns the live list, so callers see later additions and can change it.
	 */
	public List<Object> getDetails() {
		return details;
	}
	public void setDetails(List<Object> details) {
		this.details = details;
	}
}
