/*
 * Builds the client's user display text from the localized "current.user" label, in the user's
 * reference model and language, followed directly by the current user's name.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.ClientDisplayInfo;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;

public class UserInfoInClient extends Object implements ClientDisplayInfo{
	public String getAllDisplayInfo(){
		String userinfo = LocalizedMessage.getLocalizedMessage("current.user",UserHolder.getReferenceModel(),UserHolder.getLanguage())+UserHolder.getUser().getName();
		return userinfo;
	}

}
