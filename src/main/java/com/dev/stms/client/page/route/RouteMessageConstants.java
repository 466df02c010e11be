/*
 * Adds a save message key to the shared message constants.
 */
package com.dev.stms.client.page.route;

import com.dev.energy.client.utils.MessageConstants;

public interface RouteMessageConstants extends MessageConstants 
{
	public static final String SAVE = "save";
}
