package com.dev.energy.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.stms.server.web.servlet.STMSLoginServlet;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/** The remote services of the client, as web.xml maps them, for signed-in users. */
public class PageServicesTest {

	static XmlWebApplicationContext ac;
	static MockServletContext servletContext;
	static CommonDao dao;

	@BeforeClass
	public static void start() {
		servletContext = new MockServletContext();
		ac = new XmlWebApplicationContext();
		ac.setServletContext(servletContext);
		ac.setConfigLocation("classpath:applicationContext.xml");
		ac.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ac);
		dao = (CommonDao) ac.getBean("commonDao");
	}

	@AfterClass
	public static void close() {
		ac.close();
	}

	/** The service, serving a request of a session where the user signed in. */
	static <T extends RemoteServiceServlet> T signedIn(T service, User user) throws Exception {
		service.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute("userInSession", user);
		request.getSession().setAttribute("MODELTYPE", "STMS");
		request.getSession().setAttribute(STMSLoginServlet.CURRENT_PLAT_FORM, dao.get(
				com.dev.stms.server.model.base.organization.Organization.class, 1L));
		request.getSession().setAttribute("securityFilterInSession",
				new SecurityFilter(user, "STMS", "zh", user.isAdmin()));
		// what UserHolderFilter binds for the request
		com.dev.energy.server.security.acegi.holder.SecurityContextHolder.addSecurityContext(request.getSession());
		com.dev.energy.server.web.security.UserHolder.setUser(user);
		java.lang.reflect.Field perThread = com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet.class
				.getDeclaredField("perThreadRequest");
		perThread.setAccessible(true);
		ThreadLocal<Object> local = new ThreadLocal<Object>();
		local.set(request);
		perThread.set(service, local);
		return service;
	}

	static User admin() {
		return dao.get(User.class, 1L);
	}

	static User clerk() {
		User clerk = dao.findByQueryUniqueResult("from User u where u.loginName = 'pageClerk'", null, null);
		if (clerk == null) {
			clerk = new User();
			clerk.setLoginName("pageClerk");
			clerk.setName("职员");
			dao.store(clerk);
		}
		return clerk;
	}

	@Test
	public void theAdministratorGetsTheTextsTheGlobalsAndEveryPageOfTheMenu() throws Exception {
		Map config = signedIn(new ConfigServiceAction(), admin()).getClientConfig();
		assertEquals("关闭", ((Map) config.get("texts")).get("close"));
		assertTrue(((Map) config.get("globals")).containsKey("maintainTableDecimal"));
		List<RowData> menu = (List<RowData>) config.get("menu");
		assertFalse(menu.isEmpty());
		assertEquals("当前用户：管理员", ((Map) config.get("displayInfo")).get("userInfoInClient"));
	}

	@Test
	public void aUserWithoutPermissionsSeesNoPageAndNoButton() throws Exception {
		ConfigServiceAction service = signedIn(new ConfigServiceAction(), clerk());
		assertTrue(((List) service.getClientConfig().get("menu")).isEmpty());
		String page = (String) ((RowData) ((List) signedIn(new ConfigServiceAction(), admin()).getClientConfig()
				.get("menu")).get(0)).getColumnValue(1);
		PageConfig config = service.getPageConfig(page);
		assertTrue(config.getButtons().isEmpty());
		try {
			service.getPageConfig("noSuchPage");
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("noSuchPage"));
		}
	}
}
