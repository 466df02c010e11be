/*
 * Signals that an imported value could not be applied to a property, keeping the property name and
 * raw value for whoever handles it.
 */
package com.dev.stms.server.exception;

/**
 * An imported value could not be set on its property.
 */
public class PropertyMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String property;
	private final String value;

	public PropertyMappingException(String property, String value, String reason) {
		// For example, property "weight", value "abc" and reason "not a number" give "Property
		// [weight] cannot take the value [abc]: not a number". The reason lives only in this
		// message.
		super("Property [" + property + "] cannot take the value [" + value + "]: " + reason);
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getValue() {
		return value;
	}
}
