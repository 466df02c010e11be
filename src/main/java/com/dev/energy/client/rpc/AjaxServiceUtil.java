package com.dev.energy.client.rpc;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * The remote services of the client, at the paths web.xml maps them to beside the host page.
 */
public class AjaxServiceUtil {

	private static CommitServiceAsync commitService;
	private static ConfigServiceAsync configService;
	private static RemoteQueryServiceAsync queryService;

	/** The commit service; the context names which (there is one, ConfigContext.DEFAULT). */
	public static CommitServiceAsync initialAsyncService(String context) {
		// Made once and then shared. The context argument is not read, so every name gives the
		// same service.
		if (commitService == null)
			commitService = (CommitServiceAsync) bind(GWT.create(CommitService.class), "commit");
		return commitService;
	}

	public static ConfigServiceAsync getConfigService() {
		if (configService == null)
			configService = (ConfigServiceAsync) bind(GWT.create(ConfigService.class), "config");
		return configService;
	}

	public static RemoteQueryServiceAsync getQueryService() {
		if (queryService == null)
			queryService = (RemoteQueryServiceAsync) bind(GWT.create(RemoteQueryService.class), "query");
		return queryService;
	}

	/**
	 * Relative to the host page's directory: for a page under /app/, "commit" becomes /app/commit.
	 */
	private static Object bind(Object service, String path) {
		((ServiceDefTarget) service).setServiceEntryPoint(GWT.getHostPageBaseURL() + path);
		return service;
	}
}
