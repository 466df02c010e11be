/*
 * Drives the roadway, foreign trade, interface log, XML reader, image upload and monitor time
 * pages through the `press` and `upload` helpers. Each test builds its records with `store`, posts
 * form parameters to one or more page actions, and then reads the results back through `dao` to
 * check states, counts and derived values. Helpers are shared with `OtherPagesTest`, and the image
 * folders it prepares are cleared once after the whole class has run. Several tests run a fixed
 * order of actions, such as save, dispatch, arrive and close, because each step expects the state
 * the step before it left.
 */
package com.dev.stms.pages;

import static com.dev.stms.pages.OtherPagesTest.ids;
import static com.dev.stms.pages.OtherPagesTest.order;
import static com.dev.stms.pages.OtherPagesTest.refusal;
import static com.dev.stms.pages.OtherPagesTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;

import com.dev.energy.client.ui.support.MessageKey;
import com.dev.energy.client.ui.table.RowData;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.basis.PackageUnit;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.foreignTrade.ForeignTrade;
import com.dev.stms.server.model.foreignTrade.ForeignTradeDetails;
import com.dev.stms.server.model.interfaceLog.InterfaceLog;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderMonitor;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.model.roadway.BoxModell;
import com.dev.stms.server.model.roadway.Collection;
import com.dev.stms.server.model.roadway.CollectionBill;
import com.dev.stms.server.model.roadway.CollectionDetail;
import com.dev.stms.server.model.roadway.CollectionInfo;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.energy.server.action.PageTestSupport;

/** The pages of the roadway, foreign trade, the interface log, the XML readers, the images and the monitor times. */
public class RoadwayInterfacePagesTest extends PageTestSupport {

	/**
	 * Runs once after every test in the class and delegates to `OtherPagesTest`, so pictures
	 * written by the image test here are removed by the same routine as those of that class.
	 */
	@AfterClass
	public static void removeSharedPictures() {
		OtherPagesTest.removeSharedPictures();
	}

	/**
	 * Reads the `MessageKey` a page put under "energyMessageKey". If the answer lacks that key,
	 * the cast yields null and `getMessage` throws a `NullPointerException`, so this helper is
	 * only used on actions that always answer with a message.
	 */
	private static String message(Map answer) {
		return ((MessageKey) answer.get("energyMessageKey")).getMessage();
	}

	// ------------------------------------------------------------------ roadway

	@Test
	public void aCollectionGetsDetailsAndGoodsRowsThatAreDispatchedArriveAndClose() throws Exception {
		// The order type's code supplies the prefix of the collection number, which is why it is
		// stored before the collection is saved.
		OrderType type = new OrderType();
		type.setCode("JK");
		type.setName("集卡出口");
		store(type);
		Vehicle vehicle = new Vehicle();
		vehicle.setLicense("沪B00001");
		store(vehicle);

		// The empty "cr.id" makes this save create a new collection. The "ot.orderType.type" value
		// is written onto the chosen order type, which the check on `OrderType` below confirms.
		press("editCollectionPage", "save", params("cr.id", "", "cr.orderType.id", type.getId(), "ot.orderType.type",
				"OUT", "cr.customsDeclaration", "BG-1", "cr.shipName", "中远"));
		Collection collection = dao.findByQueryUniqueResult("from Collection c where c.customsDeclaration = 'BG-1'", null, null);
		assertEquals("OPEN", collection.getStatus());
		assertTrue(collection.getCode(), collection.getCode().startsWith("JK"));
		assertEquals("OUT", dao.get(OrderType.class, type.getId()).getType());
		// The `billCode` action answers with the collection's customs declaration under "result",
		// so "BG-1" comes back unchanged.
		assertEquals("BG-1", press("editCollectionPage", "billCode", params("cr.id", collection.getId())).get("result"));

		// A detail saved under the collection pushes its quantity up to the parent. After this one
		// detail of quantity 3, the collection reports exactly 3.
		press("addCollectionDetailPage", "save", params("id", collection.getId(), "detail.id", "", "detail.billCode",
				"TD-1", "detail.quantity", "3", "detail.weight", "100"));
		CollectionDetail detail = dao.findByQueryUniqueResult("from CollectionDetail d where d.billCode = 'TD-1'", null, null);
		assertEquals("OPEN", detail.getStatus());
		assertEquals(3d, dao.get(Collection.class, collection.getId()).getQuantity(), 0);
		// Only one goods row is posted here, yet two rows are expected for the detail, so a second
		// row already exists or is added alongside this one.
		press("addCollectionInfoPage", "save", params("id", detail.getId(), "info.id", "", "info.quantity", "5",
				"info.weight", "40", "info.grossWeight", "45", "info.volume", "1"));
		assertEquals(2, dao.findByQuery("from CollectionInfo i where i.collectionDetail.id = " + detail.getId()).size());

		// Dispatch needs a vehicle. It moves the detail to DISPATCH, records the logged-in user as
		// dispatcher and marks the vehicle INUSE.
		press("dispatchCollectionDetailPage", "dispatch", params("id", detail.getId(), "detail.id", detail.getId(),
				"detail.vehicle.id", vehicle.getId()));
		assertEquals("DISPATCH", dao.get(CollectionDetail.class, detail.getId()).getStatus());
		assertEquals("管理员", dao.get(CollectionDetail.class, detail.getId()).getDispatch());
		assertEquals("INUSE", dao.get(Vehicle.class, vehicle.getId()).getStatus());
		// The detail passes through DISPATCH, ARRIVED and CLOSE in that order. Each action
		// receives its ids in the form built by `ids`.
		press("collectionDetailPage", "arrived", params("ids", ids(detail.getId())));
		assertEquals("ARRIVED", dao.get(CollectionDetail.class, detail.getId()).getStatus());
		press("collectionDetailPage", "close", params("ids", ids(detail.getId())));
		assertEquals("CLOSE", dao.get(CollectionDetail.class, detail.getId()).getStatus());

		// Relating a detail to the collection adds one `CollectionBill`, and `deleteRelation`
		// takes it away again, so the count returns to zero.
		press("collectionPage", "relate", params("ids", ids(collection.getId()), "collectionDetailID", detail.getId()));
		assertEquals(1, dao.findByQuery("from CollectionBill b where b.collection.id = " + collection.getId()).size());
		press("collectionPage", "deleteRelation", params("ids", ids(collection.getId())));
		assertEquals(0, dao.findByQuery("from CollectionBill b where b.collection.id = " + collection.getId()).size());

		// Close, disable, resume and remove act on the same collection in sequence. Disable and
		// resume only flip the disabled flag, while `remove` deletes the record outright.
		press("collectionPage", "close", params("ids", ids(collection.getId())));
		assertEquals("CLOSE", dao.get(Collection.class, collection.getId()).getStatus());
		press("collectionPage", "disable", params("ids", ids(collection.getId())));
		assertTrue(dao.get(Collection.class, collection.getId()).isDisabled());
		press("collectionPage", "resume", params("ids", ids(collection.getId())));
		assertFalse(dao.get(Collection.class, collection.getId()).isDisabled());
		press("collectionPage", "remove", params("ids", ids(collection.getId())));
		assertNull(dao.get(Collection.class, collection.getId()));
		// Removing the collection also deletes its detail, so neither can be loaded afterwards.
		assertNull(dao.get(CollectionDetail.class, detail.getId()));
	}

	@Test
	public void theDetailsAndGoodsRowsOfACollectionAreRemovedByTheCollectionChosenInTheQuery() throws Exception {
		// The records are stored directly rather than through pages, so only the delete actions
		// are under test.
		Collection collection = new Collection();
		collection.setCode("JK-X");
		store(collection);
		CollectionDetail detail = new CollectionDetail();
		detail.setCollection(collection);
		detail.setBillCode("TD-X");
		store(detail);
		CollectionInfo first = new CollectionInfo(), second = new CollectionInfo();
		first.setCollectionDetail(detail);
		first.setQuantity(2);
		second.setCollectionDetail(detail);
		second.setQuantity(4);
		store(first);
		store(second);
		// Only the goods row whose id is posted is deleted. The second row of the same detail
		// remains.
		press("collectionInfoPage", "delete", params("ids", ids(first.getId()), "detailId", detail.getId()));
		assertNull(dao.get(CollectionInfo.class, first.getId()));
		assertNotNull(dao.get(CollectionInfo.class, second.getId()));
		// Deleting a detail also removes the goods row still under it.
		press("collectionDetailPage", "delete", params("ids", ids(detail.getId()), "collectionId", collection.getId()));
		assertNull(dao.get(CollectionDetail.class, detail.getId()));
		assertNull(dao.get(CollectionInfo.class, second.getId()));
	}

	@Test
	public void aContainerNumberIsCheckedByItsCheckDigit() throws Exception {
		// The two container codes differ only in their last digit, so a wrong check digit alone
		// turns the answer into the failure message.
		assertEquals("验证通过", message(press("collectionDetailPage", "checkContainer", params("containerCode", "CSQU3054383"))));
		assertEquals("箱号验证失败，请重新输入", message(press("collectionDetailPage", "checkContainer",
				params("containerCode", "CSQU3054384"))));
		// A code shorter than 11 characters gets the length message instead of a check-digit
		// verdict.
		assertEquals("箱号长度为11位", message(press("collectionDetailPage", "checkContainer", params("containerCode", "CSQU1"))));
	}

	@Test
	public void billsAndBoxModelsAreKept() throws Exception {
		Collection collection = new Collection();
		collection.setCode("JK-B");
		store(collection);
		// The empty "bill.id" creates a new bill tied to the collection given by
		// "bill.collection.id".
		press("editCollectionBillPage", "save", params("bill.id", "", "bill.collection.id", collection.getId(),
				"bill.relatedBill", "FP-1"));
		CollectionBill bill = dao.findByQueryUniqueResult("from CollectionBill b where b.relatedBill = 'FP-1'", null, null);
		assertEquals(collection.getId(), bill.getCollection().getId());

		// The count is taken before `add` so the test holds however many box models already exist.
		// A null id makes `add` create exactly one more.
		int boxModels = dao.findByQuery("from BoxModel b").size();
		press("boxModelPage", "add", params("boxModel.id", null));
		assertEquals(boxModels + 1, dao.findByQuery("from BoxModel b").size());
		// The box model is stored directly, so `disable` and `restore` are checked on a known
		// record.
		BoxModell box = store(new BoxModell());
		press("boxModelPage", "disable", params("ids", ids(box.getId())));
		assertTrue(dao.get(BoxModell.class, box.getId()).isDisabled());
		press("boxModelPage", "restore", params("ids", ids(box.getId())));
		assertFalse(dao.get(BoxModell.class, box.getId()).isDisabled());
	}

	@Test
	public void aForeignTradeRecordGetsItsNumberAndItsDeclarations() throws Exception {
		Organization customer = new Organization();
		customer.setCode("WM-C");
		customer.setName("外贸客户");
		customer.setBeCustomer(true);
		store(customer);
		// The empty "trade.code" lets the save number the record itself.
		press("editForeignTradePage", "save", params("trade.id", "", "trade.code", "", "trade.customer.id",
				customer.getId(), "trade.itemName", "服装", "trade.boxNum", "2", "trade.beCustom", Boolean.TRUE));
		ForeignTrade trade = dao.findByQueryUniqueResult("from ForeignTrade f where f.customer.id = :id",
				new String[] { "id" }, new Object[] { customer.getId() });
		// The expected prefix is "WM" followed by the current year and month, read from the clock
		// when the assertion runs.
		assertTrue(trade.getCode(), trade.getCode().startsWith("WM" + new SimpleDateFormat("yyyyMM").format(new java.util.Date())));
		assertEquals(2, trade.getBoxNum());
		assertTrue(trade.isBeCustom());
		// As with dispatch, the logged-in user becomes the operator.
		assertEquals("管理员", trade.getOperator());

		// The add page takes the parent trade as "id". The edit page below takes an existing
		// "details.id", so its save changes the declaration code of the same row.
		press("addForeignTradeDetailPage", "save", params("id", trade.getId(), "details.id", "",
				"details.declarationCode", "BGD-1"));
		ForeignTradeDetails details = dao.findByQueryUniqueResult(
				"from ForeignTradeDetails d where d.foreignTrade.id = :id", new String[] { "id" }, new Object[] { trade.getId() });
		assertEquals("BGD-1", details.getDeclarationCode());
		press("editForeignTradeDetailPage", "save", params("details.id", details.getId(), "details.foreignTrade.id",
				trade.getId(), "details.declarationCode", "BGD-2"));
		assertEquals("BGD-2", dao.get(ForeignTradeDetails.class, details.getId()).getDeclarationCode());
	}

	// ------------------------------------------------------------------ interface log and XML

	@Test
	public void aPastedMessageIsReceivedIntoTheInterfaceLog() throws Exception {
		// The head names the content type and a log id, and the body sits in CDATA. The type
		// "PAGE_TEST" is what finds the log row afterwards, and LOG_ID 88 becomes its `logID`.
		String xml = "<XML><MESSAGEHEAD><FROM>SWMS</FROM><SENDER>SWMS</SENDER><TO>STMS</TO><RECIEVER>STMS</RECIEVER>"
				+ "<CONTENTTYPE>PAGE_TEST</CONTENTTYPE><FILEFUNCTION>REQUEST</FILEFUNCTION>"
				+ "<SENDTIME>2026-12-12 10:00:00</SENDTIME><LOG_ID>88</LOG_ID></MESSAGEHEAD>"
				+ "<MESSAGEDETAIL><![CDATA[<XML><CONTENTLIST><CONTENT><ORDER><OMS_CODE>A1</OMS_CODE></ORDER>"
				+ "</CONTENT></CONTENTLIST></XML>]]></MESSAGEDETAIL></XML>";
		// A message that is read successfully is answered with MSGCODE 1.
		String answer = (String) press("interfaceLogPage", "receive", params("xml", xml)).get("result");
		assertTrue(answer, answer.contains("<MSGCODE>1</MSGCODE>"));
		InterfaceLog log = dao.findByQueryUniqueResult("from InterfaceLog l where l.type = 'PAGE_TEST'", null, null);
		assertEquals("RECEIVE", log.getStatus());
		assertEquals(Long.valueOf(88), log.getLogID());

		// A truncated message does not throw. It is answered with MSGCODE 0.
		String refused = (String) press("interfaceLogPage", "receive", params("xml", "<XML><MESSAGEHEAD>")).get("result");
		assertTrue(refused, refused.contains("<MSGCODE>0</MSGCODE>"));
	}

	@Test
	public void anInventoryResultReleasesTheOrderWaitingForItsStock() throws Exception {
		Organization customer = new Organization();
		customer.setCode("XMLCUS");
		customer.setName("库存客户");
		store(customer);
		Product product = new Product();
		product.setCode("XP1");
		product.setName("货品");
		product.setCustomer(customer);
		// The package unit gives EA as the base unit and 10 per CS case, with the order line
		// expressed in EA.
		product.setPackageUnit(new PackageUnit());
		product.getPackageUnit().setMuCode("EA");
		product.getPackageUnit().setCaseCode("CS");
		product.getPackageUnit().setCaseQuantity(10);
		store(product);
		Order order = new Order();
		order.setCode("XML-1");
		// The order waits in CHECKING with 5 EA of lot L1 for this product and customer.
		order.setStatus("CHECKING");
		order.setConsignor(customer);
		OrderDetail detail = new OrderDetail();
		detail.setProduct(product);
		detail.setLot("L1");
		detail.setUnit("EA");
		detail.setQuantity(5);
		order.addDetail(detail);
		store(order);
		// The inventory result reports 8 for the same product, customer and lot. After reading it,
		// the test expects the order to move from CHECKING to INPUT.
		press("xmlReaderPage", "readInventoryResult", params("xml", "<XML><CONTENTLIST><CONTENT><DETAIL><PRODUCT>XP1</PRODUCT>"
				+ "<CUSTOMER>XMLCUS</CUSTOMER><LOT>L1</LOT><QUANTITY>8</QUANTITY></DETAIL></CONTENT></CONTENTLIST></XML>"));
		assertEquals("INPUT", dao.get(Order.class, order.getId()).getStatus());

		// Each CONTENT header becomes one row, so two headers give two rows. The second row's
		// first column carries the MK_ID value as "mkCode".
		List<RowData> rows = (List<RowData>) press("xmlReaderPage", "orderReceived", params("xml", "<XML><CONTENTLIST>"
				+ "<CONTENT><HEADER><ID>7</ID><MK_ID>M7</MK_ID><RECEIVE_TIME>2026-12-12</RECEIVE_TIME></HEADER></CONTENT>"
				+ "<CONTENT><HEADER><ID>8</ID><MK_ID>M8</MK_ID><RECEIVE_TIME>2026-12-13</RECEIVE_TIME></HEADER></CONTENT>"
				+ "</CONTENTLIST></XML>")).get("rows");
		assertEquals(2, rows.size());
		assertTrue(rows.get(1).getColumnValue(0).toString().contains("mkCode=M8"));
		rows = (List<RowData>) press("xmlReaderPage", "report", params("xml", "<XML><CONTENTLIST><CONTENT><HEADER>"
				+ "<CODE>R1</CODE></HEADER><DETAIL><PRODUCT_ID>P1</PRODUCT_ID></DETAIL></CONTENT></CONTENTLIST></XML>")).get("rows");
		// For a report, column 0 holds the header fields and column 1 holds the detail fields,
		// each printed as a map with the page's key names.
		assertEquals("{code=R1}", rows.get(0).getColumnValue(0));
		assertEquals("{productCode=P1}", rows.get(0).getColumnValue(1));
		// Text that is not XML is refused with a non-empty message rather than producing rows.
		assertTrue(refusal("xmlReaderPage", "report", params("xml", "no xml")).length() > 0);
	}

	// ------------------------------------------------------------------ images

	@Test
	public void theReceiptImageOfAnOrderIsStoredForTheOrder() throws Exception {
		// The image folders must exist before any upload is made.
		OtherPagesTest.imageFolders();
		Order order = order("TS-I1");
		upload("uploadOrderImagePage", "receipt.jpg", "回单".getBytes("UTF-8"));
		// The "importFile" path ends in the same file name that was given to `upload`. The order's
		// image is then found by object type ORDER and the order's id.
		press("uploadOrderImagePage", "upload", params("orderId", order.getId(), "imageType", "回单照", "objectType",
				"ORDER", "importFile", "C:\\images\\receipt.jpg"));
		List images = dao.findByQuery("from SignFile s where s.objectType = 'ORDER' and s.objectId = " + order.getId());
		assertFalse(images.isEmpty());
		// A leg of the same order takes its own image under object type LEGS and the leg's id.
		Legs leg = new Legs();
		leg.setOrder(order);
		leg.setEcNo("EC-I1");
		store(leg);
		upload("uploadLegImagePage", "load.jpg", "装车".getBytes("UTF-8"));
		press("uploadLegImagePage", "upload", params("legId", leg.getId(), "imageType", "装车照", "objectType", "LEGS",
				"importFile", "C:\\images\\load.jpg"));
		assertFalse(dao.findByQuery("from SignFile s where s.objectType = 'LEGS' and s.objectId = " + leg.getId()).isEmpty());
	}

	// ------------------------------------------------------------------ monitor times

	private static OrderMonitor monitor(Order order, Legs leg, String node, String relatedNode, String executeStatus) {
		// The node name is set equal to the node, and the interval is set to zero. `relatedNode`
		// links a node to the one it follows, as ARRIVE follows DEPART in the test below.
		OrderMonitor monitor = com.dev.energy.server.model.EntityFactory.getEntity(OrderMonitor.class);
		monitor.setOrderId(order.getId());
		monitor.setLegId(leg.getId());
		monitor.setNode(node);
		monitor.setNodeName(node);
		monitor.setRelatedNode(relatedNode);
		monitor.setNodeExecuteStatus(executeStatus);
		monitor.setTimeInterval(0d);
		return store(monitor);
	}

	@Test
	public void theActualTimeOfALegsNodeIsEnteredAndCancelledAndAShipmentReportsItsPosition() throws Exception {
		TransLocation from = new TransLocation();
		from.setName("上海仓");
		from.setTransLocationName("上海仓");
		store(from);
		Order order = order("TS-M1");
		Shipment shipment = new Shipment();
		shipment.setCode("YS-M1");
		store(shipment);
		Legs leg = new Legs();
		leg.setOrder(order);
		leg.setEcNo("EC-M1");
		leg.setFromLocation(from);
		leg.setShipment(shipment);
		store(leg);
		// Orders are counted up front so the last assertion can check that none of the pages adds
		// an order.
		int orders = dao.findByQuery("from Order o").size();
		OrderMonitor depart = monitor(order, leg, "DEPART", null, "EXECUTING");
		OrderMonitor arrive = monitor(order, leg, "ARRIVE", "DEPART", "UNEXECUTE");

		// Saving DEPART's actual time at 08:00 records hour 8 and sets the status "8NE".
		press("legMonitorTimePage", "save", params("id", leg.getId(), "leg.id", leg.getId(), "leg.details", Boolean.FALSE,
				"node", "DEPART", "date", "2026-12-12 08:00"));
		Calendar recorded = Calendar.getInstance();
		recorded.setTime(dao.get(OrderMonitor.class, depart.getId()).getRecordTime());
		assertEquals(8, recorded.get(Calendar.HOUR_OF_DAY));
		OrderMonitor departed = dao.get(OrderMonitor.class, depart.getId());
		assertEquals("8NE", departed.getStatus());
		// The delay is set straight on the record. The same save at 09:00 then gives the status
		// "7AE".
		departed.setDelayMins(30);
		store(departed);
		press("legMonitorTimePage", "save", params("id", leg.getId(), "leg.id", leg.getId(), "leg.details", Boolean.FALSE,
				"node", "DEPART", "date", "2026-12-12 09:00"));
		assertEquals("7AE", dao.get(OrderMonitor.class, depart.getId()).getStatus());

		// ARRIVE is marked executed with a time so the cancel below has something to undo.
		OrderMonitor stored = dao.get(OrderMonitor.class, arrive.getId());
		stored.setRecordTime(new java.util.Date());
		stored.setNodeExecuteStatus("EXECUTED");
		store(stored);
		// Cancelling DEPART at leg level clears the record time of ARRIVE, which is related to
		// DEPART, and sets it back to EXECUTING.
		press("legMonitorCancelPage", "cancel", params("id", leg.getId(), "leg.id", leg.getId(), "leg.details",
				Boolean.FALSE, "node", "DEPART"));
		assertNull(dao.get(OrderMonitor.class, arrive.getId()).getRecordTime());
		assertEquals("EXECUTING", dao.get(OrderMonitor.class, arrive.getId()).getNodeExecuteStatus());

		// The service type allows one day. The shipment leaves at 08:00, and a TRANSPORT node is
		// added for the position report.
		CarrierServiceType service = new CarrierServiceType();
		service.setDays(1d);
		store(service);
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		shipment = dao.get(Shipment.class, shipment.getId());
		shipment.setServiceType(service);
		shipment.setLeaveTime(minutes.parse("2026-12-12 08:00"));
		store(shipment);
		OrderMonitor transport = monitor(order, leg, "TRANSPORT", null, "EXECUTING");
		// Reporting a position at 12:00 copies it to the order along with a position time. The
		// TRANSPORT plan time is expected at 12:00 the next day, one service day after the report
		// rather than after the 08:00 departure.
		press("shipmentWayFillPage", "save", params("id", shipment.getId(), "shipment.id", shipment.getId(),
				"shipment.currentPosition", "苏州", "recordTime", "2026-12-12 12:00"));
		assertEquals("苏州", dao.get(Order.class, order.getId()).getCurrentPosition());
		assertEquals(minutes.parse("2026-12-13 12:00"), dao.get(OrderMonitor.class, transport.getId()).getPlanTime());
		assertNotNull(dao.get(Order.class, order.getId()).getPositionTime());

		// ARRIVE gets a record time again so the shipment-level cancel can be shown to clear it,
		// as the leg-level cancel did.
		stored = dao.get(OrderMonitor.class, arrive.getId());
		stored.setRecordTime(new java.util.Date());
		store(stored);
		press("shipmentMonitorCancelPage", "cancel", params("id", shipment.getId(), "shipment.id", shipment.getId(),
				"shipment.packages", Boolean.FALSE, "node", "DEPART"));
		assertNull(dao.get(OrderMonitor.class, arrive.getId()).getRecordTime());
		// The order count taken before the monitor saves must not change.
		assertEquals("no other overload took the form", orders, dao.findByQuery("from Order o").size());
	}
}
