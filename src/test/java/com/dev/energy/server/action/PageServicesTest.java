/*
 * Runs the client's remote service actions as signed-in users against the database of
 * PageTestSupport. Each test wraps a new action in signedIn with the admin() or clerk() user,
 * stores rows through dao and checks the maps, grids, files or session state that come back. Two
 * tests walk every page the uniConfig bean loads, so a new page definition is checked without a
 * new test. The platform switch test also reads the GWT compile output under target/gwt, so that
 * compile must have run first.
 */
package com.dev.energy.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.ui.support.MessageKey;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.model.exception.ExceptionLog;
import com.dev.stms.server.model.base.route.Route;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.web.action.StsmQueryAction;
import com.dev.stms.server.web.servlet.ChangePlatFormServlet;
import com.dev.stms.server.web.servlet.StmsExportGridServlet;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.table.RowData;
import com.dev.stms.client.page.service.CustomService;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;

/** The remote services of the client, as web.xml maps them, for signed-in users. */
public class PageServicesTest extends PageTestSupport {

	@Test
	public void theAdministratorGetsTheTextsTheGlobalsAndEveryPageOfTheMenu() throws Exception {
		// The client configuration is a map of texts, globals, menu rows and displayInfo; the
		// checks pin the close text, one global key, a non-empty menu and the admin's header line.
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
		// The clerk's menu is empty, yet getPageConfig still answers for a page the clerk cannot
		// see, only with no buttons.
		assertTrue(((List) service.getClientConfig().get("menu")).isEmpty());
		// The page id is column 1 of the admin's first menu row, so this test needs the admin to
		// see at least one page.
		String page = (String) ((RowData) ((List) signedIn(new ConfigServiceAction(), admin()).getClientConfig()
				.get("menu")).get(0)).getColumnValue(1);
		PageConfig config = service.getPageConfig(page);
		assertTrue(config.getButtons().isEmpty());
		try {
			// An unknown page id raises BaseException whose message names the id.
			service.getPageConfig("noSuchPage");
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("noSuchPage"));
		}
	}

	/**
	 * Stores a route with the given code and a name built from it, and returns it so callers can
	 * read its id after the store.
	 */
	static Route route(String code) {
		Route route = new Route();
		route.setCode(code);
		route.setName("线路" + code);
		dao.store(route);
		return route;
	}

	@Test
	public void aCustomPageCallsABeanMethodThatTakesAndAnswersAMap() throws Exception {
		Map params = new HashMap();
		params.put("user.id", 1L);
		// executeCustom calls the named bean method with the map; the answer holds platform rows
		// under platForms.list, with the name in column 1, and a MessageKey under
		// energyMessageKey.
		Map answer = signedIn(new CommitAction(), admin()).executeCustom("userPasswordManager", "getPlatsForClient",
				params);
		assertEquals("平台", ((RowData) ((List) answer.get("platForms.list")).get(0)).getColumnValue(1));
		assertTrue(answer.get("energyMessageKey") instanceof MessageKey);
	}

	@Test
	public void aButtonGetsTheChosenRowsAndTheGridShowsWhatItDid() throws Exception {
		Route first = route("T1"), second = route("T2");
		Map params = new HashMap();
		params.put("ids", new ArrayList<Long>(Arrays.asList(first.getId(), second.getId())));
		signedIn(new CommitAction(), admin()).commit("routePage", "delete", params);
		// Delete marks the route disabled instead of removing it, since dao.get still finds it.
		assertTrue(dao.get(Route.class, first.getId()).isDisabled());

		StsmQueryAction query = signedIn(new StsmQueryAction(), admin());
		// The hook that follows deserializing an RPC request is run by hand, with no request,
		// before any query.
		query.onAfterRequestDeserialized(null);
		TableConfig grid = signedIn(new ConfigServiceAction(), admin()).getPageConfig("routePage").getTableConfig();
		// One row per page, code descending, filter T%: both routes match, giving 2 entries on 2
		// pages with T2 first and its column 5 reading true, since both were deleted; any other
		// route code starting with T would change these counts.
		grid.setPagingNumberPer(1);
		grid.setSortHql(" ORDER BY r.code DESC");
		Map filter = new HashMap();
		filter.put("code", "T%");
		TableConfig page = query.scrollableQuery(grid, filter);
		assertEquals(2, page.getTotalEntry());
		assertEquals(2, page.getTotalPage());
		assertEquals("T2", page.getTableRows().get(0).getColumnValue(1));
		assertEquals("true", page.getTableRows().get(0).getColumnValue(5));
	}

	@Test
	public void aFormBuildsTheEntityItEditsAndReadsItBack() throws Exception {
		CommitAction commit = signedIn(new CommitAction(), admin());
		Shipment shipment = new Shipment();
		shipment.setCode("TS-1");
		dao.store(shipment);
		Map params = new HashMap();
		params.put("id", shipment.getId());
		// A commit with an empty button name loads the form, and show.code carries the stored code
		// back.
		assertEquals("TS-1", commit.commit("editShipmentInfoPage", "", params).get("show.code"));
		params.put("shipment.id", shipment.getId());
		params.put("shipment.driverName", "王师傅");
		// The time goes in as text in yyyy-MM-dd HH:mm form and must come back as the same
		// instant, while code, not sent, keeps its stored value.
		params.put("shipment.planLeaveTime", "2026-12-12 08:30");
		commit.commit("editShipmentInfoPage", "save", params);
		Shipment stored = dao.get(Shipment.class, shipment.getId());
		assertEquals("王师傅", stored.getDriverName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-12 08:30"), stored.getPlanLeaveTime());
		assertEquals("TS-1", stored.getCode());
	}

	@Test
	public void aBrokenRuleReachesThePageAsItsTextAndAButtonNeedsItsPermission() throws Exception {
		Map params = new HashMap();
		params.put("ids", new ArrayList<Long>());
		try {
			// With an empty ids list the import fails its rule, and the rule's text reaches the
			// caller unchanged as the BaseException message.
			signedIn(new CommitAction(), admin()).commit("manualImportOrderPage", "import", params);
			fail();
		} catch (BaseException e) {
			assertEquals("没有找到上传的文件，请先选择文件", e.getMessage());
		}
		try {
			// The same empty ids list from the clerk is stopped by the permission check, which
			// gives the no-permission text.
			signedIn(new CommitAction(), clerk()).commit("routePage", "delete", params);
			fail();
		} catch (BaseException e) {
			assertEquals("没有使用此功能的权限", e.getMessage());
		}
	}

	@Test
	public void anUploadedFileReachesTheImportOfItsPage() throws Exception {
		// upload takes the page, the file name and the GBK bytes of a CSV header line, and its
		// result is handed to the import as importFile.
		String file = upload("manualImportOrderPage", "orders.csv", "code,quantity\r\n".getBytes("GBK"));
		Map params = new HashMap();
		params.put("importFile", file);
		signedIn(new CommitAction(), admin()).commit("manualImportOrderPage", "import", params);
		List logs = dao.findByQuery("from ExceptionLog e where e.operPageId = 'manualImportOrderPage'");
		// Exactly one ExceptionLog must exist for this page, naming the file in its component
		// name.
		assertEquals(1, logs.size());
		assertTrue(((ExceptionLog) logs.get(0)).getOperComponentName(), ((ExceptionLog) logs.get(0))
				.getOperComponentName().contains("orders.csv"));
	}

	@Test
	public void everyButtonOfThePageFilesCallsAMethodItsArgumentsCanReach() throws Exception {
		UniConfig uniConfig = (UniConfig) ac.getBean("uniConfig");
		for (Page page : uniConfig.getPages())
			for (ButtonConfig button : page.getConfig().getButtons()) {
				if (!"call".equals(button.getAction()))
					continue;
				// Argument count is the comma-split length of args, with null or blank meaning 0:
				// "a,b" gives 2.
				int args = button.getArgs() == null || button.getArgs().trim().length() == 0 ? 0 : button.getArgs()
						.split(",").length;
				boolean found = false;
				// Matches by name and parameter count only, over all public methods including
				// inherited ones; parameter types are not compared.
				for (java.lang.reflect.Method method : ac.getBean(button.getBean()).getClass().getMethods())
					found |= method.getName().equals(button.getMethod()) && method.getParameterTypes().length == args;
				assertTrue(page.getId() + "." + button.getId() + ": " + button.getBean() + "." + button.getMethod(), found);
			}
	}

	@Test
	public void theGridOfEveryPageQueriesTheDatabase() throws Exception {
		StsmQueryAction query = signedIn(new StsmQueryAction(), admin());
		query.onAfterRequestDeserialized(null);
		ConfigServiceAction config = signedIn(new ConfigServiceAction(), admin());
		for (Page page : ((UniConfig) ac.getBean("uniConfig")).getPages())
			if (page.getConfig().getCustomClass() == null && page instanceof com.dev.energy.server.config.ui.engine.GetTableConfig) {
				TableConfig grid = config.getPageConfig(page.getId()).getTableConfig();
				try {
					query.scrollableQuery(grid, new HashMap());
				} catch (RuntimeException e) {
					// A failing query is rethrown with the page id and its HQL, which points to
					// the broken definition.
					throw new AssertionError(page.getId() + ": " + grid.getHql(), e);
				}
				// Every such grid must also define at least one column.
				assertEquals(page.getId(), grid.getColumnProperties().size() > 0, true);
			}
	}

	/** A grid's export (StmsExportGridServlet) is an Excel file of the rows its query finds. */
	@Test
	public void theExportOfAGridIsAnExcelFileOfTheRowsItsQueryFinds() throws Exception {
		route("EX1");
		route("EY1");
		StmsExportGridServlet export = new StmsExportGridServlet();
		export.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/exportGrid");
		// The session gets the attribute names STMSLoginServlet sets, with a security filter built
		// for the admin, the STMS model and zh.
		request.getSession().setAttribute("userInSession", admin());
		request.getSession().setAttribute("securityFilterInSession", new SecurityFilter(admin(), "STMS", "zh", true));
		request.addParameter("pageId", "routePage");
		request.addParameter("dataSourceType", "hql");
		// The value is sent percent-encoded; only a header row plus EX1, two rows, passes, so it
		// must act as the pattern EX% and leave EY1 out.
		request.addParameter("code", "EX%25");
		MockHttpServletResponse response = new MockHttpServletResponse();
		export.process(request, response);
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		assertEquals(2, sheet.getRows());
		// Cell (1, 1) is column 1 of the first data row, below header row 0.
		assertEquals("EX1", sheet.getCell(1, 1).getContents());
	}

	/** The platform switch (SwichPlatFormPage) puts the chosen platform in the session and names it for the header. */
	@Test
	public void thePlatformSwitchPutsTheChosenPlatformInTheSession() throws Exception {
		Organization other = new Organization();
		other.setCode("NORTH");
		other.setName("华北运输平台");
		other.setShortName("华北平台");
		other.setBePlatForm(true);
		dao.store(other);
		ChangePlatFormServlet change = signedIn(new ChangePlatFormServlet(), admin());
		Map reply = change.switchPlatfrom(other.getId());
		// The reply must carry the short name, not the full name, under platformName.
		assertEquals("华北平台", reply.get("platformName"));
		// The switch must also leave the new platform in PlatFormHolder.
		assertEquals(other.getId(), com.dev.stms.server.web.filter.PlatFormHolder.getPlatForm().getId());
		// the reply as GWT sends it, with the serialization policy the client was compiled with
		RPC.encodeResponseForSuccess(CustomService.class.getMethod("switchPlatfrom", Long.class), reply,
				policy(CustomService.class));
	}

	/** The serialization policy that the GWT compile wrote for the service (under target/gwt). */
	static SerializationPolicy policy(Class service) throws Exception {
		// Each manifest line holds a service name, a comma and a policy file name; the first line
		// for the service gives the file under target/gwt/stms, spaces trimmed.
		for (String line : Files.readAllLines(Paths.get("target/gwt/deploy/stms/rpcPolicyManifest/manifest.txt")))
			if (line.startsWith(service.getName() + ","))
				return SerializationPolicyLoader.loadFromStream(new FileInputStream("target/gwt/stms/"
						+ line.substring(line.indexOf(',') + 1).trim()), null);
		// No line for the service means the compile wrote no policy for it, so serialization
		// cannot be checked.
		throw new IllegalStateException("no policy of " + service.getName());
	}
}
