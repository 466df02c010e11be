package com.dev.energy.client.ui;

/**
 * An input field of a form: its id (the key of its value in what the form sends), its value and
 * the value it adds to a query, and whether that value is acceptable.
 */
public interface InputUI {

	/**
	 * The key of the value in what the form sends; RemoteUI's ${id} finds fields by it.
	 */
	String getId();

	/**
	 * What the form sends under getId().
	 */
	Object getValue();

	/** The value as a query parameter: null when the field does not restrict the query. */
	Object getQueryValue();

	void setValue(Object value);

	/** Null when the value is acceptable, else the message to show (the field's title). */
	String validate();

	/** Clears the value. */
	void reset();
}
