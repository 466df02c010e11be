/*
 * Callback form of CommitService for GWT RPC: each answer or BaseException reaches the callback.
 */
package com.dev.energy.client.rpc;

import java.util.Map;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface CommitServiceAsync {

	void executeCustom(String beanName, String methodName, Map params, AsyncCallback callback);

	void commit(String pageId, String buttonId, Map params, AsyncCallback callback);
}
