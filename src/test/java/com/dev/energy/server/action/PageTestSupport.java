package com.dev.energy.server.action;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.web.OpenSessionInViewFilter;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.stms.server.web.servlet.STMSLoginServlet;
import com.dev.stms.server.web.servlet.TMSFileUploadServlet;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/** The web context of the remote services, and services serving a request of a signed-in user. */
public abstract class PageTestSupport {

	protected static XmlWebApplicationContext ac;
	protected static MockServletContext servletContext;
	protected static CommonDao dao;

	/**
	 * Runs once per test class, and every test of the class shares this context and the database
	 * behind it. The servlet context is set before refresh() because refresh() loads the beans.
	 */
	@BeforeClass
	public static void start() {
		servletContext = new MockServletContext();
		ac = new XmlWebApplicationContext();
		ac.setServletContext(servletContext);
		ac.setConfigLocation("classpath:applicationContext.xml");
		ac.refresh();
		// Registered only after refresh(), so any servlet or filter that looks up the root web
		// context under this attribute gets a started context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ac);
		dao = (CommonDao) ac.getBean("commonDao");
	}

	/**
	 * Closes the context that start() built. Every test of the class has finished by then.
	 */
	@AfterClass
	public static void close() {
		ac.close();
	}

	/** The service, serving a request of a session where the user signed in. */
	protected static <T extends RemoteServiceServlet> T signedIn(T service, User user) throws Exception {
		// The filter is built as the platform "STMS" with locale "zh". The admin flag comes from
		// the user, and an administrator's filter adds no query limits (see SecurityFilterTest).
		return signedIn(service, user, new SecurityFilter(user, "STMS", "zh", user.isAdmin()));
	}

	/** The service, serving a request of a session where the user signed in with the permissions of the filter. */
	protected static <T extends RemoteServiceServlet> T signedIn(T service, User user, SecurityFilter securityFilter)
			throws Exception {
		// Initialized over the shared servlet context, so the service finds the root web context
		// that start() registered.
		service.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute("userInSession", user);
		request.getSession().setAttribute("MODELTYPE", "STMS");
		// The current platform is always the organization with id 1, just as admin() is always the
		// user with id 1. Both rows must exist before any page test runs.
		request.getSession().setAttribute(STMSLoginServlet.CURRENT_PLAT_FORM, dao.get(
				com.dev.stms.server.model.base.organization.Organization.class, 1L));
		request.getSession().setAttribute("securityFilterInSession", securityFilter);
		// what UserHolderFilter binds for the request
		com.dev.energy.server.security.acegi.holder.SecurityContextHolder.addSecurityContext(request.getSession());
		// Bound to the calling thread. The service must therefore be called on this same thread,
		// which press() does inside its filter chain.
		com.dev.energy.server.web.security.UserHolder.setUser(user);
		// GWT's servlet answers getThreadLocalRequest() from this private ThreadLocal field. A
		// fresh ThreadLocal holding the mock request makes that call see the request, but only on
		// the thread that runs this method.
		java.lang.reflect.Field perThread = com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet.class
				.getDeclaredField("perThreadRequest");
		perThread.setAccessible(true);
		ThreadLocal<Object> local = new ThreadLocal<Object>();
		local.set(request);
		perThread.set(service, local);
		return service;
	}

	/**
	 * The administrator is the user row with id 1.
	 */
	protected static User admin() {
		return dao.get(User.class, 1L);
	}

	/** A user of no role, who may use nothing. */
	protected static User clerk() {
		// Looked up by login name, so later calls and later runs reuse one row instead of storing
		// more. The lookup answers null when no row matches.
		User clerk = dao.findByQueryUniqueResult("from User u where u.loginName = 'pageClerk'", null, null);
		if (clerk == null) {
			clerk = new User();
			clerk.setLoginName("pageClerk");
			clerk.setName("职员");
			dao.store(clerk);
		}
		return clerk;
	}

	/**
	 * Calls the button of the page as the administrator with the parameters, inside the session of
	 * a request (the OpenSessionInViewFilter that web.xml puts before the services).
	 */
	protected static Map press(final String pageId, final String buttonId, final Map params) throws Exception {
		// The anonymous chain cannot throw checked exceptions, so it hands back either the answer
		// or the exception through this one-element array.
		final Object[] answer = new Object[1];
		// The commit runs inside the filter's doFilter, where a real request would reach the
		// services after this filter.
		OpenSessionInViewFilter filter = new OpenSessionInViewFilter();
		filter.init(new MockFilterConfig(servletContext));
		filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) {
				try {
					answer[0] = signedIn(new CommitAction(), admin()).commit(pageId, buttonId, params);
				} catch (Exception e) {
					answer[0] = e;
				}
			}
		});
		// Rethrown only after the filter has returned, so the filter finishes its own work first.
		// A BaseException from the page still reaches the caller unwrapped, which failure() relies
		// on.
		if (answer[0] instanceof Exception)
			throw (Exception) answer[0];
		return (Map) answer[0];
	}

	/**
	 * Posts the file to the upload servlet as a page's file field "importFile" does; answers the
	 * value of the field that the page then sends.
	 */
	protected static String upload(String pageId, String fileName, byte[] content) throws Exception {
		// The file bytes go into the body as they are. A file that contains a CRLF followed by
		// "------upload" would therefore end its part early.
		String boundary = "----upload";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The opening delimiter is "--" plus the boundary, and the closing one adds "--" after it.
		// The part carries the field name "importFile" and the file's own name.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"importFile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fileUpload");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toByteArray());
		request.addParameter("pageId", pageId);
		request.getSession().setAttribute("userInSession", admin());
		request.getSession().setAttribute("MODELTYPE", "STMS");
		// Points the servlet spec's temp-dir attribute at java.io.tmpdir before the upload servlet
		// is initialized.
		servletContext.setAttribute("javax.servlet.context.tempdir", new File(System.getProperty("java.io.tmpdir")));
		TMSFileUploadServlet servlet = new TMSFileUploadServlet();
		servlet.init(new MockServletConfig(servletContext));
		servlet.process(request, new MockHttpServletResponse());
		// This is the value a browser sends for a file field, "C:\fakepath\" plus the bare file
		// name. For example, "a.xls" gives "C:\fakepath\a.xls".
		return "C:\\fakepath\\" + fileName;
	}

	/** The parameters a page sends: key, value, key, value... */
	protected static Map params(Object... keysAndValues) {
		// An odd number of arguments throws ArrayIndexOutOfBoundsException on the last key. A
		// repeated key keeps its later value, and null values are kept.
		Map params = new java.util.HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	/** An Excel file of one sheet with the rows as text cells (the first is the title row; null leaves a cell empty). */
	protected static byte[] excel(String[]... rows) throws Exception {
		// Writes a binary .xls workbook through JExcelAPI. Label takes the column first, then the
		// row. Rows may differ in length, and no rows gives an empty sheet.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook workbook = Workbook.createWorkbook(out);
		WritableSheet sheet = workbook.createSheet("Sheet1", 0);
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++)
				if (rows[r][c] != null)
					sheet.addCell(new Label(c, r, rows[r][c]));
		// write() must come before close(), and the bytes are complete only after close().
		workbook.write();
		workbook.close();
		return out.toByteArray();
	}
}
