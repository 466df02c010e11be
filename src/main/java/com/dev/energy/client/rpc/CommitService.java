package com.dev.energy.client.rpc;

import java.util.Map;

import com.dev.energy.client.exception.BaseException;
import com.google.gwt.user.client.rpc.RemoteService;

/**
 * The calls of the pages to the managers: a custom page calls a bean's method that takes and
 * answers a Map; a configured page's button calls the method its configuration names, with the
 * arguments bound from what the page sends. Each answer holds the messages of the call under
 * "energyMessageKey"; a failure arrives as a BaseException with its message.
 */
public interface CommitService extends RemoteService {

	/**
	 * The bean and method are named by the caller directly, and params is the method's one
	 * argument.
	 */
	Map executeCustom(String beanName, String methodName, Map params) throws BaseException;

	/**
	 * The button is named by the page id and ButtonConfig.getId.
	 */
	Map commit(String pageId, String buttonId, Map params) throws BaseException;
}
