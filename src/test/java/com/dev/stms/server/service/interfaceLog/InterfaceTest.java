/*
 * Starts a local HTTP server that stands in for the warehouse interface and records every body
 * posted to it. The test then points the adapter.port property at that server before it builds a
 * web application context over a mock servlet context. The order test runs the full round trip:
 * the order manager queues an inventory query, one launcher pass posts it to the stub, the receive
 * servlet accepts the answer, and a second launcher pass applies it to the order. Other tests
 * check that a malformed message is refused and that rows in the interface database are imported
 * over JDBC. The context, dao and posted list are static and shared by all tests, so posted bodies
 * pile up across the class.
 */
package com.dev.stms.server.service.interfaceLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.PackageUnit;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.complain.IEJOB;
import com.dev.stms.server.model.interfaceLog.InterfaceLog;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.utils.AdapterLauncher;
import com.dev.stms.server.web.servlet.InterfaceReceiveServlet;
import com.dev.stms.server.web.servlet.STMSLoginServlet;
import com.sun.net.httpserver.HttpServer;

/** The interface with the warehouse system and the SQL Server interface database. */
public class InterfaceTest {

	private static XmlWebApplicationContext ac;
	private static MockServletContext servletContext;
	private static CommonDao dao;
	private static HttpServer interfaceServer;
	/**
	 * Synchronized because the server's handler thread adds to it while the test thread reads it.
	 */
	private static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void start() throws Exception {
		// plays the interface server at the port the settings name: it keeps what is posted and answers success
		interfaceServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		interfaceServer.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			// Bodies are URL-decoded so that tests can search the plain XML.
			posted.add(URLDecoder.decode(new String(readAll(in), StandardCharsets.UTF_8), "UTF-8"));
			byte[] answer = "<XML><MSGCODE>1</MSGCODE><MSGCONTENT>ok</MSGCONTENT></XML>".getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 answer, not its character count.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		interfaceServer.start();
		System.setProperty("adapter.port", String.valueOf(interfaceServer.getAddress().getPort()));
		servletContext = new MockServletContext();
		ac = new XmlWebApplicationContext();
		ac.setServletContext(servletContext);
		ac.setConfigLocation("classpath:applicationContext.xml");
		ac.refresh();
		// Registers ac under Spring's root web context attribute, so lookups through this servlet
		// context find it.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ac);
		dao = (CommonDao) ac.getBean("commonDao");
	}

	@AfterClass
	public static void close() {
		ac.close();
		interfaceServer.stop(0);
		// Cleared so that later test classes in the same JVM do not inherit the port.
		System.clearProperty("adapter.port");
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1. For example, a 5000-byte body arrives as 4096 bytes and
		// then 904.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** One pass of a background loop, as the program starts it (a launcher not yet refreshed runs once). */
	private static AdapterLauncher launcher() {
		AdapterLauncher launcher = new AdapterLauncher((InterfaceLogManager) ac.getBean("interfaceLogManager"), dao);
		// A zero interval keeps the pass from waiting between rounds.
		launcher.setSleepInterval(0);
		return launcher;
	}

	/**
	 * Returns its argument so that a store can sit inside an expression, as in
	 * setFromLocation(store(warehouse)).
	 */
	private static <T> T store(T entity) {
		dao.store(entity);
		return entity;
	}

	/**
	 * The inner content list is wrapped in CDATA, so it travels as text inside the outer envelope
	 * and is not parsed as part of it.
	 */
	private static String message(String contentType, String content) {
		return "<XML><MESSAGEHEAD><FROM>SWMS</FROM><SENDER>SWMS</SENDER><TO>STMS</TO><RECIEVER>STMS</RECIEVER>"
				+ "<CONTENTTYPE>" + contentType + "</CONTENTTYPE><FILEFUNCTION>REQUEST</FILEFUNCTION>"
				+ "<SENDTIME>2026-12-12 10:00:00</SENDTIME><LOG_ID>77</LOG_ID></MESSAGEHEAD>"
				+ "<MESSAGEDETAIL><![CDATA[<XML><CONTENTLIST><CONTENT>" + content
				+ "</CONTENT></CONTENTLIST></XML>]]></MESSAGEDETAIL></XML>";
	}

	@Test
	public void anOrderWaitsForItsStockWhichTheWarehouseSystemAnswers() throws Exception {
		Organization platForm = dao.findByNamedQueryUniqueResult("getOrganizationByCode", new String[] { "code" },
				new Object[] { "PLATFORM" });
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(STMSLoginServlet.CURRENT_PLAT_FORM, platForm);
		// The platform in the session and the user with id 1 give the managers a current platform
		// and a current user.
		SecurityContextHolder.addSecurityContext(session);
		UserHolder.setUser(dao.get(User.class, 1L));
		Organization customer = new Organization();
		customer.setCode("WMSCUS");
		customer.setName("仓储客户");
		store(customer);
		Product product = new Product();
		product.setCode("P1");
		product.setName("货品");
		product.setCustomer(customer);
		product.setPackageUnit(new PackageUnit());
		product.getPackageUnit().setMuCode("EA");
		product.getPackageUnit().setCaseCode("CS");
		// One case holds 10 EA; the detail below orders 5 EA.
		product.getPackageUnit().setCaseQuantity(10);
		store(product);
		OrderType type = new OrderType();
		type.setCode("CHECK");
		// With checkInventory set, enterCheck moves the order to CHECKING and queues a
		// QUERY_INVENTORY log instead of passing it straight through.
		type.setCheckInventory(true);
		store(type);
		City city = store(new City());
		TransLocation warehouse = new TransLocation();
		warehouse.setCity(city);
		// Marks the location as one served by the warehouse interface; the same stored location is
		// used for both ends of the order.
		warehouse.setWmsInterface(true);
		Order order = new Order();
		order.setCode("WMS-1");
		order.setStatus("INPUT");
		order.setConsignor(customer);
		order.setOrderType(type);
		order.setFromLocation(store(warehouse));
		order.setToLocation(warehouse);
		order.setCreateTime(new java.util.Date());
		OrderDetail detail = new OrderDetail();
		detail.setProduct(product);
		detail.setLot("L1");
		detail.setUnit("EA");
		detail.setQuantity(5);
		order.addDetail(detail);
		store(order);

		((OrderManager) ac.getBean("orderManager")).enterCheck(Collections.singletonList(order.getId()));
		assertEquals("CHECKING", dao.get(Order.class, order.getId()).getStatus());
		// One send pass posts the queued query to the stub. The stub answers MSGCODE 1, so the log
		// must end as SEND and the posted body must name product P1.
		launcher().batchSendLogs();
		InterfaceLog query = dao.findByQueryUniqueResult("from InterfaceLog l where l.type = 'QUERY_INVENTORY'", null, null);
		assertEquals("SEND", query.getStatus());
		assertTrue(posted.toString(), posted.toString().contains("<PRODUCT>P1</PRODUCT>"));

		InterfaceReceiveServlet servlet = new InterfaceReceiveServlet();
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/interfaceReceive");
		// The answer reports 8 of P1, lot L1, for WMSCUS against the 5 ordered. After the receive
		// pass the order is expected back at INPUT.
		request.addParameter("indata", message("INVENTORY_RESULT",
				"<DETAIL><PRODUCT>P1</PRODUCT><CUSTOMER>WMSCUS</CUSTOMER><LOT>L1</LOT><QUANTITY>8</QUANTITY></DETAIL>"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// Receiving only stores the message; the separate batchReceivedLogs pass is what acts on
		// the order.
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("<MSGCODE>1</MSGCODE>"));
		launcher().batchReceivedLogs();
		assertEquals("INPUT", dao.get(Order.class, order.getId()).getStatus());
	}

	@Test
	public void aMessageThatIsNotWellFormedIsRefusedWithItsReason() {
		// A truncated envelope must produce a refusal with MSGCODE 0 rather than an exception.
		String answer = ((InterfaceLogManager) ac.getBean("interfaceLogManager")).receive("<XML><MESSAGEHEAD>");
		assertTrue(answer, answer.contains("<MSGCODE>0</MSGCODE>"));
	}

	@Test
	public void theJobsOfTheInterfaceDatabaseBecomeIejobRecords() throws Exception {
		Properties settings = new Properties();
		settings.load(getClass().getResourceAsStream("/hibernate.properties"));
		// nanoTime makes the job number unique per run, so the unique-result lookup finds exactly
		// one row even if the interface database keeps older rows.
		String jobNo = "JOB" + System.nanoTime();
		try (Connection connection = DriverManager.getConnection(settings.getProperty("interface.db.url"), "sa", "")) {
			connection.createStatement().executeUpdate(
					"insert into IEJOB (JOBNO, WEITUO_NM, DEP, PKGS, GW) values ('" + jobNo + "', '委托', 'SE', 3, 120)");
			((AppManager) ac.getBean("appManager")).sqlserverOld((File) null);
			IEJOB job = dao.findByQueryUniqueResult("from IEJOB j where j.JOBNO = :no", new String[] { "no" },
					new Object[] { jobNo });
			// The GW of 120 must come across exactly (delta 0).
			assertEquals(120d, job.getGW(), 0);
			ResultSet status = connection.createStatement().executeQuery(
					"select STATUS from IEJOB where JOBNO = '" + jobNo + "'");
			// After the import, the source row's STATUS must read finish.
			status.next();
			assertEquals("finish", status.getString(1));
		}
	}
}
