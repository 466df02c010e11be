/*
 * Mirrors RemoteQueryService for calls from the client. Each method takes the same arguments plus
 * an AsyncCallback and returns nothing; the result or the failure arrives later in onSuccess or
 * onFailure.
 */
package com.dev.energy.client.rpc;

import java.util.List;
import java.util.Map;

import com.dev.energy.client.config.page.TableConfig;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface RemoteQueryServiceAsync {

	void remoteQuery(String hql, Map params, AsyncCallback callback);

	/**
	 * ConfigMaintainPage casts the result passed to onSuccess to TableConfig.
	 */
	void scrollableQuery(TableConfig tableConfig, Map params, AsyncCallback callback);

	void calCurrent(TableConfig tableConfig, AsyncCallback callback);

	void remoteComplexQuery(String widgetId, Map params, AsyncCallback callback);

	void remoteInitListener(List listener, Map params, AsyncCallback callback);

	void remoteInitCompexUI(Map params, AsyncCallback callback);

	void remoteQueryComplexUI(Map params, AsyncCallback callback);

	void customRemoteQuery(String hql, TableConfig tableConfig, Map params, AsyncCallback callback);
}
