/*
 * Callback form of ConfigService: each result reaches the callback instead of returning.
 */
package com.dev.energy.client.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface ConfigServiceAsync {

	void getClientConfig(AsyncCallback callback);

	void getPageConfig(String pageId, AsyncCallback callback);
}
