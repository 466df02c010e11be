package com.dev.energy.client.config.page;

/**
 * A text field of a page, or a column that a reference picker shows of its choice.
 */
public class TextUIConfig extends UIConfig {

	/**
	 * Adds nothing to UIConfig, so its type stays TEXT unless set.
	 */
	private static final long serialVersionUID = 1L;
}
