package com.dev.energy.client.rpc;

import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * A call of a bean's method that takes and answers a Map, whose answer goes to successProcessor.
 */
public abstract class DefineRPCAdapter {

	/** Calls the method; with showWaiting the message label says so while the call runs. */
	public void rpcCallBackExec(String beanName, String methodName, Map params, boolean showWaiting) {
		// The waiting text lasts until the answer: success replaces it with the answer's messages,
		// failure with the error.
		if (showWaiting)
			ApplicationWindow.getCurrentMessageLabel().setText(LocaleUtils.getText("waiting"));
		AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT).executeCustom(beanName, methodName, params,
				new AsyncCallback() {
					public void onSuccess(Object result) {
						AsyncCallBackAdapter.showMessages(result);
						successProcessor((Map) result);
					}

					// There is no failure hook; successProcessor never runs, and subclasses are
					// not told that the call failed.
					public void onFailure(Throwable caught) {
						ApplicationWindow.getCurrentMessageLabel().setText(caught.getMessage());
					}
				});
	}

	public abstract void successProcessor(Map result);
}
