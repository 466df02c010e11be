/*
 * Tests the data-import pages end to end: each test stores any reference records the import must
 * find, builds a worksheet from string rows, uploads it and presses an import action, then reads
 * the stored entities back through HQL to check how cells were matched and converted. The small
 * builders row, cells and titles make the sheets; zone, city, organization, routeFee and contract
 * store fixtures through the shared dao. Several tests chain imports, so a later sheet can name a
 * record an earlier import created.
 */
package com.dev.stms.pages;

import static com.dev.stms.pages.OtherPagesTest.refusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.junit.Test;

import com.dev.energy.client.exception.BaseException;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.ShipmentOrder;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.utils.PinYinConvert;
import com.dev.stms.server.web.servlet.TMSFileUploadServlet;

/**
 * The import pages: each test writes a small Excel file with jxl, uploads it as the browser would
 * (TMSFileUploadServlet) and presses the page's import button.
 */
public class ImportPagesTest extends PageTestSupport {

	/** Uploads the rows (the first are the titles) as an Excel file of the name for the page's file field. */
	private static Map upload(String pageId, String fileName, String[]... rows) throws Exception {
		// The inner call takes the built workbook rather than rows, so it resolves to a different
		// upload overload and does not recurse; its result goes into the request parameters under
		// importFile, which is where the import actions read the file.
		return params("importFile", upload(pageId, fileName, excel(rows)));
	}

	/**
	 * Varargs hands back the very array it was given, which lets a row be written inline as one
	 * String[] argument to upload.
	 */
	private static String[] row(String... cells) {
		return cells;
	}

	/** A row of the given number of cells, the named ones filled: index, value, index, value... */
	private static String[] cells(int size, Object... indexesAndValues) {
		// Cells not named stay null. Example: cells(3, 0, "a", 2, "b") yields {"a", null, "b"}. An
		// odd-length list throws ArrayIndexOutOfBoundsException on i + 1, and an index that is not
		// an Integer throws ClassCastException.
		String[] row = new String[size];
		for (int i = 0; i < indexesAndValues.length; i += 2)
			row[(Integer) indexesAndValues[i]] = (String) indexesAndValues[i + 1];
		return row;
	}

	/** A title row of the given width. */
	private static String[] titles(int size) {
		// Example: titles(3) yields 列1, 列2, 列3. The data rows are positional, so the width must
		// match the layout the action expects.
		String[] row = new String[size];
		for (int i = 0; i < size; i++)
			row[i] = "列" + (i + 1);
		return row;
	}

	private static <T> T unique(String hql) {
		// T is inferred from the variable the result is assigned to, so querying one entity type
		// into a variable of another fails with ClassCastException at that assignment.
		return dao.findByQueryUniqueResult(hql, null, null);
	}

	private static Zone zone(String name) {
		// Code and name are both set to the given text, because the imports below match provinces
		// by the text of a cell.
		Zone zone = new Zone();
		zone.setCode(name);
		zone.setName(name);
		dao.store(zone);
		return zone;
	}

	private static City city(String name, Zone zone) {
		City city = new City();
		city.setCode(name);
		city.setName(name);
		city.setZone(zone);
		dao.store(city);
		return city;
	}

	private static Organization organization(String code, String name, boolean customer, boolean carrier) {
		// Both role flags are stored as given; the contract and rate imports look these records up
		// by code or name, and the vehicle import looks up the carrier by name.
		Organization organization = new Organization();
		organization.setCode(code);
		organization.setName(name);
		organization.setShortName(name);
		organization.setBeCustomer(customer);
		organization.setBeCarrier(carrier);
		dao.store(organization);
		return organization;
	}

	private static RouteFee routeFee(String name, Organization customer) {
		RouteFee routeFee = new RouteFee();
		routeFee.setCode(name);
		routeFee.setName(name);
		routeFee.setCustomer(customer);
		dao.store(routeFee);
		return routeFee;
	}

	private static Contract contract(String code, Organization balance) {
		Contract contract = new Contract();
		contract.setCode(code);
		// The stored name is 合同 followed by the code, e.g. code X gives 合同X.
		contract.setName("合同" + code);
		contract.setBalance(balance);
		dao.store(contract);
		return contract;
	}

	@Test
	public void citiesAreImportedIntoTheirProvince() throws Exception {
		// The zone must exist before the import, because the city row names its province and the
		// test expects the city to be linked to this zone's id.
		Zone zone = zone("江苏");
		press("importCityPage", "import", upload("importCityPage", "city.xls", row("省", "城市"), row("江苏", "苏州")));
		City city = unique("from City c where c.name = '苏州'");
		assertEquals(zone.getId(), city.getZone().getId());
		// The city code is not in the sheet; the assertion expects it to be the pinyin of the city
		// name as produced by PinYinConvert.
		assertEquals(PinYinConvert.ToPinyin("苏州"), city.getCode());
	}

	@Test
	public void locationsAreImportedInBothLayouts() throws Exception {
		Zone zone = zone("浙江");
		city("杭州", zone);
		// Fourteen-column layout: index 3 is the code, 4 the name, 2 the brand, 5 and 6 the
		// province and city, and 9 holds 是, which the delivery flag assertion reads as true.
		press("importTransLocationPage", "import", upload("importTransLocationPage", "location.xls", titles(14),
				row("甲", "乙", "品牌A", "LOC-1", "杭州仓", "浙江", "杭州", "文一路1号", "赵经理", "是", "否", "说明", "0571-1", "轻放")));
		TransLocation location = unique("from TransLocation t where t.code = 'LOC-1'");
		assertEquals("杭州仓", location.getName());
		assertEquals("品牌A", location.getBrand());
		assertTrue(location.isDeliveryInfor());
		// The expected description joins column 11 with columns 0 and 1: 说明 + 甲 + 乙.
		assertEquals("说明甲乙", location.getDescription());

		// The importSD layout has eight columns starting with an empty cell; the contact name
		// comes from index 6, and ssq is expected to be province then city concatenated, 浙江 + 杭州.
		press("importTransLocationPage", "importSD", upload("importTransLocationPage", "sdlocation.xls", titles(8),
				row("", "浙江", "杭州", "SD-1", "杭州二仓", "文二路2号", "钱经理", "0571-2")));
		TransLocation sd = unique("from TransLocation t where t.code = 'SD-1'");
		assertEquals("钱经理", sd.getContact().getLinkman());
		assertEquals("浙江杭州", sd.getSsq());
	}

	@Test
	public void aLocationOfAnUnknownProvinceIsRefusedWithItsRow() throws Exception {
		try {
			// 火星 was never stored as a zone, so the row cannot be resolved. The refusal names row
			// 2 because row 1 is the title row.
			press("importTransLocationPage", "import", upload("importTransLocationPage", "badlocation.xls", titles(14),
					row("", "", "", "LOC-X", "无省仓", "火星", "某城", "", "", "否", "否", "", "", "")));
			// fail throws AssertionError, which is not a BaseException, so it escapes the catch
			// and the test fails if the import accepted the row.
			fail();
		} catch (BaseException e) {
			assertEquals("第2行，没有这个所属省，请在省份信息管理里维护！", e.getMessage());
		}
		// After the refusal nothing with the bad code is stored.
		assertTrue(dao.findByQuery("from TransLocation t where t.code = 'LOC-X'").isEmpty());
	}

	@Test
	public void routeFeesAreImportedForACustomerAndBetweenTwoCities() throws Exception {
		Zone zone = zone("广东");
		city("广州", zone);
		city("深圳", zone);
		City foshan = city("佛山", zone);
		Organization customer = organization("CUS-RF", "线路客户", true, false);
		// The customer is found by its name in column 0. The expected values tie index 7 (2) to
		// transportationAging and index 6 (1) to transportationAging2.
		press("importRouteFeePage", "import", upload("importRouteFeePage", "routefee.xls", titles(14),
				row("线路客户", "广州-深圳", "广州", "深圳", "", "", "1", "2", "3", "", "", "", "", "")));
		RouteFee routeFee = unique("from RouteFee r where r.name = '广州-深圳'");
		assertEquals(customer.getId(), routeFee.getCustomer().getId());
		assertEquals(2d, routeFee.getTransportationAging(), 0);
		assertEquals(1d, routeFee.getTransportationAging2(), 0);

		// The importXin layout gives only from and to city; the route name is expected to be built
		// as from-to, 深圳-佛山, which is how the next query finds it.
		press("importRouteFeePage", "importXin", upload("importRouteFeePage", "routefeexin.xls", titles(3),
				row("深圳", "佛山", "")));
		RouteFee xin = unique("from RouteFee r where r.name = '深圳-佛山'");
		assertEquals(foshan.getId(), xin.getToCity().getId());
	}

	@Test
	public void customersCarriersAndDeclarationCustomersAreImportedUnderThePlatform() throws Exception {
		// Columns used: 0 code, 1 name, 2 short name, 5 contact. The import is also expected to
		// add one OrganizationDetail linking the organization with id 1 to the new customer.
		press("importCustomerPage", "import", upload("importCustomerPage", "customer.xls", titles(9),
				row("C1", "导入客户", "导客", "需预约", "", "孙经理", "021-1", "", "重要")));
		Organization customer = unique("from Organization o where o.name = '导入客户'");
		assertTrue(customer.isBeCustomer());
		assertEquals("导客", customer.getShortName());
		assertEquals(1, dao.findByQuery("from OrganizationDetail d where d.org.id = 1 and d.subOrg.id = " + customer.getId())
				.size());

		// The sheet gives 飞驰 but the stored organization is looked up as 飞驰物流, so the carrier
		// import appends that suffix to the name.
		press("importCarrierPage", "import", upload("importCarrierPage", "carrier.xls", titles(6),
				row("飞驰", "", "", "周经理", "021-2", "沪青平公路")));
		Organization carrier = unique("from Organization o where o.name = '飞驰物流'");
		assertTrue(carrier.isBeCarrier());
		assertEquals("周经理", carrier.getContact().getLinkman());

		// Declaration layout: index 0 the name, 1 a project name, 4 the code. Besides the
		// organization, one ProjectCustomer of that name must be stored with it as consignor.
		press("importOrganizationPage", "import", upload("importOrganizationPage", "organization.xls", titles(5),
				row("报关客户", "进口项目", "", "", "BG-1")));
		Organization declaration = unique("from Organization o where o.name = '报关客户'");
		assertEquals("BG-1", declaration.getCode());
		assertTrue(declaration.getIsDeclaration());
		assertEquals(1, dao.findByQuery("from ProjectCustomer p where p.name = '进口项目' and p.consignor.id = "
				+ declaration.getId()).size());
	}

	@Test
	public void vehicleTypesDriversAndVehiclesAreImported() throws Exception {
		// Index 0 is the code, 2 the weight and 8 the price1 checked below; the platform is
		// expected to be the organization with id 1 even though no cell names it.
		String[] type = cells(25, 0, "VT-I", 1, "4.2米厢车", 2, "3", 3, "18", 8, "5.5", 9, "0", 10, "100", 24, "导入车型");
		press("importVehicleTypePage", "import", upload("importVehicleTypePage", "vehicletype.xls", titles(25), type));
		VehicleType vehicleType = unique("from VehicleType t where t.code = 'VT-I'");
		assertEquals(3d, vehicleType.getWeight(), 0);
		assertEquals(5.5d, vehicleType.getPrice1(), 0);
		assertEquals(Long.valueOf(1), vehicleType.getPlatForm().getId());

		// The date cell uses slashes, yet the assertion expects the same day as the hyphenated
		// form parsed by SimpleDateFormat, so the import accepts that format.
		press("importDriverPage", "import", upload("importDriverPage", "driver.xls", titles(9),
				row("吴司机", "320101198001011111", "ZG-1", "DRIVER", "13700000001", "男", "B2", "2010/05/01", "南京")));
		Driver driver = unique("from Driver d where d.idCard = '320101198001011111'");
		assertEquals("13700000001", driver.getContact().getPhone());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2010-05-01"), driver.getDriveDate());

		// The carrier must exist first, because the vehicle row names it in column 0.
		organization("CAR-I", "导入承运商", false, true);
		// The vehicle row refers to records made above: the type by code VT-I at index 3, the
		// driver by name at index 17. The body text at index 2 is expected to become LIGHTBOX, and
		// index 5 becomes the vehicle code.
		press("importVehiclePage", "import", upload("importVehiclePage", "vehicle.xls", titles(20),
				cells(20, 0, "导入承运商", 1, "苏E12345", 2, "轻型厢式货车", 3, "VT-I", 5, "GC-1", 11, "3", 12, "18", 13,
						"4.2*2.1*2.1", 17, "吴司机", 19, "东风")));
		Vehicle vehicle = unique("from Vehicle v where v.license = '苏E12345'");
		assertEquals("LIGHTBOX", vehicle.getvType());
		assertEquals(vehicleType.getId(), vehicle.getVehicleType().getId());
		assertEquals(driver.getId(), vehicle.getMasterDriver().getId());
		assertEquals("GC-1", vehicle.getCode());
	}

	@Test
	public void feeTypesAreImportedOncePerCode() throws Exception {
		// Row 3 repeats the code of row 2, so the whole import is refused with a message naming
		// row 3; its result is compared with the expected message.
		assertEquals("第3行，代码也有该费用项！", refusal("importFeeTypePage", "import", upload("importFeeTypePage",
				"feetype.xls", row("代码", "名称", "备注"), row("FT-I", "装卸费", "按票"), row("FT-I", "重复", ""))));
		// Even the first, valid row is not kept, so a refused file stores nothing.
		assertTrue(dao.findByQuery("from FeeType t where t.code = 'FT-I'").isEmpty());
	}

	@Test
	public void contractsAndTheirRatesAreImported() throws Exception {
		Organization customer = organization("CUS-C", "合同客户", true, false);
		Organization carrier = organization("CAR-C", "合同承运商", false, true);
		// Customer contract layout has seven columns, carrier layout six; in both the balance
		// organization is found by code in column 2, and beContract is set only for the customer
		// contract.
		press("importContractPage", "importCustomer", upload("importContractPage", "customercontract.xls", titles(7),
				row("HT-C1", "客户合同", "CUS-C", "KH-001", "2026-01-01", "2026-12-31", "")));
		Contract customerContract = unique("from Contract c where c.code = 'HT-C1'");
		assertEquals(customer.getId(), customerContract.getBalance().getId());
		assertTrue(customerContract.isBeContract());
		press("importContractPage", "importCarrier", upload("importContractPage", "carriercontract.xls", titles(6),
				row("HT-P1", "承运合同", "CAR-C", "2026-01-01", "2026-12-31", "")));
		Contract carrierContract = unique("from Contract c where c.code = 'HT-P1'");
		assertEquals(carrier.getId(), carrierContract.getBalance().getId());
		assertFalse(carrierContract.isBeContract());

		// The route must carry from and to zones before the rate imports; the importCustomer2 row
		// names 湖北 and 湖南 while the zones are stored as 湖北省 and 湖南省, and the rate still lands on
		// this route.
		RouteFee route = routeFee("武汉-长沙", customer);
		Zone hubei = zone("湖北省"), hunan = zone("湖南省");
		route.setFromZone(hubei);
		route.setToZone(hunan);
		dao.store(route);
		press("importContractRatePage", "importCustomer", upload("importContractRatePage", "customerrate.xls", titles(14),
				row("合同客户", "武汉", "长沙", "", "", "汽运", "kg", "50", "0", "100", "1.5", "100", "", "1.2")));
		press("importContractRatePage", "importCustomer2", upload("importContractRatePage", "customerrate2.xls",
				titles(33), cells(33, 0, "CUS-C", 1, "湖北", 2, "湖南", 3, "9", 4, "快运", 5, "0", 6, "50", 7, "2", 31, "10",
						32, "60")));
		// The carrier rate row names 运输费 in column 5, so that fee type is stored before the
		// import.
		FeeType feeType = new FeeType();
		feeType.setCode("YSF");
		feeType.setName("运输费");
		dao.store(feeType);
		press("importContractRatePage", "importCarrier", upload("importContractRatePage", "carrierrate.xls", titles(29),
				cells(29, 0, "HT-P1", 2, "普货", 3, "武汉-长沙", 5, "运输费", 6, "重量", 7, "80", 8, "0.8", 11, "是")));
		// Ten tonnage vehicle types are stored by name because the importZC layout maps its price
		// columns to them; the map keeps their ids for the assertion on 3T.
		Map<String, Long> tonnages = new HashMap<String, Long>();
		for (String name : new String[] { "2T", "3T", "5T", "6T", "8T", "10T", "15T", "20T", "25T", "30T" }) {
			VehicleType tonnage = new VehicleType();
			tonnage.setCode("ZC-" + name);
			tonnage.setName(name);
			dao.store(tonnage);
			tonnages.put(name, tonnage.getId());
		}
		press("importContractRatePage", "importZC", upload("importContractRatePage", "zcrate.xls", titles(15),
				cells(15, 0, "HT-C1", 2, "普货", 3, "武汉-长沙", 4, "整车", 6, "700", 9, "1200")));

		// All four rate imports must attach to this route; ordering by id makes each index match
		// the import order: customer, customer2, carrier, ZC.
		List<ContractRate> rates = dao.findByQuery("from ContractRate r where r.routeFee.id = " + route.getId()
				+ " order by r.id");
		assertEquals(4, rates.size());
		// Rate 0: 汽运 becomes TRUCK, kg becomes WEIGHT, and index 10 (1.5) is price1. Rate 1 takes
		// index 3 (9) as vehiclePrice.
		assertEquals("TRUCK", rates.get(0).getTransportMode());
		assertEquals("WEIGHT", rates.get(0).getUnit());
		assertEquals(1.5d, rates.get(0).getPrice1(), 0);
		assertEquals(9d, rates.get(1).getVehiclePrice(), 0);
		// Rate 2 is a carrier rate, so it is PAY and bound to the carrier contract named in column
		// 0; 是 at index 11 sets beExceed1.
		assertEquals("PAY", rates.get(2).getPayOrReceive());
		assertEquals(carrierContract.getId(), rates.get(2).getContract().getId());
		assertTrue(rates.get(2).isBeExceed1());
		// Rate 3: the value at index 6 (700) is expected as vehiclePrice1 with the 3T type, and
		// the value at index 9 (1200) as vehiclePrice2; the unit becomes VEHICLETYPE.
		assertEquals(700d, rates.get(3).getVehiclePrice1(), 0);
		assertEquals(tonnages.get("3T"), rates.get(3).getVehicleType1().getId());
		assertEquals(1200d, rates.get(3).getVehiclePrice2(), 0);
		assertEquals("VEHICLETYPE", rates.get(3).getUnit());
	}

	@Test
	public void ordersAreImportedFromTheKejLayout() throws Exception {
		Organization customer = organization("CUS-K", "KEJ客户", true, false);
		routeFee("上海-昆山", customer);
		// The source location is stored first with a contact, because the order row names it by
		// name at index 25.
		TransLocation from = new TransLocation();
		from.setCode("KEJ-F");
		from.setName("KEJ仓库");
		Contact contact = new Contact();
		contact.setLinkman("郑仓管");
		contact.setPhone("021-9");
		contact.setAddress("外高桥1号");
		from.setContact(contact);
		dao.store(from);
		String[] order = cells(42, 0, "KEJ客户", 1, "KEJ-0001", 2, "电子元件", 4, "10", 5, "箱", 6, "150", 7, "1.2", 9,
				"2026-12-01", 10, "2026-12-02", 14, "重量", 15, "上海-昆山", 16, "普货", 17, "汽运", 22, "月结", 23, "送货", 25,
				"KEJ仓库", 26, "KEJ发货方", 27, "郑仓管", 28, "021-9", 29, "外高桥1号", 31, "昆山厂", 37, "是", 41, "导入订单");
		// The sheet has two title rows, so the order is on the third row.
		press("importOrderKEJPage", "import", upload("importOrderKEJPage", "kej.xls", titles(42), titles(42), order));
		Order stored = unique("from Order o where o.customerOrderNO = 'KEJ-0001'");
		assertEquals(customer.getId(), stored.getConsignor().getId());
		assertEquals(from.getId(), stored.getFromLocation().getId());
		// Besides the fields read from cells (汽运 to TRUCK, 重量 to WEIGHT, payment and delivery text
		// copied as given), the import is expected to set status AVAILABLE, the supervise type and
		// the contractor with id 1.
		assertEquals("UNSUPERVISE", stored.getSuperviseType());
		assertEquals("TRUCK", stored.getShipmentMethod());
		assertEquals("WEIGHT", stored.getUnit());
		assertEquals("月结", stored.getPaymentMethod());
		assertEquals("送货", stored.getDeliveryMode());
		assertEquals("AVAILABLE", stored.getStatus());
		assertTrue(stored.isBeStorage());
		assertEquals(Long.valueOf(1), stored.getContractor().getId());
	}

	@Test
	public void waybillsAreImportedTheirFeesEnteredAndDeletedTogether() throws Exception {
		// The JH department must exist, since the imported waybill is expected to be assigned to
		// it though no cell names a department.
		Department fleet = new Department();
		fleet.setCode("JH");
		fleet.setName("集卡车队");
		dao.store(fleet);
		Organization customer = organization("CUS-W", "运单客户", true, false);
		// The customer is found by code at index 2; 出口市内 at index 12 maps to EXIT_CITY, and index
		// 14 gives the twentyGP count.
		press("importShipmentOrderPage", "import", upload("importShipmentOrderPage", "waybill.xls", titles(24),
				cells(24, 0, "2026-12-05", 1, "YD-001", 2, "CUS-W", 3, "中远之星", 12, "出口市内", 14, "2", 17, "30")));
		ShipmentOrder waybill = unique("from ShipmentOrder s where s.shipmentCode = 'YD-001'");
		assertEquals(customer.getId(), waybill.getCustomerName().getId());
		assertEquals("EXIT_CITY", waybill.getServiceNature());
		assertEquals(2, waybill.getTwentyGP());
		assertEquals(fleet.getId(), waybill.getDepartment().getId());

		FeeType feeType = new FeeType();
		feeType.setCode("YSF-W");
		feeType.setName("运输费");
		feeType.setPlatForm(dao.get(Organization.class, 1L));
		dao.store(feeType);
		// Opening the fee page with the waybill id shows its code; saving a fee of price 250 and
		// quantity 2 is expected to store a total of 500, charged to the waybill's customer.
		assertEquals("YD-001", press("addShipmentOrderFeePage", "", params("id", waybill.getId())).get("show.shipmentCode"));
		press("addShipmentOrderFeePage", "save", params("id", waybill.getId(), "fee.feeName.id", feeType.getId(),
				"fee.price", "250", "fee.quantity", "2", "fee.unit", "TICKET"));
		Fee fee = unique("from Fee f where f.billObject = 'SHIPMENTORDER' and f.billId = " + waybill.getId());
		assertEquals(500d, fee.getTotalFee(), 0);
		assertEquals(customer.getId(), fee.getAccount().getId());

		// The importTwo layout names a project instead of a customer, so the project is stored
		// with its consignor; the new waybill takes that customer.
		ProjectCustomer project = new ProjectCustomer();
		project.setName("集卡项目");
		project.setConsignor(customer);
		dao.store(project);
		press("importShipmentOrderPage", "importTwo", upload("importShipmentOrderPage", "waybill2.xls", titles(26),
				cells(26, 0, "2026-12-06", 1, "2026-12-07", 2, "YD-002", 3, "集卡项目", 13, "300", 16, "加急")));
		ShipmentOrder second = unique("from ShipmentOrder s where s.shipmentCode = 'YD-002'");
		assertEquals(customer.getId(), second.getCustomerName().getId());
		// The amount at index 13 becomes exactly one fee of 300 on the second waybill.
		assertEquals(Arrays.asList(300d), dao.findByQuery("select f.totalFee from Fee f where f.billObject = 'SHIPMENTORDER'"
				+ " and f.billId = " + second.getId()));

		// Deleting the first waybill by id list also removes its fees, as the second query checks.
		press("importShipmentOrderPage", "delete", params("ids", new ArrayList<Long>(Arrays.asList(waybill.getId()))));
		assertTrue(dao.findByQuery("from ShipmentOrder s where s.id = " + waybill.getId()).isEmpty());
		assertTrue(dao.findByQuery("from Fee f where f.billObject = 'SHIPMENTORDER' and f.billId = " + waybill.getId())
				.isEmpty());
	}

	@Test
	public void feesAreImportedPerFeeColumnWithTheirInvoices() throws Exception {
		ShipmentOrder waybill = new ShipmentOrder();
		waybill.setShipmentCode("YD-F1");
		dao.store(waybill);
		// Header cells after the first name fee types, except 发票号, which is read as the invoice
		// number of the fee row: 120 becomes a RECEIVE fee carrying INV-9.
		Map upload = upload("importFeePage", "fee.xls", row("运单号", "查验费", "发票号", "码头费"),
				row("YD-F1", "120", "INV-9", "0"));
		// billObject is not part of the upload, so it is added to the same parameter map before
		// pressing import.
		upload.put("billObject", "SHIPMENTORDER");
		press("importFeePage", "import", upload);
		Fee fee = unique("from Fee f where f.billCode = 'YD-F1'");
		assertEquals(120d, fee.getTotalFee(), 0);
		assertEquals("INV-9", fee.getInvoiceNo());
		assertEquals("RECEIVE", fee.getPayOrReceive());
		// 码头费 was never stored, so the import is expected to create that fee type under the
		// organization with id 1 even though its amount is 0.
		assertNotNull(unique("from FeeType t where t.name = '码头费' and t.platForm.id = 1"));
	}

	@Test
	public void theListsOfTheImportPagesQueryTheDatabase() throws Exception {
		// Runs each list query declared in imports.xml and expects the returned count to be
		// positive.
		assertTrue(VehiclePagesTest.queryEveryListOf(VehiclePagesTest.query(), "/pages/imports.xml") > 0);
	}
}
