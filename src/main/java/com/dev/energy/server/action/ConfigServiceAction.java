/*
 * Answers the client's configuration calls for the signed-in user. Each call first takes the
 * SecurityFilter from the HTTP session, so an expired session fails before any work.
 * getClientConfig builds one map with the global parameter values, the message texts in the user's
 * locale, the menu of pages the user may open, the display info of every ClientDisplayInfo bean
 * and the user id. getPageConfig returns one page, resolved for the user's reference model, with
 * only the buttons the user may use.
 */
package com.dev.energy.server.action;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.rpc.ConfigService;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.bean.ClientDisplayInfo;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.server.util.LocalizedMessage;

/**
 * The configuration service of the client (GWT RPC): what the main window needs for the signed-in
 * user, and the pages, as far as the user's permissions reach.
 */
public class ConfigServiceAction extends AbstractAction implements ConfigService {

	private static final long serialVersionUID = 1L;

	private UniConfig uniConfig;

	private ConfigAction configAction;

	public void setUniConfig(UniConfig uniConfig) {
		this.uniConfig = uniConfig;
	}

	public void setConfigAction(ConfigAction configAction) {
		this.configAction = configAction;
	}

	private SecurityFilter securityFilter() throws BaseException {
		// getSession(false) never creates a session, so a missing session and a session without
		// the filter attribute both end in the same session-expired exception.
		HttpSession session = getThreadLocalRequest().getSession(false);
		SecurityFilter securityFilter = session == null ? null : (SecurityFilter) session
				.getAttribute("securityFilterInSession");
		if (securityFilter == null)
			throw new BaseException(LocalizedMessage.getLocalizedMessage("session.expired", null, null));
		return securityFilter;
	}

	public Map getClientConfig() throws BaseException {
		SecurityFilter securityFilter = securityFilter();
		User user = securityFilter.getUser();
		Map<String, Object> result = new HashMap<String, Object>();
		configAction.setReferenceModel(securityFilter.getReferenceModel());
		result.put("globals", configAction.reInitGlobalParams(new HashMap()));
		HashMap<String, String> texts = new HashMap<String, String>();
		// A user without a locale gets the JVM default locale, and every key of the "messages"
		// bundle is copied into texts.
		ResourceBundle bundle = ResourceBundle.getBundle("messages", user.getLocale() == null ? Locale.getDefault()
				: user.getLocale());
		for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			texts.put(key, bundle.getString(key));
		}
		result.put("texts", texts);
		ArrayList<RowData> menu = new ArrayList<RowData>();
		HashSet<String> seen = new HashSet<String>();
		// Pages are walked in configuration order, but each id goes through getPage, so a
		// model-specific page replaces the general one. For model m1 with keys "a" and "m1.a",
		// both resolve to page m1.a; seen.add lets only the first through. Pages without a group
		// never enter the menu.
		for (Page listed : uniConfig.getPages()) {
			Page page = uniConfig.getPage(securityFilter.getReferenceModel(), listed.getId());
			if (page != null && seen.add(page.getId()) && page.getConfig().getGroup() != null
					&& securityFilter.isPermitted(page.getId())) {
				// Each menu row holds the group, the page id and the title, in that column order.
				RowData entry = new RowData();
				entry.addColumnValue(page.getConfig().getGroup());
				entry.addColumnValue(page.getId());
				entry.addColumnValue(page.getConfig().getTitle());
				menu.add(entry);
			}
		}
		result.put("menu", menu);
		LinkedHashMap<String, String> displayInfo = new LinkedHashMap<String, String>();
		// Keyed by bean name, in the order the application context returns the beans.
		for (Map.Entry<String, ClientDisplayInfo> info : ac.getBeansOfType(ClientDisplayInfo.class).entrySet())
			displayInfo.put(info.getKey(), info.getValue().getAllDisplayInfo());
		result.put("displayInfo", displayInfo);
		result.put("userId", user.getId());
		return result;
	}

	public PageConfig getPageConfig(String pageId) throws BaseException {
		SecurityFilter securityFilter = securityFilter();
		Page page = uniConfig.getPage(securityFilter.getReferenceModel(), pageId);
		// An unknown id throws, with the page id appended to the localized message.
		if (page == null)
			throw new BaseException(LocalizedMessage.getLocalizedMessage("page.missing", null, null) + pageId);
		return page.generatePageConfig(securityFilter);
	}
}
