/*
 * Receives multipart uploads and writes each named file part to a per-day directory under a
 * configured store path. process parses the request with commons-fileupload into the container
 * temp directory captured in init. It checks the nth part against the size limit of the nth File
 * element on the page named by pageId, skipping names that contain ".zip". createTempFile then
 * builds the target path from the session user's login name, the encoded original file name and
 * the current time in milliseconds. Parse and other errors go back as a plain-text status 500.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.config.ui.engine.UI;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.servlet.BaseHttpServlet;
import com.dev.energy.server.util.URL_Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TMSFileUploadServlet extends BaseHttpServlet {

	private static final long serialVersionUID = -938917733715613241L;
	protected final Log logger = LogFactory.getLog(getClass());
	/**
	 * Names each day's subdirectory, in the form yyyy-MM-dd.
	 */
	protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	protected String fileSep = System.getProperty("file.separator");
	/**
	 * Static and set in init from the container's temp directory attribute; process uses it as the
	 * upload repository.
	 */
	private static File servletTempDir;
	/**
	 * Initialize global variables
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		servletTempDir = (File) (getServletConfig().getServletContext().getAttribute("javax.servlet.context.tempdir"));
	}

	private File createTempFile(HttpServletRequest req, HttpServletResponse res, FileItem fileItem) {
		// With no user in the session, the client is redirected to index.html and null is
		// returned, which makes process stop before writing any file.
		HttpSession session = req.getSession(false);
		User user = (User) session.getAttribute("userInSession");
		if (user == null) {
			try {
				res.sendRedirect("index.html");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		String userName = user.getLoginName();
		String separator = "/";
		// The separator is "/" when the client-sent name contains one, otherwise "\". Example:
		// "C:\docs\a.txt" gives "a.txt".
		if (fileItem.getName().indexOf(separator) == -1)
			separator = "\\";

		String fileName = StringUtils.substringAfterLast(fileItem.getName(),
				separator);
		// A name with no separator makes substringAfterLast return "", so the whole client name is
		// kept.
		if (fileName == null || "".equals(fileName))
			fileName = fileItem.getName();
		fileName = URL_Util.encoder(fileName);
		// The millisecond suffix keeps repeated uploads of the same name by one user apart, e.g.
		// "login-a.txt-<millis>".
		String autoIncreaseFileName = userName + "-" + fileName + "-"
				  + System.currentTimeMillis();
		System.out.println("Create FileName:"+autoIncreaseFileName);
		// The form field name selects the global parameter that holds the store directory.
		String storeDir = getStoreDir(fileItem.getFieldName());
		File stDir = new File(storeDir);
		if (!stDir.exists()) {
			stDir.mkdirs();
			if (logger.isDebugEnabled())
				logger.debug("Upload directory [" + storeDir
						+ "] auto created by system");
		}
		// Files are grouped under a subdirectory for the current day inside the store directory.
		String currentFileName = storeDir+fileSep+formatter.format(new Date());
		File currentDateFile = new File(currentFileName);
		
		if (!currentDateFile.exists()){
			currentDateFile.mkdirs();
		}
		String newName = currentFileName
				+ System.getProperty("file.separator")+autoIncreaseFileName;
		System.out.println("Store File Path:"+newName);
		if (logger.isDebugEnabled()) {
			logger.debug("File with name [" + fileItem.getName()
					+ "] uploaded to [" + storeDir + "] and renamed to ["
					+ newName + "]");
		}
		File result =new File(newName);
		// An empty file is created first, and fileItem.write then fills it.
		if(!result.exists()){
			try {
				result.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the value of the UniConfig global parameter whose key is the given field name.
	 */
	private String getStoreDir(String key) {
		UniConfig uniConfig = (UniConfig)ac.getBean("uniConfig");
		return uniConfig.getGlobalParam(key).getValue();
	}

	
	private Page getPage(HttpServletRequest req) {
		String pageId = req.getParameter("pageId");
		Page page = null;
		// Without a pageId the page is null, so no part gets a size check. With a pageId, the
		// session must hold a MODELTYPE attribute.
		if (pageId != null) {
			String refModel =
				req.getSession(false).getAttribute("MODELTYPE").toString();
			page =
					((UniConfig) ac.getBean("uniConfig")).getPage(refModel,
							pageId);
		}
		return page;
	}
	/**
	 * Collects the page's File UI elements in order and returns the one at index, or null when
	 * index is past the end or page is null.
	 */
	private com.dev.energy.server.config.ui.engine.File getFileUIByIndex(Page page, int index){
	
		List files = new ArrayList();
		if(page!=null){ 
			Iterator iterator = page.getUIs().iterator();
			while (iterator.hasNext()) {
				UI ui = (UI) iterator.next();
				if (ui instanceof com.dev.energy.server.config.ui.engine.File) {
					files.add((com.dev.energy.server.config.ui.engine.File) ui);
				}
			}
		}
		if(index>=files.size()){ return null;}
		return	(com.dev.energy.server.config.ui.engine.File) files.get(index);
	
	}
	/**
	 * Process the HTTP upload request
	 */
	public void process(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		Page page = getPage(req);
		DefaultFileItemFactory factory = new DefaultFileItemFactory();
		DiskFileUpload upload = new DiskFileUpload();
		// A threshold of 0 keeps no part in memory, so every part is spooled to the repository
		// directory; setSizeMax limits the whole request.
		upload.setSizeThreshold(0);
		upload.setHeaderEncoding("UTF-8");
		upload.setFileItemFactory(factory);
		upload.setRepositoryPath(servletTempDir.getCanonicalPath());
		upload.setSizeMax(5000971520L);
		boolean multipart = DiskFileUpload.isMultipartContent(req);
		int index=0;
		if (multipart) {
			try {
				List items = upload.parseRequest(req);
				for (Iterator iterator = items.iterator(); iterator.hasNext();) {
					Object obj = iterator.next();
					FileItem fileItem = (FileItem) obj;
					com.dev.energy.server.config.ui.engine.File file = getFileUIByIndex( page, index);
					// index counts every part, form fields included, so the nth part is matched
					// with the nth File element regardless of its kind.
					if(file!=null && !fileItem.isFormField() && fileItem.getName().indexOf(".zip")<0 && fileItem.getSize()>file.getFileSize()){
						 throw new Exception(
									"Configurate UpLoadFile's Size Smaller Than Real UpLoadFile Size!");
					}
					if (!fileItem.isFormField()&& !StringUtils.isEmpty(fileItem.getName())) {
						File tempFile = createTempFile(req, res, fileItem);
						// A null file means a redirect was already sent, so the remaining parts
						// are not written.
						if(tempFile==null)return;
						fileItem.write(tempFile);
					}
					// index advances for every part, whether or not a file was written.
					index++;
				}
			}catch (FileUploadException e) {
				e.printStackTrace();
				respondWithFailure(res, e.getMessage());
			} catch (Exception ex){
				ex.printStackTrace();
				logger.error(ex);
				respondWithFailure(res, String.valueOf(ex.getMessage()));
			}
		}
		return;
	}

	/**
	 * Sends the message as a plain-text body with status 500; if that also fails, the error goes
	 * to the servlet context log.
	 */
	private void respondWithFailure(HttpServletResponse res, String message) {
		try {
			res.setContentType("text/plain");
			res.setStatus(500);
			res.getWriter().write(message);
		} catch (Exception ex) {
			getServletContext().log(
					"respondWithFailure failed while "
							+ "sending the previous failure to the client", ex);
		}
	}
}
