/*
 * Drives the vehicle, driver and mobile-app pages the way the client does: each test presses page
 * buttons as the administrator through press, then reads the outcome back with dao queries or with
 * grid rows built from the page's own table configuration. The helper methods store bare drivers,
 * vehicles and vehicle types straight through dao so a test can point page fields at them. failure
 * turns an expected BaseException into its message. Most tests follow the order save, read back,
 * provoke a validation message, then delete or disable. The last tests reach a separate interface
 * database over JDBC and run every hql list of the vehicle page file.
 */
package com.dev.stms.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.action.ConfigServiceAction;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.complain.IEJOB;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.ChangeCertificate;
import com.dev.stms.server.model.vehicle.Check;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleCertificate;
import com.dev.stms.server.model.vehicle.VehicleCertificateType;
import com.dev.stms.server.model.vehicle.VehicleFeeItem;
import com.dev.stms.server.model.vehicle.VehicleFuelCharging;
import com.dev.stms.server.model.vehicle.VehicleInsurance;
import com.dev.stms.server.model.vehicle.VehicleKeepNew;
import com.dev.stms.server.model.vehicle.VehicleMileCheckIn;
import com.dev.stms.server.model.vehicle.VehiclePayment;
import com.dev.stms.server.model.vehicle.VehicleRegFee;
import com.dev.stms.server.model.vehicle.VehicleRepair;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.web.action.StsmQueryAction;

/** The pages of the vehicles and drivers, and the jobs of the mobile app's manager, as the client calls them. */
public class VehiclePagesTest extends PageTestSupport {

	/**
	 * Shared day-only format for parsing expected dates; parse(format(now)) also yields today at
	 * midnight by dropping the time of day.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns a growable ArrayList rather than the fixed-size list of Arrays.asList; this is the
	 * value every "ids" button parameter gets in this file.
	 */
	private static ArrayList<Long> ids(Long... ids) {
		return new ArrayList<Long>(Arrays.asList(ids));
	}

	/**
	 * Presses a button that must be refused and answers the BaseException message so a test can
	 * compare it with the exact validation text.
	 */
	private static String failure(String pageId, String buttonId, Map params) throws Exception {
		try {
			press(pageId, buttonId, params);
		} catch (BaseException e) {
			return e.getMessage();
		}
		// fail throws an AssertionError when the press succeeds, so the null below is never
		// returned; it is there only because the method must end in a return.
		fail(pageId + "." + buttonId + " did not fail");
		return null;
	}

	/**
	 * Stores a driver with nothing but a name, bypassing editDriverPage, so tests can refer to its
	 * id.
	 */
	private static Driver driver(String name) {
		Driver driver = new Driver();
		driver.setName(name);
		dao.store(driver);
		return driver;
	}

	/**
	 * Stores a type on the organization with id 1, the same platform the edit pages assign, as the
	 * tests on driver, vehicle and type saves assert.
	 */
	private static VehicleType vehicleType(String code) {
		VehicleType type = new VehicleType();
		type.setCode(code);
		type.setName("车型" + code);
		type.setPlatForm(dao.get(Organization.class, 1L));
		dao.store(type);
		return type;
	}

	private static Vehicle vehicle(String license) {
		Vehicle vehicle = new Vehicle();
		vehicle.setLicense(license);
		// Stored as ENABLE directly, the status a page save gives a new vehicle.
		vehicle.setStatus("ENABLE");
		dao.store(vehicle);
		return vehicle;
	}

	/** The query service serving a request of the administrator. */
	static StsmQueryAction query() throws Exception {
		// signedIn returns the same Query so ready can be chained; the hook runs before any query
		// is issued.
		return signedIn(new Query(), admin()).ready();
	}

	/**
	 * Subclass used only to reach onAfterRequestDeserialized, which ready calls with a null
	 * request and then returns this for chaining.
	 */
	static class Query extends StsmQueryAction {
		private static final long serialVersionUID = 1L;

		Query ready() {
			onAfterRequestDeserialized(null);
			return this;
		}
	}

	/**
	 * Loads the page's configuration through ConfigServiceAction, takes its table definition and
	 * runs it as a scrollable query with the filter map, returning the rows the grid would
	 * display.
	 */
	private static List<RowData> grid(String pageId, Map filter) throws Exception {
		StsmQueryAction query = query();
		TableConfig grid = signedIn(new ConfigServiceAction(), admin()).getPageConfig(pageId).getTableConfig();
		return query.scrollableQuery(grid, filter).getTableRows();
	}

	/**
	 * Saves through the edit page, then checks the stored driver, the app's own driver list, the
	 * form read-back, the grid, and the disable, restore and delete buttons in that order.
	 */
	@Test
	public void aDriverMadeOnTheDriverPageIsTheOneTheAppSignsInAs() throws Exception {
		press("editDriverPage", "save", params("driver.name", "张师傅", "driver.contact.phone", "13900000001",
				"driver.pwd", "app123", "driver.idCard", "310101199001011234", "driver.driveDate", "2015-03-01"));
		// The phone is the only unique value given, so the stored driver is found by it; null
		// names and values mean the query has no parameters.
		Driver driver = dao.findByQueryUniqueResult("from Driver d where d.contact.phone = '13900000001'", null, null);
		assertEquals("张师傅", driver.getName());
		assertEquals("app123", driver.getPwd());
		// The platform and the enabled state are not in the form, so the save supplies them.
		assertEquals(Long.valueOf(1), driver.getPlatForm().getId());
		assertFalse(driver.isDisabled());
		// the app's driver list (DriverShipmentServlet get_driver) finds it by its phone
		boolean listed = false;
		// Lists page 1 with up to 100 rows and an empty keyword; element 2 of each Object[] row is
		// compared with the phone.
		for (Object row : ((AppManager) ac.getBean("appManager")).queryDriver("", 1, 100))
			listed |= "13900000001".equals(((Object[]) row)[2]);
		assertTrue(listed);
		// the edit form reads it back, and the grid shows its years of driving
		assertEquals("13900000001", press("editDriverPage", "", params("id", driver.getId())).get("driver.contact.phone"));
		RowData row = grid("driverPage", params("phone", "13900000001")).get(0);
		// getYear counts from 1900, so subtracting 115 gives the years elapsed since the drive
		// date's year; a getYear of 126, for example, expects 11 in display column 5.
		assertEquals(String.valueOf(new Date().getYear() - 115), row.getDisplayColumnValues().get(5));

		// Each button gets the id list; every step rereads the driver through dao so the stored
		// state, not the instance in hand, is checked.
		press("driverPage", "disable", params("ids", ids(driver.getId())));
		assertTrue(dao.get(Driver.class, driver.getId()).isDisabled());
		press("driverPage", "restore", params("ids", ids(driver.getId())));
		assertFalse(dao.get(Driver.class, driver.getId()).isDisabled());
		press("driverPage", "delete", params("ids", ids(driver.getId())));
		assertNull(dao.get(Driver.class, driver.getId()));
	}

	/**
	 * The saveBsc button stores the same form with driver type BSC.
	 */
	@Test
	public void aBscDriverIsStoredAsSuch() throws Exception {
		press("editDriverPage", "saveBsc", params("driver.name", "李押运", "driver.contact.phone", "13900000002"));
		Driver driver = dao.findByQueryUniqueResult("from Driver d where d.contact.phone = '13900000002'", null, null);
		assertEquals("BSC", driver.getDriverType());
	}

	/**
	 * A valid change is stored, a change whose start date falls after its end date is refused with
	 * the combined date message, then the stored change is deleted from the list page.
	 */
	@Test
	public void aCertificateChangeOfADriverNeedsItsDatesInOrder() throws Exception {
		Driver driver = driver("王证件");
		press("editDriverCertificateChangePage", "save", params("changeCertificate.driver.id", driver.getId(),
				"changeCertificate.createDate", "2026-01-01", "changeCertificate.fromDate", "2026-01-01",
				"changeCertificate.toDate", "2027-01-01"));
		ChangeCertificate change = dao.findByQueryUniqueResult("from ChangeCertificate c where c.driver.id = :id",
				new String[] { "id" }, new Object[] { driver.getId() });
		assertEquals(DAY.parse("2027-01-01"), change.getToDate());

		// Here the creation date still precedes the start date, so only the start-before-end rule
		// is broken.
		assertEquals("日期不正确：创建日期不能晚于起始日期，起始日期必须早于截止日期", failure("editDriverCertificateChangePage",
				"save", params("changeCertificate.driver.id", driver.getId(), "changeCertificate.createDate",
						"2026-01-01", "changeCertificate.fromDate", "2027-01-01", "changeCertificate.toDate", "2026-06-01")));

		press("driverCertificateChangePage", "delete", params("ids", ids(change.getId())));
		assertNull(dao.get(ChangeCertificate.class, change.getId()));
	}

	/**
	 * Covers the full edit save, a status change with an expected time, report, freeze and
	 * unfreeze.
	 */
	@Test
	public void aVehicleIsStoredReportedFrozenAndItsStatusChanged() throws Exception {
		// The carrier is flagged as a carrier so the vehicle form accepts it.
		VehicleType type = vehicleType("VT-S");
		Organization carrier = new Organization();
		carrier.setCode("CAR-S");
		carrier.setName("车辆承运商");
		carrier.setBeCarrier(true);
		dao.store(carrier);
		Driver master = driver("主司机"), minor = driver("副司机");
		// Weight goes in as the text "5" and is stored as 5.0; status and organization are not
		// given and are filled in by the save.
		press("editVehiclePage", "save", params("vehicle.license", "沪A10001", "vehicle.vehicleType.id", type.getId(),
				"vehicle.vType", "LIGHTBOX", "vehicle.weight", "5", "vehicle.carrier.id", carrier.getId(),
				"vehicle.masterDriver.id", master.getId(), "vehicle.minorDriver.id", minor.getId()));
		Vehicle vehicle = dao.findByQueryUniqueResult("from Vehicle v where v.license = '沪A10001'", null, null);
		assertEquals("ENABLE", vehicle.getStatus());
		assertEquals("LIGHTBOX", vehicle.getvType());
		assertEquals(Long.valueOf(1), vehicle.getOrg().getId());
		assertEquals(5d, vehicle.getWeight(), 0);
		Map form = press("editVehiclePage", "", params("id", vehicle.getId()));
		assertEquals("LIGHTBOX", form.get("vehicle.vType"));
		// The form answers the master driver as its id.
		assertEquals(master.getId(), form.get("vehicle.masterDriver.id"));

		// The expected time is given to the minute, and the grid shows it back in that same format
		// in display column 10.
		press("editVehicleStatusPage", "save", params("vehicle.id", vehicle.getId(), "vehicle.status", "REPAIR",
				"vehicle.expectAvaliableTime", "2026-12-20 08:00"));
		vehicle = dao.get(Vehicle.class, vehicle.getId());
		assertEquals("REPAIR", vehicle.getStatus());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-20 08:00"), vehicle.getExpectAvaliableTime());
		assertEquals("2026-12-20 08:00", grid("vehiclePage", params("license", "沪A10001")).get(0)
				.getDisplayColumnValues().get(10));

		// Report resets the status to ENABLE and the expected time to today at midnight.
		press("vehiclePage", "report", params("ids", ids(vehicle.getId())));
		vehicle = dao.get(Vehicle.class, vehicle.getId());
		assertEquals("ENABLE", vehicle.getStatus());
		assertEquals(DAY.parse(DAY.format(new Date())), vehicle.getExpectAvaliableTime());

		// Freezing sets the disabled flag only; the status set by report is left as checked above.
		press("vehiclePage", "freeze", params("ids", ids(vehicle.getId())));
		assertTrue(dao.get(Vehicle.class, vehicle.getId()).isDisabled());
		press("vehiclePage", "unfreeze", params("ids", ids(vehicle.getId())));
		assertFalse(dao.get(Vehicle.class, vehicle.getId()).isDisabled());
	}

	@Test
	public void aVehicleTypeInUseCannotBeDisabled() throws Exception {
		press("editVehicleTypePage", "save", params("vehicleType.code", "VT-U", "vehicleType.name", "9.6米厢车",
				"vehicleType.weight", "10"));
		VehicleType type = dao.findByQueryUniqueResult("from VehicleType t where t.code = 'VT-U'", null, null);
		assertEquals(Long.valueOf(1), type.getPlatForm().getId());
		// The vehicle is linked to the type through dao, not through a page, so only the reference
		// matters for the refusal.
		Vehicle vehicle = vehicle("沪A10002");
		vehicle.setVehicleType(type);
		dao.store(vehicle);
		assertEquals("部分车型下还有车辆，这些车型不能失效", failure("vehicleTypePage", "disable", params("ids", ids(type.getId()))));
		// The refused disable leaves the type enabled.
		assertFalse(dao.get(VehicleType.class, type.getId()).isDisabled());

		VehicleType unused = vehicleType("VT-F");
		press("vehicleTypePage", "disable", params("ids", ids(unused.getId())));
		assertTrue(dao.get(VehicleType.class, unused.getId()).isDisabled());
		press("vehicleTypePage", "restore", params("ids", ids(unused.getId())));
		assertFalse(dao.get(VehicleType.class, unused.getId()).isDisabled());
	}

	@Test
	public void aMileageCheckInTakesTheVehiclesCarrierAndItsShipment() throws Exception {
		Organization carrier = new Organization();
		carrier.setCode("CAR-M");
		carrier.setName("里程承运商");
		carrier.setBeCarrier(true);
		dao.store(carrier);
		Vehicle vehicle = vehicle("沪A10003");
		vehicle.setCarrier(carrier);
		dao.store(vehicle);
		Shipment shipment = new Shipment();
		shipment.setCode("TS-M1");
		dao.store(shipment);
		press("editVehicleMileCheckInPage", "save", params("vehicleMileCheckIn.vehicle.id", vehicle.getId(),
				"vehicleMileCheckIn.shipment.id", shipment.getId(), "vehicleMileCheckIn.checkInTime", "2026-12-01 10:00",
				"vehicleMileCheckIn.distance", "320"));
		VehicleMileCheckIn checkIn = dao.findByQueryUniqueResult(
				"from VehicleMileCheckIn m where m.shipment.code = 'TS-M1'", null, null);
		// Distance arrives as the text "320" and is stored as an Integer.
		assertEquals(Integer.valueOf(320), checkIn.getDistance());
		assertEquals(carrier.getId(), checkIn.getCarrier().getId());
		assertEquals("管理员", checkIn.getOperator());

		press("vehicleMileCheckInPage", "delete", params("ids", ids(checkIn.getId())));
		assertNull(dao.get(VehicleMileCheckIn.class, checkIn.getId()));
	}

	@Test
	public void aRegistrationFeeCarriesTheBalanceOfTheNewestFee() throws Exception {
		Vehicle vehicle = vehicle("沪A10004");
		Department department = new Department();
		department.setCode("DEP-R");
		department.setName("车属单位");
		dao.store(department);
		press("editVehicleRegFeePage", "save", params("vehicleRegFee.vehicle.id", vehicle.getId(),
				"vehicleRegFee.department.id", department.getId(), "vehicleRegFee.mainRegNo", "REG-1",
				"vehicleRegFee.billFee", "500", "vehicleRegFee.buyFee", "200"));
		press("editVehicleRegFeePage", "save", params("vehicleRegFee.vehicle.id", vehicle.getId(),
				"vehicleRegFee.department.id", department.getId(), "vehicleRegFee.mainRegNo", "REG-2",
				"vehicleRegFee.billFee", "150", "vehicleRegFee.buyFee", "0"));
		VehicleRegFee first = dao.findByQueryUniqueResult("from VehicleRegFee f where f.mainRegNo = 'REG-1'", null, null);
		VehicleRegFee second = dao.findByQueryUniqueResult("from VehicleRegFee f where f.mainRegNo = 'REG-2'", null, null);
		// The first fee's balance equals its bill fee of 500, while the second holds 550, not its
		// own bill fee of 150.
		assertEquals(500d, first.getRegCardFee(), 0);
		assertEquals(550d, second.getRegCardFee(), 0);
		assertEquals(department.getId(), second.getDepartment().getId());
		assertEquals(vehicle.getId(), second.getVehicle().getId());

		// Both ids are deleted in one press.
		press("vehicleRegFeePage", "delete", params("ids", ids(first.getId(), second.getId())));
		assertNull(dao.get(VehicleRegFee.class, second.getId()));
	}

	@Test
	public void aVehicleInspectionIsSavedWithItsCheckItems() throws Exception {
		Vehicle vehicle = vehicle("沪A10005");
		Driver inspector = driver("检车员");
		press("editVehicleCheckPage", "save", params("check.vehicle.id", vehicle.getId(), "check.masterDriver.id",
				inspector.getId(), "check.checkDate", "2026-12-02", "check.checkSubject7", Boolean.TRUE,
				"check.description", "刹车片磨损"));
		Check check = dao.findByQueryUniqueResult("from Check c where c.vehicle.id = :id", new String[] { "id" },
				new Object[] { vehicle.getId() });
		assertTrue(check.isCheckSubject7());
		assertFalse(check.isCheckSubject1());
		assertEquals("管理员", check.getOperator());

		press("vehicleCheckPage", "delete", params("ids", ids(check.getId())));
		assertNull(dao.get(Check.class, check.getId()));
	}

	@Test
	public void aCertificateOfAVehicleKeepsAReminderUntilItIsDeleted() throws Exception {
		press("editVehicleCertificateTypePage", "save", params("vehicleCertificateType.code", "CT-1",
				"vehicleCertificateType.name", "道路运输证"));
		VehicleCertificateType type = dao.findByQueryUniqueResult(
				"from VehicleCertificateType t where t.code = 'CT-1'", null, null);
		Vehicle vehicle = vehicle("沪A10006");
		Map certificate = params("vehicleCertificate.vehicle.id", vehicle.getId(),
				"vehicleCertificate.vehicleCertificateType.id", type.getId(), "vehicleCertificate.grantDate", "2026-01-01",
				"vehicleCertificate.expireDate", "2027-01-01");
		press("editVehicleCertificatePage", "save", certificate);
		VehicleCertificate stored = dao.findByQueryUniqueResult("from VehicleCertificate c where c.vehicle.id = :id",
				new String[] { "id" }, new Object[] { vehicle.getId() });
		assertEquals(DAY.parse("2027-01-01"), stored.getExpireDate());
		List memos = dao.findByQuery("select m.name from VehicleManagementMemo m where m.type = 'LICENSE' and m.relatedObjectId = "
				+ stored.getId());
		assertEquals(Arrays.asList("道路运输证"), memos);

		// The same map is reused with the grant date moved past the expiry date, which the save
		// refuses.
		certificate.put("vehicleCertificate.grantDate", "2027-02-01");
		assertEquals("发证日期必须早于到期日期", failure("editVehicleCertificatePage", "save", certificate));

		press("vehicleCertificatePage", "delete", params("ids", ids(stored.getId())));
		assertNull(dao.get(VehicleCertificate.class, stored.getId()));
		// Memos are looked up by related id alone, so a memo of any type left for the deleted
		// certificate would fail this.
		assertTrue(dao.findByQuery("from VehicleManagementMemo m where m.relatedObjectId = " + stored.getId()).isEmpty());

		press("vehicleCertificateTypePage", "disable", params("ids", ids(type.getId())));
		assertTrue(dao.get(VehicleCertificateType.class, type.getId()).isDisabled());
		press("vehicleCertificateTypePage", "restore", params("ids", ids(type.getId())));
		assertFalse(dao.get(VehicleCertificateType.class, type.getId()).isDisabled());
	}

	@Test
	public void aPaymentOfAFeeItemMakesAVehicleFeeAndShowsRedBeforeItExpires() throws Exception {
		press("editVehicleFeeItemPage", "save", params("vehicleFeeItem.code", "FI-1", "vehicleFeeItem.name", "年检费"));
		VehicleFeeItem item = dao.findByQueryUniqueResult("from VehicleFeeItem t where t.code = 'FI-1'", null, null);
		Vehicle vehicle = vehicle("沪A10007");
		// Ten days ahead in milliseconds, 10 × 24 × 3600 × 1000 = 864000000, formatted as a day so
		// it matches the form field.
		String soon = DAY.format(new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000));
		press("editVehiclePaymentPage", "save", params("vehiclePayment.vehicle.id", vehicle.getId(),
				"vehiclePayment.vehicleFeeItem.id", item.getId(), "vehiclePayment.amount", "800",
				"vehiclePayment.validEndDate", soon));
		VehiclePayment payment = dao.findByQueryUniqueResult("from VehiclePayment p where p.vehicle.id = :id",
				new String[] { "id" }, new Object[] { vehicle.getId() });
		assertEquals(Arrays.asList(800d), dao.findByQuery("select f.amount from VehicleFee f where f.type = 'PAYMENT' and f.contractId = "
				+ payment.getId()));
		assertEquals(Arrays.asList("年检费"), dao.findByQuery(
				"select m.name from VehicleManagementMemo m where m.type = 'PAYMENT' and m.relatedObjectId = " + payment.getId()));
		RowData row = grid("vehiclePaymentPage", params("license", "沪A10007")).get(0);
		// Column 6 holds ALERT for this near end date, and display column 5 wraps the date in a
		// red font tag.
		assertEquals("ALERT", row.getColumnValue(6));
		assertEquals("<font color= red >" + soon + "</font>", row.getDisplayColumnValues().get(5));

		press("vehiclePaymentPage", "delete", params("ids", ids(payment.getId())));
		assertNull(dao.get(VehiclePayment.class, payment.getId()));
		// The fee item can still be disabled and restored once its payment is gone.
		press("vehicleFeeItemPage", "disable", params("ids", ids(item.getId())));
		assertTrue(dao.get(VehicleFeeItem.class, item.getId()).isDisabled());
		press("vehicleFeeItemPage", "restore", params("ids", ids(item.getId())));
		assertFalse(dao.get(VehicleFeeItem.class, item.getId()).isDisabled());
	}

	@Test
	public void refuellingMovesTheVehiclesDistanceAndCannotGoBack() throws Exception {
		Vehicle vehicle = vehicle("沪A10008");
		vehicle.setTotalDistance(1000);
		dao.store(vehicle);
		Map charging = params("vehicleFuelCharging.vehicle.id", vehicle.getId(), "vehicleFuelCharging.chargingDate",
				"2026-12-03 09:00", "vehicleFuelCharging.fuelAmount", "60", "vehicleFuelCharging.milometerNumber", "1500",
				"vehicleFuelCharging.fuelFee", "480");
		press("editVehicleFuelChargingPage", "save", charging);
		assertEquals(1500, dao.get(Vehicle.class, vehicle.getId()).getTotalDistance());
		VehicleFuelCharging stored = dao.findByQueryUniqueResult(
				"from VehicleFuelCharging f where f.vehicle.id = :id", new String[] { "id" }, new Object[] { vehicle.getId() });
		assertEquals(Arrays.asList(480d), dao.findByQuery("select f.amount from VehicleFee f where f.type = 'FUEL' and f.contractId = "
				+ stored.getId()));

		// A later refuelling reading of 1200 is below the stored 1500, so the save is refused with
		// the odometer message.
		charging.put("vehicleFuelCharging.milometerNumber", "1200");
		charging.put("vehicleFuelCharging.chargingDate", "2026-12-04 09:00");
		assertEquals("里程表读数不能小于车辆的累计行驶里程", failure("editVehicleFuelChargingPage", "save", charging));

		press("vehicleFuelChargingPage", "delete", params("ids", ids(stored.getId())));
		assertNull(dao.get(VehicleFuelCharging.class, stored.getId()));
	}

	@Test
	public void anInsuranceNeedsItsPeriodInOrderAndMakesAFee() throws Exception {
		Vehicle vehicle = vehicle("沪A10009");
		Map insurance = params("vehicleInsurance.vehicle.id", vehicle.getId(), "vehicleInsurance.billCode", "BX-1",
				"vehicleInsurance.insuranceCompany", "平安", "vehicleInsurance.sumsInsured", "3000",
				"vehicleInsurance.insureDate", "2026-01-01", "vehicleInsurance.fromDate", "2026-01-02",
				"vehicleInsurance.toDate", "2027-01-01");
		press("editVehicleInsurancePage", "save", insurance);
		VehicleInsurance stored = dao.findByQueryUniqueResult("from VehicleInsurance i where i.billCode = 'BX-1'", null, null);
		assertEquals(Arrays.asList(3000d), dao.findByQuery("select f.amount from VehicleFee f where f.type = 'INSURANCE' and f.contractId = "
				+ stored.getId()));
		assertEquals(Arrays.asList("平安/BX-1"), dao.findByQuery(
				"select m.name from VehicleManagementMemo m where m.type = 'INSURANCE' and m.relatedObjectId = " + stored.getId()));

		// The end date is moved before the start date in the reused map, which the save refuses.
		insurance.put("vehicleInsurance.toDate", "2025-12-01");
		assertEquals("保险起始日期必须早于截止日期", failure("editVehicleInsurancePage", "save", insurance));

		press("vehicleInsurancePage", "delete", params("ids", ids(stored.getId())));
		assertNull(dao.get(VehicleInsurance.class, stored.getId()));
		// Counting fees by the deleted insurance's id shows the delete also removed the fee it
		// made.
		assertEquals(0, dao.findByQuery("from VehicleFee f where f.type = 'INSURANCE' and f.contractId = " + stored.getId()).size());
	}

	@Test
	public void theDetailsOfARepairAndOfAMaintenanceAddUpToItsExpense() throws Exception {
		Vehicle vehicle = vehicle("沪A10010");
		press("editVehicleRepairPage", "save", params("vehicleRepair.vehicle.id", vehicle.getId(), "vehicleRepair.type",
				"REPAIR", "vehicleRepair.beginDate", "2026-12-01", "vehicleRepair.finishDate", "2026-12-02"));
		VehicleRepair repair = dao.findByQueryUniqueResult("from VehicleRepair r where r.vehicle.id = :id",
				new String[] { "id" }, new Object[] { vehicle.getId() });
		press("editVehicleRepairDetailPage", "save", params("vehicleRepairDetail.vehicleRepair.id", repair.getId(),
				"vehicleRepairDetail.code", "换轮胎", "vehicleRepairDetail.expense", "120"));
		press("editVehicleRepairDetailPage", "save", params("vehicleRepairDetail.vehicleRepair.id", repair.getId(),
				"vehicleRepairDetail.code", "换机油", "vehicleRepairDetail.expense", "80"));
		assertEquals(200d, dao.get(VehicleRepair.class, repair.getId()).getExpense(), 0);
		// The detail id is read back by its code, since the detail page save answers nothing used
		// here.
		Long oil = (Long) dao.findByQuery("select d.id from VehicleRepairDetail d where d.code = '换机油'").get(0);
		press("vehicleRepairDetailPage", "delete", params("ids", ids(oil)));
		assertEquals(120d, dao.get(VehicleRepair.class, repair.getId()).getExpense(), 0);
		// A repair starting after its finish date is refused with the date-order message.
		assertEquals("开始日期不能晚于完成日期", failure("editVehicleRepairPage", "save", params("vehicleRepair.vehicle.id",
				vehicle.getId(), "vehicleRepair.beginDate", "2026-12-05", "vehicleRepair.finishDate", "2026-12-02")));
		press("vehicleRepairPage", "delete", params("ids", ids(repair.getId())));
		assertNull(dao.get(VehicleRepair.class, repair.getId()));

		press("editVehicleKeepNewPage", "save", params("vehicleKeepNew.vehicle.id", vehicle.getId(), "vehicleKeepNew.type",
				"MAINTAIN", "vehicleKeepNew.beginDate", "2026-12-06"));
		VehicleKeepNew keepNew = dao.findByQueryUniqueResult("from VehicleKeepNew k where k.vehicle.id = :id",
				new String[] { "id" }, new Object[] { vehicle.getId() });
		press("editVehicleKeepNewDetailPage", "save", params("vehicleKeepNewDetail.vehicleKeepNew.id", keepNew.getId(),
				"vehicleKeepNewDetail.code", "保养套餐", "vehicleKeepNewDetail.expense", "300"));
		assertEquals(300d, dao.get(VehicleKeepNew.class, keepNew.getId()).getExpense(), 0);
		Long detail = (Long) dao.findByQuery("select d.id from VehicleKeepNewDetail d where d.code = '保养套餐'").get(0);
		press("vehicleKeepNewDetailPage", "delete", params("ids", ids(detail)));
		assertEquals(0d, dao.get(VehicleKeepNew.class, keepNew.getId()).getExpense(), 0);
		press("vehicleKeepNewPage", "delete", params("ids", ids(keepNew.getId())));
		assertNull(dao.get(VehicleKeepNew.class, keepNew.getId()));
	}

	@Test
	public void theAppQueriesAnswerRowsAndJson() throws Exception {
		Organization customer = new Organization();
		customer.setCode("CUS-APP");
		customer.setName("移动客户");
		customer.setBeCustomer(true);
		dao.store(customer);
		Order order = new Order();
		order.setCode("ORD-APP");
		order.setRelateBill3("RB-APP-1");
		order.setConsignor(customer);
		order.setStatus("AVAILABLE");
		dao.store(order);
		Shipment shipment = new Shipment();
		shipment.setCode("TS-APP");
		shipment.setDriverPhone("13911112222");
		shipment.setStatus("DISPATCHED");
		dao.store(shipment);
		Legs leg = new Legs();
		leg.setOrder(order);
		leg.setShipment(shipment);
		dao.store(leg);
		// One map carries every parameter the app buttons are given; the keyword "RB-APP" is only
		// a prefix of the order's relateBill3, and printOrders still finds the one order.
		Map query = params("keyword", "RB-APP", "page", "1", "pageSize", "20", "type", "SEND1", "isAdmin", Boolean.FALSE,
				"phone", "13911112222", "parameter", "", "shipmentId", shipment.getId(), "month", "", "license", "",
				"driverName", "");
		List<RowData> rows = (List<RowData>) press("appQueryPage", "printOrders", query).get("rows");
		assertEquals(1, rows.size());
		// Column 2 holds the order's relateBill3 and column 3 its consignor's name.
		assertEquals("RB-APP-1", rows.get(0).getColumnValue(2));
		assertEquals("移动客户", rows.get(0).getColumnValue(3));
		// The JSON answers are checked by substring for a quoted key and value, not parsed.
		assertTrue(((String) press("appQueryPage", "shipmentList", query).get("result")).contains("\"ts_code\":\"TS-APP\""));
		assertTrue(((String) press("appQueryPage", "legList", query).get("result")).contains("\"relatebill3\":\"RB-APP-1\""));
		// With no fees, signings or monthly data for this shipment, each of these buttons answers
		// an empty list; the button id is the assertion message.
		for (String button : new String[] { "driverMonthly", "driverSigned", "shipmentFees" })
			assertTrue(button, ((List) press("appQueryPage", button, query).get("rows")).isEmpty());
	}

	@Test
	public void theInterfaceSyncCopiesThePendingJobsOfTheInterfaceDatabase() throws Exception {
		Properties settings = new Properties();
		settings.load(getClass().getResourceAsStream("/hibernate.properties"));
		// System.nanoTime makes the job number differ between runs, so rows left by earlier runs
		// are not matched.
		String jobNo = "PJOB" + System.nanoTime();
		try (Connection connection = DriverManager.getConnection(settings.getProperty("interface.db.url"), "sa", "")) {
			// The inserted row sets no STATUS; syncJobs must copy it into an IEJOB entity and then
			// mark the source row finish.
			connection.createStatement().executeUpdate(
					"insert into IEJOB (JOBNO, WEITUO_NM, DEP, PKGS, GW) values ('" + jobNo + "', '委托', 'SI', 2, 75)");
			// syncJobs is pressed with an empty id list and takes its jobs from the interface
			// table.
			press("interfaceSyncPage", "syncJobs", params("ids", new ArrayList<Long>()));
			IEJOB job = dao.findByQueryUniqueResult("from IEJOB j where j.JOBNO = :no", new String[] { "no" },
					new Object[] { jobNo });
			assertEquals(75d, job.getGW(), 0);
			ResultSet status = connection.createStatement().executeQuery(
					"select STATUS from IEJOB where JOBNO = '" + jobNo + "'");
			// The single row for this job number is read; its STATUS must now be finish.
			status.next();
			assertEquals("finish", status.getString(1));
		}
		// Runs after the connection is closed; the press must only complete without throwing, as
		// nothing is checked on its result.
		press("interfaceSyncPage", "readPending", params());
	}

	@Test
	public void theListsAndPickersOfTheVehiclePagesQueryTheDatabase() throws Exception {
		StsmQueryAction query = query();
		// The page file must declare more than ten lists and pickers, and every one must run.
		assertTrue(queryEveryListOf(query, "/pages/vehicles.xml") > 10);
	}

	/** Runs the query of every list and picker of the page file; answers how many there are. */
	static int queryEveryListOf(StsmQueryAction query, String resource) throws Exception {
		// Parses the page file from the classpath with dom4j and collects every ui element
		// carrying an hql attribute, in document order.
		List<Element> uis = new ArrayList<Element>();
		collectUIs(new SAXReader().read(VehiclePagesTest.class.getResourceAsStream(resource)).getRootElement(), uis);
		for (Element ui : uis)
			try {
				// Each hql runs through remoteQuery with an empty parameter map and must answer a
				// non-null result.
				assertNotNull(query.remoteQuery(ui.attributeValue("hql"), new HashMap()));
			} catch (RuntimeException e) {
				// A failing query is rethrown as an AssertionError naming the ui id and its hql,
				// keeping the cause.
				throw new AssertionError(ui.attributeValue("id") + ": " + ui.attributeValue("hql"), e);
			}
		return uis.size();
	}

	/**
	 * Walks the tree depth first and recurses into every child, including matched ui elements, so
	 * ui elements nested inside another ui are collected as well.
	 */
	private static void collectUIs(Element element, List<Element> uis) {
		for (Iterator i = element.elementIterator(); i.hasNext();) {
			Element child = (Element) i.next();
			if ("ui".equals(child.getName()) && child.attributeValue("hql") != null)
				uis.add(child);
			collectUIs(child, uis);
		}
	}
}
