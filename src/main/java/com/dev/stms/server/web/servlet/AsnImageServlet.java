package com.dev.stms.server.web.servlet;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

import com.dev.stms.server.service.GlobalParamUtils;

/**
 * Sends the image file that imageSourcePath names, as the receipts' links (SignFile, *.asnImageServlet)
 * and the sign-image page (*.signOrderServlet) ask for it; only files under the folders of the global
 * parameters imageSource and imageTarget.
 */
public class AsnImageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// getSession(false) creates no session, and only a session that holds userInSession gets a
		// file.
		if (req.getSession(false) == null || req.getSession(false).getAttribute("userInSession") == null) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		// The canonical form resolves ".." and links before the folder check. A missing parameter
		// becomes "", which is not a file and gets 404.
		File image = new File(req.getParameter("imageSourcePath") == null ? "" : req.getParameter("imageSourcePath"))
				.getCanonicalFile();
		// A file outside both folders gets the same 404 as a missing file.
		if (!image.isFile() || !(within(image, "imageSource") || within(image, "imageTarget"))) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = getServletContext().getMimeType(image.getName());
		// Names with no known MIME type are sent as application/octet-stream.
		res.setContentType(type == null ? "application/octet-stream" : type);
		FileUtils.copyFile(image, res.getOutputStream());
	}

	private static boolean within(File file, String folderParam) throws IOException {
		String folder = GlobalParamUtils.getGloableStringValue(folderParam);
		// The trailing separator stops a folder whose name only starts with the configured path
		// from matching.
		return folder != null && file.getPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
	}
}
