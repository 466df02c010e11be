/*
 * Drives the user, rights, operation-history and business-number pages through PageTestSupport's
 * press and refusal helpers, then reads the stored rows back through dao to check what each button
 * did. Fixtures come from small factories (user, role, group) that persist through
 * OtherPagesTest.store. login runs the real login servlet and returns where it redirects.
 * signedInAsAtLogin gives a service the security filter that the user manager builds for the STMS
 * model. Each test works on its own login names and codes, and several steps build on earlier ones
 * in the same test, such as locking before unlocking.
 */
package com.dev.stms.pages;

import static com.dev.stms.pages.OtherPagesTest.ids;
import static com.dev.stms.pages.OtherPagesTest.refusal;
import static com.dev.stms.pages.OtherPagesTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.action.CommitAction;
import com.dev.energy.server.action.ConfigServiceAction;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.PagePermission;
import com.dev.energy.server.model.security.Permission;
import com.dev.energy.server.model.security.Role;
import com.dev.energy.server.model.security.TelnetPermission;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.model.welcomepage.WelcomePage;
import com.dev.stms.server.model.sercurity.UserLoginLog;
import com.dev.stms.server.service.security.StmsUserManager;
import com.dev.stms.server.web.action.StsmQueryAction;
import com.dev.stms.server.web.servlet.STMSLoginServlet;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/** The pages of users and rights, the operation history and the business numbers; the list fields of the area. */
public class SecurityPagesTest extends PageTestSupport {

	/**
	 * Stores an enabled user whose password is kept as the SHA-1 hex of the plain text, the form
	 * that later asserts compare against. The plain value passed here is therefore what login and
	 * changePasswordPage must be given: user("wang", "old") stores shaHex("old").
	 */
	private static User user(String loginName, String password) {
		User user = new User();
		user.setLoginName(loginName);
		user.setName("用户" + loginName);
		user.setPassword(DigestUtils.shaHex(password));
		user.setEnabled(true);
		user.setLocale(Locale.CHINA);
		return store(user);
	}

	/** The service for a request of the user, with the permissions the login gives the user. */
	private static <T extends RemoteServiceServlet> T signedInAsAtLogin(T service, User user) throws Exception {
		// Gets the user's filter for the STMS model and the zh language from the userManager bean,
		// and signs the service in with it. Calls then see only the rights that the user's groups
		// and roles grant.
		return signedIn(service, user, ((StmsUserManager) ac.getBean("userManager")).getSecurityFilter(user, "STMS", "zh"));
	}

	/** Where the login (STMSLoginServlet) sends the browser of the user signing in to the seed's platform. */
	private static String login(String loginName, String password) throws Exception {
		// Posts the three fields the servlet reads. The platform id is that of OtherPagesTest's
		// seed platform, so the login asks to enter that platform.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login");
		request.addParameter("login_name", loginName);
		request.addParameter("password", password);
		request.addParameter("platForm", String.valueOf(OtherPagesTest.platForm().getId()));
		MockHttpServletResponse response = new MockHttpServletResponse();
		STMSLoginServlet servlet = new STMSLoginServlet();
		// init hands the servlet the test's servletContext before the request is served.
		servlet.init(new MockServletConfig(servletContext));
		servlet.service(request, response);
		// A successful login redirects to /mainFrame, and a refused one redirects with an error
		// query parameter, which the tests match by suffix.
		return response.getRedirectedUrl();
	}

	// ------------------------------------------------------------------ users

	@Test
	public void aUserIsCreatedLockedUnlockedDisabledAndReleasedAgain() throws Exception {
		// An empty account.id makes the save create a user. The stored row is then checked for the
		// hashed password, the enabled flag and a locale taken from the signed-in admin.
		press("editUserPage", "save", params("account.id", "", "account.loginName", "zhang", "account.name", "张三",
				"account.password", "123", "account.referenceModel", "STMS", "account.expiryDate", "2027-12-31"));
		User zhang = dao.findByQueryUniqueResult("from User u where u.loginName = 'zhang'", null, null);
		assertEquals(DigestUtils.shaHex("123"), zhang.getPassword());
		assertTrue(zhang.isEnabled());
		assertEquals(admin().getLocale(), zhang.getLocale());
		// A second create under an existing login name is refused with a message that names it, so
		// login names stay unique.
		assertEquals("用户zhang已存在", refusal("editUserPage", "save", params("account.id", "", "account.loginName", "zhang",
				"account.name", "张三", "account.password", "1")));

		zhang.setAdmin(true); // who may enter every platform
		// Stored again so that the flag is in the database before the login calls below read it.
		store(zhang);

		// Lock, unlock and disable are each judged by the real login redirect rather than by the
		// stored flag. Locking a user who is already locked is refused.
		press("userPage", "lock", params("ids", ids(zhang.getId())));
		assertTrue(login("zhang", "123").endsWith("?error=User%5Bzhang%5D+is+locked"));
		assertEquals("所选用户都已锁定", refusal("userPage", "lock", params("ids", ids(zhang.getId()))));
		press("userPage", "unlock", params("ids", ids(zhang.getId())));
		// Once unlocked, the same password logs in and lands on /mainFrame.
		assertEquals("/mainFrame", login("zhang", "123"));
		press("userPage", "disable", params("ids", ids(zhang.getId())));
		assertTrue(login("zhang", "123").endsWith("?error=User%5Bzhang%5D+is+disabled"));
		// The client user page's solution button enables the disabled user again and writes one
		// login-log row with a remark. That row is found by user id with a unique-result query.
		press("clientUserPage", "solution", params("ids", ids(zhang.getId())));
		assertTrue(dao.get(User.class, zhang.getId()).isEnabled());
		UserLoginLog log = dao.findByQueryUniqueResult("from UserLoginLog l where l.user.id = :id", new String[] { "id" },
				new Object[] { zhang.getId() });
		assertEquals("用户解禁，密码可使用", log.getRemark());

		// The edit posts only the name, and the stored password hash stays as it was, so an absent
		// account.password neither clears nor re-hashes it.
		press("editUserPage", "save", params("account.id", zhang.getId(), "account.name", "张三丰"));
		assertEquals("张三丰", dao.get(User.class, zhang.getId()).getName());
		assertEquals(DigestUtils.shaHex("123"), dao.get(User.class, zhang.getId()).getPassword());
	}

	@Test
	public void aUserChangesTheOwnPasswordGivingTheOldOne() throws Exception {
		User wang = user("wang", "old");
		wang.setAdmin(true);
		store(wang);
		// Every commit below goes through a service signed in as wang, so changePasswordPage acts
		// on his own record.
		CommitAction asWang = signedInAsAtLogin(new CommitAction(), wang);
		try {
			// A wrong old password is refused, and so is a new pair that does not match. Neither
			// refusal changes the hash, which is checked only after the valid save.
			asWang.commit("changePasswordPage", "save", params("oldPassword", "wrong", "password", "new", "rePassword", "new"));
			fail();
		} catch (BaseException e) {
			assertEquals("原密码不正确", e.getMessage());
		}
		try {
			asWang.commit("changePasswordPage", "save", params("oldPassword", "old", "password", "new", "rePassword", "neu"));
			fail();
		} catch (BaseException e) {
			assertEquals("两次输入的新密码不一致", e.getMessage());
		}
		asWang.commit("changePasswordPage", "save", params("oldPassword", "old", "password", "new", "rePassword", "new"));
		assertEquals(DigestUtils.shaHex("new"), dao.get(User.class, wang.getId()).getPassword());

		// Giving wang a first page lets the welcome button return a result. The other account
		// buttons return the name that user builds ('用户' + login name), a platform text, and
		// "false" from checkRole.
		WelcomePage home = new WelcomePage();
		home.setName("投诉首页");
		home.setPageId("complainsPage");
		wang.setFirstPage(store(home));
		store(wang);
		assertNotNull(asWang.commit("myAccountPage", "welcome", new HashMap()).get("result"));
		assertEquals("用户wang", asWang.commit("myAccountPage", "userName", new HashMap()).get("result"));
		assertTrue(String.valueOf(asWang.commit("myAccountPage", "platForm", new HashMap()).get("result")).contains("平台"));
		assertEquals("false", asWang.commit("myAccountPage", "checkRole", new HashMap()).get("result"));
	}

	// ------------------------------------------------------------------ rights

	private static Role role(String code, String... elementIds) {
		Role role = new Role();
		role.setCode(code);
		role.setName("角色" + code);
		for (String elementId : elementIds) {
			Permission permission = elementId.startsWith("telnet:") ? new TelnetPermission() : new PagePermission();
			permission.setRole(role);
			permission.setElementId(elementId.replace("telnet:", ""));
			permission.setReferenceModel("STMS");
			role.getPermissions().add(permission);
		}
		return store(role);
	}

	/**
	 * Stores a group that holds just the given role.
	 */
	private static Group group(String code, Role role) {
		Group group = new Group();
		group.setCode(code);
		group.setName("组" + code);
		group.getRoles().add(role);
		return store(group);
	}

	@Test
	public void aUserGetsThePagesAndButtonsOfTheRolesOfTheGroupsTheUserIsPutIn() throws Exception {
		// The role grants one page, one of that page's buttons, and one telnet element.
		Role clerk = role("R-CLERK", "complainTypePage", "complainTypePage.resume", "telnet:APP_SCAN");
		Group group = group("G-CLERK", clerk);
		User zhao = user("zhao", "pw");

		// Membership is added through the user page before the login filter is built, so the
		// filter sees the new group.
		press("userPage", "addToGroup", params("groupId", group.getId(), "ids", ids(zhao.getId())));
		ConfigServiceAction config = signedInAsAtLogin(new ConfigServiceAction(), zhao);
		List<String> pages = new ArrayList<String>();
		// Column 1 of each menu row holds a page id. Only complainTypePage appears, because the
		// telnet element is not a page.
		for (Object entry : (List) config.getClientConfig().get("menu"))
			pages.add((String) ((RowData) entry).getColumnValue(1));
		assertEquals("[complainTypePage]", pages.toString());
		// Of the page's buttons, only the granted resume button passes the filter.
		assertEquals(1, config.getPageConfig("complainTypePage").getButtons().size());
		CommitAction asZhao = signedInAsAtLogin(new CommitAction(), zhao);
		// resume with an empty id list gets past the permission check, while the ungranted delete
		// is refused with the no-permission message.
		asZhao.commit("complainTypePage", "resume", params("ids", new ArrayList<Long>()));
		try {
			asZhao.commit("complainTypePage", "delete", params("ids", new ArrayList<Long>()));
			fail();
		} catch (BaseException e) {
			assertEquals("没有使用此功能的权限", e.getMessage());
		}
		// The telnet page lists the user's telnet permissions, and the first column of the first
		// row holds the element id without its prefix.
		Map telnet = press("userTelnetPage", "show", params("id", zhao.getId(), "loginUser.id", zhao.getId()));
		assertEquals("APP_SCAN", ((RowData) ((List) telnet.get("rows")).get(0)).getColumnValue(0));

		press("userPage", "removeFromGroup", params("groupId", group.getId(), "ids", ids(zhao.getId())));
		// A new filter is built after each change, so the check reflects the groups as they now
		// are.
		assertFalse(((StmsUserManager) ac.getBean("userManager")).getSecurityFilter(zhao, "STMS", "zh").isPermitted(
				"complainTypePage"));
		// The same membership is removed and re-added from each side: groupPage works on a user
		// given as forUserId, and clientUserPage does the same as userPage. Each step is checked
		// through the filter or by counting the join rows.
		press("groupPage", "addToUser", params("forUserId", zhao.getId(), "ids", ids(group.getId())));
		assertTrue(((StmsUserManager) ac.getBean("userManager")).getSecurityFilter(zhao, "STMS", "zh").isPermitted(
				"complainTypePage.resume"));
		press("groupPage", "removeFromUser", params("forUserId", zhao.getId(), "ids", ids(group.getId())));
		assertEquals(0, dao.findByQuery("select g.id from User u join u.groups g where u.id = " + zhao.getId()).size());

		press("clientUserPage", "addToGroup", params("groupId", group.getId(), "ids", ids(zhao.getId())));
		assertEquals(1, dao.findByQuery("select g.id from User u join u.groups g where u.id = " + zhao.getId()).size());
		press("clientUserPage", "removeFromGroup", params("groupId", group.getId(), "ids", ids(zhao.getId())));
		assertEquals(0, dao.findByQuery("select g.id from User u join u.groups g where u.id = " + zhao.getId()).size());
	}

	@Test
	public void rolesTheirPagePermissionsAndGroupsAreMadeAndChangedOnTheirPages() throws Exception {
		// An empty role.id creates the role, which is then found by its code to learn its id.
		press("editRolePage", "save", params("role.id", "", "role.code", "R-MADE", "role.name", "调度员"));
		Role role = dao.findByQueryUniqueResult("from Role r where r.code = 'R-MADE'", null, null);
		// Four page permissions are added one save at a time. cityPage is then deleted by its
		// permission id, which leaves three.
		for (String elementId : new String[] { "routePage", "zonePage", "routePage.add", "cityPage" })
			press("editRolePermissionPage", "save", params("permission.id", "", "permission.role.id", role.getId(),
					"permission.elementId", elementId));
		Long city = (Long) dao.findByQuery("select p.id from Permission p where p.elementId = 'cityPage' and p.role.id = "
				+ role.getId()).get(0);
		press("rolePermissionPage", "delete", params("ids", ids(city)));
		// Saving with the existing id renames the role instead of creating a second R-MADE.
		press("editRolePage", "save", params("role.id", role.getId(), "role.code", "R-MADE", "role.name", "调度主管"));
		assertEquals("调度主管", dao.get(Role.class, role.getId()).getName());
		press("editGroupPage", "save", params("group.id", "", "group.code", "G-MADE", "group.name", "调度组"));
		Group group = dao.findByQueryUniqueResult("from Group g where g.code = 'G-MADE'", null, null);
		// The role reaches qian only through the group: the role is put in the group, and qian is
		// put in the group.
		press("rolePage", "addToGroup", params("groupId", group.getId(), "ids", ids(role.getId())));
		User qian = user("qian", "pw");
		press("userPage", "addToGroup", params("groupId", group.getId(), "ids", ids(qian.getId())));

		StmsUserManager users = (StmsUserManager) ac.getBean("userManager");
		// The three kept elements are allowed. The deleted cityPage and the never-granted
		// routePage.edit are not, so a page grant does not imply its buttons.
		for (String elementId : new String[] { "routePage", "zonePage", "routePage.add" })
			assertTrue(elementId, users.getSecurityFilter(qian, "STMS", "zh").isPermitted(elementId));
		assertFalse(users.getSecurityFilter(qian, "STMS", "zh").isPermitted("cityPage"));
		assertFalse(users.getSecurityFilter(qian, "STMS", "zh").isPermitted("routePage.edit"));
		// Taking the role out of the group withdraws routePage from qian, even though qian stays
		// in the group.
		press("rolePage", "removeFromGroup", params("groupId", group.getId(), "ids", ids(role.getId())));
		assertFalse(users.getSecurityFilter(qian, "STMS", "zh").isPermitted("routePage"));
	}

	/**
	 * Pressed outside a request session: inside one, the form's values land on the stored source record, which the
	 * copy then renames as well (reported; the engine binds the form onto the session's instance).
	 */
	@Test
	public void rolesGroupsAndUsersAreCopiedWithWhatTheyHold() throws Exception {
		// The source user holds a group, which holds a role with two page permissions, so each
		// copy can be checked for what it carries over.
		Role template = role("R-TPL", "complainsPage", "complainsPage.add");
		Group group = group("G-TPL", template);
		User source = user("source", "pw");
		source.getGroups().add(group);
		store(source);

		// role.id names the template, but the result is a new role found by the new code, with
		// both permissions copied. The template keeps its own code.
		press("copyRolePage", "save", params("role.id", template.getId(), "role.code", "R-NEW", "role.name", "新角色"));
		Role copy = dao.findByQueryUniqueResult("from Role r where r.code = 'R-NEW'", null, null);
		assertEquals(2, dao.findByQuery("from PagePermission p where p.role.id = " + copy.getId()).size());
		assertEquals("R-TPL", dao.get(Role.class, template.getId()).getCode());

		// The group copy carries over the one role of its source.
		press("copyGroupPage", "save", params("group.id", group.getId(), "group.code", "G-NEW", "group.name", "新组"));
		Group groupCopy = dao.findByQueryUniqueResult("from Group g where g.code = 'G-NEW'", null, null);
		assertEquals(1, dao.findByQuery("select r.id from Group g join g.roles r where g.id = " + groupCopy.getId()).size());

		// Opening the similar-user page with no button returns the stored password value, which is
		// posted back unchanged. The twin then holds the hash of "pw" rather than a hash of that
		// hash, along with the source's one group.
		Object password = press("similarUserPage", "", params("id", source.getId())).get("account.password");
		press("similarUserPage", "save", params("account.id", source.getId(), "account.loginName", "twin", "account.name", "双胞胎",
				"account.password", password));
		User twin = dao.findByQueryUniqueResult("from User u where u.loginName = 'twin'", null, null);
		assertEquals(DigestUtils.shaHex("pw"), twin.getPassword());
		assertEquals(1, dao.findByQuery("select g.id from User u join u.groups g where u.id = " + twin.getId()).size());
		assertEquals("source", dao.get(User.class, source.getId()).getLoginName());
	}

	// ------------------------------------------------------------------ history and numbers

	@Test
	public void anOperationIsRecordedUnderTheSignedInUserAndDeleted() throws Exception {
		// No user is posted, yet the record takes the signed-in admin as its source. logNo is
		// stored as sourceNo and logAction as actionName.
		press("operationHisPage", "store", params("logNo", "DH-1", "logType", "人工记录", "logAction", "核对", "logRemark", "已电话确认"));
		OperationHis his = dao.findByQueryUniqueResult("from OperationHis h where h.sourceNo = 'DH-1'", null, null);
		assertEquals(admin().getId(), his.getSourceId());
		assertEquals("核对", his.getActionName());
		assertEquals("已电话确认", his.getRemark());
		// Delete removes the row, so dao.get returns null.
		press("operationHisPage", "delete", params("ids", ids(his.getId())));
		assertNull(dao.get(OperationHis.class, his.getId()));
	}

	@Test
	public void aPersonAsksForBusinessNumbers() throws Exception {
		// Customer codes count up per prefix, KH-01 and then KH-02. This expects no earlier KH
		// numbers in the database.
		assertEquals("KH-01", press("bussinessCodePage", "customerCode", params("code", "KH")).get("result"));
		assertEquals("KH-02", press("bussinessCodePage", "customerCode", params("code", "KH")).get("result"));
		// A box number is the prefix, then today's two-digit year and month, then a four-digit
		// counter starting at 0001. The expected value uses the same yyMM format, so it holds in
		// any month.
		assertEquals("XH" + new SimpleDateFormat("yyMM").format(new Date()) + "0001", press("bussinessCodePage", "boxNumber",
				params("code", "XH")).get("result"));
		assertTrue(String.valueOf(press("bussinessCodePage", "groupCode", new HashMap()).get("result")).startsWith("OG"));
		// A rule type that no global parameter names yields null or an empty string.
		Object ruleCode = press("bussinessCodePage", "billCode", params("type", "noSuchRule", "patten", "", "defaultKey", "",
				"prefix", "")).get("result");
		assertTrue(String.valueOf(ruleCode), ruleCode == null || "".equals(ruleCode));
		// Three global parameters set the rule flag, a digit count of 3 and the prefix PT, while
		// the daily key names no parameter. The first bill code is therefore PT followed by 001,
		// padded to three digits.
		for (String[] param : new String[][] { { "pageTestRule", "Y" }, { "pageTestDigits", "3" }, { "pageTestPrefix", "PT" } }) {
			com.dev.energy.server.config.globalparam.GlobalParam global = new com.dev.energy.server.config.globalparam.GlobalParam();
			global.setParamId(param[0]);
			global.setValue(param[1]);
			store(global);
		}
		assertEquals("PT001", press("bussinessCodePage", "billCode", params("type", "pageTestRule", "patten", "pageTestDigits",
				"defaultKey", "pageTestDaily", "prefix", "pageTestPrefix")).get("result"));
	}

	// ------------------------------------------------------------------ the list fields of the area

	@Test
	public void everyListAndPickerOfTheAreasPagesQueriesTheDatabase() throws Exception {
		// The query service is signed in with admin's login filter. The protected
		// onAfterRequestDeserialized hook is then called by reflection with a null request, to run
		// the preparation the RPC path does before a call.
		StsmQueryAction query = signedInAsAtLogin(new StsmQueryAction(), admin());
		java.lang.reflect.Method prepare = com.dev.energy.server.action.AbstractAction.class.getDeclaredMethod(
				"onAfterRequestDeserialized", com.google.gwt.user.server.rpc.RPCRequest.class);
		prepare.setAccessible(true);
		prepare.invoke(query, (Object) null);
		UniConfig uniConfig = (UniConfig) ac.getBean("uniConfig");
		// Page ids are taken from the id attribute of every page element in the four XML files on
		// the class path. The set holds each id once.
		Set<String> ids = new HashSet<String>();
		for (String file : new String[] { "complains", "roadway", "interface", "security" })
			for (Object page : new SAXReader().read(getClass().getClassLoader().getResourceAsStream("pages/" + file + ".xml"))
					.getRootElement().elements("page"))
				ids.add(((Element) page).attributeValue("id"));
		int checked = 0;
		for (String id : ids) {
			Page page = uniConfig.getPage("STMS", id);
			List<UIConfig> uis = new ArrayList<UIConfig>(page.getConfig().getQueryUIs());
			uis.addAll(page.getConfig().getFormUIs());
			for (UIConfig ui : uis) {
				// UIs with no HQL have nothing to query. Remote pickers send "%%" as their search
				// param through customRemoteQuery, and the others run their HQL with no
				// parameters. A failure is rethrown naming the page, the UI and the HQL.
				if (ui.getHql() == null)
					continue;
				try {
					if (UIConfig.REMOTE.equals(ui.getType())) {
						Map params = new HashMap();
						params.put("param", "%%");
						query.customRemoteQuery(ui.getHql(), new TableConfig(), params);
					} else
						query.remoteQuery(ui.getHql(), new HashMap());
				} catch (RuntimeException e) {
					throw new AssertionError(id + "." + ui.getId() + ": " + ui.getHql(), e);
				}
				checked++;
			}
		}
		// Requiring more than 30 queries keeps the test from passing on a sweep that found almost
		// nothing.
		assertTrue(checked > 30);
	}
}
