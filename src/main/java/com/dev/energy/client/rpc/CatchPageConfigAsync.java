package com.dev.energy.client.rpc;

import com.dev.energy.client.config.page.PageConfig;

/**
 * Receives a page configuration that ConfigContext fetched.
 */
public abstract class CatchPageConfigAsync {

	/**
	 * Called only with a configuration that was found; a failed fetch never reaches it.
	 */
	public abstract void afterInvotion(PageConfig pageConfig);
}
