package com.dev.stms.client.page.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public interface CustomServiceAsync {

	/**
	 * The async result type is a raw Map, matching the Map<String, Serializable> returned by the sync
	 * interface.
	 */
	void switchPlatfrom(Long platformId, AsyncCallback<Map> callback);

}
