package com.dev.energy.client.rpc;

import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.ui.support.MessageKey;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * A remote call of a page: exec() makes the call with this adapter as its callback; the answer
 * is kept in result, the messages it carries go to the message label, then onSuccess() runs. A
 * failure shows its message in the label, then onFailure() runs.
 */
public abstract class AsyncCallBackAdapter implements AsyncCallback {

	protected Object result;

	/** Shows the text of the key (if any) while the call runs, and makes it. */
	public void exec(String messageKey) {
		// A null or empty key leaves the label as it is.
		if (messageKey != null && messageKey.length() > 0)
			ApplicationWindow.getCurrentMessageLabel().setText(LocaleUtils.getText(messageKey));
		exec();
	}

	protected abstract void exec();

	public abstract void onSuccess();

	public void onFailure() {
	}

	public void onSuccess(Object result) {
		// Kept before onSuccess() runs, so subclasses read it from the field.
		this.result = result;
		showMessages(result);
		onSuccess();
	}

	public void onFailure(Throwable caught) {
		ApplicationWindow.getCurrentMessageLabel().setText(caught.getMessage());
		onFailure();
	}

	/** Puts the messages of an answer into the message label. */
	public static void showMessages(Object result) {
		// Without a MessageKey under the key, including an answer that is not a Map, the label is
		// cleared. Every successful answer therefore replaces the previous message.
		Object key = result instanceof Map ? ((Map) result).get("energyMessageKey") : null;
		String message = key instanceof MessageKey ? ((MessageKey) key).getMessage() : null;
		ApplicationWindow.getCurrentMessageLabel().setText(message == null ? "" : message);
	}
}
