/*
 * Presses the buttons of the shipment and short-barge pages as the client would, then rereads
 * orders, legs, shipments, fees and related rows to check each state change. The factories store
 * fixtures straight through dao: order makes an order with a new customer, leg puts a leg on an
 * order and optionally on a shipment, and shipment makes one on organisation 1 with a new carrier.
 * code keeps every generated code distinct. failure expects a BaseException and returns its
 * message. Class setup creates data/temp for uploads, and teardown deletes folders whose names
 * start with the share path.
 */
package com.dev.stms.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.server.action.CommitAction;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.complain.StarRating;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.BranchOrder;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.SendCar;
import com.dev.stms.server.model.order.Separate;
import com.dev.stms.server.model.order.ShortBarge;
import com.dev.stms.server.model.order.ShortBargeSupplierCost;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.ShipmentQuota;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.shipment.TransportBill;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleMileCheckIn;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.web.action.StsmQueryAction;

/** The shipment pages (pages/shipments.xml): their buttons as the client presses them. */
public class ShipmentPagesTest extends PageTestSupport {

	/**
	 * The counter that code appends. It is static, so it keeps rising across every test of the
	 * class in one run.
	 */
	private static int sequence;

	/** The folder the image manager requires (global parameter tempFileDir). */
	@BeforeClass
	public static void imageFolder() {
		// Creates the relative temp folder before any upload. mkdirs does nothing if the folder is
		// already there.
		new File("data/temp").mkdirs();
	}

	/** The copies of the images that the image manager puts on its share, a Windows path ("c:\\picture\\..."). */
	@AfterClass
	public static void removeShareCopies() {
		// Off Windows, a path such as "c:\\picture\\..." is a single folder name in the working
		// directory. Its files are deleted first because File.delete does not remove a folder that
		// still has contents. Only one level of nesting is emptied.
		File[] files = new File(".").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].getName().startsWith("c:\\picture")) {
				File[] inside = files[i].listFiles();
				for (int j = 0; inside != null && j < inside.length; j++)
					inside[j].delete();
				files[i].delete();
			}
	}

	/** A code no other test row has. */
	private static String code(String prefix) {
		// Milliseconds modulo 100000000, then "x" and the counter. For example, with prefix YD, a
		// time remainder of 12345678 and the third call, the result is YD12345678x3. The counter
		// keeps two calls in the same millisecond apart.
		return prefix + (System.currentTimeMillis() % 100000000) + "x" + (++sequence);
	}

	private static Organization platform() {
		// Organisation 1 serves as the platform for orders, legs, shipments and fee types, and it
		// must already exist.
		return dao.get(Organization.class, 1L);
	}

	private static Organization organization(boolean carrier, boolean customer, boolean platForm) {
		// The three flags choose whether the organisation acts as carrier, customer or platform,
		// for example (true, false, false) for a carrier.
		Organization o = new Organization();
		o.setCode(code("ORG"));
		o.setName("机构" + o.getCode());
		o.setShortName(o.getName());
		o.setBeInCarrier(carrier);
		o.setBeCustomer(customer);
		o.setBePlatForm(platForm);
		dao.store(o);
		return o;
	}

	private static Order order(String status) {
		// The relate bill number doubles as the order code. Quantity 10, weight 100 and volume 6
		// are the figures that later sums and shares are checked against.
		Order o = new Order();
		o.setRelateBill3(code("YD"));
		o.setCode(o.getRelateBill3());
		o.setContractor(platform());
		o.setConsignor(organization(false, true, false));
		o.setStatus(status);
		o.setUnit("TICKET");
		o.setQuantity(10);
		o.setWeight(100);
		o.setVolume(6);
		dao.store(o);
		return o;
	}

	private static Legs leg(Order o, Shipment shipment, int sortIndex) {
		Legs l = new Legs();
		l.setOrder(o);
		l.setEcNo(code("YS"));
		l.setLegNo(l.getEcNo());
		l.setExecuter(platform());
		l.setConsignor(o.getConsignor());
		// A leg with no shipment is UNDISTRIBUTION, and one placed on a shipment is DISPATCHED.
		// Every leg carries quantity 10 and volume 3.
		l.setStatus(shipment == null ? "UNDISTRIBUTION" : "DISPATCHED");
		l.setCarryMode("送货");
		l.setDispatchType("派送");
		l.setQuantity(10);
		l.setWeight(100);
		l.setVolume(3);
		l.setSortIndex(sortIndex);
		l.setShipment(shipment);
		dao.store(l);
		return l;
	}

	private static Legs leg() {
		// An available order with one undispatched leg at sort position 1.
		return leg(order("TRANS_AVAILABLE"), null, 1);
	}

	private static Shipment shipment(String status) {
		Shipment s = new Shipment();
		s.setCode(code("DD"));
		s.setStatus(status);
		s.setPlatForm(platform());
		s.setCarrier(organization(true, false, false));
		// Volume 6 is the divisor when a quota is shared over the shipment's legs.
		s.setVolume(6);
		dao.store(s);
		return s;
	}

	private static VehicleType vehicleType() {
		VehicleType vt = new VehicleType();
		vt.setCode(code("VT"));
		vt.setName("车型" + vt.getCode());
		vt.setWeight(2.0);
		dao.store(vt);
		return vt;
	}

	private static FeeType feeType(String name) {
		FeeType ft = new FeeType();
		ft.setCode(code("FT"));
		ft.setName(name);
		ft.setPlatForm(platform());
		dao.store(ft);
		return ft;
	}

	private static Department department(String code) {
		// Looked up by code and created only when missing, so several tests may ask for the same
		// department.
		Department d = dao.findByQueryUniqueResult("from Department d where d.code = '" + code + "'", null, null);
		if (d == null) {
			d = new Department();
			d.setCode(code);
			d.setName("部门" + code);
			dao.store(d);
		}
		return d;
	}

	private static TransLocation location() {
		// Every location gets a city of its own, stored before the location that refers to it.
		City city = new City();
		city.setCode(code("CT"));
		city.setName("城市" + city.getCode());
		dao.store(city);
		TransLocation t = new TransLocation();
		t.setCode(code("TL"));
		t.setName("地点" + t.getCode());
		t.setCity(city);
		dao.store(t);
		return t;
	}

	/**
	 * Collects the ids of stored entities into the ArrayList form the pages take as ids. Every
	 * argument must be an Entity, or the cast fails.
	 */
	private static ArrayList<Long> ids(Object... entities) {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Object entity : entities)
			ids.add(((com.dev.energy.server.model.Entity) entity).getId());
		return ids;
	}

	private static <T> T reload(Class<T> type, Object entity) {
		// Reads the row again by id, so asserts see what the press stored rather than the fixture
		// in memory. It returns null once the row is deleted.
		return dao.get(type, ((com.dev.energy.server.model.Entity) entity).getId());
	}

	/** The shipment of the leg as stored. */
	private static Shipment shipmentOf(Legs leg) {
		// Reads the association through a query on the leg. It returns null when the leg is on no
		// shipment.
		return dao.findByQueryUniqueResult("select l.shipment from Legs l where l.id = " + leg.getId(), null, null);
	}

	/** The one value the query selects. */
	private static Object one(String hql) {
		return dao.findByQueryUniqueResult(hql, null, null);
	}

	private static String failure(String pageId, String buttonId, Map params) throws Exception {
		// Returns the message of the BaseException the press throws. If the press completes, the
		// test fails, and the return after fail only satisfies the compiler.
		try {
			press(pageId, buttonId, params);
		} catch (BaseException e) {
			return e.getMessage();
		}
		fail(pageId + "." + buttonId + " went through");
		return null;
	}

	// ---------------------------------------------------------------- the jobs of the pages

	@Test
	public void legsAreDispatchedIntoShipmentsByEachDispatchMode() throws Exception {
		Organization carrier = organization(true, false, false);
		VehicleType vt = vehicleType();
		Legs zd = leg(), zs = leg();
		// One map is reused for every mode, and only ids and license change. Each license is new,
		// so the license found on a leg's shipment shows which dispatch made it.
		Map p = params("carrierId", carrier.getId(), "vehicleTypeId", vt.getId(), "license", code("沪A"), "driverName",
				"张师傅", "driverPhone", "13900000001", "transportType", "干线", "shipmentDate", "2026-12-12 08:00",
				"quantityFee", "", "ids", ids(zd));
		// zd puts the leg on a new shipment with the posted license, copies transportType into the
		// leg's dispatch type, and moves the leg and its order to DISPATCHED.
		press("shipmentDispatchPage", "zd", p);
		Legs dispatched = reload(Legs.class, zd);
		assertEquals("DISPATCHED", dispatched.getStatus());
		assertEquals("干线", dispatched.getDispatchType());
		assertEquals(p.get("license"), shipmentOf(zd).getLicense());
		assertEquals("DISPATCHED", reload(Order.class, zd.getOrder()).getStatus());

		p.put("ids", ids(zs));
		p.put("license", code("沪A"));
		// zs marks the new shipment's department with the text "二次".
		press("shipmentDispatchPage", "zs", p);
		assertEquals("二次", shipmentOf(zs).getShipmentDepartment());

		// a return-to-factory dispatch takes the first undispatched leg of each chosen order
		Legs back = leg();
		// Here the ids are order ids, not leg ids.
		p.put("ids", ids(back.getOrder()));
		p.put("license", code("沪A"));
		press("shipmentReturnPage", "save", p);
		assertEquals(p.get("license"), shipmentOf(back).getLicense());
	}

	@Test
	public void loadSheetsOfPlannedLegsBecomeShipments() throws Exception {
		Organization carrier = organization(true, false, false);
		VehicleType vt = vehicleType();
		Legs planned = leg(), other = leg();
		Map p = params("carrierId", carrier.getId(), "vehicleTypeId", vt.getId(), "license", code("沪T"), "driverName",
				"王师傅", "driverPhone", "", "transportType", "派送", "ids", ids(planned));
		// zd on the temp dispatch page makes a load sheet (TempShipment) on the leg, with business
		// node ZD, instead of a shipment.
		press("shipmentTempDispatchPage", "zd", p);
		TempShipment sheet = (TempShipment) one("select l.tempShipment from Legs l where l.id = " + planned.getId());
		assertEquals("ZD", sheet.getBusinessNode());
		// Confirming the sheet sets it to SHIPMENT and creates the shipment with the sheet's
		// license.
		press("shipmentTempPage", "confirm", params("ids", ids(sheet)));
		assertEquals("SHIPMENT", reload(TempShipment.class, sheet).getStatus());
		assertEquals(p.get("license"), shipmentOf(planned).getLicense());

		p.put("ids", ids(other));
		p.put("license", code("沪T"));
		// fl also makes a sheet. This one becomes a shipment through the create page, which takes
		// the sheet id both as id and as ids, together with carrier and license. The shipment
		// starts UNAVAILABLE, and the sheet records its id.
		press("shipmentTempDispatchPage", "fl", p);
		TempShipment second = (TempShipment) one("select l.tempShipment from Legs l where l.id = " + other.getId());
		press("shipmentTempCreatePage", "create", params("id", second.getId(), "ids", ids(second), "shipment.carrier.id",
				carrier.getId(), "shipment.license", p.get("license")));
		Shipment created = shipmentOf(other);
		assertEquals("UNAVAILABLE", created.getStatus());
		assertEquals(created.getId(), reload(TempShipment.class, second).getShipmentId());
	}

	@Test
	public void shipmentsAreStoredCancelledAndActivated() throws Exception {
		Organization carrier = organization(true, false, false);
		String license = code("沪C");
		// The new page creates an AVAILABLE shipment with a generated code, found here by its
		// unique license.
		press("shipmentNewPage", "create", params("shipment.carrier.id", carrier.getId(), "shipment.license", license,
				"shipment.driverName", "赵师傅"));
		Shipment created = dao.findByQueryUniqueResult("from Shipment s where s.license = '" + license + "'", null, null);
		assertEquals("AVAILABLE", created.getStatus());
		assertNotNull(created.getCode());

		// Only the driver name is posted, and it replaces the stored one.
		press("shipmentEditPage", "save", params("id", created.getId(), "shipment.id", created.getId(),
				"shipment.driverName", "李师傅"));
		assertEquals("李师傅", reload(Shipment.class, created).getDriverName());

		// unactive and active switch the shipment between UNAVAILABLE and AVAILABLE.
		press("shipmentManagePage", "unactive", params("ids", ids(created)));
		assertEquals("UNAVAILABLE", reload(Shipment.class, created).getStatus());
		press("shipmentManagePage", "active", params("ids", ids(created)));
		assertEquals("AVAILABLE", reload(Shipment.class, created).getStatus());

		// Cancelling a shipment that holds a leg takes the leg off it and puts its order back to
		// TRANS_AVAILABLE.
		Legs leg = leg(order("DISPATCHED"), created, 1);
		press("shipmentManagePage", "cancel", params("ids", ids(created)));
		assertEquals("CANCEL", reload(Shipment.class, created).getStatus());
		assertNull(reload(Legs.class, leg).getShipment());
		assertEquals("TRANS_AVAILABLE", reload(Order.class, leg.getOrder()).getStatus());

		// a departure with a vehicle puts the shipment and its orders on the road
		Shipment departing = shipment("AVAILABLE");
		// Both ends are stored on the shipment before it departs.
		departing.setFromLocation(location());
		departing.setToLocation(location());
		dao.store(departing);
		Legs onBoard = leg(order("DISPATCHED"), departing, 1);
		Vehicle vehicle = new Vehicle();
		vehicle.setLicense(code("沪V"));
		dao.store(vehicle);
		// The depart page takes the vehicle by id. The vehicle becomes INUSE, and the shipment and
		// its order go ONROAD.
		press("shipmentDepartPage", "save", params("id", departing.getId(), "shipment.id", departing.getId(),
				"depart.vehicle.id", vehicle.getId(), "shipment.leaveTime", "2026-12-12 09:00"));
		assertEquals("ONROAD", reload(Shipment.class, departing).getStatus());
		assertEquals("INUSE", reload(Vehicle.class, vehicle).getStatus());
		assertEquals("ONROAD", reload(Order.class, onBoard.getOrder()).getStatus());

		// The cancelled shipment can then be deleted outright.
		press("shipmentManagePage", "delete", params("ids", ids(created)));
		assertNull(reload(Shipment.class, created));
	}

	@Test
	public void shipmentsGoIntoAndOutOfTheWarehouse() throws Exception {
		Shipment s = shipment("AVAILABLE");
		Legs leg = leg(order("DISPATCHED"), s, 1);
		// arriveWH moves the shipment and its order to ARRIVEWH. leaveWH then sets the shipment to
		// LEAVEWH and stamps its leave time.
		press("shipmentTimePage", "arriveWH", params("ids", ids(s), "eventTime", "2026-12-12 07:00"));
		assertEquals("ARRIVEWH", reload(Shipment.class, s).getStatus());
		assertEquals("ARRIVEWH", reload(Order.class, leg.getOrder()).getStatus());
		press("shipmentTimePage", "leaveWH", params("ids", ids(s), "eventTime", "2026-12-12 08:00"));
		assertEquals("LEAVEWH", reload(Shipment.class, s).getStatus());
		assertNotNull(reload(Shipment.class, s).getLeaveWHTime());

		// vehicleStorage changes the legs, not the shipment, to ARRIVEWH. toStorage moves the
		// shipment and order to LOADING, and wholeWarehousing ends with shipment and leg ARRIVED.
		press("shipmentManagePage", "vehicleStorage", params("ids", ids(s)));
		assertEquals("ARRIVEWH", reload(Legs.class, leg).getStatus());
		press("shipmentManagePage", "toStorage", params("ids", ids(s)));
		assertEquals("LOADING", reload(Shipment.class, s).getStatus());
		assertEquals("LOADING", reload(Order.class, leg.getOrder()).getStatus());
		press("shipmentManagePage", "wholeWarehousing", params("ids", ids(s)));
		assertEquals("ARRIVED", reload(Shipment.class, s).getStatus());
		assertEquals("ARRIVED", reload(Legs.class, leg).getStatus());
	}

	@Test
	public void aLegIsDispatchedOverSeveralCarsAndItsFeeTakesTransportBills() throws Exception {
		Legs leg = leg();
		// The leg is marked split before the send-car page. That page records one SendCar whose
		// legsIDs text equals the leg id, and the test finds it by that exact text.
		leg.setBeSplit(true);
		dao.store(leg);
		Organization carrier = organization(true, false, false);
		VehicleType vt = vehicleType();
		Vehicle vehicle = new Vehicle();
		vehicle.setLicense(code("沪S"));
		vehicle.setCarrier(carrier);
		vehicle.setVehicleType(vt);
		dao.store(vehicle);
		press("shipmentSendCarNewPage", "save", params("ids", ids(leg), "sendCar.contractor.id", carrier.getId(),
				"sendCar.vehicle.id", vehicle.getId(), "sendCar.vehicleType.id", vt.getId()));
		assertEquals(1, dao.findByQuery("from SendCar c where c.legsIDs = '" + leg.getId() + "'").size());
		// Confirming the send car dispatches the leg on a shipment that carries the vehicle's
		// license, and sets the order to DISPATCHED.
		press("shipmentLegsPage", "sendCarConfirm", params("ids", ids(leg)));
		assertEquals(vehicle.getLicense(), shipmentOf(leg).getLicense());
		assertEquals("DISPATCHED", reload(Order.class, leg.getOrder()).getStatus());

		// An open LEGS fee with a fee type. A transport bill at price 12.5 sets the fee total to
		// 12.5, and deleting the bill sets the total back to 0 and removes the bill.
		Fee fee = new Fee();
		fee.setBillObject("LEGS");
		fee.setBillId(leg.getId());
		fee.setBillCode(leg.getEcNo());
		fee.setFeeName(feeType("运输费"));
		fee.setPlatForm(platform());
		fee.setStatus("OPEN");
		dao.store(fee);
		press("shipmentTransportBillNewPage", "save", params("id", fee.getId(), "ids", ids(fee), "bill.price", "12.5"));
		assertEquals(12.5, reload(Fee.class, fee).getTotalFee(), 0.0001);
		TransportBill bill = (TransportBill) dao.findByQuery("from TransportBill t where t.feeId = " + fee.getId()).get(0);
		press("shipmentTransportBillPage", "delete", params("ids", ids(bill)));
		assertEquals(0.0, reload(Fee.class, fee).getTotalFee(), 0.0001);
		assertNull(reload(TransportBill.class, bill));

		// The SendCar is found again by the same text match, then deleted.
		SendCar car = (SendCar) dao.findByQuery("from SendCar c where c.legsIDs = '" + leg.getId() + "'").get(0);
		press("shipmentSendCarPage", "delete", params("ids", ids(car)));
		assertNull(reload(SendCar.class, car));
	}

	@Test
	public void theMileageAndLoadingOfAShipmentAreRegistered() throws Exception {
		Shipment s = shipment("AVAILABLE");
		// Registering mileage stores 1200 on the shipment and adds exactly one check-in row. The
		// loading step needs no ids list and stores distance and cargo manifest.
		press("shipmentRegisterPage", "mileage", params("id", s.getId(), "ids", ids(s), "register.vehicleMileage", "1200"));
		assertEquals(1200, reload(Shipment.class, s).getVehicleMileage());
		List<VehicleMileCheckIn> checkIns = dao.findByQuery("from VehicleMileCheckIn v where v.shipment.id = " + s.getId());
		assertEquals(1, checkIns.size());
		press("shipmentRegisterPage", "loading", params("id", s.getId(), "register.distance", "35",
				"register.cargoManifest", "组货单1"));
		assertEquals("组货单1", reload(Shipment.class, s).getCargoManifest());
		assertEquals(35, reload(Shipment.class, s).getDistance());
	}

	@Test
	public void legsAndShipmentsGoIntoStorage() throws Exception {
		Shipment s = shipment("AVAILABLE");
		Legs leg = leg(order("DISPATCHED"), s, 1);
		// storage flags the leg as stored and records the library slot.
		press("shipmentLegsExecutePage", "storage", params("ids", ids(leg), "library", "A-01"));
		assertTrue(reload(Legs.class, leg).isBeStorage());
		assertEquals("A-01", reload(Legs.class, leg).getLibrary());

		// The leg storage page writes the posted quantity 8 and the pack unit onto the order, and
		// stamps the leg's arrive time.
		press("shipmentLegStoragePage", "save", params("id", leg.getId(), "legs.id", leg.getId(), "legs.quantity", "8",
				"legs.weight", "80", "legs.volume", "2", "packUnit", "箱", "beStorage", "true"));
		assertEquals(8.0, reload(Order.class, leg.getOrder()).getQuantity(), 0.0001);
		assertEquals("箱", reload(Order.class, leg.getOrder()).getPackUnit());
		assertNotNull(reload(Legs.class, leg).getArriveTime());

		Shipment whole = shipment("AVAILABLE");
		Legs inWhole = leg(order("DISPATCHED"), whole, 1);
		// Whole storage on a shipment id puts its legs in library B-02 and sets the shipment to
		// ARRIVED.
		press("shipmentWholeStoragePage", "save", params("id", whole.getId(), "beStorage", "true", "library", "B-02"));
		assertEquals("B-02", reload(Legs.class, inWhole).getLibrary());
		assertEquals("ARRIVED", reload(Shipment.class, whole).getStatus());
	}

	@Test
	public void aLegIsRatedWithStars() throws Exception {
		Legs leg = leg();
		// The rating is keyed by object type and object id, and is read back by objectId.
		press("shipmentEvaluationPage", "save", params("starRating.objectType", "LEGS", "starRating.objectId",
				leg.getId(), "starRating.sjStar", "五星"));
		List<StarRating> ratings = dao.findByQuery("from StarRating s where s.objectId = " + leg.getId());
		assertEquals("五星", ratings.get(0).getSjStar());
	}

	@Test
	public void shipmentsAndLegsArrive() throws Exception {
		Shipment batch = shipment("ONROAD");
		Legs inBatch = leg(order("ONROAD"), batch, 1);
		// The time page's arrive sets both the shipment and its order to ARRIVED.
		press("shipmentTimePage", "arrive", params("ids", ids(batch), "eventTime", "2026-12-12 10:00"));
		assertEquals("ARRIVED", reload(Shipment.class, batch).getStatus());
		assertEquals("ARRIVED", reload(Order.class, inBatch.getOrder()).getStatus());

		Shipment flagged = shipment("ONROAD");
		Legs inFlagged = leg(order("ONROAD"), flagged, 1);
		// The flags page with a receipt gives a different outcome: shipment ARRIVE, guard set, and
		// order ARRIVED_GOODS.
		press("shipmentArriveFlagsPage", "arrive", params("ids", ids(flagged), "isReceipt", "true", "receiptNo", "HD1"));
		assertEquals("ARRIVE", reload(Shipment.class, flagged).getStatus());
		assertTrue(reload(Shipment.class, flagged).isGuard());
		assertEquals("ARRIVED_GOODS", reload(Order.class, inFlagged.getOrder()).getStatus());

		Shipment onRoad = shipment("DISPATCHED");
		leg(order("DISPATCHED"), onRoad, 1);
		// onroadArrive takes a DISPATCHED shipment straight to ARRIVED.
		press("shipmentManagePage", "onroadArrive", params("ids", ids(onRoad)));
		assertEquals("ARRIVED", reload(Shipment.class, onRoad).getStatus());

		// a box arrives at the leg that carries it
		Legs boxed = leg();
		// One piece on the leg and one box of quantity 1, whose container number is the relate
		// bill number plus "_1". The platform is set as the leg's unloading company.
		boxed.setQuantity(1);
		boxed.setUnloadingCompany(platform());
		dao.store(boxed);
		Separate box = new Separate();
		box.setOrder(boxed.getOrder());
		box.setContainerNo(boxed.getOrder().getRelateBill3() + "_1");
		box.setSeparateQty(1);
		box.setLegs1(boxed);
		dao.store(box);
		// Arriving the box at its leg stamps the leg's arrive time. Shipping it then gives the box
		// a second leg with node index 2.
		press("shipmentSeparatePage", "arrive", params("legId", boxed.getId(), "ids", ids(box)));
		assertNotNull(reload(Legs.class, boxed).getArriveTime());
		press("shipmentSeparatePage", "ship", params("ids", ids(box)));
		assertEquals(2, one("select s.legs2.nodeIndex from Separate s where s.id = " + box.getId()));
	}

	@Test
	public void thePhotosOfAShipmentAreStoredAndTheLoadingPhotoSendsIt() throws Exception {
		Shipment s = shipment("AVAILABLE");
		Legs leg = leg(order("DISPATCHED"), s, 1);
		// The upload returns the stored file reference, which is then posted as importFile.
		String file = upload("shipmentImagePage", "phone.jpg", "image".getBytes("GBK"));
		// A phone screenshot sets the shipment's guard flag and adds one SignFile row of that
		// image type.
		press("shipmentImagePage", "phone", params("id", s.getId(), "imageType", "电话截图", "objectType", "SHIPMENT",
				"importFile", file));
		assertTrue(reload(Shipment.class, s).isGuard());
		assertEquals(1, dao.findByQuery("from SignFile f where f.objectId = " + s.getId() + " and f.imageType = '电话截图'")
				.size());

		// A loading photo with a leave time sends the shipment: shipment and leg go ONROAD, and
		// waitTime is set.
		press("shipmentImagePage", "send", params("id", s.getId(), "imageType", "装车照", "objectType", "SHIPMENT",
				"importFile", file, "leaveTime", "2026-12-12 11:00"));
		assertEquals("ONROAD", reload(Shipment.class, s).getStatus());
		assertTrue(reload(Shipment.class, s).isWaitTime());
		assertEquals("ONROAD", reload(Legs.class, leg).getStatus());
	}

	@Test
	public void theLegsOfAShipmentMoveAndTurn() throws Exception {
		Shipment s = shipment("AVAILABLE");
		Order o = order("DISPATCHED");
		Legs first = leg(o, s, 1), second = leg(order("DISPATCHED"), s, 2);
		// Two legs sit at positions 1 and 2. upLevel on the first swaps them (first 2, second 1),
		// downLevel swaps them back, and move sets a position directly.
		Map p = params("id", first.getId(), "ids", ids(first), "leg.shipment.id", s.getId());
		press("shipmentLegActionPage", "upLevel", p);
		assertEquals(2, reload(Legs.class, first).getSortIndex());
		assertEquals(1, reload(Legs.class, second).getSortIndex());
		press("shipmentLegActionPage", "downLevel", p);
		assertEquals(1, reload(Legs.class, first).getSortIndex());
		press("shipmentLegActionPage", "move", params("id", first.getId(), "sortIndex", "2"));
		assertEquals(2, reload(Legs.class, first).getSortIndex());

		// Removal through the leg action page returns second to UNDISTRIBUTION. Removal through
		// the legs page frees first and returns its order to TRANS_AVAILABLE.
		press("shipmentLegActionPage", "remove", params("id", second.getId(), "ids", ids(second), "leg.shipment.id",
				s.getId()));
		assertNull(reload(Legs.class, second).getShipment());
		assertEquals("UNDISTRIBUTION", reload(Legs.class, second).getStatus());
		press("shipmentLegsPage", "remove", params("ids", ids(first)));
		assertNull(reload(Legs.class, first).getShipment());
		assertEquals("TRANS_AVAILABLE", reload(Order.class, o).getStatus());

		// turnCar and turnShipment each set a flag, and regionTransfer makes the given platform
		// organisation the executer.
		press("shipmentLegsPage", "turnCar", params("ids", ids(first)));
		assertTrue(reload(Legs.class, first).isTurnCar());
		press("shipmentLegsPage", "turnShipment", params("ids", ids(first)));
		assertTrue(reload(Legs.class, first).isTurnShipment());
		Organization region = organization(false, false, true);
		press("shipmentLegsPage", "regionTransfer", params("ids", ids(first), "regionId", region.getId()));
		assertEquals(region.getId(), one("select l.executer.id from Legs l where l.id = " + first.getId()));

		// Adding first back recomputes the shipment quantity. Only first is now on it, so the
		// total is 10.
		press("shipmentLegsPage", "addToShipment", params("ids", ids(first), "targetShipmentId", s.getId()));
		assertEquals(s.getId(), shipmentOf(first).getId());
		assertEquals(10.0, reload(Shipment.class, s).getQuantity(), 0.0001);
	}

	@Test
	public void feesAreRecordedOnShipmentsAndLegs() throws Exception {
		Shipment s = shipment("AVAILABLE");
		FeeType ft = feeType("运输费");

		Legs leg = leg(order("DISPATCHED"), s, 1);
		press("shipmentLegFeeNewPage", "save", params("id", leg.getId(), "show.ecNo", leg.getEcNo(), "fee.feeName.id",
				ft.getId(), "fee.price", "12.5", "fee.quantity", "16", "fee.tax", "6", "fee.payOrReceive", "PAY"));
		Fee fee = (Fee) dao.findByQuery("from Fee f where f.billObject = 'LEGS' and f.billId = " + leg.getId()).get(0);
		// Price 12.5 × quantity 16 gives a total of 200. Tax 6 gives a tax fee of 12, which is 200
		// × 6%.
		assertEquals(200.0, fee.getTotalFee(), 0.0001);
		assertEquals(12.0, fee.getTaxFee(), 0.0001);
		press("shipmentLegFeeEditPage", "save", params("id", fee.getId(), "fee.id", fee.getId(), "fee.billId",
				leg.getId(), "show.billCode", leg.getEcNo(), "fee.feeName.id", ft.getId(), "fee.price", "10",
				"fee.quantity", "16"));
		// Editing the price to 10 gives 10 × 16 = 160.
		assertEquals(160.0, reload(Fee.class, fee).getTotalFee(), 0.0001);

		// extra fees with their evidence file
		String file = upload("shipmentExtraFeePage", "toll.jpg", "image".getBytes("GBK"));
		// An extra fee2 of 30, posted with its evidence types and file, marks the shipment as
		// needing a single price.
		press("shipmentExtraFeePage", "save", params("id", s.getId(), "shipment.id", s.getId(), "shipment.fee2", "30",
				"tollType", "过路费凭证", "parkingType", "停车费凭证", "collectType", "代收费凭证", "violationType", "违章费凭证",
				"copyType", "抄件费凭证", "objectType", "SHIPMENT", "importFile", file));
		assertTrue(reload(Shipment.class, s).isNeedSinglePrice());
		assertEquals(30.0, reload(Shipment.class, s).getFee2(), 0.0001);

		// the quota of a route plan shared by volume
		Shipment planned = shipment("AVAILABLE");
		// The dispatch time falls within the quota page's start and end dates, so this shipment's
		// quota is shared out.
		planned.setDispatchTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-06-01 10:00"));
		dao.store(planned);
		Legs half = leg(order("DISPATCHED"), planned, 1);
		ShipmentQuota quota = new ShipmentQuota();
		quota.setUnicode(code("Q"));
		quota.setShipmentCode(planned.getCode());
		quota.setTotal(100.0);
		dao.store(quota);
		press("shipmentQuotaPage", "save", params("startDate", "2026-06-01", "endDate", "2026-06-02"));
		// The quota total of 100 is shared by volume. The leg's volume 3 out of the shipment's
		// volume 6 gives 100 × 3 / 6 = 50.
		assertEquals(50.0, reload(Legs.class, half).getTotal(), 0.0001);
	}

	@Test
	public void ordersAreTimedSentArrivedAndTheirCostsChecked() throws Exception {
		Shipment s = shipment("AVAILABLE");
		Order o = order("DISPATCHED");
		leg(o, s, 1);
		// The order time page sets the dispatch time and then moves the order to ARRIVEWH, ONROAD
		// and ARRIVED in turn. Send and arrive also move the shipment, to ONROAD and then ARRIVE.
		press("shipmentOrderTimePage", "dispatch", params("ids", ids(o), "eventTime", "2026-12-12 06:00"));
		assertNotNull(reload(Order.class, o).getDispatchTime());
		press("shipmentOrderTimePage", "arriveWH", params("ids", ids(o), "eventTime", "2026-12-12 07:00"));
		assertEquals("ARRIVEWH", reload(Order.class, o).getStatus());
		press("shipmentOrderTimePage", "send", params("ids", ids(o), "eventTime", "2026-12-12 08:00", "sendName", ""));
		assertEquals("ONROAD", reload(Order.class, o).getStatus());
		assertEquals("ONROAD", reload(Shipment.class, s).getStatus());
		press("shipmentOrderTimePage", "arrive", params("ids", ids(o), "eventTime", "2026-12-12 12:00", "sendName", ""));
		Order arrived = reload(Order.class, o);
		assertEquals("ARRIVED", arrived.getStatus());
		// No valid contract is found, so arrival stores that message as the predict remark.
		assertEquals("找不到对应的有效合同", arrived.getPredictRemark());
		assertEquals("ARRIVE", reload(Shipment.class, s).getStatus());

		// Submit and cancel switch otherStatus between SUBMIT_CHECK and OPEN. payCheck first needs
		// costStatus CHECK, which is set directly here.
		press("shipmentOrderPage", "paySubmit", params("ids", ids(o)));
		assertEquals("SUBMIT_CHECK", reload(Order.class, o).getOtherStatus());
		press("shipmentOrderPage", "payCancel", params("ids", ids(o)));
		assertEquals("OPEN", reload(Order.class, o).getOtherStatus());
		Order turnoverChecked = reload(Order.class, o);
		turnoverChecked.setCostStatus("CHECK");
		dao.store(turnoverChecked);
		press("shipmentOrderPage", "payCheck", params("ids", ids(o)));
		assertEquals("CHECK", reload(Order.class, o).getOtherStatus());

		// The shipment's cost status is checked to CHECK and returned to OPEN.
		press("shipmentManagePage", "payCheck", params("ids", ids(s)));
		assertEquals("CHECK", reload(Shipment.class, s).getCostStatus());
		press("shipmentManagePage", "payCancelCheck", params("ids", ids(s)));
		assertEquals("OPEN", reload(Shipment.class, s).getCostStatus());

		Shipment dispatched = shipment("AVAILABLE");
		// The time page's dispatch takes a fresh AVAILABLE shipment to DISPATCHED.
		press("shipmentTimePage", "dispatch", params("ids", ids(dispatched), "eventTime", "2026-12-12 06:00"));
		assertEquals("DISPATCHED", reload(Shipment.class, dispatched).getStatus());
	}

	@Test
	public void cdShipmentsAreSentPaidAndTheirLegsReturned() throws Exception {
		Shipment s = shipment("AVAILABLE");
		// With transport type 直送, send moves the shipment and order to SH_ONROAD instead of
		// ONROAD.
		s.setTransportType("直送");
		dao.store(s);
		Legs leg = leg(order("DISPATCHED"), s, 1);
		press("shipmentTimePage", "send", params("ids", ids(s), "eventTime", "2026-12-12 08:00"));
		assertEquals("SH_ONROAD", reload(Shipment.class, s).getStatus());
		assertEquals("SH_ONROAD", reload(Order.class, leg.getOrder()).getStatus());

		press("shipmentManagePage", "paySubmit", params("ids", ids(s)));
		assertEquals("SUBMIT_CHECK", reload(Shipment.class, s).getCostStatus());
		press("shipmentManagePage", "payCancel", params("ids", ids(s)));
		assertEquals("OPEN", reload(Shipment.class, s).getCostStatus());

		// Submitting the leg's supplier fee sets the leg to SUBMIT_CHECK and this open LEGS fee to
		// CHECK. Cancelling returns the leg to OPEN.
		Fee fee = new Fee();
		fee.setBillObject("LEGS");
		fee.setBillId(leg.getId());
		fee.setStatus("OPEN");
		dao.store(fee);
		press("shipmentLegsExecutePage", "supplierFeeSubmit", params("ids", ids(leg)));
		assertEquals("SUBMIT_CHECK", reload(Legs.class, leg).getCostStatus());
		assertEquals("CHECK", reload(Fee.class, fee).getStatus());
		press("shipmentLegsExecutePage", "supplierFeeCancel", params("ids", ids(leg)));
		assertEquals("OPEN", reload(Legs.class, leg).getCostStatus());

		// The leg send page gives GYS_ONROAD. return then takes the leg off the shipment and the
		// order back to TRANS_AVAILABLE.
		press("shipmentLegSendPage", "send", params("ids", ids(leg), "sendDate", "2026-12-12 09:00"));
		assertEquals("GYS_ONROAD", reload(Legs.class, leg).getStatus());
		press("shipmentLegsExecutePage", "return", params("ids", ids(leg)));
		assertNull(reload(Legs.class, leg).getShipment());
		assertEquals("TRANS_AVAILABLE", reload(Order.class, leg.getOrder()).getStatus());

		Shipment cancelled = shipment("AVAILABLE");
		Legs inCancelled = leg(order("DISPATCHED"), cancelled, 1);
		// cancelWithNext cancels the shipment and resets its leg to UNDISTRIBUTION.
		press("shipmentManagePage", "cancelWithNext", params("ids", ids(cancelled)));
		assertEquals("CANCEL", reload(Shipment.class, cancelled).getStatus());
		assertEquals("UNDISTRIBUTION", reload(Legs.class, inCancelled).getStatus());
	}

	@Test
	public void shortBargeShipmentsAreCheckedShippedAndTheirOrdersImported() throws Exception {
		// Makes sure department DB exists before the short-barge pages are pressed.
		department("DB");
		Organization customer = organization(false, true, false);
		press("shortBargeShipmentEditPage", "save", params("shipment.customer.id", customer.getId(),
				"shipment.fromLocation.id", location().getId(), "shipment.toLocation.id", location().getId(),
				"shipment.quantity", "5"));
		// The saved short-barge shipment starts UNAVAILABLE with the short-barge flag set. It is
		// found by its customer, who is new to this test.
		Shipment s = dao.findByQueryUniqueResult("from Shipment s where s.customer.id = " + customer.getId(), null, null);
		assertEquals("UNAVAILABLE", s.getStatus());
		assertTrue(s.getIsShortBarge());

		// check makes it AVAILABLE and creates one short-barge order that points back to it
		// through shipmentID.
		press("shortBargeShipmentPage", "check", params("ids", ids(s)));
		assertEquals("AVAILABLE", reload(Shipment.class, s).getStatus());
		Order order = dao.findByQueryUniqueResult("from Order o where o.shipmentID = " + s.getId(), null, null);
		assertTrue(order.getIsShortBarge());

		press("shortBargeShipmentPage", "inactive", params("ids", ids(s)));
		assertEquals("UNAVAILABLE", reload(Shipment.class, s).getStatus());
		press("shortBargeShipmentPage", "active", params("ids", ids(s)));
		assertEquals("AVAILABLE", reload(Shipment.class, s).getStatus());

		// Editing the order pushes quantity 7 and the cargo manifest onto the shipment.
		press("shortBargeOrderEditPage", "save", params("id", order.getId(), "order.id", order.getId(), "order.quantity",
				"7", "cargoManifest", "HD-9"));
		assertEquals(7.0, reload(Shipment.class, s).getQuantity(), 0.0001);
		assertEquals("HD-9", reload(Shipment.class, s).getCargoManifest());

		// One header row and one data row, matched to the order by relate bill number. The vehicle
		// type and route are new codes that no row has, and the import still updates quantity and
		// license.
		String file = upload("shortBargeOrderPage", "sb.xls", excel(
				new String[] { "签收运单号", "运单号", "货单号", "车牌号", "司机", "件数", "重量", "体积", "签收日期", "计费日期", "监管类型", "计费单位", "车型", "计费线路" },
				new String[] { "", order.getRelateBill3(), "HD-10", "沪D1", "钱师傅", "3", "30", "0.3", "26-12-01", "26-12-02",
						"SUPERVISE", "TICKET", code("NOVT"), code("NORF") }));
		press("shortBargeOrderPage", "import", params("importFile", file));
		assertEquals(3.0, reload(Order.class, order).getQuantity(), 0.0001);
		assertEquals("沪D1", reload(Shipment.class, s).getLicense());

		// ship sets the shipment to ARRIVE and its order to ARRIVED.
		press("shortBargeShipmentPage", "ship", params("ids", ids(s)));
		assertEquals("ARRIVE", reload(Shipment.class, s).getStatus());
		assertEquals("ARRIVED", reload(Order.class, order).getStatus());
	}

	@Test
	public void shortBargeTurnoverAndSupplierCostsAreSavedAndImported() throws Exception {
		department("HF");
		Organization customer = organization(false, true, false);
		ProjectCustomer project = new ProjectCustomer();
		project.setName(code("项目"));
		project.setConsignor(customer);
		dao.store(project);
		// The saved barge takes HF as its general department.
		press("shortBargeEditPage", "save", params("shortBarge.custom.id", customer.getId(), "shortBarge.proCustom.id",
				project.getId(), "shortBarge.transportDate", "2026-12-01", "shortBarge.ownTurnover", "800"));
		ShortBarge saved = dao.findByQueryUniqueResult("from ShortBarge b where b.proCustom.id = " + project.getId(), null,
				null);
		assertEquals(800.0, saved.getOwnTurnover(), 0.0001);
		assertEquals("HF", one("select b.generalDepartment.code from ShortBarge b where b.id = " + saved.getId()));

		// A fee type with code ZHUANGXIEF on platform 1 is created only when missing. The turnover
		// import then adds exactly one SHOR_ORDER fee for the imported row.
		if (dao.findByQuery("from FeeType t where t.code = 'ZHUANGXIEF' and t.platForm.id = 1").isEmpty()) {
			FeeType ft = feeType("装卸费");
			ft.setCode("ZHUANGXIEF");
			dao.store(ft);
		}
		// The sheet has a date row, a blank row, a header row, and then a data row: the project
		// name, own trip count 2, an amount of 500 and zeros.
		String turnover = upload("shortBargePage", "turnover.xls", excel(new String[] { "短驳日期", "2026-12-03" },
				new String[] { "" }, new String[] { "项目客户", "自有车次" },
				new String[] { project.getName(), "2", "500", "0", "0", "0", "0", "0", "0", "0", "0" }));
		press("shortBargePage", "import", params("importFile", turnover));
		List<ShortBarge> imported = dao.findByQuery("from ShortBarge b where b.customName = '" + project.getName() + "'");
		assertEquals(1, imported.size());
		assertEquals(2, imported.get(0).getOwnTrainNumbr());
		assertEquals(1, dao.findByQuery("from Fee f where f.billObject = 'SHOR_ORDER' and f.billId = "
				+ imported.get(0).getId()).size());

		Organization carrier = organization(true, false, false);
		// The cost save fills carrierName from the chosen carrier.
		press("shortBargeSupplierCostEditPage", "save", params("cost.carrier.id", carrier.getId(), "cost.transportDate",
				"2026-12-01", "cost.cost", "300"));
		ShortBargeSupplierCost cost = dao.findByQueryUniqueResult("from ShortBargeSupplierCost c where c.carrier.id = "
				+ carrier.getId(), null, null);
		assertEquals(carrier.getName(), cost.getCarrierName());

		// The cost sheet has the same date, blank and header layout. Its one row adds a second
		// cost for the carrier.
		String costs = upload("shortBargeSupplierCostPage", "costs.xls", excel(new String[] { "短驳日期", "2026-12-03" },
				new String[] { "" }, new String[] { "承运商", "车次", "成本" }, new String[] { carrier.getName(), "4", "420" }));
		press("shortBargeSupplierCostPage", "import", params("importFile", costs));
		assertEquals(2, dao.findByQuery("from ShortBargeSupplierCost c where c.carrier.id = " + carrier.getId()).size());

		// Both saved rows are deleted through their list pages.
		press("shortBargeSupplierCostPage", "delete", params("ids", ids(cost)));
		assertNull(reload(ShortBargeSupplierCost.class, cost));
		press("shortBargePage", "delete", params("ids", ids(saved)));
		assertNull(reload(ShortBarge.class, saved));
	}

	@Test
	public void anExcelFileOfLoadListsDispatchesItsOrders() throws Exception {
		Organization carrier = organization(true, false, false);
		Order o = order("TRANS_AVAILABLE");
		Legs leg = leg(o, null, 1);
		String license = code("沪I");
		// One load-list row gives license, carrier code, waybill (the relate bill number) and a
		// branch number. Its freight station 国内 is stored as DOMESTIC, and the order becomes
		// DISPATCHED.
		String file = upload("shipmentImportPage", "shipments.xls", excel(
				new String[] { "配载车牌号", "承运商代码", "运单号", "司机", "车型", "分单号1", "分单号2", "件数", "重量", "货运站" },
				new String[] { license, carrier.getCode(), o.getRelateBill3(), "孙师傅", "", "FD-1", "", "2", "20", "国内" }));
		press("shipmentImportPage", "import", params("importFile", file));
		assertEquals(license, shipmentOf(leg).getLicense());
		assertEquals("DISPATCHED", reload(Order.class, o).getStatus());
		List<BranchOrder> branches = dao.findByQuery("from BranchOrder b where b.order.id = " + o.getId());
		assertEquals("DOMESTIC", branches.get(0).getFreightStstion());
	}

	@Test
	public void shipmentTypesAreSavedDisabledRestoredAndFound() throws Exception {
		Organization customer = organization(false, true, false);
		String typeCode = code("ST");
		// The type is saved for a new customer, then disabled, restored, and found by code with
		// that customer.
		press("shipmentTypeEditPage", "save", params("shipmentType.code", typeCode, "shipmentType.name", "冷链",
				"shipmentType.customer.id", customer.getId()));
		com.dev.stms.server.model.base.basis.ShipmentType type = dao.findByQueryUniqueResult(
				"from ShipmentType t where t.code = '" + typeCode + "'", null, null);
		press("shipmentTypePage", "disable", params("ids", ids(type)));
		assertTrue(reload(com.dev.stms.server.model.base.basis.ShipmentType.class, type).isDisabled());
		press("shipmentTypePage", "restore", params("ids", ids(type)));
		assertFalse(reload(com.dev.stms.server.model.base.basis.ShipmentType.class, type).isDisabled());
		Map found = press("shipmentTypeFindPage", "find", params("findCode", typeCode, "customer.id", customer.getId()));
		assertNotNull(found.get("result"));
	}

	// ---------------------------------------------------------------- the rules they rest on

	@Test
	public void onlyAnUnavailableShipmentIsActivated() throws Exception {
		Shipment s = shipment("AVAILABLE");
		// active on a shipment that is already AVAILABLE is refused, and the status stays.
		assertEquals("订单状态错误，不能执行此操作", failure("shipmentManagePage", "active", params("ids", ids(s))));
		assertEquals("AVAILABLE", reload(Shipment.class, s).getStatus());
	}

	@Test
	public void aDispatchNeedsItsDispatchMode() throws Exception {
		Legs leg = leg();
		// An empty transportType is refused before any shipment is assigned.
		assertEquals("调度方式必填", failure("shipmentDispatchPage", "zd", params("ids", ids(leg), "carrierId",
				organization(true, false, false).getId(), "vehicleTypeId", vehicleType().getId(), "transportType", "",
				"shipmentDate", "2026-12-12 08:00")));
		assertNull(reload(Legs.class, leg).getShipment());
	}

	@Test
	public void theLegsOfAnArrivedShipmentStayOnIt() throws Exception {
		// The shipment is ARRIVED with an arrive time. Removal from the app page is refused, and
		// the leg stays on it.
		Shipment s = shipment("ARRIVED");
		s.setArriveTime(new java.util.Date());
		dao.store(s);
		Legs leg = leg(order("ARRIVED"), s, 1);
		assertEquals("调度单状态不正确,不能移除运单!", failure("shipmentLegsAppPage", "remove", params("ids", ids(leg),
				"appFlag", "true", "appUserName", "司机")));
		assertEquals(s.getId(), shipmentOf(leg).getId());
	}

	@Test
	public void legsAreNotTransferredToTheirOwnRegion() throws Exception {
		Legs leg = leg();
		// Moving a leg to the platform that already executes it is refused.
		assertEquals("当前区域与转移区域一致，转移失败!", failure("shipmentLegsPage", "regionTransfer", params("ids", ids(leg),
				"regionId", platform().getId())));
	}

	@Test
	public void theCostOfAnOrderIsCheckedAfterItsTurnover() throws Exception {
		Order o = order("ARRIVED");
		o.setCostStatus("OPEN");
		dao.store(o);
		// costStatus OPEN means the turnover is unchecked, so payCheck is refused with a message
		// prefixed by the relate bill number.
		assertEquals(o.getRelateBill3() + "营业额未审核，不能委外成本审核", failure("shipmentOrderPage", "payCheck",
				params("ids", ids(o))));
	}

	@Test
	public void aClerkUsesNoButtonOfTheShipmentPages() throws Exception {
		Shipment s = shipment("UNAVAILABLE");
		Map params = params("ids", ids(s));
		try {
			// clerk's service lacks the button. The press is refused, and the shipment stays
			// UNAVAILABLE.
			signedIn(new com.dev.energy.server.action.CommitAction(), clerk()).commit("shipmentManagePage", "active", params);
			fail();
		} catch (BaseException e) {
			assertEquals("没有使用此功能的权限", e.getMessage());
		}
		assertEquals("UNAVAILABLE", reload(Shipment.class, s).getStatus());
	}

	@Test
	public void everyPickerOfTheShipmentPagesReadsTheDatabase() throws Exception {
		// Prepared by reflection as in the area sweep, but signed in with signedIn. Only pages
		// whose id starts with shipment or shortBarge are swept, and every HQL UI, remote or not,
		// runs through remoteQuery with param "%".
		StsmQueryAction query = signedIn(new StsmQueryAction(), admin());
		java.lang.reflect.Method prepare = com.dev.energy.server.action.AbstractAction.class.getDeclaredMethod(
				"onAfterRequestDeserialized", com.google.gwt.user.server.rpc.RPCRequest.class);
		prepare.setAccessible(true);
		prepare.invoke(query, new Object[] { null });
		int pickers = 0;
		for (Page page : ((UniConfig) ac.getBean("uniConfig")).getPages()) {
			if (!page.getId().startsWith("shipment") && !page.getId().startsWith("shortBarge"))
				continue;
			List<UIConfig> uis = new ArrayList<UIConfig>(page.getConfig().getFormUIs());
			uis.addAll(page.getConfig().getQueryUIs());
			for (UIConfig ui : uis)
				if (ui.getHql() != null)
					try {
						query.remoteQuery(ui.getHql(), params("param", "%"));
						pickers++;
					} catch (Exception e) {
						throw new AssertionError(page.getId() + "." + ui.getId() + ": " + ui.getHql(), e);
					}
		}
		// Fails if the sweep ran no query at all.
		assertFalse(pickers == 0);
	}

	/**
	 * The dispatch board (MaintainShipmentPage): a new shipment takes an unplanned leg, is
	 * registered with a carrier and no second driver, stays on the board until it is confirmed,
	 * and the confirmation dispatches the order.
	 */
	@Test
	public void theDispatchBoardRegistersAndConfirmsAShipmentOfItsLegs() throws Exception {
		CommitAction board = signedIn(new CommitAction(), admin());
		String type = code("BT");
		// The leg has both locations, the plan-number literal that the in-town listing shows, and
		// a new business type, so only this leg is listed. The platform is its subcontractor.
		Legs leg = leg(order("AVAILABLE"), null, 1);
		leg.setFromLocation(location());
		leg.setToLocation(location());
		leg.setPlanNo("\u672a\u914d\u8f7d");
		leg.setBusinessType(type);
		leg.setSubContractor(platform());
		dao.store(leg);
		String m = "shipment2ClientManager";
		// The listing returns a client entity whose legs size counts the one unplanned leg.
		CustomShipment unplanned = (CustomShipment) board.executeCustom(m, "findShipmentListByInTown",
				params("businessType", type)).get("clientEntity");
		assertEquals(1, unplanned.getLegsSize());
		// A clone renamed T1 is posted with the leg id, and the temp shipment comes back inside
		// the nested result list.
		CustomShipment draft = (CustomShipment) unplanned.clone();
		draft.setCode("T1");
		Map board1 = (Map) board.executeCustom(m, "createTempShipment", params("ids", ids(leg), "clientEntity", draft))
				.get("result");
		CustomShipment temp = (CustomShipment) ((List) board1.get("result")).get(0);
		assertEquals("T1", temp.getCode());
		// A second driver id of 0 and empty plan times go with the carrier. A successful save
		// returns no error key.
		Map form = params("shipment.carrier.id", organization(true, false, false).getId(), "shipment.secondDriver.id", 0L,
				"shipment.driverName", "王师傅", "shipment.planLeaveTime", "", "shipment.planArriveTime", "");
		assertNull(board.executeCustom(m, "saveShipment", params("clientEntity", temp, "params", form)).get("error"));
		// Listing again gives the entry, which now holds a shipment id.
		List listed = (List) board.executeCustom(m, "findShipmentListByInTown", params("businessType", type)).get("result");
		temp = (CustomShipment) listed.get(0);
		assertNotNull(temp.getShipmentId());
		ArrayList<CustomShipment> chosen = new ArrayList<CustomShipment>();
		chosen.add(temp);
		// Confirming the chosen entry returns an empty nested list, and the leg's order becomes
		// DISPATCHED with the posted driver name on the shipment.
		Map confirmed = board.executeCustom(m, "confirmShipment", params("items", chosen));
		assertTrue(((List) ((Map) confirmed.get("result")).get("result")).isEmpty());
		assertEquals("DISPATCHED", one("select l.order.status from Legs l where l.id = " + leg.getId()));
		assertEquals("王师傅", dao.get(Shipment.class, temp.getShipmentId()).getDriverName());
	}
}
