/*
 * Builds the platform display text for the client from the localized "currentPlatform.name" label,
 * in the user's reference model and language, followed by the current platform's short name.
 */
package com.dev.stms.server.service.bean;

import com.dev.energy.server.service.bean.ClientDisplayInfo;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.web.filter.PlatFormHolder;

public class OtherInfoInClient extends Object implements ClientDisplayInfo{
	public String getAllDisplayInfo(){
		// No separator is added between label and name, so any spacing has to come from the
		// message text.
		String userinfo = LocalizedMessage.getLocalizedMessage("currentPlatform.name",UserHolder.getReferenceModel(),UserHolder.getLanguage())+PlatFormHolder.getPlatForm().getShortName();
		return userinfo;
	}

}
