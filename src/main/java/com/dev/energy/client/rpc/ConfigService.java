package com.dev.energy.client.rpc;

import java.util.Map;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.exception.BaseException;
import com.google.gwt.user.client.rpc.RemoteService;

/**
 * The configuration of the client for the signed-in user: what the main window needs at start
 * ("globals": the global parameters, "texts": the texts by key, "menu": the pages the user may
 * open as rows {group, page id, title}, "user" and "platform": their names), and each page.
 */
public interface ConfigService extends RemoteService {

	Map getClientConfig() throws BaseException;

	/**
	 * ConfigContext calls this only for page ids it has not cached.
	 */
	PageConfig getPageConfig(String pageId) throws BaseException;
}
