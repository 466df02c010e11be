package com.dev.stms.server.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.web.OpenSessionInViewFilter;
import com.dev.stms.server.model.base.organization.Organization;

/** The web context as web.xml starts it, and the servlets that log in and answer the mobile lookups. */
public class WebContextTest {

	private static XmlWebApplicationContext ac;
	private static MockServletContext servletContext;
	private static Long platFormId;

	@BeforeClass
	public static void start() throws Exception {
		String webXml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8);
		Matcher location = Pattern.compile("<param-name>contextConfigLocation</param-name>\\s*<param-value>([^<]+)<")
				.matcher(webXml);
		location.find();
		servletContext = new MockServletContext();
		ac = new XmlWebApplicationContext();
		ac.setServletContext(servletContext);
		ac.setConfigLocation(location.group(1));
		ac.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ac);
		Organization platForm = ((CommonDao) ac.getBean("commonDao")).findByNamedQueryUniqueResult(
				"getOrganizationByCode", new String[] { "code" }, new Object[] { "PLATFORM" });
		platFormId = platForm.getId();
	}

	@AfterClass
	public static void close() {
		ac.close();
	}

	private static MockHttpServletResponse call(HttpServlet servlet, MockHttpServletRequest request) throws Exception {
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	private static MockHttpServletRequest login(String password) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login");
		request.addParameter("login_name", "admin");
		request.addParameter("password", password);
		request.addParameter("platForm", String.valueOf(platFormId));
		return request;
	}

	@Test
	public void everyBeanTheCodeFetchesByNameExists() throws Exception {
		Pattern getBean = Pattern.compile("getBean\\(\"(\\w+)\"");
		try (Stream<Path> files = Files.walk(new File("src/main/java").toPath())) {
			List<Path> sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
			for (Path source : sources) {
				Matcher m = getBean.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
				while (m.find())
					assertTrue(source + " fetches " + m.group(1), ac.containsBean(m.group(1)));
			}
		}
	}

	@Test
	public void loginKeepsTheUserThePlatformAndTheFilterInTheSession() throws Exception {
		MockHttpServletRequest request = login("admin");
		MockHttpServletResponse response = call(new STMSLoginServlet(), request);
		assertEquals("/mainFrame", response.getRedirectedUrl());
		HttpSession session = request.getSession(false);
		assertEquals("admin", ((User) session.getAttribute("userInSession")).getLoginName());
		assertEquals(platFormId, ((Organization) session.getAttribute(STMSLoginServlet.CURRENT_PLAT_FORM)).getId());
		assertNotNull(session.getAttribute("securityFilterInSession"));
	}

	@Test
	public void aWrongPasswordIsRefusedWithItsReason() throws Exception {
		MockHttpServletRequest request = login("wrong");
		MockHttpServletResponse response = call(new STMSLoginServlet(), request);
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().contains("password+does+not+match"));
		assertEquals(null, request.getSession(false));
	}

	@Test
	public void whatAMobileServletStoresOutsideATransactionIsKept() throws Exception {
		CommonDao dao = (CommonDao) ac.getBean("commonDao");
		User user = new User();
		user.setLoginName("mobile");
		user.setPassword(DigestUtils.shaHex("old"));
		dao.store(user);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/updatePwdApp");
		request.addHeader("userId", String.valueOf(user.getId()));
		request.addHeader("userType", "USER");
		request.addHeader("oldPwd", "old");
		request.addHeader("newPwd", "new");
		UpdatePwdAppServlet servlet = new UpdatePwdAppServlet();
		servlet.init(new MockServletConfig(servletContext));
		OpenSessionInViewFilter filter = new OpenSessionInViewFilter();
		filter.init(new MockFilterConfig(servletContext));
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain(servlet));
		assertEquals(DigestUtils.shaHex("new"), dao.get(User.class, user.getId()).getPassword());
	}

	@Test
	public void aMobileLookupAnswersFromTheDatabase() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/getAppInfo");
		request.addHeader("method_type", "superviseType");
		MockHttpServletResponse response = call(new GetAppInfoServlet(), request);
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"superviseType\":\"SUPERVISE\""));
	}
}
