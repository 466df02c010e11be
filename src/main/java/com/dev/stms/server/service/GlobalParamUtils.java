package com.dev.stms.server.service;

import com.dev.energy.server.config.UniConfig;

/**
 * The global parameters for code that has no reference to the configuration; the Spring bean of
 * this class hands it the configuration at start.
 */
public class GlobalParamUtils {

	/**
	 * This field is static so static callers can reach it. It stays null until setUniConfig has
	 * run, and the getters throw NullPointerException before then.
	 */
	private static UniConfig uniConfig;

	/**
	 * This is an instance setter on a static field, so the bean container can inject the
	 * configuration through an ordinary property.
	 */
	public void setUniConfig(UniConfig config) {
		uniConfig = config;
	}

	public static String getGloableStringValue(String name) {
		return uniConfig.getGlobalParam(name).getString();
	}

	public static int getGloableIntegerValue(String name) {
		return uniConfig.getGlobalParam(name).getInt();
	}
}
