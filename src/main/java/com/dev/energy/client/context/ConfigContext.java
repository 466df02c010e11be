package com.dev.energy.client.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.CatchPageConfigAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * What the client holds of the configuration: the global parameters, the configurations of the
 * pages fetched so far, and the popup pages being opened (so that a second click does not open
 * one twice).
 */
public class ConfigContext {

	/** The name of the one commit service. */
	public static final String DEFAULT = "default";

	/**
	 * Replaced as a whole by setGlobalParams.
	 */
	private Map globalParams = new HashMap();
	/**
	 * Entries are never removed, so a configuration changed on the server is seen only after the
	 * client reloads.
	 */
	private final Map<String, PageConfig> pageConfigs = new HashMap<String, PageConfig>();
	private final List<String> dealingPopupPage = new ArrayList<String>();

	public Map getGlobalParams() {
		return globalParams;
	}

	public void setGlobalParams(Map globalParams) {
		this.globalParams = globalParams;
	}

	public List<String> getDealingPopupPage() {
		return dealingPopupPage;
	}

	/** Hands the configuration of the page to the callback, fetching it the first time. */
	public void getPageConfig(final String pageId, final CatchPageConfigAsync callback) {
		// A cached configuration reaches the callback before this method returns.
		PageConfig config = pageConfigs.get(pageId);
		if (config != null) {
			dealingPopupPage.remove(pageId);
			callback.afterInvotion(config);
			return;
		}
		// Two requests for an id that is not yet cached each fetch it, and the later answer
		// overwrites the earlier one.
		AjaxServiceUtil.getConfigService().getPageConfig(pageId, new AsyncCallback() {
			public void onSuccess(Object result) {
				dealingPopupPage.remove(pageId);
				pageConfigs.put(pageId, (PageConfig) result);
				callback.afterInvotion((PageConfig) result);
			}

			// The callback is not called; the only sign of the failure is the message label.
			public void onFailure(Throwable caught) {
				dealingPopupPage.remove(pageId);
				ApplicationWindow.getCurrentMessageLabel().setText(caught.getMessage());
			}
		});
	}
}
