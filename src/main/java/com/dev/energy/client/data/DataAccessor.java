package com.dev.energy.client.data;

import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.InvocationException;

/**
 * The data layer of a custom page: it calls the managers and tells the page, through messages,
 * what changed. Each call carries a code that its answer is handed back with.
 */
public abstract class DataAccessor {

	protected IMessagePage messageRelay;

	public DataAccessor(IMessagePage messageRelay) {
		this.messageRelay = messageRelay;
	}

	/** Calls the bean's method with the parameters; the answer goes to onSuccess(code, answer). */
	public void remoteCall(final String code, String beanName, String methodName, Map params) {
		AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT).executeCustom(beanName, methodName, params,
				new AsyncCallback() {
					public void onSuccess(Object result) {
						// The answer's messages are shown before the page's handler runs, so the
						// handler can still change the label.
						AsyncCallBackAdapter.showMessages(result);
						DataAccessor.this.onSuccess(code, (Map) result);
					}

					public void onFailure(Throwable caught) {
						// The error text is shown first. For an InvocationException the page gets
						// a chance to handle it, and onFailure follows only if onTimeOutFailure
						// answers false.
						ApplicationWindow.getCurrentMessageLabel().setText(caught.getMessage());
						if (caught instanceof InvocationException && onTimeOutFailure(code))
							return;
						// No answer exists on failure, so result is always null here.
						DataAccessor.this.onFailure(code, null);
					}
				});
	}

	public abstract void onSuccess(String code, Map result);

	public abstract void onFailure(String code, Map result);

	/** Whether the page handled a call that reached no server; if not, onFailure follows. */
	public abstract boolean onTimeOutFailure(String code);

	/** Tells the page, and through it every part registered with it, the message. */
	public void sendMessage(String message) {
		// The page passes the message on to every part registered with it.
		messageRelay.doDispath(message);
	}
}
