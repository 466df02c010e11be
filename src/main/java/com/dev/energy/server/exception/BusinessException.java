package com.dev.energy.server.exception;

/**
 * A business rule was broken. The message is a message key; the arguments fill its placeholders.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the exception is built from the key alone.
	 */
	private String[] args;

	public BusinessException(String key) {
		super(key);
	}

	public BusinessException(String key, String[] args) {
		super(key);
		this.args = args;
	}

	/**
	 * The key is kept as the exception's message.
	 */
	public String getKey() {
		return super.getMessage();
	}

	public String[] getArgs() {
		return args;
	}
}
