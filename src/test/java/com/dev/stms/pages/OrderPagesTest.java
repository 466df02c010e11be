/*
 * Drives the pages of the orders area as the client would. press runs CommitAction for a page and
 * button as the admin inside the open-session filter, and grid and query read page tables through
 * StsmQueryAction. Each test builds its own rows with the fixture helpers, presses buttons, then
 * re-reads rows through dao to see what the page stored. The helpers draw codes from one static
 * serial counter, so rows made in one run do not share a code. Refusals are checked by the text of
 * the BaseException that press rethrows.
 */
package com.dev.stms.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;


import org.junit.Test;

import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.support.MessageKey;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.action.ConfigServiceAction;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.globalparam.GlobalParam;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.OrderFeeType;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.complain.IEJOB;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.model.multiStyleTransport.MonitorNode;
import com.dev.stms.server.model.order.BranchOrder;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderMonitor;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.transPlan.TransPlan;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.web.action.StsmQueryAction;
import com.dev.swms.server.model.base.Item;

/** The pages of the orders area (pages/orders.xml), pressed as the client presses them. */
public class OrderPagesTest extends PageTestSupport {

	/**
	 * Shared by every fixture helper and every test of the class; it starts at zero when the class
	 * loads.
	 */
	private static int serial;

	/**
	 * Pre-increments, so the first call next("C") gives "C1". A following next("ORG") gives
	 * "ORG2", because all prefixes share the one counter.
	 */
	private static String next(String prefix) {
		return prefix + (++serial);
	}

	/**
	 * Builds an ArrayList, which is the list type the tests send as the "ids" parameter of list
	 * pages.
	 */
	private static ArrayList<Long> ids(Long... ids) {
		return new ArrayList<Long>(Arrays.asList(ids));
	}

	/**
	 * Re-reads the row by its class and id, so asserts see what the page stored rather than the
	 * test's own instance. The argument must be a com.dev.energy.server.model.Entity, or the cast
	 * throws.
	 */
	private static <T> T reload(T entity) {
		return (T) dao.get(entity.getClass(), ((com.dev.energy.server.model.Entity) entity).getId());
	}

	/**
	 * Organization 1 is the same row that signedIn puts in the session as the current platform.
	 */
	private static Organization platform() {
		return dao.get(Organization.class, 1L);
	}

	/**
	 * A customer is never a carrier and a carrier is never a customer. Code, name and short name
	 * are all the same serial code.
	 */
	private static Organization organization(boolean customer) {
		Organization o = new Organization();
		o.setCode(next("ORG"));
		o.setName(o.getCode());
		o.setShortName(o.getCode());
		o.setBeCustomer(customer);
		o.setBeCarrier(!customer);
		dao.store(o);
		return o;
	}

	/**
	 * Each call also creates a new customer organization, and sets all three transport and storage
	 * flags to false.
	 */
	private static OrderType orderType() {
		OrderType t = new OrderType();
		t.setCode(next("OT"));
		t.setName(t.getCode());
		t.setCustomer(organization(true));
		t.setIsTransport(false);
		t.setIsInStorage(false);
		t.setIsOutStorage(false);
		dao.store(t);
		return t;
	}

	/**
	 * The city is stored before the location so the location refers to a stored row; each location
	 * gets its own city.
	 */
	private static TransLocation location() {
		TransLocation l = new TransLocation();
		l.setCode(next("LOC"));
		l.setName(l.getCode());
		City city = new City();
		city.setCode(next("CITY"));
		city.setName(city.getCode());
		dao.store(city);
		l.setCity(city);
		dao.store(l);
		return l;
	}

	/**
	 * Each call creates a new consignor and order type with the platform as contractor, and a
	 * quantity of 10. The split test overrides that quantity.
	 */
	private static Order order(String status) {
		Order o = new Order();
		o.setCode(next("C"));
		o.setRelateBill3(next("R"));
		o.setStatus(status);
		o.setContractor(platform());
		o.setConsignor(organization(true));
		o.setOrderType(orderType());
		o.setOrderDate(new Date());
		o.setCreateTime(new Date());
		o.setQuantity(10);
		dao.store(o);
		return o;
	}

	/**
	 * The platform fills all three party fields. The shipment may be null for a leg that belongs
	 * to no shipment.
	 */
	private static Legs leg(Order order, Shipment shipment) {
		Legs l = new Legs();
		l.setOrder(order);
		l.setEcNo(next("L"));
		l.setStatus("DISPATCHED");
		l.setContractor(platform());
		l.setSubContractor(platform());
		l.setExecuter(platform());
		l.setCarryMode("直送");
		l.setShipment(shipment);
		dao.store(l);
		return l;
	}

	private static Shipment shipment() {
		Shipment s = new Shipment();
		s.setCode(next("S"));
		s.setStatus("DISPATCHED");
		s.setPlatForm(platform());
		dao.store(s);
		return s;
	}

	/**
	 * Reads the MessageKey a button answers under "energyMessageKey". It throws if that key is
	 * missing or holds another type.
	 */
	private static String message(Map result) {
		return ((MessageKey) result.get("energyMessageKey")).getMessage();
	}

	/**
	 * Passes only when press throws a BaseException whose message contains text. A press that
	 * returns reaches fail, whose AssertionError is not caught here. Any other exception also
	 * propagates and fails the test.
	 */
	private static void assertRefused(String page, String button, Map params, String text) throws Exception {
		try {
			press(page, button, params);
			fail(page + "." + button + " was not refused");
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}

	/**
	 * Uses the same minute-precision pattern the pages receive, in the default time zone, so
	 * parsed values can be compared with stored dates.
	 */
	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
	}

	/**
	 * signedIn alone does not run the AbstractAction hook that RPC dispatch calls after a request
	 * is deserialized. It is invoked here by reflection with a null request before any query
	 * method is called directly.
	 */
	private static StsmQueryAction query() throws Exception {
		StsmQueryAction query = signedIn(new StsmQueryAction(), admin());
		java.lang.reflect.Method deserialized = com.dev.energy.server.action.AbstractAction.class.getDeclaredMethod(
				"onAfterRequestDeserialized", com.google.gwt.user.server.rpc.RPCRequest.class);
		deserialized.setAccessible(true);
		deserialized.invoke(query, (Object) null);
		return query;
	}

	/** The rows of the page's grid as they are shown (formatted), for the query values. */
	private static List<List> grid(String pageId, Map filter) throws Exception {
		// Builds a new, signed-in query action for each call.
		StsmQueryAction query = query();
		// The table definition comes from the page's own configuration, so the rows carry the
		// columns and formatting the page shows.
		TableConfig table = signedIn(new ConfigServiceAction(), admin()).getPageConfig(pageId).getTableConfig();
		List<List> rows = new ArrayList<List>();
		// Display values are the formatted text of each cell, so asserts compare strings such as
		// "NA".
		for (RowData row : query.scrollableQuery(table, filter).getTableRows())
			rows.add(row.getDisplayColumnValues());
		return rows;
	}

	@Test
	public void everyListAndPickerOfTheOrderPagesQueries() throws Exception {
		// One query action serves every UI of every page below.
		StsmQueryAction query = query();
		List<String> ids = new ArrayList<String>();
		// The page ids are read from pages/orders.xml on the classpath, so pages of other areas
		// are skipped.
		for (Object page : new org.dom4j.io.SAXReader().read(OrderPagesTest.class.getClassLoader().getResourceAsStream(
				"pages/orders.xml")).getRootElement().elements("page"))
			ids.add(((org.dom4j.Element) page).attributeValue("id"));
		// Pages are taken from the loaded uniConfig bean. An id listed in the XML but not loaded
		// is not checked.
		for (Page page : ((UniConfig) ac.getBean("uniConfig")).getPages()) {
			if (!ids.contains(page.getId()))
				continue;
			// Both the query fields and the form fields of a page can carry a picker HQL.
			List<UIConfig> uis = new ArrayList<UIConfig>(page.getConfig().getQueryUIs());
			uis.addAll(page.getConfig().getFormUIs());
			for (UIConfig ui : uis)
				if (ui.getHql() != null)
					try {
						// "%" as the param value is a like pattern that matches any text, so each
						// picker runs with no filtering.
						query.remoteQuery(ui.getHql(), params("param", "%"));
					} catch (Exception e) {
						// The failure names the page, the UI and its HQL, so a broken picker can
						// be found without a stack trace search.
						throw new AssertionError(page.getId() + "." + ui.getId() + ": " + ui.getHql(), e);
					}
		}
	}

	@Test
	public void anOrderIsEnteredWithItsDetailsAndEditedWhileInInput() throws Exception {
		Organization customer = organization(true);
		OrderType type = orderType();
		// An empty code is sent as a new entry would send it. The page must still store the order,
		// and it fills relateBill3 itself.
		press("orderEditPage", "save", params("order.code", "", "order.consignor.id", customer.getId(),
				"order.orderType.id", type.getId(), "order.orderDate", "2026-03-01", "order.unit", "TICKET",
				"order.toContact.address", "上海路1号", "order.quantity", "3"));
		// The customer was created just above, so the first order with this consignor is the one
		// saved.
		Order order = (Order) dao.findByQuery("from Order o where o.consignor.id = " + customer.getId()).get(0);
		assertEquals("INPUT", order.getStatus());
		assertNotNull(order.getRelateBill3());
		assertEquals("上海路1号", order.getToContact().getAddress());

		Item item = new Item();
		item.setCode(next("IT"));
		item.setDescription("螺丝");
		dao.store(item);
		// Saving a detail of quantity 4 replaces the order's quantity (3 at entry) with 4. It
		// builds the item name as description*quantity, giving "螺丝*4".
		press("orderDetailEditPage", "saveItem", params("orderDetail.order.id", order.getId(), "orderDetail.item.id",
				item.getId(), "orderDetail.quantity", "4", "orderDetail.weight", "2"));
		order = reload(order);
		assertEquals(4.0, order.getQuantity(), 0);
		assertEquals("螺丝*4", order.getItemName());

		// the edit form's picker shows the customer chosen: its id, code and name
		RowData picked = (RowData) press("orderEditPage", "", params("id", order.getId())).get("order.consignor.id");
		assertEquals(Arrays.asList(customer.getId(), customer.getCode(), customer.getName()), picked.getColumnValues());
		// A save that sends only the id and one field must leave the other fields, such as the
		// item name, as they were.
		press("orderEditPage", "save", params("order.id", order.getId(), "order.toName", "李四"));
		assertEquals("李四", reload(order).getToName());
		assertEquals("螺丝*4", reload(order).getItemName());
		// an order that left INPUT is no longer saved as an entry
		press("orderMaintainPage", "available", params("ids", ids(order.getId())));
		assertRefused("orderEditPage", "save", params("order.id", order.getId()), "状态不正确");
	}

	@Test
	public void theStatusButtonsMoveAnOrderOnlyFromTheStatusesTheyAccept() throws Exception {
		Order order = order("INPUT");
		// lock accepts INPUT and gives LOCKED; cancel does not accept LOCKED.
		press("orderMaintainPage", "lock", params("ids", ids(order.getId())));
		assertEquals("LOCKED", reload(order).getStatus());
		assertRefused("orderMaintainPage", "cancel", params("ids", ids(order.getId())), "订单状态错误");
		// unlock does not return the order to INPUT but to CHECKING, and mannulCheck then moves
		// CHECKING to INPUT.
		press("orderMaintainPage", "unlock", params("ids", ids(order.getId())));
		assertEquals("CHECKING", reload(order).getStatus());
		press("orderMaintainPage", "mannulCheck", params("ids", ids(order.getId())));
		assertEquals("INPUT", reload(order).getStatus());

		ExecutePlan plan = new ExecutePlan();
		plan.setCode(next("EP"));
		plan.setName(plan.getCode());
		plan.setPlatForm(platform());
		dao.store(plan);
		press("orderMaintainPage", "executePlan", params("ids", ids(order.getId()), "executePlanId", plan.getId()));
		// The plan id is read through HQL rather than from the reloaded order.
		assertEquals(plan.getId(), dao.findByQuery("select o.executePlan.id from Order o where o.id = " + order.getId()).get(0));
		// The text "3" of resetIndex is stored as the Integer 3 in groupIndex, and the memo goes
		// into description5.
		press("orderMaintainPage", "index", params("ids", ids(order.getId()), "resetIndex", "3"));
		press("orderMaintainPage", "remark", params("ids", ids(order.getId()), "memo", "加急"));
		order = reload(order);
		assertEquals(Integer.valueOf(3), order.getGroupIndex());
		assertEquals("加急", order.getDescription5());

		// Once AVAILABLE the order can be cancelled, and a cancelled order can be removed, which
		// deletes its row.
		press("orderMaintainPage", "available", params("ids", ids(order.getId())));
		assertEquals("AVAILABLE", reload(order).getStatus());
		press("orderMaintainPage", "cancel", params("ids", ids(order.getId())));
		assertEquals("CANCEL", reload(order).getStatus());
		press("orderMaintainPage", "remove", params("ids", ids(order.getId())));
		assertNull(dao.get(Order.class, order.getId()));
	}

	@Test
	public void legsGetAndLoseTheirCarrierAndAForceCancelTakesThemOffTheOrder() throws Exception {
		Order order = order("DISPATCHED");
		Legs leg = leg(order, null);
		Organization carrier = organization(false);
		// partyId becomes the contractor of every leg in ids.
		press("legsContractorPage", "save", params("ids", ids(leg.getId()), "partyId", carrier.getId()));
		assertEquals(carrier.getId(), dao.findByQuery("select l.contractor.id from Legs l where l.id = " + leg.getId()).get(0));
		// cancelSub refuses while the leg's order is DISPATCHED.
		assertRefused("orderLegsPage", "cancelSub", params("ids", ids(leg.getId())), "订单状态错误");
		// forceCancel deletes the order's legs and puts the order back to AVAILABLE.
		press("orderMaintainPage", "forceCancel", params("ids", ids(order.getId())));
		assertNull(dao.get(Legs.class, leg.getId()));
		assertEquals("AVAILABLE", reload(order).getStatus());
	}

	@Test
	public void aSplitOrderIsGivenBackToItsParent() throws Exception {
		Order parent = order("INPUT");
		// Parent and child are built as a split would leave them. The child's code is the parent
		// code with "_1" and its relateBill3 is the parent code. The parent detail keeps 7 with 3
		// marked as split, and the child detail holds those 3.
		parent.setQuantity(7);
		parent.setSplited(true);
		dao.store(parent);
		Order child = order("INPUT");
		child.setConsignor(parent.getConsignor());
		child.setCode(parent.getCode() + "_1");
		child.setRelateBill3(parent.getCode());
		dao.store(child);
		for (Order o : new Order[] { parent, child }) {
			OrderDetail d = new OrderDetail();
			d.setOrder(o);
			d.setLineNo(1);
			d.setQuantity(o == parent ? 7 : 3);
			d.setSplitQuantity(o == parent ? 3 : 0);
			dao.store(d);
		}
		// Giving the child back deletes it, clears the parent's split flag and adds the child's 3
		// to the parent: 7 + 3 = 10 on both the order and its detail.
		press("orderMaintainPage", "cancelSplit", params("ids", ids(child.getId())));
		assertNull(dao.get(Order.class, child.getId()));
		assertFalse(reload(parent).isSplited());
		assertEquals(10.0, reload(parent).getQuantity(), 0);
		assertEquals(10.0, dao.findByQuery("select d.quantity from OrderDetail d where d.order.id = " + parent.getId()).get(0));
	}

	@Test
	public void receiptsAreSignedAndUnsignedAndTheirImagesAndSignLogsKept() throws Exception {
		Order order = order("ARRIVED");
		order.setArriveTime(date("2026-03-01 09:00"));
		dao.store(order);
		// Signing accepts ARRIVED and stores both the sign time and the fee time sent.
		press("orderSignPage", "confirmSignOrder", params("ids", ids(order.getId()), "signTime", "2026-03-02 10:00",
				"feeTime", "2026-03-31 00:00"));
		order = reload(order);
		assertEquals("SIGNED", order.getStatus());
		assertEquals(date("2026-03-02 10:00"), order.getSignTime());
		assertEquals(date("2026-03-31 00:00"), order.getFeeTime());
		// A signed order is not signed again, and cancelSign returns it to ARRIVED.
		assertRefused("orderSignPage", "confirmSignOrder", params("ids", ids(order.getId())), "订单状态错误");
		press("orderSignPage", "cancelSign", params("ids", ids(order.getId())));
		assertEquals("ARRIVED", reload(order).getStatus());
		// The "%" on both sides makes the relateBill3 filter a contains match, so the new order is
		// the only row.
		List row = grid("orderSignPage", params("relateBill3", "%" + order.getRelateBill3() + "%")).get(0);
		assertEquals("NA", row.get(29)); // arrived without a planned time
		// Column 30 holds a link carrying the order id and a type parameter.
		assertTrue((String) row.get(30), ((String) row.get(30)).contains("iqs?id=" + order.getId() + "&type="));
		// paperSign records that the paper receipt came back by setting whetherSign.
		press("orderSignPage", "paperSign", params("ids", ids(order.getId()), "commitTime", "2026-03-05 08:00"));
		assertTrue(reload(order).isWhetherSign());

		SignFile file = com.dev.energy.server.model.EntityFactory.getEntity(SignFile.class);
		file.setOrder(order);
		// No image file of this name exists, and deleting the receipt must still remove its row.
		file.setFileName(next("no-such-image") + ".jpg");
		dao.store(file);
		press("orderSignFilePage", "delete", params("ids", ids(file.getId())));
		assertNull(dao.get(SignFile.class, file.getId()));

		OrderDetail detail = new OrderDetail();
		detail.setOrder(order);
		detail.setQuantity(5);
		dao.store(detail);
		// The log's bad quantity of 1 is copied to the detail's bad quantity. Saving stores
		// exactly one log row for the detail, here with a shipment id of 0.
		press("orderSignedLogPage", "save", params("orderSignedLog.orderDetail.id", detail.getId(),
				"orderSignedLog.shipment.id", 0L, "orderSignedLog.badQuantity", "1"));
		assertEquals(1.0, reload(detail).getBadQuantity(), 0);
		assertEquals(1, dao.findByQuery("from OrderSignedLog s where s.orderDetail.id = " + detail.getId()).size());
	}

	@Test
	public void legsAndWholeShipmentsAreConfirmedArrived() throws Exception {
		Order order = order("DISPATCHED");
		Shipment shipment = shipment();
		// Both legs share one shipment, so arriving one leg and arriving the whole shipment can be
		// told apart.
		Legs first = leg(order, shipment), second = leg(order, shipment);
		// A leg's arrive sets only that leg's time; the other leg of the same shipment stays
		// without one.
		press("orderLegsPage", "arrive", params("ids", ids(first.getId()), "arriveTime", "2026-03-03 12:00"));
		assertEquals(date("2026-03-03 12:00"), reload(first).getArriveTime());
		assertNull(reload(second).getArriveTime());

		// Arriving the shipment marks its remaining leg ARRIVED, sets the shipment's time and
		// moves the order to ARRIVED.
		press("orderShipmentFeePage", "arrive", params("ids", ids(shipment.getId()), "arriveTime", "2026-03-04 12:00"));
		assertEquals("ARRIVED", reload(second).getStatus());
		assertEquals(date("2026-03-04 12:00"), reload(shipment).getArriveTime());
		assertEquals("ARRIVED", reload(order).getStatus());
	}

	@Test
	public void orderFeesAreReviewedAndTheirRulesHold() throws Exception {
		Order order = order("SIGNED");
		// check sets the order's cost status to CHECK.
		press("orderFeeStatusPage", "check", params("ids", ids(order.getId())));
		assertEquals("CHECK", reload(order).getCostStatus());
		press("orderFeeStatusPage", "otherCheck", params("ids", ids(order.getId())));
		// After otherCheck, cancelCheck is refused until the turnover review is sent back.
		assertRefused("orderFeeStatusPage", "cancelCheck", params("ids", ids(order.getId())), "成本营业额已审核，请先退回");
		// A date without a time is stored as midnight of that day in nodeFeeDate.
		press("orderFeeStatusPage", "feeTime", params("ids", ids(order.getId()), "feeTime", "2026-03-31"));
		assertEquals(date("2026-03-31 00:00"), reload(order).getNodeFeeDate());

		FeeType type = new FeeType();
		type.setCode(next("FT"));
		type.setName("压车费");
		type.setPlatForm(platform());
		dao.store(type);
		Fee fee = new Fee();
		fee.setBillId(order.getId());
		fee.setBillObject("ORDER");
		fee.setFeeName(type);
		fee.setStatus("OPEN");
		dao.store(fee);
		// Checking a fee also records the name of the signed-in admin as its operator.
		press("orderFeeListPage", "check", params("ids", ids(fee.getId())));
		assertEquals("CHECK", reload(fee).getStatus());
		assertEquals("管理员", reload(fee).getOperator());
		// The order's fee detail text is the fee type name, a colon and the amount as a decimal:
		// amount "12" gives "压车费:12.0".
		press("orderFeeAddPage", "save", params("id", order.getId(), "feeTypeId", type.getId(), "amount", "12", "regime", "补录"));
		assertEquals("压车费:12.0", reload(order).getFeeDetail());
		Long added = (Long) dao.findByQuery("select f.id from FeeDetails f where f.jointC.jointId = " + order.getId()).get(0);
		// Editing the amount of the added FeeDetails row to 20 rewrites the order's text to
		// "压车费:20.0". Deleting the row clears the text to null.
		press("feeDetailsEditPage", "save", params("feeDetails.id", added, "feeDetails.jointC.feeType.id", type.getId(),
				"feeDetails.feeAmount", "20"));
		assertEquals("压车费:20.0", reload(order).getFeeDetail());
		press("feeDetailsPage", "delete", params("ids", ids(added)));
		assertNull(reload(order).getFeeDetail());
		order = reload(order);
		// A guarded order is refused on submit.
		order.setGuard(true);
		dao.store(order);
		assertRefused("orderFeeStatusPage", "submit", params("ids", ids(order.getId()), "position", "提交"), "不用提交该费用");
	}

	@Test
	public void thePlanTimesOfAnExcelFileReachTheirOrders() throws Exception {
		Order order = order("AVAILABLE");
		// The first row is the title row. Each following row names an order by its relateBill3 and
		// gives a date-only plan time, which becomes midnight of that day.
		upload("planTimeImportPage", "plan.xls", excel(new String[] { "订单号", "计划提货时间" }, new String[] {
				order.getRelateBill3(), "2026/04/01" }));
		// The importFile value differs from what upload answers, but it ends in the same file
		// name.
		press("planTimeImportPage", "import", params("importFile", "C:\\plan.xls"));
		assertEquals(date("2026-04-01 00:00"), reload(order).getPlanFromDate());
	}

	@Test
	public void anOrderTypeGetsItsExecutePlansAndFeeTypes() throws Exception {
		Organization customer = organization(true);
		press("orderTypeEditPage", "save", params("orderType.code", "OTX", "orderType.name", "干线", "orderType.customer.id",
				customer.getId(), "orderType.isInStorage", Boolean.FALSE, "orderType.isOutStorage", Boolean.FALSE));
		// The saved type starts with disabled set to FALSE.
		OrderType type = (OrderType) dao.findByQuery("from OrderType t where t.code = 'OTX'").get(0);
		assertEquals(Boolean.FALSE, type.getDisabled());
		ExecutePlan plan = new ExecutePlan();
		plan.setCode(next("EP"));
		dao.store(plan);
		Map link = params("executePlanOrderType.serviceType.id", type.getId(), "executePlanOrderType.executePlan.id",
				plan.getId(), "executePlanOrderType.priority", "1");
		press("orderTypePlanEditPage", "save", link);
		// Saving the same type and plan link twice must leave one row.
		press("orderTypePlanEditPage", "save", link);
		assertEquals(1, dao.findByQuery("from ExecutePlanOrderType e where e.serviceType.id = " + type.getId()).size());
		FeeType feeType = new FeeType();
		feeType.setCode(next("FT"));
		feeType.setName("运输费");
		dao.store(feeType);
		press("orderFeeTypeEditPage", "save", params("orderFeeType.orderType.id", type.getId(), "orderFeeType.feeType.id",
				feeType.getId(), "orderFeeType.price", "12.5"));
		OrderFeeType fee = (OrderFeeType) dao.findByQuery("from OrderFeeType f where f.orderType.id = " + type.getId()).get(0);
		// The price text "12.5" is stored as the number 12.5.
		assertEquals(12.5, fee.getPrice(), 0);

		// delete only disables the type, so reload still finds it; restore clears the flag and
		// answers its message.
		press("orderTypePage", "delete", params("ids", ids(type.getId())));
		assertEquals(Boolean.TRUE, reload(type).getDisabled());
		assertEquals("恢复成功", message(press("orderTypePage", "restore", params("ids", ids(type.getId())))));
		assertEquals(Boolean.FALSE, reload(type).getDisabled());
	}

	/**
	 * The order import (manualImportOrderPage) finds the customer, type, places, senders,
	 * receivers and goods that a row of the uploaded file names by their codes, and stores the
	 * order with its detail.
	 */
	@Test
	public void anImportedOrderFindsWhatItsRowNamesByCode() throws Exception {
		Organization customer = organization(true);
		Product goods = new Product();
		goods.setCode(next("P"));
		goods.setName("电视机");
		goods.setCustomer(customer);
		dao.store(goods);
		String[] receivers = new String[2];
		for (int i = 0; i < 2; i++) {
			Receiver receiver = new Receiver();
			receiver.setCode(next("SH"));
			receiver.setName(receiver.getCode());
			dao.store(receiver);
			receivers[i] = receiver.getCode();
		}
		String code = next("IMP");
		// The row's values follow the header's column order: order code, customer, type, from and
		// to location, sender and receiver codes, unit, shipment method, product code and
		// quantity.
		String row = code + "," + customer.getCode() + "," + orderType().getCode() + "," + location().getCode() + ","
				+ location().getCode() + "," + receivers[0] + "," + receivers[1] + ",TICKET,TRUCK," + goods.getCode() + ",3";
		// The CSV is encoded as GBK. upload answers the field value the page sends, and that value
		// is then passed to import.
		String file = upload("manualImportOrderPage", code + ".csv", ("code,consignor.code,orderType.code,fromLocation.code,"
				+ "toLocation.code,fromReceiver.code,toReceiver.code,unit,shipmentMethod,detail.product.code,detail.quantity\r\n"
				+ row + "\r\n").getBytes("GBK"));
		press("manualImportOrderPage", "import", params("importFile", file));
		// The stored order and its detail are found by the order code from the row, and must refer
		// to the customer and product the row named.
		assertEquals(customer.getCode(), dao.findByQueryUniqueResult("select o.consignor.code from Order o where o.code = '"
				+ code + "'", null, null));
		assertEquals(goods.getCode(), dao.findByQueryUniqueResult("select d.product.code from OrderDetail d where d.order.code = '"
				+ code + "'", null, null));
	}

	/**
	 * The sign-image page (SignImagePage): the images in the user's folder are listed, and the one
	 * shown becomes a receipt of the order whose sign number and customer the user gives.
	 */
	@Test
	public void theImageShownBecomesTheReceiptOfTheOrderOfItsSignNumber() throws Exception {
		// The admin's image folder is created under target and holds one small file named r1.png.
		File folder = new File("target/imageSource/admin");
		folder.mkdirs();
		java.io.FileOutputStream image = new java.io.FileOutputStream(new File(folder, "r1.png"));
		image.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		image.close();
		Organization customer = organization(true);
		// The order is saved through the page with sign number R-1, so the image can be matched to
		// it by that number and its customer.
		press("orderEditPage", "save", params("order.code", next("C"), "order.signNo", "R-1", "order.consignor.id",
				customer.getId(), "order.orderType.id", orderType().getId(), "order.orderDate", "2026-12-12",
				"order.shipmentMethod", "TRUCK", "order.unit", "TICKET"));
		com.dev.energy.server.action.CommitAction page = signedIn(new com.dev.energy.server.action.CommitAction(), admin());
		// getAllSignFileName answers the file names of the folder as map values.
		Map images = page.executeCustom("orderManager", "getAllSignFileName", params("imageSource", folder.getPath()));
		assertTrue(images.containsValue("r1.png"));
		// The target folder must exist before signImageStore writes the image there.
		new File("target/imageTarget").mkdirs();
		// signImageStore finds the order by sign number and customer, stores a SignFile named
		// after the current image, and places the file at imageTarget.
		page.executeCustom("orderManager", "signImageStore", params("order.signNo", "R-1", "order.consignor",
				customer.getId(), "signFile.imageType", "回单照", "currentImageName", "r1.png", "imageSource",
				folder.getPath() + "/r1.png", "imageTarget", "target/imageTarget/r1.png"));
		SignFile receipt = (SignFile) dao.findByQuery("from SignFile f where f.order.signNo = 'R-1'").get(0);
		assertEquals("r1.png", receipt.getFileName());
		assertTrue(new File("target/imageTarget/r1.png").exists());
	}

	/**
	 * The board shows the nodes of an order whose execute plan has tasks with a node and a duration;
	 * a node past its time is handled and then recorded by hand in the popups of the board, and
	 * the detail popup reads the order.
	 */
	@Test
	public void theTasksOfAnExecutePlanMakeTheMonitorNodesOfAPublishedOrder() throws Exception {
		// Node, plan and task are all made through their edit pages, so the defaults those pages
		// fill are used.
		press("monitorNodeEditPage", "save", params("monitorNode.code", "PICKED", "monitorNode.name", "提货"));
		MonitorNode node = (MonitorNode) dao.findByQuery("from MonitorNode n where n.code = 'PICKED'").get(0);
		press("executePlanEditPage", "save", params("executePlan.code", "EPM", "executePlan.name", "监控方案"));
		ExecutePlan plan = (ExecutePlan) dao.findByQuery("from ExecutePlan p where p.code = 'EPM'").get(0);
		press("executePlanTaskEditPage", "save", params("executePlanTask.executePlan.id", plan.getId(),
				"executePlanTask.sequence", "1", "executePlanTask.monitorNode.id", node.getId(),
				"executePlanTask.timeInterval", "0", "executePlanTask.needMonitor", Boolean.TRUE,
				"executePlanTask.fromLocation.id", 0L, "executePlanTask.toLocation.id", 0L));
		ExecutePlanTask task = (ExecutePlanTask) dao.findByQuery("from ExecutePlanTask t where t.executePlan.id = "
				+ plan.getId()).get(0);
		// The timeBased field was not sent, and the task page fills it with "TADY".
		assertEquals("TADY", task.getTimeBased());

		Order order = order("INPUT");
		order.setFromLocation(location());
		order.setToLocation(location());
		Department department = new Department();
		department.setCode(next("D"));
		dao.store(department);
		order.setDepartment(department);
		dao.store(order);
		// The order gets the plan, is made available, and saveShip then creates one OrderMonitor
		// per plan task node, here only PICKED.
		press("orderMaintainPage", "executePlan", params("ids", ids(order.getId()), "executePlanId", plan.getId()));
		press("orderMaintainPage", "available", params("ids", ids(order.getId())));
		press("orderEditPage", "saveShip", params("order.id", order.getId()));
		assertEquals(Arrays.asList("PICKED"), dao.findByQuery("select m.node from OrderMonitor m where m.orderId = "
				+ order.getId()));
		// The board asks for page 1 of up to 20 rows with no abnormal-only or order-type
		// filtering, and expects just this order.
		Map board = signedIn(new com.dev.energy.server.action.CommitAction(), admin()).executeCustom("orderMonitorManager",
				"getAllOrderMonitorsOrderly", params("FILTER_SHOW_ABNORMAL_ONLY", false, "IS_QUERY_ORDER_TYPE", false,
						"FILTER_CURRENT_PAGE_NUM", 1, "FILTER_DISPLAY_ROW_COUNT", 20));
		List shown = (List) board.get("orderMonitors");
		assertEquals(1, shown.size());
		assertEquals(order.getCode(), ((com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitor) shown
				.get(0)).getCode());

		// With a time interval of 0 the node is due at once, and refreshMonitor sets the status
		// "1AE".
		press("orderOperatePage", "refreshMonitor", params("order.id", order.getId()));
		OrderMonitor monitor = (OrderMonitor) dao.findByQuery("from OrderMonitor m where m.orderId = " + order.getId()).get(0);
		assertEquals("1AE", monitor.getStatus());
		// Handling the current node with a 120-minute delay sets the status "3AA". A manual record
		// then marks the node EXECUTED.
		press("modifyOrderMonitorPage", "save", params("orderMonitor.id", monitor.getId(), "handleMethod",
				"MONITOR_CURRENT_NODE", "delayMins", "120", "orderMonitor.description", "堵车"));
		assertEquals("3AA", reload(monitor).getStatus());
		press("manualRecordOrderMonitorPage", "save", params("orderMonitor.id", monitor.getId(), "orderMonitor.recordTime",
				"2026-12-12 10:30"));
		assertEquals("EXECUTED", reload(monitor).getNodeExecuteStatus());
		Map detail = signedIn(new com.dev.energy.server.action.CommitAction(), admin()).executeCustom(
				"orderMonitorManager", "getOrderInfo", params("id", order.getId()));
		assertFalse(detail.isEmpty());

		// Deleting a monitor node disables it rather than removing the row.
		press("monitorNodePage", "delete", params("ids", ids(node.getId())));
		assertTrue(reload(node).isDisabled());
	}

	@Test
	public void aTaskGetsCarrierServiceTypesInTheOrderItsPrioritiesSay() throws Exception {
		ExecutePlan plan = new ExecutePlan();
		plan.setCode(next("EP"));
		dao.store(plan);
		ExecutePlanTask task = new ExecutePlanTask();
		task.setExecutePlan(plan);
		task.setSequence(1);
		dao.store(task);
		List<Long> types = new ArrayList<Long>();
		for (int i = 0; i < 2; i++) {
			com.dev.stms.server.model.base.basis.CarrierServiceType type = new com.dev.stms.server.model.base.basis.CarrierServiceType();
			type.setCode(next("CST"));
			dao.store(type);
			types.add(type.getId());
		}
		// Adding the two types in one call gives them priorities in list order, so ordering by
		// priority returns them as added.
		press("carrierServiceTypeChoosePage", "add", params("ids", new ArrayList<Long>(types), "executePlanTaskId",
				task.getId()));
		String hql = "select t.carrierServiceType.id from TaskCarrierServiceType t where t.executePlanTask.id = "
				+ task.getId() + " order by t.priority";
		assertEquals(types, dao.findByQuery(hql));
		Long first = (Long) dao.findByQuery("select t.id from TaskCarrierServiceType t where t.carrierServiceType.id = "
				+ types.get(0)).get(0);
		// down on the first-ranked type moves it below the second, reversing the order.
		press("taskCarrierServiceTypePage", "down", params("ids", ids(first)));
		assertEquals(Arrays.asList(types.get(1), types.get(0)), dao.findByQuery(hql));
	}

	@Test
	public void branchOrdersBelongToTheirOrder() throws Exception {
		Order order = order("AVAILABLE");
		// The branch order is tied to the order through branchOrder.order.id, and the test finds
		// it by that order.
		press("branchOrderEditPage", "save", params("branchOrder.order.id", order.getId(), "branchOrder.relateBill1",
				"MAWB-1", "branchOrder.quantity", "2"));
		BranchOrder branch = (BranchOrder) dao.findByQuery("from BranchOrder b where b.order.id = " + order.getId()).get(0);
		assertEquals("MAWB-1", branch.getRelateBill1());
		press("branchOrderPage", "delete", params("ids", ids(branch.getId())));
		assertNull(dao.get(BranchOrder.class, branch.getId()));
	}

	@Test
	public void aCustomsJobIsNumberedByItsDepartmentAndGetsItsFees() throws Exception {
		Department department = new Department();
		department.setCode("HY");
		department.setName("海运报关部");
		dao.store(department);
		// An empty JOBNO makes the page number the job; the job number then equals its code.
		press("iejobEditPage", "save", params("iejob.JOBNO", "", "iejob.department.id", department.getId(),
				"iejob.DECL_NO", "D-1"));
		IEJOB job = (IEJOB) dao.findByQuery("from IEJOB j where j.DECL_NO = 'D-1'").get(0);
		assertNotNull(job.getCode());
		assertEquals(job.getCode(), job.getJOBNO());
		FeeType type = new FeeType();
		type.setCode(next("FT"));
		type.setName("报关费");
		dao.store(type);
		// The fee total is price × quantity: 50 × 2 = 100. It is stored with bill object DECLARE
		// and the job id as bill id.
		press("iejobFeePage", "save", params("id", job.getId(), "fee.feeName.id", type.getId(), "fee.price", "50",
				"fee.quantity", "2"));
		Fee fee = (Fee) dao.findByQuery("from Fee f where f.billObject = 'DECLARE' and f.billId = " + job.getId()).get(0);
		assertEquals(100.0, fee.getTotalFee(), 0);
		press("iejobPage", "delete", params("ids", ids(job.getId())));
		assertNull(dao.get(IEJOB.class, job.getId()));
	}

	@Test
	public void transportPlansAreSavedAllocatedAndKeptWhileUnderWay() throws Exception {
		press("transPlanEditPage", "save", params("transPlan.planStartDate", "2026-05-01 08:00",
				"transPlan.startLocation.id", location().getId(), "transPlan.endLocation.id", location().getId(),
				"transPlan.planWeight", "10"));
		// Reading the first TransPlan assumes the one just saved is the only plan in the database.
		TransPlan plan = (TransPlan) dao.findByQuery("from TransPlan p").get(0);
		assertEquals("PLANNOT", plan.getStatus());
		// Both allocations only have to run without error; their results are not checked.
		press("transPlanPage", "allocate", params("startTime", "2026-05-01 00:00", "endTime", "2026-05-02 00:00"));
		press("transPlanResultPage", "allocate", params("sortDate", "2026-05-01"));
		// The status is changed directly to PLANING, and delete must then be refused. Once it is
		// back to PLANNOT, delete removes the row.
		plan.setStatus("PLANING");
		dao.store(plan);
		assertRefused("transPlanPage", "delete", params("ids", ids(plan.getId())), "运输计划已开始执行，不能修改");
		plan.setStatus("PLANNOT");
		dao.store(plan);
		press("transPlanPage", "delete", params("ids", ids(plan.getId())));
		assertNull(dao.get(TransPlan.class, plan.getId()));
	}

	@Test
	public void wayFillsAndPositionsAreRecorded() throws Exception {
		Order order = order("ONROAD");
		Legs leg = leg(order, null);
		// A way fill records a CollectionSite on the leg and copies the place into the order's
		// current position.
		press("wayFillPage", "save", params("ids", ids(leg.getId()), "recordTime", "2026-03-02 15:00", "recordPlace",
				"武汉", "describe", "过收费站"));
		assertEquals("武汉", reload(order).getCurrentPosition());
		CollectionSite site = (CollectionSite) dao.findByQuery("from CollectionSite c where c.legs.id = " + leg.getId()).get(0);
		assertEquals("过收费站", site.getDescribe());
		press("wayFillListPage", "delete", params("ids", ids(site.getId())));
		assertNull(dao.get(CollectionSite.class, site.getId()));

		Vehicle vehicle = new Vehicle();
		vehicle.setCode(next("V"));
		vehicle.setLicense(vehicle.getCode());
		dao.store(vehicle);
		// A vehicle that no transport order refers to is refused, since no order matches it.
		assertRefused("positionLogEditPage", "save", params("positionLog.vehicle.id", vehicle.getId(),
				"positionLog.currentPosition", "武汉"), "找不到该车辆唯一对应的运输单");
	}

	@Test
	public void printingCountsThePrintsOfAnOrder() throws Exception {
		// The reportPrintURL global parameter is stored first, because printTimes answers its
		// value as "result".
		GlobalParam url = new GlobalParam();
		url.setParamId("reportPrintURL");
		url.setValue("http://localhost/report");
		dao.store(url);
		Order order = order("AVAILABLE");
		// printTimes counts one print in shipmentPrint, and availablePrint counts one in
		// orderPrint.
		Map result = press("orderOperatePage", "printTimes", params("id", order.getId(), "printerCode", "ScenceOrder",
				"reportName", "现场单", "actionName", "订单管理-订单打印"));
		assertEquals("http://localhost/report", result.get("result"));
		assertEquals(1, reload(order).getShipmentPrint());
		press("orderOperatePage", "availablePrint", params("order.id", order.getId(), "printerCode", "Order"));
		assertEquals(1, reload(order).getOrderPrint());
	}
}
