/*
 * Streams a file to the browser by token. The file parameter is looked up in the session's
 * downloads map, and the path found there is sent as an attachment only when it names an existing
 * regular file; every other case answers 404.
 */
package com.dev.energy.server.servlet;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;

import com.dev.energy.server.util.URL_Util;

/**
 * Sends a file that a call of the commit service answered, by the token it gave the page.
 */
public class DownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// Passing false keeps the request from creating a session; a request without one gets 404.
		HttpSession session = req.getSession(false);
		Map downloads = session == null ? null : (Map) session.getAttribute("downloads");
		String path = downloads == null ? null : (String) downloads.get(req.getParameter("file"));
		if (path == null || !new File(path).isFile()) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		File file = new File(path);
		res.setContentType("application/octet-stream");
		res.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URL_Util.encoder(file.getName()));
		FileUtils.copyFile(file, res.getOutputStream());
	}
}
