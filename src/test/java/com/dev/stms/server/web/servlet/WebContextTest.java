/*
 * Starts the Spring context once for the class, from the config location web.xml names, and
 * registers it as the root web context of a mock servlet context. Each test then builds servlets
 * and filters on that servlet context, sends mock requests and checks the response, the session or
 * the rows read back through the commonDao bean. The static fields set in start() are shared by
 * all tests, and so is the database. Tests store fixtures with the helpers below, and the class
 * deletes none of them. call() runs a servlet alone, while app() runs it behind the three filters
 * a mobile request passes.
 */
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.Filter;
import javax.sql.DataSource;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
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
import com.dev.energy.server.web.security.UserHolderFilter;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.web.filter.AppUserFilter;

/** The web context as web.xml starts it, and the servlets that log in and answer the mobile lookups. */
public class WebContextTest {

	/**
	 * Servlets and filters find beans through this context because start() registers it under the
	 * root-context attribute of servletContext.
	 */
	private static XmlWebApplicationContext ac;
	private static MockServletContext servletContext;
	/**
	 * Id of the organization with code PLATFORM; login sends it as platForm, app calls send it as
	 * platId, and driver() attaches it.
	 */
	private static Long platFormId;

	@BeforeClass
	public static void start() throws Exception {
		// A relative path, so the tests must run with the project root as working directory.
		String webXml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8);
		// Captures the text of the first contextConfigLocation param-value up to the next '<'; \s*
		// allows line breaks and indentation between the two tags.
		Matcher location = Pattern.compile("<param-name>contextConfigLocation</param-name>\\s*<param-value>([^<]+)<")
				.matcher(webXml);
		// If web.xml has no such parameter, find() returns false and group(1) throws
		// IllegalStateException, so setup fails before any test runs.
		location.find();
		servletContext = new MockServletContext();
		ac = new XmlWebApplicationContext();
		// Must come before refresh(): a web application context loads its config locations through
		// the servlet context.
		ac.setServletContext(servletContext);
		ac.setConfigLocation(location.group(1));
		ac.refresh();
		// This is the key Spring's WebApplicationContextUtils looks up, so servlets and filters
		// initialised with servletContext reach ac.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ac);
		Organization platForm = ((CommonDao) ac.getBean("commonDao")).findByNamedQueryUniqueResult(
				"getOrganizationByCode", new String[] { "code" }, new Object[] { "PLATFORM" });
		platFormId = platForm.getId();
	}

	@AfterClass
	public static void close() {
		ac.close();
	}

	/**
	 * Initialises the servlet on each call and runs service(), which dispatches on the request
	 * method. No filter runs here, unlike app().
	 */
	private static MockHttpServletResponse call(HttpServlet servlet, MockHttpServletRequest request) throws Exception {
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	/**
	 * The admin login with the password sent as given.
	 */
	private static MockHttpServletRequest login(String password) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login");
		request.addParameter("login_name", "admin");
		request.addParameter("password", password);
		request.addParameter("platForm", String.valueOf(platFormId));
		return request;
	}

	@Test
	public void everyBeanTheCodeFetchesByNameExists() throws Exception {
		// Only literal names passed as getBean("name") are found; a name built at runtime, or one
		// holding characters outside \w such as '.' or '-', is not checked.
		Pattern getBean = Pattern.compile("getBean\\(\"(\\w+)\"");
		// try-with-resources closes the directory stream that Files.walk keeps open.
		try (Stream<Path> files = Files.walk(new File("src/main/java").toPath())) {
			List<Path> sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
			for (Path source : sources) {
				Matcher m = getBean.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
				while (m.find())
					assertTrue(source + " fetches " + m.group(1), ac.containsBean(m.group(1)));
			}
		}
	}

	/** A background loop that ended (by an exception too) starts again: every loop is scheduled with a period. */
	@Test
	public void everyBackgroundLoopStartsAgainAfterItEnds() {
		java.util.concurrent.ScheduledThreadPoolExecutor loops = (java.util.concurrent.ScheduledThreadPoolExecutor) ac
				.getBean("backgroundLoops");
		// A periodic task leaves the queue while it runs and is queued again afterwards. Adding
		// the active count covers the loops that happen to be running at this moment, so 7 is the
		// number of loops the context must schedule.
		assertEquals(7, loops.getQueue().size() + loops.getActiveCount());
		for (Runnable loop : loops.getQueue())
			assertTrue(((java.util.concurrent.RunnableScheduledFuture) loop).isPeriodic());
	}

	@Test
	public void loginKeepsTheUserThePlatformAndTheFilterInTheSession() throws Exception {
		// Works only if the admin account's password is "admin".
		MockHttpServletRequest request = login("admin");
		MockHttpServletResponse response = call(new STMSLoginServlet(), request);
		assertEquals("/mainFrame", response.getRedirectedUrl());
		// getSession(false) gives null when no session was created, so this also checks that the
		// login created one.
		HttpSession session = request.getSession(false);
		assertEquals("admin", ((User) session.getAttribute("userInSession")).getLoginName());
		assertEquals(platFormId, ((Organization) session.getAttribute(STMSLoginServlet.CURRENT_PLAT_FORM)).getId());
		assertNotNull(session.getAttribute("securityFilterInSession"));
	}

	@Test
	public void aWrongPasswordIsRefusedWithItsReason() throws Exception {
		MockHttpServletRequest request = login("wrong");
		MockHttpServletResponse response = call(new STMSLoginServlet(), request);
		// The reason travels URL-encoded in the redirect, with spaces as '+'. The URL is the
		// assertion message so that a failure shows it.
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().contains("password+does+not+match"));
		// A refused login must create no session.
		assertEquals(null, request.getSession(false));
		// The SHA-1 hex of the password is how passwords are stored, as the next test stores one.
		// Sending that hash as the password must be refused too, so logins compare the hash of
		// what is sent.
		String storedHash = DigestUtils.shaHex("admin");
		assertTrue(call(new STMSLoginServlet(), login(storedHash)).getRedirectedUrl().contains("password+does+not+match"));
	}

	@Test
	public void whatAMobileServletStoresOutsideATransactionIsKept() throws Exception {
		CommonDao dao = (CommonDao) ac.getBean("commonDao");
		User user = new User();
		user.setLoginName("mobile");
		user.setPassword(DigestUtils.shaHex("old"));
		// Stored outside the filter, so the row exists before the request.
		dao.store(user);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/updatePwdApp");
		// The mobile servlet takes its arguments from headers, not parameters.
		request.addHeader("userId", String.valueOf(user.getId()));
		request.addHeader("userType", "USER");
		request.addHeader("oldPwd", "old");
		request.addHeader("newPwd", "new");
		UpdatePwdAppServlet servlet = new UpdatePwdAppServlet();
		servlet.init(new MockServletConfig(servletContext));
		// The servlet runs only inside the session this filter opens. The read-back then shows the
		// change was written to the database when the filter returned.
		OpenSessionInViewFilter filter = new OpenSessionInViewFilter();
		filter.init(new MockFilterConfig(servletContext));
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain(servlet));
		assertEquals(DigestUtils.shaHex("new"), dao.get(User.class, user.getId()).getPassword());
		// removeHeader is needed because addHeader appends a second value instead of replacing the
		// first.
		request.removeHeader("newPwd");
		request.addHeader("newPwd", "other");
		// oldPwd is still "old", which no longer matches the stored hash of "new", so this request
		// must leave the password as it is.
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain(servlet));
		assertEquals("the old password no longer matches", DigestUtils.shaHex("new"), dao.get(User.class, user.getId()).getPassword());
	}

	@Test
	public void aMobileLookupAnswersFromTheDatabase() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/getAppInfo");
		request.addHeader("method_type", "superviseType");
		MockHttpServletResponse response = call(new GetAppInfoServlet(), request);
		// The answer is JSON text in which the key superviseType must map to SUPERVISE.
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"superviseType\":\"SUPERVISE\""));
	}

	/** A mobile call with the app's headers and no web session, through the filters web.xml puts before it. */
	private static JSONObject app(HttpServlet servlet, String url, Map<String, Object> headers) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", url);
		for (Map.Entry<String, Object> header : headers.entrySet())
			request.addHeader(header.getKey(), String.valueOf(header.getValue()));
		servlet.init(new MockServletConfig(servletContext));
		// MockFilterChain passes the request through these filters in array order, then to the
		// servlet.
		Filter[] filters = { new OpenSessionInViewFilter(), new UserHolderFilter(), new AppUserFilter() };
		for (Filter filter : filters)
			filter.init(new MockFilterConfig(servletContext));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new MockFilterChain(servlet, filters).doFilter(request, response);
		// fromObject throws if the body is not a JSON object.
		return JSONObject.fromObject(response.getContentAsString());
	}

	/**
	 * Even positions are header names and odd positions their values, e.g. headers("a", 1, "b", 2)
	 * gives {a=1, b=2}. A non-String name throws ClassCastException, an odd count throws
	 * ArrayIndexOutOfBoundsException, and a HashMap keeps no order.
	 */
	private static Map<String, Object> headers(Object... pairs) {
		Map<String, Object> headers = new java.util.HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			headers.put((String) pairs[i], pairs[i + 1]);
		return headers;
	}

	/**
	 * Returns the same entity so that calls can nest, as in location(), and getId() can be read
	 * right after.
	 */
	private static <T> T store(T entity) {
		((CommonDao) ac.getBean("commonDao")).store(entity);
		return entity;
	}

	/**
	 * The city is stored first because the location refers to it; its name is the location name
	 * with 市 appended.
	 */
	private static TransLocation location(String name) {
		City city = new City();
		city.setName(name + "市");
		TransLocation location = new TransLocation();
		location.setName(name);
		location.setCity(store(city));
		return store(location);
	}

	/**
	 * The platform is loaded fresh through the DAO rather than kept from start().
	 */
	private static Driver driver(String name, String license, String phone) {
		Driver driver = new Driver();
		driver.setName(name);
		driver.setLicense(license);
		driver.setContact(new Contact());
		driver.getContact().setPhone(phone);
		driver.setPlatForm(((CommonDao) ac.getBean("commonDao")).get(Organization.class, platFormId));
		return store(driver);
	}

	/**
	 * Each call stores a new VehicleType. minor may be null for a vehicle with a single driver.
	 */
	private static Vehicle vehicle(String license, Driver master, Driver minor) {
		VehicleType type = new VehicleType();
		type.setName("厢车");
		Vehicle vehicle = new Vehicle();
		vehicle.setLicense(license);
		vehicle.setVehicleType(store(type));
		vehicle.setMasterDriver(master);
		vehicle.setMinorDriver(minor);
		return store(vehicle);
	}

	@Test
	public void anOrderEnteredAndTakenIntoEffectFromTheAppGetsItsLeg() throws Exception {
		CommonDao dao = (CommonDao) ac.getBean("commonDao");
		// a web user, with an id that no driver has
		new JdbcTemplate((DataSource) ac.getBean("dataSource")).update(
				"insert into SYS_USER (ID, LOGIN_NAME, NAME, ENABLED, LOCKED, ADMIN) values (100000, 'clerk', '文员', 1, 0, 0)");
		// Read back through the DAO so later calls get it as a User entity.
		User clerk = dao.get(User.class, 100000L);
		Organization customer = new Organization();
		customer.setCode("CUS");
		customer.setName("客户");
		// In the app's JSON answers, "1" in type means success. Dates go as text, and each
		// location comes with its own new city.
		JSONObject stored = app(new SdAppServlet(), "/sdApp", headers("method_type", "storeOrder", "userId", clerk.getId(),
				"platId", platFormId, "cusId", store(customer).getId(), "fromLocationId", location("仓库").getId(),
				"toLocationId", location("门店").getId(), "orderDate", "2026-12-01", "planFromDate", "2026-12-01",
				"planArriveTime", "2026-12-02", "quantity", 3));
		assertEquals(stored.toString(), "1", stored.getString("type"));
		// The consignor is the customer stored only by this test, so get(0) is this test's order.
		Order order = (Order) dao.findByQuery("from Order o where o.consignor.id=" + customer.getId()).get(0);
		// Taking effect must set the order's status to TRANS_AVAILABLE and create exactly one Legs
		// row for it.
		JSONObject effect = app(new SdAppServlet(), "/sdApp", headers("method_type", "takeEffect", "userId", clerk.getId(),
				"platId", platFormId, "orderId", order.getId()));
		assertEquals(effect.toString(), "1", effect.getString("type"));
		assertEquals("TRANS_AVAILABLE", dao.get(Order.class, order.getId()).getStatus());
		assertEquals(1, dao.findByQuery("from Legs l where l.order.id=" + order.getId()).size());
	}

	@Test
	public void theAppFindsDriversAndSignsAVehicleIn() throws Exception {
		Driver master = driver("张三", "DL-4711", "13800000001");
		Driver minor = driver("李四", "DL-0815", "13800000002");
		Vehicle vehicle = vehicle("沪A12345", master, null);
		// Neither phone contains "4711", so the search finds the master driver through his license
		// DL-4711, while DL-0815 must not match.
		JSONObject drivers = app(new DriverShipmentServlet(), "/driverShipment", headers("method_type", "get_driver", "p1", "4711"));
		assertTrue(drivers.toString(), drivers.getString("message").contains("张三"));
		assertTrue(drivers.toString(), !drivers.getString("message").contains("李四"));
		// signType M2 signs the requesting driver, the minor one here, into the vehicle as second
		// driver.
		JSONObject sign = app(new ShipmentAppServlet(), "/shipmentApp", headers("method_type", "VehicleStore", "userId",
				minor.getId(), "vId", vehicle.getId(), "signType", "M2", "driver_name", "李四", "phone", "13800000002"));
		assertEquals(sign.toString(), "1", sign.getString("type"));
		// Exactly one DriverSign must link this vehicle and driver.
		assertEquals(1, ((CommonDao) ac.getBean("commonDao")).findByQuery(
				"from DriverSign s where s.vehicle.id=" + vehicle.getId() + " and s.driver.id=" + minor.getId()).size());
		// The lookup by plate must list the master as driver 1 and the newly signed driver as
		// driver 2, each with a phone.
		JSONObject vehicles = app(new GetAppInfoServlet(), "/getAppInfo", headers("method_type", "signVehicle", "p1", "沪A12345", "pageStr", 1));
		assertTrue(vehicles.toString(), vehicles.getString("message").contains(
				"\"MName1\":\"张三\",\"MTel1\":\"13800000001\",\"MName2\":\"李四\",\"MTel2\":\"13800000002\""));
	}

	@Test
	public void aRequestThatFailsLeavesTheDatabaseAsItWas() throws Exception {
		CommonDao dao = (CommonDao) ac.getBean("commonDao");
		Driver master = driver("王五", "DL-1", "13800000003");
		Vehicle vehicle = vehicle("沪B00001", master, null);
		User clerk = new User();
		clerk.setLoginName("clerk2");
		store(clerk);
		// Only a NullPointerException is caught, so any other exception fails the test. A call
		// that does not throw is accepted as long as the check below holds.
		try {
			app(new ShipmentAppServlet(), "/shipmentApp", headers("method_type", "VehicleStore", "userId", clerk.getId(),
					"vId", vehicle.getId(), "signType", "M1"));
		} catch (NullPointerException failed) {
			// a web user is no driver: the sign-in fails after it cleared the master driver
		}
		// The master driver the vehicle was stored with must still be set, so what the failed
		// request changed before it threw was not kept.
		assertEquals(master.getId(), dao.get(Vehicle.class, vehicle.getId()).getMasterDriver().getId());
	}
}
