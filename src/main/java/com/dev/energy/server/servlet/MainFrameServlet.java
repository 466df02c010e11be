package com.dev.energy.server.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Serves the host page of the client: the HTML file on the class path that
 * getMainFrameHtmlPath() names.
 */
public abstract class MainFrameServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected abstract String getMainFrameHtmlPath();

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String path = getMainFrameHtmlPath().replace('\\', '/');
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		if (in == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		try {
			res.setContentType("text/html;charset=UTF-8");
			IOUtils.copy(in, res.getOutputStream());
		} finally {
			in.close();
		}
	}
}
