/*
 * Declares the GWT remote service for switchPlatfrom, returning serializable values keyed by
 * string.
 */
package com.dev.stms.client.page.service;

import com.google.gwt.user.client.rpc.RemoteService;

import java.io.Serializable;
import java.util.Map;

public interface CustomService extends RemoteService {

	Map<String, Serializable> switchPlatfrom(Long platformId) throws Exception;

}
