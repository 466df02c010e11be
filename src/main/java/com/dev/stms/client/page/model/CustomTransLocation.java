package com.dev.stms.client.page.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Client-side transport location in a customer route. routeid is the id of the RouteLine that
 * already holds the location, or null for a location not yet on the route.
 */
public class CustomTransLocation implements IsSerializable {

	/**
	 * id is the location's own id, separate from routeid.
	 */
	private Long id;
	private String code;
	private String name;
	private String address;
	/**
	 * A non-null value marks the location as already on the route. It holds the RouteLine's id,
	 * not the route's.
	 */
	private Long routeid;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Long getRouteid() {
		return routeid;
	}
	public void setRouteid(Long routeid) {
		this.routeid = routeid;
	}
}
