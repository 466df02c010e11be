package com.dev.energy.server.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.dev.energy.server.service.bean.ClientDisplayInfo;

/**
 * Serves the host page of the client to a signed-in user: the HTML file on the class path that
 * getMainFrameHtmlPath() names, with ${clientDisplayInfo} replaced by the texts of the
 * ClientDisplayInfo beans (the current user, platform, ...). Without a session the browser goes
 * to the login page.
 */
public abstract class MainFrameServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected abstract String getMainFrameHtmlPath();

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// This covers both no session and a session without a signed-in user; getSession(false)
		// never creates a session.
		if (req.getSession(false) == null || req.getSession(false).getAttribute("userInSession") == null) {
			res.sendRedirect(req.getContextPath() + "/index.html");
			return;
		}
		// Class path resource names use '/', so a backslash path from a subclass still resolves.
		String path = getMainFrameHtmlPath().replace('\\', '/');
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		if (in == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		String html;
		try {
			html = IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
		StringBuilder info = new StringBuilder();
		Map<String, ClientDisplayInfo> infos = WebApplicationContextUtils.getRequiredWebApplicationContext(
				getServletContext()).getBeansOfType(ClientDisplayInfo.class);
		// Texts are HTML-escaped so user or platform names can't turn into markup; their order
		// follows the bean map.
		for (ClientDisplayInfo display : infos.values())
			info.append("<span>").append(StringEscapeUtils.escapeHtml(display.getAllDisplayInfo())).append("</span> ");
		res.setContentType("text/html;charset=UTF-8");
		// String.replace swaps every occurrence of the placeholder, not just the first.
		res.getWriter().write(html.replace("${clientDisplayInfo}", info.toString()));
	}
}
