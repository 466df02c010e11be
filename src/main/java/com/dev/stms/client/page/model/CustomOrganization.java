package com.dev.stms.client.page.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Client-side organization (carrier, consignor, contractor) sent over GWT RPC. The server fills it
 * from Organization through BeanUtils.copyEntity, so the property names mirror the entity's.
 */
public class CustomOrganization implements IsSerializable {

	private Long id;
	private String code;
	private String name;
	private String shortName;

	/**
	 * The label shown for the organization: the short name, or the full name when there is no
	 * short name.
	 */
	public String getDisplayName() {
		// A blank or whitespace-only short name counts as missing, and the result is never null.
		// Short name "  " with name "X" gives "X".
		if (shortName != null && shortName.trim().length() > 0)
			return shortName;
		return name != null ? name : "";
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
