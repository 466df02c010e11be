package com.dev.stms.client.page.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Client-side route sent over GWT RPC, offered as a filter choice of a shipment (id, code, name).
 */
public class CustomRoute implements IsSerializable {

	/**
	 * GWT RPC serializes these non-final, non-transient fields through the implicit no-argument
	 * constructor.
	 */
	private Long id;
	private String code;
	private String name;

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
}
