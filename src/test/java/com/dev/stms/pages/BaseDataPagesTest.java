/*
 * Drives the base-data pages end to end. Most tests store fixtures straight through dao, press a
 * page button with a parameter map, then read the database back to check what the server did.
 * Static helpers build the fixtures (organizations, zones, cities, locations, contracts, vehicle
 * and fee types) with run-unique codes and names, so tests can share one database and still find
 * their own rows again by those values. one() and failure() shorten the two commonest checks: a
 * single-row HQL lookup keyed by :id, and a button press that must end in a BaseException. The
 * grid and picker tests use a query service signed in as the administrator.
 */
package com.dev.stms.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.User;
import com.dev.stms.client.page.model.CustomTransLocation;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.CommonCode;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractPrice;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.ProductType;
import com.dev.stms.server.model.base.basis.RegularPlan;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.StoreCollectGoods;
import com.dev.stms.server.model.base.organization.CustomerRelations;
import com.dev.stms.server.model.base.organization.MaintenanceRelationship;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.CityMileage;
import com.dev.stms.server.model.base.route.LocationType;
import com.dev.stms.server.model.base.route.NetResources;
import com.dev.stms.server.model.base.route.Quota;
import com.dev.stms.server.model.base.route.RealMileage;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.base.route.Route;
import com.dev.stms.server.model.base.route.RouteLine;
import com.dev.stms.server.model.base.route.TransDirection;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.model.base.timeLong.CustomerTimeLong;
import com.dev.stms.server.model.base.timeLong.TimeLong;
import com.dev.stms.server.model.fee.SpecialFee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.shipment.ShuntRegion;
import com.dev.stms.server.model.shipment.ShuntRegionDetailed;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.base.RegularPlanManager;
import com.dev.stms.server.web.action.StsmQueryAction;
import com.dev.swms.server.model.base.Item;

/** The pages of the base data (pages/base.xml), through the commit service as the client calls them. */
public class BaseDataPagesTest extends PageTestSupport {

	/**
	 * Counter shared by every unique() call in the run; it is static and never reset, so it only
	 * grows.
	 */
	private static int serial;

	/** A text unique in this run. */
	private static String unique(String prefix) {
		// Joins the prefix, the clock in nanoseconds cut to its last eight digits, and the
		// incremented counter as text. With prefix "O", a clock remainder of 12345678 and the
		// counter moving to 3, the result is "O123456783". The counter adds a part that changes on
		// every call, next to the clock part.
		return prefix + System.nanoTime() % 100000000 + (++serial);
	}

	private static ArrayList<Long> ids(Entity... entities) {
		// Collects the ids in argument order into an ArrayList, the list type the tests pass as
		// the "ids" parameter of list buttons; with no entities the list is empty.
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Entity entity : entities)
			ids.add(entity.getId());
		return ids;
	}

	private static <T extends Entity> T stored(T entity) {
		// Stores the entity and hands back the same instance, so each fixture builder can end in a
		// single return and callers can read the id afterwards.
		dao.store(entity);
		return entity;
	}

	private static Object one(String hql, Object id) {
		// Binds the value to the one named parameter "id", so every query passed here must call
		// its parameter :id, even when it compares a name or a code. The tests assert null on the
		// result when nothing should match, so they rely on null for no row.
		return dao.findByQueryUniqueResult(hql, new String[] { "id" }, new Object[] { id });
	}

	private static String failure(String pageId, String buttonId, Map params) throws Exception {
		// Only a BaseException counts as the expected failure; any other exception leaves through
		// throws Exception and errors the test.
		try {
			press(pageId, buttonId, params);
		} catch (BaseException e) {
			return e.getMessage();
		}
		// Reached only when the press returned normally; fail throws an AssertionError, so the
		// return below exists only to satisfy the compiler.
		fail(pageId + "." + buttonId + " did not fail");
		return null;
	}

	private static Organization platform() {
		// The organization with id 1 serves as the platform; tests of departments and case models
		// expect the pages to attach new rows to this same id.
		return dao.get(Organization.class, 1L);
	}

	private static Organization organization(boolean customer, boolean carrier) {
		Organization org = new Organization();
		// Code and name both come from unique(), so repeated runs add fresh organizations that
		// tests can look up by name; the short name simply copies the name.
		org.setCode(unique("O"));
		org.setName(unique("组织"));
		org.setShortName(org.getName());
		// The two flags choose the roles. organization(false, false) gives an organization with
		// neither role, which tests use as a location owner outside the platform.
		org.setBeCustomer(customer);
		org.setBeCarrier(carrier);
		return stored(org);
	}

	private static Zone zone() {
		Zone zone = new Zone();
		// Codes are unique per call, so two calls of city(zone) give two distinct cities under one
		// zone, as the from and to sides of routes, mileages and transit times need.
		zone.setCode(unique("Z"));
		zone.setName(unique("省"));
		return stored(zone);
	}

	private static City city(Zone zone) {
		City city = new City();
		city.setCode(unique("C"));
		city.setName(unique("市"));
		city.setZone(zone);
		return stored(city);
	}

	private static TransLocation location(City city, Organization platForm) {
		// The location belongs to the given city and to platForm, which may be the platform or any
		// other organization.
		TransLocation location = new TransLocation();
		location.setCode(unique("L"));
		location.setName(unique("地点"));
		location.setCity(city);
		location.setPlatForm(platForm);
		return stored(location);
	}

	private static Contract contract(Organization balance, boolean customerContract) {
		Contract contract = new Contract();
		// Builds a contract already in status OPEN on the platform, bypassing the edit page.
		// customerContract sets beContract: true for a customer contract and false for a carrier
		// contract, as the edit-page tests assert.
		contract.setCode(unique("HT"));
		contract.setName(unique("合同"));
		contract.setBalance(balance);
		contract.setBeContract(customerContract);
		contract.setPlatForm(platform());
		contract.setStatus("OPEN");
		return stored(contract);
	}

	private static VehicleType vehicleType() {
		VehicleType type = new VehicleType();
		// Vehicle types belong to the platform; the imports look them up by code or by name, so
		// both are made unique.
		type.setCode(unique("V"));
		type.setName(unique("车型"));
		type.setPlatForm(platform());
		return stored(type);
	}

	private static FeeType feeType(String name) {
		FeeType type = new FeeType();
		type.setCode(unique("F"));
		// Only the code is made unique; the name is the caller's, because tests later compare fee
		// type names as text.
		type.setName(name);
		type.setPlatForm(platform());
		return stored(type);
	}

	/** The query service of the grids, lists and pickers, serving the administrator. */
	private static StsmQueryAction queryService() throws Exception {
		// Signs a fresh query action in as the administrator before the reflective call below.
		StsmQueryAction query = signedIn(new StsmQueryAction(), admin());
		// getDeclaredMethod finds only methods declared on the class it is called on, so the hook
		// is looked up on AbstractAction; setAccessible lets the call through even if the method
		// is not public.
		java.lang.reflect.Method prepare = com.dev.energy.server.action.AbstractAction.class.getDeclaredMethod(
				"onAfterRequestDeserialized", com.google.gwt.user.server.rpc.RPCRequest.class);
		prepare.setAccessible(true);
		// The (Object) cast passes one null RPCRequest; an uncast null would be taken as the whole
		// argument array and the call would fail on the argument count. Invoking the hook by hand
		// gives the action the preparation it makes after a request is deserialized, which a
		// direct call from a test otherwise skips.
		prepare.invoke(query, (Object) null);
		return query;
	}

	// ---------------------------------------------------------------- the pages' own queries

	@Test
	public void everyListAndPickerOfTheBasePagesQueriesTheDatabase() throws Exception {
		// Page ids come from the id attribute of each page element under the root of
		// pages/base.xml, read from the test class path.
		List<String> pageIds = new ArrayList<String>();
		for (Object page : new SAXReader().read(getClass().getClassLoader().getResourceAsStream("pages/base.xml"))
				.getRootElement().elements("page"))
			pageIds.add(((Element) page).attributeValue("id"));
		StsmQueryAction query = queryService();
		UniConfig uniConfig = (UniConfig) ac.getBean("uniConfig");
		int checked = 0;
		for (String pageId : pageIds) {
			// The query UIs are copied into a new list before the form UIs are added, so addAll
			// never changes the list held by the page configuration.
			List<UIConfig> uis = new ArrayList<UIConfig>(uniConfig.getPage("STMS", pageId).getConfig().getQueryUIs());
			uis.addAll(uniConfig.getPage("STMS", pageId).getConfig().getFormUIs());
			for (UIConfig ui : uis)
				if (ui.getHql() != null) {
					try {
						query.remoteQuery(ui.getHql(), new HashMap());
					} catch (Exception e) {
						// Any failure is rethrown with the page id, the UI id and its HQL, so a
						// broken query can be found directly from the report.
						throw new AssertionError(pageId + "." + ui.getId() + ": " + ui.getHql() + " " + e);
					}
					// Only HQL queries are counted; enum pickers are checked but not counted.
					checked++;
				} else if (ui.getEnumType() != null)
					assertFalse(pageId + "." + ui.getId(), query.remoteComplexQuery(ui.getEnumType(), new HashMap()).length == 0);
		}
		// Requiring more than 40 HQL queries keeps the test from passing on a configuration that
		// loaded few or no pages.
		assertTrue(checked > 40);
	}

	// ---------------------------------------------------------------- organizations

	@Test
	public void anOrganizationIsCreatedEditedDisabledAndRestoredOnItsPage() throws Exception {
		// The city is stored directly so the new organization has a valid city id to refer to.
		City city = city(zone());
		String name = unique("新客户");
		// A null id and an empty code make this a new organization; the assertions below expect
		// the server to generate a code and to link the organization to the platform.
		press("editOrganizationPage", "save", params("organization.id", null, "organization.code", "", "organization.name",
				name, "organization.city.id", city.getId(), "organization.beCustomer", Boolean.TRUE,
				"organization.contact.linkman", "张三", "organization.contact.phone", "13800000000"));
		// Found by its unique name, since the test has no id for it yet.
		Organization org = (Organization) one("from Organization o where o.name = :id", name);
		assertEquals("张三", org.getContact().getLinkman());
		assertTrue(org.getCode().length() > 0);
		// count returns a Long, so the expected value is written 1L; an int 1 would box to Integer
		// and never equal it. The same holds for the 0L and 2L counts further on.
		assertEquals(1L, one("select count(d) from OrganizationDetail d where d.subOrg.id = :id and d.org.id = 1", org.getId()));

		// An empty button id loads the page for the given id; the result is read by field path and
		// must show the saved name.
		assertEquals(name, press("editOrganizationPage", "", params("id", org.getId())).get("organization.name"));
		press("editOrganizationCustomerPage", "save", params("id", org.getId(), "organization.customer", "总公司"));
		// turnCarrier and delete both run before the reload, so one read checks the customer text,
		// both roles and the disabled flag together.
		press("organizationPage", "turnCarrier", params("ids", ids(org)));
		press("organizationPage", "delete", params("ids", ids(org)));
		org = dao.get(Organization.class, org.getId());
		assertEquals("总公司", org.getCustomer());
		assertTrue(org.isBeCarrier() && org.isBeCustomer() && org.isDisabled());
		// restore is expected to clear the disabled flag that delete set; turnCustomer is then
		// pressed for a separate carrier-only organization.
		press("organizationPage", "restore", params("ids", ids(org)));
		press("organizationPage", "turnCustomer", params("ids", ids(organization(false, true))));
		assertFalse(dao.get(Organization.class, org.getId()).isDisabled());
	}

	@Test
	public void anOrganizationNeedsARoleAndANameNoOtherCustomerHas() throws Exception {
		String name = unique("无角色");
		// A save with only a name and neither role flag must fail with the name followed by the
		// role message, and must leave no row with that name.
		assertEquals(name + "请选择角色", failure("editOrganizationPage", "save", params("organization.name", name)));
		assertNull(one("from Organization o where o.name = :id", name));
		Organization other = organization(true, false);
		// Reusing the name of an existing customer, with the customer role set, must fail with the
		// duplicate-name message led by that name.
		assertEquals(other.getName() + "客户名称重复", failure("editOrganizationPage", "save", params(
				"organization.name", other.getName(), "organization.beCustomer", Boolean.TRUE)));
	}

	@Test
	public void anOrganizationJoinsPlatformsAndLeavesThem() throws Exception {
		// Stored directly, so it has no OrganizationDetail yet, and the lookup after setDetail
		// finds exactly one row.
		Organization org = organization(false, true);
		press("platformPage", "setDetail", params("organizationId", org.getId(), "ids", ids(platform())));
		Long detail = (Long) one("select d.id from OrganizationDetail d where d.subOrg.id = :id", org.getId());
		// The detail id is wrapped in a mutable ArrayList, the same list type that ids() builds.
		press("organizationDetailPage", "delete", params("ids", new ArrayList<Long>(Arrays.asList(detail))));
		assertEquals(0L, one("select count(d) from OrganizationDetail d where d.subOrg.id = :id", org.getId()));
	}

	@Test
	public void customersGetSecondLevelCustomersAndProjects() throws Exception {
		Organization parent = organization(true, false), second = organization(true, false);
		// setSecond takes the second-level customers in ids and the parent in organizationId.
		press("customerPage", "setSecond", params("ids", ids(second), "organizationId", parent.getId()));
		// The parent was created in this test, so the only link it has is the one just made.
		Long link = (Long) one("select c.id from OrganizationCustomer c where c.organization.id = :id", parent.getId());
		assertEquals(second.getId(), one("select c.customer.id from OrganizationCustomer c where c.id = :id", link));
		press("secondCustomerPage", "delete", params("ids", new ArrayList<Long>(Arrays.asList(link))));
		// Deleting the link removes the row rather than disabling it.
		assertNull(dao.get(com.dev.stms.server.model.base.organization.OrganizationCustomer.class, link));

		// The project is saved under the parent as consignor; the operator is not among the
		// parameters, so the expected value comes from the server.
		press("editProjectCustomerPage", "save", params("projectCustomer.id", null, "projectCustomer.consignor.id",
				parent.getId(), "projectCustomer.name", "华东项目"));
		ProjectCustomer project = (ProjectCustomer) one("from ProjectCustomer p where p.consignor.id = :id", parent.getId());
		assertEquals("华东项目", project.getName());
		assertEquals("管理员", project.getOperator());
		press("projectCustomerPage", "delete", params("ids", ids(project)));
		assertNull(dao.get(ProjectCustomer.class, project.getId()));
	}

	@Test
	public void aCustomerRelationIsKeptAuditedAndMaintained() throws Exception {
		Organization customer = organization(true, false);
		press("editCustomerRelationsPage", "save", params("customerRelations.id", null, "customerRelations.customer.id",
				customer.getId()));
		CustomerRelations relation = (CustomerRelations) one("from CustomerRelations r where r.customer.id = :id",
				customer.getId());
		// createBy is not sent either, so its expected value also comes from the server side.
		assertEquals("管理员", relation.getCreateBy());
		// On this page delete only disables the relation, and audit is the button that clears the
		// flag again.
		press("customerRelationsPage", "delete", params("ids", ids(relation)));
		assertTrue(dao.get(CustomerRelations.class, relation.getId()).isDisabled());
		press("customerRelationsPage", "audit", params("ids", ids(relation)));
		assertFalse(dao.get(CustomerRelations.class, relation.getId()).isDisabled());

		// The maintenance record refers to the relation by id and passes its date as a text value.
		press("editMaintenanceRelationshipPage", "save", params("maintenanceRelationship.id", null,
				"maintenanceRelationship.customerRelations.id", relation.getId(), "maintenanceRelationship.maintainDate",
				"2026-09-30", "maintenanceRelationship.festivalType", "中秋"));
		MaintenanceRelationship record = (MaintenanceRelationship) one(
				"from MaintenanceRelationship m where m.customerRelations.id = :id", relation.getId());
		assertEquals("中秋", record.getFestivalType());
		assertEquals("管理员", record.getOperator());
	}

	@Test
	public void aDepartmentOfThePlatformIsSavedDisabledAndRestored() throws Exception {
		String code = unique("D");
		// No organization is passed; the next check expects the department to land on the
		// platform, id 1.
		press("editDepartmentPage", "save", params("department.id", null, "department.code", code, "department.name", "运营部"));
		Department department = (Department) one("from Department d where d.code = :id", code);
		// Long.valueOf makes the expected value a Long, the type of the selected id, so the two
		// compare as equal objects.
		assertEquals(Long.valueOf(1L), one("select d.org.id from Department d where d.id = :id", department.getId()));
		press("departmentPage", "delete", params("ids", ids(department)));
		assertTrue(dao.get(Department.class, department.getId()).isDisabled());
		press("departmentPage", "restore", params("ids", ids(department)));
		assertFalse(dao.get(Department.class, department.getId()).isDisabled());
	}

	@Test
	public void userGroupsJoinAPlatformAndUsersJoinCustomersOrCarriers() throws Exception {
		// The group is stored directly, because only its link to the platform goes through a page.
		Group group = new Group();
		group.setCode(unique("G"));
		group.setName(unique("调度组"));
		dao.store(group);
		// organizationId 1 is the platform.
		press("userGroupPage", "storeUserGroup", params("organizationId", 1L, "ids", ids(group)));
		Long link = (Long) one("select g.id from GroupOrganization g where g.groups.id = :id", group.getId());
		press("groupOrganizationPage", "delete", params("ids", new ArrayList<Long>(Arrays.asList(link))));
		assertEquals(0L, one("select count(g) from GroupOrganization g where g.groups.id = :id", group.getId()));

		User user = clerk();
		Organization carrier = organization(false, true);
		// Linking a user to a carrier is expected to record the type as the text "3".
		press("userOrganizationPage", "storeUserOragin", params("organizationId", carrier.getId(), "ids", ids(user)));
		assertEquals("3", one("select u.type from UserOrganize u where u.organization.id = :id", carrier.getId()));
		Long userLink = (Long) one("select u.id from UserOrganize u where u.organization.id = :id", carrier.getId());
		press("userOrganizePage", "delete", params("ids", new ArrayList<Long>(Arrays.asList(userLink))));
		assertEquals(0L, one("select count(u) from UserOrganize u where u.organization.id = :id", carrier.getId()));
	}

	// ---------------------------------------------------------------- contracts

	@Test
	public void aCustomerContractIsStoredCheckedReturnedDisabledAndRestored() throws Exception {
		Organization customer = organization(true, false);
		String name = unique("年度合同");
		// No code is sent; the checks below expect this page to generate one and to store
		// beContract true and status OPEN.
		press("editCustomerContractPage", "save", params("contract.id", null, "contract.name", name, "contract.balance.id",
				customer.getId(), "contract.contractDateStart", "2026-01-01", "contract.contractDateEnd", "2026-12-31"));
		Contract contract = (Contract) one("from Contract c where c.name = :id", name);
		assertTrue(contract.isBeContract());
		assertEquals("OPEN", contract.getStatus());
		assertNotNull(contract.getCode());

		// Review runs in two steps, partCheck and then centerCheck, each moving the status on;
		// centerCheck also records the checker.
		press("customerContractPage", "partCheck", params("ids", ids(contract)));
		assertEquals("PART_CEHCK", dao.get(Contract.class, contract.getId()).getStatus());
		press("customerContractPage", "centerCheck", params("ids", ids(contract)));
		contract = dao.get(Contract.class, contract.getId());
		assertEquals("CENTER_CHECK", contract.getStatus());
		assertEquals("管理员", contract.getCheckCPerson());

		// Saving the return page with a reason sends the contract back to OPEN, keeps the reason
		// in backDes and clears the recorded checker.
		press("reBackCustomerContractPage", "save", params("contract.id", contract.getId(), "contract.backDes", "价格有误"));
		contract = dao.get(Contract.class, contract.getId());
		assertEquals("OPEN", contract.getStatus());
		assertEquals("价格有误", contract.getBackDes());
		assertNull(contract.getCheckCPerson());

		// delete and restore only toggle the disabled flag; the row remains.
		press("customerContractPage", "delete", params("ids", ids(contract)));
		assertTrue(dao.get(Contract.class, contract.getId()).isDisabled());
		press("customerContractPage", "restore", params("ids", ids(contract)));
		assertFalse(dao.get(Contract.class, contract.getId()).isDisabled());
	}

	@Test
	public void editingAnAuditedContractSendsItBackToReview() throws Exception {
		// The contract starts OPEN from the helper and goes to the first review state before it is
		// edited.
		Contract contract = contract(organization(true, false), true);
		press("customerContractPage", "partCheck", params("ids", ids(contract)));
		// Saving the edit page with the existing id counts as an edit; the test expects the status
		// back at OPEN and the new description kept.
		press("editCustomerContractPage", "save", params("contract.id", contract.getId(), "contract.name", contract.getName(),
				"contract.balance.id", contract.getBalance().getId(), "contract.description", "改期"));
		contract = dao.get(Contract.class, contract.getId());
		assertEquals("OPEN", contract.getStatus());
		assertEquals("改期", contract.getDescription());
	}

	@Test
	public void aCarrierContractIsStoredCheckedInTwoStepsAndReturned() throws Exception {
		Organization carrier = organization(false, true);
		String name = unique("承运合同");
		// The carrier edit page is expected to store beContract false, the opposite of the
		// customer page; the same review, return and disable steps follow.
		press("editCarrierContractPage", "save", params("contract.id", null, "contract.name", name, "contract.balance.id",
				carrier.getId(), "contract.contractDateStart", "2026-01-01", "contract.contractDateEnd", "2026-12-31"));
		Contract contract = (Contract) one("from Contract c where c.name = :id", name);
		assertFalse(contract.isBeContract());
		press("carrierContractPage", "partCheck", params("ids", ids(contract)));
		assertEquals("PART_CEHCK", dao.get(Contract.class, contract.getId()).getStatus());
		press("carrierContractPage", "centerCheck", params("ids", ids(contract)));
		assertEquals("CENTER_CHECK", dao.get(Contract.class, contract.getId()).getStatus());
		press("reBackCarrierContractPage", "save", params("contract.id", contract.getId(), "contract.backDes", "重签"));
		assertEquals("OPEN", dao.get(Contract.class, contract.getId()).getStatus());
		press("carrierContractPage", "delete", params("ids", ids(contract)));
		assertTrue(dao.get(Contract.class, contract.getId()).isDisabled());
		press("carrierContractPage", "restore", params("ids", ids(contract)));
		assertFalse(dao.get(Contract.class, contract.getId()).isDisabled());
	}

	@Test
	public void contractsAreImportedFromExcel() throws Exception {
		Organization customer = organization(true, false);
		String code = unique("IMP");
		// One header row and one data row; the balance customer is given by its code and the dates
		// in dotted form, and the importer is expected to resolve the code to that customer's id.
		String file = upload("baseDataImportPage", code + ".xls", excel(new String[] { "合同号", "名称", "结算客户", "开始",
				"结束", "备注" }, new String[] { code, "导入合同", customer.getCode(), "2026.01.01", "2026.12.31", "首签" }));
		// The string returned by upload is what the import button takes as importFile.
		press("baseDataImportPage", "importContract", params("importFile", file));
		Contract contract = (Contract) one("from Contract c where c.code = :id", code);
		assertEquals(customer.getId(), one("select c.balance.id from Contract c where c.id = :id", contract.getId()));
		assertTrue(contract.isBeContract());
	}

	@Test
	public void theContractGridMarksAReturnedContractAndCountsItsDaysLeft() throws Exception {
		Contract contract = contract(organization(true, false), true);
		contract.setBackDes("退回");
		// The contract ends ten days from now: 10L * 24 * 3600 * 1000 is 864000000 milliseconds.
		contract.setContractDateEnd(new java.util.Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000));
		// Stored again so the return reason and end date are in the database before the grid query
		// runs.
		dao.store(contract);
		StsmQueryAction query = queryService();
		// The grid definition comes from the page configuration, served by a configuration action
		// signed in as administrator.
		com.dev.energy.client.config.page.TableConfig grid = signedIn(new com.dev.energy.server.action.ConfigServiceAction(),
				admin()).getPageConfig("customerContractPage").getTableConfig();
		// Filtered by this contract's unique code, so the first row is this contract.
		com.dev.energy.client.ui.table.RowData row = query.scrollableQuery(grid, params("code", contract.getCode()))
				.getTableRows().get(0);
		// Display column 1 is expected to carry the blue marking for a contract with a return
		// reason, and column 8, the days-left column, to be red with ten days left.
		assertTrue(row.getDisplayColumnValues().get(1).toString().contains("background-color:#66b3ff"));
		assertTrue(row.getDisplayColumnValues().get(8).toString().contains("background-color:red"));
	}

	// ---------------------------------------------------------------- rates and prices

	@Test
	public void aCustomerContractGetsTruckLtlAndContainerRatesThatChargeAnOrder() throws Exception {
		Contract contract = contract(organization(true, false), true);
		VehicleType vehicle = vehicleType();
		FeeType fee = feeType("运输费");
		// Three rates on one contract from three edit pages: per vehicle type at 1200, by weight
		// at 0.5 for the range 0 to 1000, and a collection rate of 300 sent with no unit.
		press("editCustomerContractRatePage", "save", params("contractRate.id", null, "contractRate.contract.id",
				contract.getId(), "contractRate.vehicleType.id", vehicle.getId(), "contractRate.feeType.id", fee.getId(),
				"contractRate.unit", "VEHICLETYPE", "contractRate.vehiclePrice", "1200", "contractRate.payOrReceive", "RECEIVE"));
		press("editZeroContractRatePage", "save", params("contractRate.id", null, "contractRate.contract.id",
				contract.getId(), "contractRate.vehicleType.id", vehicle.getId(), "contractRate.feeType.id", fee.getId(),
				"contractRate.unit", "WEIGHT", "contractRate.vehiclePrice", "0.5", "contractRate.fromRange1", "0",
				"contractRate.toRange1", "1000"));
		press("editCollectionRatePage", "save", params("contractRate.id", null, "contractRate.contract.id",
				contract.getId(), "contractRate.feeType.id", fee.getId(), "contractRate.vehiclePrice", "300"));
		// Ordered by id, so the list follows the save order: vehicle-type rate, weight rate,
		// collection rate.
		List<ContractRate> rates = dao.findByQuery("from ContractRate r where r.contract.id = :id order by r.id",
				new String[] { "id" }, new Object[] { contract.getId() });
		assertEquals(3, rates.size());
		// No unit was sent for the collection rate, so the collection page is expected to set
		// BOXMODEL itself.
		assertEquals("BOXMODEL", rates.get(2).getUnit());
		assertEquals(1000d, rates.get(1).getToRange1(), 0);

		// autoFee and unAutoFee set and then clear the auto-fee flag of the chosen rate.
		press("customerContractRatePage", "autoFee", params("ids", ids(rates.get(0))));
		assertTrue(dao.get(ContractRate.class, rates.get(0).getId()).isBeAutoFee());
		press("customerContractRatePage", "unAutoFee", params("ids", ids(rates.get(0))));
		assertFalse(dao.get(ContractRate.class, rates.get(0).getId()).isBeAutoFee());

		// An order weighing 1000 is stored directly, to be charged by the weight rate.
		com.dev.stms.server.model.order.Order order = new com.dev.stms.server.model.order.Order();
		order.setCode(unique("DD"));
		order.setWeight(1000);
		dao.store(order);
		press("customerContractRatePage", "orderFee", params("ids", ids(rates.get(1)), "orderId", order.getId()));
		// The fee is rate times weight: 0.5 × 1000 gives 500. The total is read through Number, so
		// the check works whatever numeric type the column maps to.
		assertEquals(500d, ((Number) one("select f.totalFee from Fee f where f.orderId = :id", order.getId())).doubleValue(), 0);

		// Deleting a rate removes the row rather than disabling it.
		press("customerContractRatePage", "delete", params("ids", ids(rates.get(2))));
		assertNull(dao.get(ContractRate.class, rates.get(2).getId()));
	}

	@Test
	public void anLtlContractGetsSpecialServiceRates() throws Exception {
		Contract contract = contract(organization(true, false), true);
		FeeType fee = feeType("上楼费");
		// The special fee is priced by weight at 2.5 and marked as received.
		press("editSpecialFeePage", "save", params("specialFee.id", null, "specialFee.contract.id", contract.getId(),
				"specialFee.feeType.id", fee.getId(), "specialFee.unit", "WEIGHT", "specialFee.price", "2.5",
				"specialFee.payOrReceive", "RECEIVE"));
		SpecialFee special = (SpecialFee) one("from SpecialFee s where s.contract.id = :id", contract.getId());
		assertEquals(2.5, special.getPrice(), 0);
		press("specialFeePage", "delete", params("ids", ids(special)));
		assertNull(dao.get(SpecialFee.class, special.getId()));
	}

	@Test
	public void customerRatesAreImportedFromExcel() throws Exception {
		Organization customer = organization(true, false);
		Contract contract = contract(customer, true);
		// The route fee belongs to the customer and is stored directly, so the sheets can name it
		// by code.
		RouteFee route = new RouteFee();
		route.setCode(unique("R"));
		route.setName("常熟-太仓");
		route.setCustomer(customer);
		dao.store(route);
		VehicleType vehicle = vehicleType();
		FeeType fee = feeType("运输费");
		// The whole-truck sheet gives contract, unit, supervise type, route, vehicle type and fee
		// type by code, then transport mode, price and remark; the test expects a rate at 1500
		// with transport mode TRUCK.
		String file = upload("baseDataImportPage", unique("zc") + ".xls", excel(new String[] { "合同", "单位", "监管", "线路",
				"车型", "费用", "方式", "单价", "备注" }, new String[] { contract.getCode(), "整车", "监管", route.getCode(),
				vehicle.getCode(), fee.getCode(), "汽运", "1500", "整车价" }));
		press("baseDataImportPage", "importContractRateZC", params("importFile", file));
		// The weight sheet needs 21 cells; filling them with empty strings keeps unset cells empty
		// instead of null.
		String[] ltl = new String[21];
		Arrays.fill(ltl, "");
		// Only the cells the import is expected to read are set: contract code, unit, supervise
		// type, route code, fee type code, transport mode and the price 0.8 in cell 8.
		ltl[0] = contract.getCode();
		ltl[1] = "重量";
		ltl[2] = "非监管";
		ltl[3] = route.getCode();
		ltl[5] = fee.getCode();
		ltl[6] = "汽运";
		ltl[8] = "0.8";
		// The header row is a copy of the data row, so only cell positions matter; clone keeps the
		// two arrays separate.
		file = upload("baseDataImportPage", unique("ld") + ".xls", excel(ltl.clone(), ltl));
		press("baseDataImportPage", "importContractRateLD", params("importFile", file));
		List<ContractRate> rates = dao.findByQuery("from ContractRate r where r.contract.id = :id order by r.id",
				new String[] { "id" }, new Object[] { contract.getId() });
		// Two rates are expected, one per sheet, in import order.
		assertEquals(2, rates.size());
		assertEquals("TRUCK", rates.get(0).getTransportMode());
		assertEquals(1500d, rates.get(0).getVehiclePrice(), 0);
		assertEquals("WEIGHT", rates.get(1).getUnit());
		assertEquals(route.getId(), one("select r.routeFee.id from ContractRate r where r.id = :id", rates.get(1).getId()));
	}

	@Test
	public void aCarrierContractGetsRatesAndImportsThemFromExcel() throws Exception {
		Organization carrier = organization(false, true);
		Contract contract = contract(carrier, false);
		VehicleType vehicle = vehicleType();
		FeeType fee = feeType("运输费");
		// unit WEIGHT is sent, yet the stored unit checked below is VEHICLETYPE, so the carrier
		// rate page is expected to set the unit itself.
		press("editCarrierContractRatePage", "save", params("contractRate.id", null, "contractRate.contract.id",
				contract.getId(), "contractRate.vehicleType.id", vehicle.getId(), "contractRate.feeType.id", fee.getId(),
				"contractRate.unit", "WEIGHT", "contractRate.superviseType", "SUPERVISE", "contractRate.vehiclePrice", "800",
				"contractRate.payOrReceive", "PAY"));
		press("editCarrierZeroRatePage", "save", params("contractRate.id", null, "contractRate.contract.id",
				contract.getId(), "contractRate.feeType.id", fee.getId(), "contractRate.unit", "WEIGHT",
				"contractRate.vehiclePrice", "0.3"));
		List<ContractRate> rates = dao.findByQuery("from ContractRate r where r.contract.id = :id order by r.id",
				new String[] { "id" }, new Object[] { contract.getId() });
		assertEquals("VEHICLETYPE", rates.get(0).getUnit());
		assertEquals(2, rates.size());
		// restore is pressed on the rate that stays, while delete removes the other one from the
		// table.
		press("carrierContractRatePage", "restore", params("ids", ids(rates.get(0))));
		press("carrierContractRatePage", "delete", params("ids", ids(rates.get(1))));
		assertNull(dao.get(ContractRate.class, rates.get(1).getId()));

		// This route has no customer. The carrier sheets below name carrier, route and vehicle
		// type by name, where the customer sheets used codes.
		RouteFee route = new RouteFee();
		route.setCode(unique("R"));
		route.setName(unique("上海-北京"));
		dao.store(route);
		// Twenty-six empty cells, then carrier, goods type, route and vehicle type, the
		// whole-truck unit in cell 7 and the price 950 in cell 9.
		String[] row = new String[26];
		Arrays.fill(row, "");
		row[0] = carrier.getName();
		row[1] = "普货";
		row[2] = route.getName();
		row[3] = vehicle.getName();
		row[7] = "整车";
		row[9] = "950";
		// The header copies this first version of the row before the row is refilled below.
		String[] title = row.clone();
		String file = upload("carrierContractRatePage", unique("rate") + ".xls", excel(title, row));
		press("carrierContractRatePage", "import", params("importFile", file));
		// Found by contract and route together; the importer is expected to store UNSUPERVISE as
		// the supervise type of this row.
		ContractRate imported = (ContractRate) dao.findByQueryUniqueResult(
				"from ContractRate r where r.contract.id = :id and r.routeFee.id = :route", new String[] { "id", "route" },
				new Object[] { contract.getId(), route.getId() });
		assertEquals(950d, imported.getVehiclePrice(), 0);
		assertEquals("UNSUPERVISE", imported.getSuperviseType());

		// The row is cleared and refilled in the format of import1: carrier, route, the weight
		// unit in cell 4 and the price 0.5 in cell 8, with the goods, vehicle and fee cells left
		// empty.
		Arrays.fill(row, "");
		row[0] = carrier.getName();
		row[2] = route.getName();
		row[4] = "重量";
		row[8] = "0.5";
		press("carrierContractRatePage", "import1", params("importFile", upload("carrierContractRatePage",
				unique("old") + ".xls", excel(title, row))));
		// The sheet gives no fee type, yet the stored weight rate is expected to carry a fee type
		// with the same name as the one created above.
		assertEquals("运输费", dao.findByQueryUniqueResult("select r.feeType.name from ContractRate r where r.contract.id = :id"
				+ " and r.routeFee.id = :route and r.unit = 'WEIGHT'", new String[] { "id", "route" }, new Object[] {
				contract.getId(), route.getId() }));
	}

	@Test
	public void aContractGetsPerTripPricesByHandAndFromExcel() throws Exception {
		Organization customer = organization(true, false);
		Contract contract = contract(customer, true);
		RouteFee route = new RouteFee();
		route.setCode(unique("R"));
		route.setName(unique("线路"));
		route.setCustomer(customer);
		dao.store(route);
		// A per-trip price of 560 on the route is saved by hand and then deleted, so the import
		// below gives the contract's only price.
		press("editContractPricePage", "save", params("contractPrice.id", null, "contractPrice.contract.id",
				contract.getId(), "contractPrice.routeFee.id", route.getId(), "contractPrice.price", "560"));
		ContractPrice price = (ContractPrice) one("from ContractPrice p where p.contract.id = :id", contract.getId());
		assertEquals(560d, price.getPrice(), 0);
		press("contractPricePage", "delete", params("ids", ids(price)));
		assertNull(dao.get(ContractPrice.class, price.getId()));

		// Columns: contract code, supervise type, route name, transit point, depot count, cheque
		// and cash; the cheque cell is left empty and the cash is 50.
		String file = upload("contractPricePage", unique("price") + ".xls", excel(new String[] { "合同号", "监管", "线路",
				"中转点", "库数", "支票", "现金" }, new String[] { contract.getCode(), "监管", route.getName(), "昆山", "2", "",
				"50" }));
		press("contractPricePage", "import", params("importFile", file));
		price = (ContractPrice) one("from ContractPrice p where p.contract.id = :id", contract.getId());
		assertEquals("SUPERVISE", price.getSuperviseType());
		assertEquals(2, price.getDepotNumber());
		assertEquals(50d, price.getCash(), 0);
	}

	// ---------------------------------------------------------------- routes and route fees

	@Test
	public void theRouteEditorMovesTheChosenLinesOfARoute() throws Exception {
		City city = city(zone());
		Route route = new Route();
		route.setCode(unique("RT"));
		route.setName("环线");
		dao.store(route);
		List<RouteLine> lines = new ArrayList<RouteLine>();
		// Five lines with sequences 0 to 4, each at its own new location in one city.
		for (int i = 0; i < 5; i++) {
			RouteLine line = new RouteLine();
			line.setRoute(route);
			line.setLocation(location(city, platform()));
			line.setSequence(i);
			lines.add(stored(line));
		}
		// Only the route line id of the chosen entry is set; the move button identifies the line
		// by it.
		CustomTransLocation chosen = new CustomTransLocation();
		chosen.setRouteid(lines.get(3).getId());
		press("editMoveRouteLinePage", "move", params("id", route.getId(), "routelines", new ArrayList(Arrays
				.asList(chosen)), "index", 1));
		assertEquals(Integer.valueOf(1), dao.get(RouteLine.class, lines.get(3).getId()).getSequence());
		assertEquals(Integer.valueOf(2), dao.get(RouteLine.class, lines.get(1).getId()).getSequence());
		assertEquals(Integer.valueOf(4), dao.get(RouteLine.class, lines.get(4).getId()).getSequence());
	}

	@Test
	public void aRouteFeeIsStoredWithItsCustomerCitiesAndZonesDisabledAndActivated() throws Exception {
		Organization customer = organization(true, false);
		Zone zone = zone();
		City from = city(zone), to = city(zone);
		String name = unique("计费线路");
		// No code is sent, and the test expects the code to equal the name; the miles arrive as
		// text and are read back as the number 1200.
		press("editRouteFeePage", "save", params("routeFee.id", null, "routeFee.name", name, "routeFee.customer.id",
				customer.getId(), "routeFee.fromCity.id", from.getId(), "routeFee.toCity.id", to.getId(),
				"routeFee.fromZone.id", zone.getId(), "routeFee.toZone.id", zone.getId(), "routeFee.miles", "1200"));
		RouteFee route = (RouteFee) one("from RouteFee r where r.name = :id", name);
		assertEquals(name, route.getCode());
		assertEquals(1200, route.getMiles());
		assertEquals(to.getId(), one("select r.toCity.id from RouteFee r where r.id = :id", route.getId()));
		// On this page delete disables the route fee and the active button enables it again.
		press("routeFeePage", "delete", params("ids", ids(route)));
		assertTrue(dao.get(RouteFee.class, route.getId()).isDisabled());
		press("routeFeePage", "active", params("ids", ids(route)));
		assertFalse(dao.get(RouteFee.class, route.getId()).isDisabled());
	}

	@Test
	public void routeFeesAndCargoOwnersAreImportedFromExcel() throws Exception {
		Organization customer = organization(true, false);
		String code = unique("RF");
		// Route fee sheet: customer code, route code, name, from and to.
		String file = upload("baseDataImportPage", code + ".xls", excel(new String[] { "客户", "代码", "名称", "起", "止" },
				new String[] { customer.getCode(), code, "苏州-无锡", "苏州", "无锡" }));
		press("baseDataImportPage", "importBaseInfo", params("importFile", file));
		assertEquals("苏州-无锡", one("select r.name from RouteFee r where r.code = :id", code));

		String second = unique("RF");
		// The second sheet adds mileage 220 and a time column and goes through importCustomer,
		// naming the organization by the customer's code.
		file = upload("baseDataImportPage", second + ".xls", excel(new String[] { "承运商", "代码", "名称", "起", "止", "里程",
				"时效" }, new String[] { customer.getCode(), second, "苏州-南京", "苏州", "南京", "220", "6" }));
		press("baseDataImportPage", "importCustomer", params("importFile", file));
		assertEquals(220, ((RouteFee) one("from RouteFee r where r.code = :id", second)).getMiles());

		String owner = unique("HZ");
		// Cargo owner sheet with code, name, short name, type, contact, phone, fax, address and
		// remark; the type text is expected to map to AGREEMENT and the owner to become a
		// customer.
		file = upload("baseDataImportPage", owner + ".xls", excel(new String[] { "代码", "名称", "简称", "类型", "联系人", "电话",
				"传真", "地址", "备注" }, new String[] { owner, unique("货主"), "货主", "协议", "李四", "021", "", "上海", "" }));
		press("baseDataImportPage", "importStructureHZ", params("importFile", file));
		Organization imported = (Organization) one("from Organization o where o.code = :id", owner);
		assertEquals("AGREEMENT", imported.getCustomerType());
		assertTrue(imported.isBeCustomer());
	}

	@Test
	public void goodsVehiclesAndDriversAreImportedFromExcel() throws Exception {
		// Both roles, since the same organization owns the goods and serves as the carrier of the
		// vehicles.
		Organization customer = organization(true, true);
		String goods = unique("HP");
		// Goods sheet with the dimensions 0.3, 0.2 and 0.2 and the text NULL in the volume cell.
		String file = upload("baseDataImportPage", goods + ".xls", excel(new String[] { "客户", "编码", "品名", "规格", "单位",
				"描述", "长", "宽", "高", "体积" }, new String[] { customer.getCode(), goods, "纸箱", "A4", "箱", "", "0.3", "0.2",
				"0.2", "NULL" }));
		press("baseDataImportPage", "importItrmHP", params("importFile", file));
		Product product = (Product) one("from Product p where p.code = :id", goods);
		assertEquals(0.3, product.getPackageUnit().getMuLength(), 0);
		// The goods import is also expected to create a warehouse Item whose tmsId is the
		// product's id.
		assertNotNull(one("from Item i where i.tmsId = :id", product.getId()));

		String license = unique("沪A");
		VehicleType type = vehicleType();
		// Vehicle sheet: carrier code, licence plate and vehicle type code; both links are then
		// checked by licence.
		file = upload("baseDataImportPage", unique("cl") + ".xls", excel(new String[] { "承运商", "车牌", "车型" },
				new String[] { customer.getCode(), license, type.getCode() }));
		press("baseDataImportPage", "importVehicleCL", params("importFile", file));
		assertEquals(customer.getId(), one("select v.carrier.id from Vehicle v where v.license = :id", license));
		assertEquals(type.getId(), one("select v.vehicleType.id from Vehicle v where v.license = :id", license));

		String idCard = unique("3205");
		// Driver sheet with its licence date in dotted form; the driver is found again by the
		// unique id card.
		file = upload("baseDataImportPage", unique("sj") + ".xls", excel(new String[] { "姓名", "身份证", "电话", "编号",
				"性别", "准驾", "领证", "地址" }, new String[] { "赵六", idCard, "139", "D1", "男", "A2", "2010.05.01", "苏州" }));
		press("baseDataImportPage", "importDriver", params("importFile", file));
		assertEquals("赵六", one("select d.name from Driver d where d.idCard = :id", idCard));
	}

	// ---------------------------------------------------------------- locations, cities, zones, regions

	@Test
	public void zonesAndCitiesAreKeptAndCitiesGetRegionsAndDirections() throws Exception {
		String zoneName = unique("江苏");
		press("editZonePage", "save", params("zone.id", null, "zone.code", unique("JS"), "zone.name", zoneName));
		Zone zone = (Zone) one("from Zone z where z.name = :id", zoneName);
		press("zonePage", "delete", params("ids", ids(zone)));
		assertTrue(dao.get(Zone.class, zone.getId()).isDisabled());
		press("zonePage", "restore", params("ids", ids(zone)));

		// The city is saved with only a name and a zone; ssq is expected to join the zone name and
		// the city name.
		press("editCityPage", "save", params("city.id", null, "city.name", "苏州", "city.zone.id", zone.getId()));
		// The zone was created just above, so this city is its only one.
		City city = (City) one("from City c where c.zone.id = :id", zone.getId());
		assertEquals(zoneName + "苏州", city.getSsq());
		// setShuntRegion writes the region text onto the chosen cities.
		press("cityPage", "setShuntRegion", params("ids", ids(city), "shuntRegion", "华东"));
		assertEquals("华东", dao.get(City.class, city.getId()).getShuntRegion());
		press("cityPage", "delete", params("ids", ids(city)));
		assertTrue(dao.get(City.class, city.getId()).isDisabled());
		press("cityPage", "restore", params("ids", ids(city)));
		assertFalse(dao.get(City.class, city.getId()).isDisabled());

		String code = unique("TD");
		// A direction saved with only a code is expected to get the transport type DIRECTION.
		press("editTransDirectionPage", "save", params("transDirection.id", null, "transDirection.code", code));
		TransDirection direction = (TransDirection) one("from TransDirection t where t.code = :id", code);
		assertEquals("DIRECTION", direction.getTransType());
		// Adding and removing change the direction's city collection; the count over the join
		// checks it holds one city and then none.
		press("cityPage", "addToDirection", params("ids", ids(city), "transDirectionId", direction.getId()));
		assertEquals(1L, one("select count(c) from TransDirection t join t.citys c where t.id = :id", direction.getId()));
		press("cityPage", "removeFromDirection", params("ids", ids(city), "transDirectionId", direction.getId()));
		assertEquals(0L, one("select count(c) from TransDirection t join t.citys c where t.id = :id", direction.getId()));
		press("transDirectionPage", "delete", params("ids", ids(direction)));
		assertTrue(dao.get(TransDirection.class, direction.getId()).isDisabled());
		press("transDirectionPage", "restore", params("ids", ids(direction)));
		assertFalse(dao.get(TransDirection.class, direction.getId()).isDisabled());
	}

	@Test
	public void cityAndRealMileagesAreKept() throws Exception {
		String name = unique("华东里程");
		press("editCityMileagePage", "save", params("cityMileage.id", null, "cityMileage.name", name));
		CityMileage mileage = (CityMileage) one("from CityMileage m where m.name = :id", name);
		// Here invalid disables and restore clears the flag, while delete removes the row.
		press("cityMileagePage", "invalid", params("ids", ids(mileage)));
		assertTrue(dao.get(CityMileage.class, mileage.getId()).isDisabled());
		press("cityMileagePage", "restore", params("ids", ids(mileage)));
		assertFalse(dao.get(CityMileage.class, mileage.getId()).isDisabled());
		press("cityMileagePage", "delete", params("ids", ids(mileage)));
		assertNull(dao.get(CityMileage.class, mileage.getId()));

		Zone zone = zone();
		City from = city(zone), to = city(zone);
		// The mileage is sent as text and read back as the number 85.5.
		press("editRealMileagePage", "save", params("realMileage.id", null, "realMileage.from.id", from.getId(),
				"realMileage.to.id", to.getId(), "realMileage.mileage", "85.5"));
		RealMileage real = (RealMileage) one("from RealMileage m where m.from.id = :id", from.getId());
		assertEquals(85.5, real.getMileage(), 0);
		press("realMileagePage", "delete", params("ids", ids(real)));
		assertNull(dao.get(RealMileage.class, real.getId()));
	}

	@Test
	public void aCollectionRegionGetsCities() throws Exception {
		// A region saved with no distinguishing field is found as the row with the highest id, so
		// this relies on no other region being added between the two steps.
		press("editShuntRegionPage", "save", params("shuntRegion.id", null, "shuntRegion.disabled", Boolean.FALSE));
		ShuntRegion region = (ShuntRegion) dao.findByQuery("from ShuntRegion s order by s.id desc").get(0);
		press("shuntRegionPage", "invalid", params("ids", ids(region)));
		assertTrue(dao.get(ShuntRegion.class, region.getId()).isDisabled());
		press("shuntRegionPage", "restore", params("ids", ids(region)));
		assertFalse(dao.get(ShuntRegion.class, region.getId()).isDisabled());

		City city = city(zone());
		press("editShuntRegionDetailedPage", "save", params("shuntRegionDetailed.id", null,
				"shuntRegionDetailed.shuntRegion.id", region.getId(), "shuntRegionDetailed.city.id", city.getId()));
		ShuntRegionDetailed detail = (ShuntRegionDetailed) one("from ShuntRegionDetailed d where d.shuntRegion.id = :id",
				region.getId());
		press("shuntRegionDetailedPage", "delete", params("ids", ids(detail)));
		assertNull(dao.get(ShuntRegionDetailed.class, detail.getId()));
	}

	@Test
	public void aLocationIsKeptAndMovedToThePublicPlatform() throws Exception {
		// An organization with neither role, used below as the owner of a location outside the
		// platform.
		Organization other = organization(false, false);
		City city = city(zone());
		String code = unique("DD");
		press("editTransLocationPage", "save", params("transLocation.id", null, "transLocation.code", code,
				"transLocation.name", "苏州仓", "transLocation.city.id", city.getId(), "transLocation.contact.linkman", "王五"));
		TransLocation location = (TransLocation) one("from TransLocation t where t.code = :id", code);
		// The remark is expected to end with the location name directly followed by the linkman.
		assertTrue(location.getRemark().endsWith("苏州仓王五"));
		press("transLocationPage", "delete", params("ids", ids(location)));
		assertTrue(dao.get(TransLocation.class, location.getId()).isDisabled());
		press("transLocationPage", "restore", params("ids", ids(location)));
		assertFalse(dao.get(TransLocation.class, location.getId()).isDisabled());

		TransLocation elsewhere = location(city, other);
		// publicPlatform moves the location to the organization whose code is PLATFORM.
		press("transLocationPage", "publicPlatform", params("ids", ids(elsewhere)));
		assertEquals("PLATFORM", one("select t.platForm.code from TransLocation t where t.id = :id", elsewhere.getId()));
	}

	@Test
	public void locationsAndRoutesOfReceiversAreImportedFromCsv() throws Exception {
		// The city takes the fixed code SH and its location the code SH1, and the receiver's code
		// also begins with SH; the assertions expect the created location in this city.
		City shanghai = city(zone());
		shanghai.setCode("SH");
		dao.store(shanghai);
		TransLocation end = location(shanghai, platform());
		end.setCode("SH1");
		dao.store(end);
		Receiver receiver = new Receiver();
		receiver.setCode(unique("SH"));
		dao.store(receiver);
		String place = unique("门店"), route = unique("浦东线");
		// One line of receiver code, route name and place name, then an empty line, encoded as
		// GBK.
		String file = upload("transLocationPage", unique("dd") + ".csv", (receiver.getCode() + "," + route + "," + place
				+ "\r\n\r\n").getBytes("GBK"));
		press("transLocationPage", "import", params("importFile", file));
		// The import is expected to create the location, a route starting from it and a link from
		// the receiver to it.
		TransLocation created = (TransLocation) one("from TransLocation t where t.name = :id", place);
		assertEquals(shanghai.getId(), one("select t.city.id from TransLocation t where t.id = :id", created.getId()));
		assertEquals(created.getId(), one("select r.fromLocation.id from Route r where r.name = :id", route));
		assertEquals(created.getId(), one("select t.id from Receiver r join r.transLocations t where r.id = :id",
				receiver.getId()));
	}

	@Test
	public void aLocationTypeIsAddedDisabledAndRestored() throws Exception {
		// Found as the newest row, since nothing else identifies it.
		press("editLocationTypePage", "save", params("locationType.id", null, "locationType.disabled", Boolean.FALSE));
		LocationType type = (LocationType) dao.findByQuery("from LocationType t order by t.id desc").get(0);
		press("locationTypePage", "delete", params("ids", ids(type)));
		assertTrue(dao.get(LocationType.class, type.getId()).isDisabled());
		press("locationTypePage", "restore", params("ids", ids(type)));
		assertFalse(dao.get(LocationType.class, type.getId()).isDisabled());
	}

	@Test
	public void aReceiverTakesTheLocationsOfItsCity() throws Exception {
		City city = city(zone());
		// A platform location named like its city acts as the city's public place.
		TransLocation publicPlace = location(city, platform());
		publicPlace.setName(city.getName());
		dao.store(publicPlace);
		String code = unique("SH");
		// Saving a receiver in that city is expected to link the public place to it.
		press("editReceiverPage", "save", params("receiver.id", null, "receiver.code", code, "receiver.name", "门店",
				"receiver.city.id", city.getId()));
		Receiver receiver = (Receiver) one("from Receiver r where r.code = :id", code);
		assertEquals(publicPlace.getId(), one("select t.id from Receiver r join r.transLocations t where r.id = :id",
				receiver.getId()));
		TransLocation other = location(city, organization(false, false));
		// setLocation adds a second location of the same city, owned by another organization,
		// giving two.
		press("receiverPage", "setLocation", params("ids", ids(receiver), "locationId", other.getId()));
		assertEquals(2L, one("select count(t) from Receiver r join r.transLocations t where r.id = :id", receiver.getId()));
		press("receiverPage", "delete", params("ids", ids(receiver)));
		assertTrue(dao.get(Receiver.class, receiver.getId()).isDisabled());
		press("receiverPage", "restore", params("ids", ids(receiver)));
		assertFalse(dao.get(Receiver.class, receiver.getId()).isDisabled());
	}

	@Test
	public void aReceiverOfACityWithoutAPublicPlaceIsSavedWithoutALocation() throws Exception {
		// The city is brand new and has no location, so the receiver is saved with none.
		String code = unique("SH");
		press("editReceiverPage", "save", params("receiver.id", null, "receiver.code", code, "receiver.name", "门店",
				"receiver.city.id", city(zone()).getId()));
		assertEquals(0L, one("select count(t) from Receiver r join r.transLocations t where r.code = :id", code));
	}

	@Test
	public void aReceiverOnlyTakesALocationOfItsOwnCity() throws Exception {
		// The receiver is stored directly in one city, while the location belongs to a second
		// city.
		Receiver receiver = new Receiver();
		receiver.setCode(unique("SH"));
		receiver.setCity(city(zone()));
		dao.store(receiver);
		TransLocation elsewhere = location(city(zone()), platform());
		assertEquals("运输地所在城市必须与收发货方所在城市一致", failure("receiverPage", "setLocation", params("ids",
				ids(receiver), "locationId", elsewhere.getId())));
	}

	@Test
	public void aNetworkResourceGetsCustomersAndCarrierQuotas() throws Exception {
		String code = unique("NET");
		press("editNetResourcesPage", "save", params("netResources.id", null, "netResources.code", code,
				"netResources.name", "华东干线", "netResources.shipmentMethod", "TRUCK"));
		NetResources net = (NetResources) one("from NetResources n where n.code = :id", code);
		Organization first = organization(true, false), second = organization(true, false);
		// Both customers are added and then the first removed; customersName is then expected to
		// hold the second's name alone.
		press("customerPage", "addToNet", params("ids", ids(first, second), "netResourcesId", net.getId()));
		press("customerPage", "removeFromNet", params("ids", ids(first), "netResourcesId", net.getId()));
		assertEquals(second.getName(), dao.get(NetResources.class, net.getId()).getCustomersName());

		Organization carrier = organization(false, true);
		// A quota of 60 percent for one carrier on this network.
		press("editQuotaPage", "save", params("quota.id", null, "quota.netResources.id", net.getId(), "quota.carrier.id",
				carrier.getId(), "quota.percentage", "60"));
		Quota quota = (Quota) one("from Quota q where q.netResources.id = :id", net.getId());
		assertEquals(60d, quota.getPercentage(), 0);
		// Another 50 would bring the total to 110, so the total check refuses it.
		assertEquals("百分比合计不能超过100", failure("editQuotaPage", "save", params("quota.id", null, "quota.netResources.id",
				net.getId(), "quota.carrier.id", carrier.getId(), "quota.percentage", "50")));
		// 120 would also push the total past 100, yet the expected message is the 0 to 100 range
		// one, so the range check is expected to run before the total check.
		assertEquals("百分比必须在0到100之间", failure("editQuotaPage", "save", params("quota.id", null,
				"quota.netResources.id", net.getId(), "quota.carrier.id", carrier.getId(), "quota.percentage", "120")));
		press("quotaPage", "delete", params("ids", ids(quota)));
		assertNull(dao.get(Quota.class, quota.getId()));
		press("netResourcesPage", "delete", params("ids", ids(net)));
		assertNull(dao.get(NetResources.class, net.getId()));
	}

	@Test
	public void transitTimesOfCarriersAndCustomersAreKept() throws Exception {
		Zone zone = zone();
		City from = city(zone), to = city(zone);
		Organization carrier = organization(false, true);
		// Hours sent as text are read back as 24; a deleted transit time is removed, not disabled.
		press("editTimeLongPage", "save", params("timeLong.id", null, "timeLong.carrier.id", carrier.getId(),
				"timeLong.fromCity.id", from.getId(), "timeLong.toCity.id", to.getId(), "timeLong.timeLong", "24"));
		TimeLong time = (TimeLong) one("from TimeLong t where t.carrier.id = :id", carrier.getId());
		assertEquals(24d, time.getTimeLong(), 0);
		press("timeLongPage", "delete", params("ids", ids(time)));
		assertNull(dao.get(TimeLong.class, time.getId()));

		Organization customer = organization(true, false);
		press("editCustomerTimeLongPage", "save", params("customerTimeLong.id", null, "customerTimeLong.customer.id",
				customer.getId(), "customerTimeLong.fromCity.id", from.getId(), "customerTimeLong.toCity.id", to.getId(),
				"customerTimeLong.timeLong", "48"));
		CustomerTimeLong customerTime = (CustomerTimeLong) one("from CustomerTimeLong t where t.customer.id = :id",
				customer.getId());
		assertEquals(48d, customerTime.getTimeLong(), 0);
		press("customerTimeLongPage", "delete", params("ids", ids(customerTime)));
		assertNull(dao.get(CustomerTimeLong.class, customerTime.getId()));
	}

	// ---------------------------------------------------------------- codes, plans, goods, products

	@Test
	public void commonCodesAreKeptAndSwitchedOffAndOn() throws Exception {
		String type = unique("包装");
		press("editCommonCodePage", "save", params("commonCode.id", null, "commonCode.codeType", type, "commonCode.name", "桶"));
		// The unique code type finds the row again; the operator is not sent, so its value comes
		// from the server.
		CommonCode code = (CommonCode) one("from CommonCode c where c.codeType = :id", type);
		assertEquals("管理员", code.getOperator());
		// inActive and active toggle the disabled flag.
		press("commonCodePage", "inActive", params("ids", ids(code)));
		assertTrue(dao.get(CommonCode.class, code.getId()).isDisabled());
		press("commonCodePage", "active", params("ids", ids(code)));
		assertFalse(dao.get(CommonCode.class, code.getId()).isDisabled());
	}

	@Test
	public void carrierServiceTypesAndRegularPlansAreKept() throws Exception {
		Organization carrier = organization(false, true);
		String code = unique("ST");
		press("editCarrierServiceTypePage", "save", params("carrierServiceType.id", null, "carrierServiceType.code", code,
				"carrierServiceType.name", "次日达", "carrierServiceType.carrier.id", carrier.getId()));
		CarrierServiceType service = (CarrierServiceType) one("from CarrierServiceType s where s.code = :id", code);
		press("carrierServiceTypePage", "delete", params("ids", ids(service)));
		assertTrue(dao.get(CarrierServiceType.class, service.getId()).isDisabled());
		press("carrierServiceTypePage", "restore", params("ids", ids(service)));
		assertFalse(dao.get(CarrierServiceType.class, service.getId()).isDisabled());

		Zone zone = zone();
		String plan = unique("DQ");
		// Monday and Friday are set as flags; daysOfWeek is expected to list day names, Monday's
		// among them.
		press("editRegularPlanPage", "save", params("regularPlan.id", null, "regularPlan.code", plan,
				"regularPlan.carrier.id", carrier.getId(), "regularPlan.carrierServer.id", service.getId(),
				"regularPlan.fromCity.id", city(zone).getId(), "regularPlan.toCity.id", city(zone).getId(),
				"regularPlan.onMonday", Boolean.TRUE, "regularPlan.onFriday", Boolean.TRUE, "regularPlan.leaveTime", "08:00"));
		RegularPlan regular = (RegularPlan) one("from RegularPlan p where p.code = :id", plan);
		assertTrue(regular.getDaysOfWeek().contains("周一"));
		press("regularPlanPage", "disable", params("ids", ids(regular)));
		assertTrue(dao.get(RegularPlan.class, regular.getId()).isDisabled());
		press("regularPlanPage", "enable", params("ids", ids(regular)));
		assertFalse(dao.get(RegularPlan.class, regular.getId()).isDisabled());
		// The same switch is then made through RegularPlanManager directly, bypassing the page,
		// with the same effect expected.
		RegularPlanManager plans = (RegularPlanManager) ac.getBean("regularPlanManager");
		plans.disableRegularPlan(ids(regular));
		assertTrue(dao.get(RegularPlan.class, regular.getId()).isDisabled());
		plans.undisableRegularPlan(ids(regular));
		assertFalse(dao.get(RegularPlan.class, regular.getId()).isDisabled());
	}

	@Test
	public void storeCollectGoodsRecordsAreAddedAndDeleted() throws Exception {
		// add with a null id creates a record with no other data, found afterwards as the newest
		// row.
		press("storeCollectGoodsPage", "add", params("storeCollectGoods.id", null));
		StoreCollectGoods goods = (StoreCollectGoods) dao.findByQuery("from StoreCollectGoods s order by s.id desc").get(0);
		press("storeCollectGoodsPage", "delete", params("ids", ids(goods)));
		assertNull(dao.get(StoreCollectGoods.class, goods.getId()));
	}

	@Test
	public void aProductIsKeptWithItsWarehouseItemAndItsTypeDisablesIt() throws Exception {
		Organization customer = organization(true, false);
		// The product type is found as the newest row, since only its name identifies it.
		press("editProductTypePage", "save", params("productType.id", null, "productType.name", "电子"));
		ProductType type = (ProductType) dao.findByQuery("from ProductType t order by t.id desc").get(0);
		String code = unique("SP");
		// A package unit with a main unit, a case unit and four main units per case.
		press("editProductPage", "save", params("product.id", null, "product.code", code, "product.name", "显示器",
				"product.customer.id", customer.getId(), "product.type.id", type.getId(), "product.packageUnit.muCode", "台",
				"product.packageUnit.caseCode", "箱", "product.packageUnit.caseQuantity", "4"));
		Product product = (Product) one("from Product p where p.code = :id", code);
		// Saving the product is expected to create a warehouse Item with the same name, whose
		// company's tmsId is the customer's id.
		Item item = (Item) one("from Item i where i.tmsId = :id", product.getId());
		assertEquals("显示器", item.getName());
		assertEquals(customer.getId(), one("select i.company.tmsId from Item i where i.tmsId = :id", product.getId()));
		// Resaving with an empty case code is expected to leave a single PackageUnit for the item.
		press("editProductPage", "save", params("product.id", product.getId(), "product.packageUnit.caseCode", ""));
		assertEquals(1L, one("select count(u) from com.dev.swms.server.model.base.PackageUnit u where u.item.tmsId = :id",
				product.getId()));

		press("productPage", "delete", params("ids", ids(product)));
		assertTrue(dao.get(Product.class, product.getId()).isDisabled());
		press("productPage", "restore", params("ids", ids(product)));
		assertFalse(dao.get(Product.class, product.getId()).isDisabled());

		// Disabling the type is expected to disable its products too; after restore only the type
		// itself is checked.
		press("productTypePage", "delete", params("ids", ids(type)));
		assertTrue(dao.get(ProductType.class, type.getId()).isDisabled());
		assertTrue(dao.get(Product.class, product.getId()).isDisabled());
		press("productTypePage", "restore", params("ids", ids(type)));
		assertFalse(dao.get(ProductType.class, type.getId()).isDisabled());
	}

	@Test
	public void aCaseUnitMustHoldMoreThanOneMainUnit() throws Exception {
		// A case unit holding only one main unit must be refused with this message.
		assertEquals("设置箱单位后包含主单位数量必须大于1", failure("editProductPage", "save", params("product.id", null,
				"product.code", unique("SP"), "product.name", "键盘", "product.customer.id", organization(true, false).getId(),
				"product.packageUnit.muCode", "个", "product.packageUnit.caseCode", "箱", "product.packageUnit.caseQuantity",
				"1")));
	}

	@Test
	public void caseModelsOfThePlatformAreKept() throws Exception {
		String name = unique("40尺");
		// The volume is sent as text, and the platform, id 1, is expected as owner.
		press("editCaseModelPage", "save", params("caseModel.id", null, "caseModel.caseName", name, "caseModel.volume", "67.5"));
		CaseModel model = (CaseModel) one("from CaseModel c where c.caseName = :id", name);
		assertEquals(Long.valueOf(1L), one("select c.platForm.id from CaseModel c where c.id = :id", model.getId()));
		press("caseModelPage", "delete", params("ids", ids(model)));
		assertTrue(dao.get(CaseModel.class, model.getId()).isDisabled());
		press("caseModelPage", "restore", params("ids", ids(model)));
		assertFalse(dao.get(CaseModel.class, model.getId()).isDisabled());
	}
}
