package com.dev.stms.client.page.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Client-side vehicle sent over GWT RPC. The server fills it from Vehicle through
 * BeanUtils.copyEntity and then sets the driver names.
 */
public class CustomVehicle implements IsSerializable {

	private String license;
	/**
	 * Driver names are not copied from Vehicle; they stay null until the server sets them after
	 * the copy.
	 */
	private String masterDriverName;
	private String minorDriverName;

	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getMasterDriverName() {
		return masterDriverName;
	}
	public void setMasterDriverName(String masterDriverName) {
		this.masterDriverName = masterDriverName;
	}
	public String getMinorDriverName() {
		return minorDriverName;
	}
	public void setMinorDriverName(String minorDriverName) {
		this.minorDriverName = minorDriverName;
	}
}
