/*
 * Supplies the STMS main-frame HTML location to the inherited MainFrameServlet behaviour.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.servlet.MainFrameServlet;

public class StmsMainFrameServlet extends MainFrameServlet {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Builds com/dev/stms/server/web/servlet/mainFrame.html as a relative path, joining its parts
	 * with the platform's file.separator, so on Windows it uses backslashes.
	 */
	protected String getMainFrameHtmlPath() {
		return new StringBuilder("com")
				.append(System.getProperty("file.separator")).append("dev")
				.append(System.getProperty("file.separator")).append("stms")
				.append(System.getProperty("file.separator")).append("server")
				.append(System.getProperty("file.separator")).append("web")
				.append(System.getProperty("file.separator")).append("servlet")
				.append(System.getProperty("file.separator")).append("mainFrame.html")
				.toString();
	}
}
