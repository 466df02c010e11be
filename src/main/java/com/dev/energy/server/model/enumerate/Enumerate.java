/*
 * A persisted pair of strings, enumType and enumValue, identified by the Long id from Entity. It
 * adds no behaviour of its own and no check on either value.
 */
package com.dev.energy.server.model.enumerate;

import com.dev.energy.server.model.Entity;

public class Enumerate extends Entity {

	private static final long serialVersionUID = 1L;

	private String enumType;
	private String enumValue;

	public String getEnumType() {
		return enumType;
	}

	public void setEnumType(String enumType) {
		this.enumType = enumType;
	}

	public String getEnumValue() {
		return enumValue;
	}

	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}
}
