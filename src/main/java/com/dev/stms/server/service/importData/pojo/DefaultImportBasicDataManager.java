/*
 * Reads the first sheet of an Excel workbook through jxl, skipping the header row, and turns each
 * following row into master data: cities, transport locations, route fees, customer and carrier
 * organizations, vehicle types, drivers, fee types, vehicles, contracts and contract rates. Each
 * import resolves the text in its cells to existing entities by name or code through the inherited
 * commonDao, then creates or updates the target entity and stores it before moving on to the next
 * row. A missing or ambiguous reference raises a BusinessException whose message carries the
 * 1-based spreadsheet row, which ends that import. Shared helpers convert cell text into doubles,
 * dates and the code strings stored on rates and vehicles. The current platform and user are read
 * from PlatFormHolder and UserHolder while rows are processed, so these imports need a request
 * context that has both set.
 */
package com.dev.stms.server.service.importData.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.OrganizationDetail;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.base.BaseCheckQueryManager;
import com.dev.stms.server.service.importData.ImportBasicDataManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.PinYinConvert;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultImportBasicDataManager extends DefaultBaseManager implements ImportBasicDataManager {
	/**
	 * Primary pattern in ZHdate, used for dash-separated text whose first part has at least three
	 * characters, such as "2021-03-05". SimpleDateFormat is lenient by default, so an out-of-range
	 * field such as month 13 rolls into the next year instead of failing.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Fallback pattern that ZHdate tries when dash parsing fails, for text such as "2021/03/05".
	 * If this also fails, the row is rejected with a BusinessException.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
	protected final TmsOperationHisManager operationHisManager;
	/**
	 * Used only by importCustomerContract, to generate a contract code from the platform code when
	 * the row's code cell is empty.
	 */
	private BussinessCodeManager codeManager;
	/**
	 * Used only by importTransLocation, to obtain the TransLocation to store for a code and name
	 * pair that does not exist yet.
	 */
	private BaseCheckQueryManager baseCheckQueryManager;

	/**
	 * All three collaborators are passed in here. commonDao, which every import uses for lookups
	 * and stores, is not declared in this class and comes from DefaultBaseManager.
	 */
	public DefaultImportBasicDataManager(TmsOperationHisManager operationHisManager, BussinessCodeManager codeManager,
			BaseCheckQueryManager baseCheckQueryManager) {
		this.operationHisManager = operationHisManager;
		this.codeManager = codeManager;
		this.baseCheckQueryManager = baseCheckQueryManager;
	}

	/**
	 * Column 0 holds the province name and column 1 the city name. The province must already exist
	 * as a Zone with exactly that name. The city is upserted by name: the first City with that
	 * name is reused, otherwise a new one comes from EntityFactory. Its code, name and province
	 * are then overwritten and it is stored.
	 */
	@Override
	public void importCity(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			// Row 0 is the header. Each row is stored as soon as it is read; a row that throws
			// ends the import, and the exception is passed on to the caller.
			for (int i = 1; i < sheet.getRows(); i++) {
				String zoneName = sheet.getCell(0, i).getContents(); // 省
				String cityName = sheet.getCell(1, i).getContents(); // 城市
				// The message uses i + 1 so that loop index 1, the first data row, is reported as
				// row 2, matching the row numbers shown in Excel.
				if (zoneName == null || zoneName.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "所属省不能为空！");
				}
				// An exact name match is required. If several provinces share a name, the first
				// result is used.
				List<Zone> zones = commonDao.findByQuery("from Zone z where z.name=:name", new String[] { "name" },
						new Object[] { zoneName });
				Zone zone = null;
				if (zones.size() > 0) {
					zone = zones.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有这个所属省，请在省份信息管理里维护！");
				}
				City city = null;
				// The city is matched by name alone, without a province filter or disabled filter.
				// A same-named city already filed under another province is therefore reused and
				// moved to this row's province by the setZone call below.
				List<City> citys = commonDao.findByQuery("from City c where c.name=:name", new String[] { "name" },
						new Object[] { cityName });
				if (citys.size() > 0) {
					city = citys.get(0);
				} else {
					city = (City) EntityFactory.getEntity(City.class);
				}

				// The code is recomputed from the pinyin of the city name on every import, so
				// re-importing also refreshes codes of existing cities.
				city.setCode(PinYinConvert.ToPinyin(cityName));
				city.setName(cityName);
				city.setZone(zone);
				commonDao.store(city);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns 1 to 7 hold province, city, location code, name, address, contact person and phone;
	 * column 0 is not read. A row with an empty province cell is skipped. Other rows need a name,
	 * a code and an enabled city. The location is upserted by code among enabled locations: an
	 * existing one gets its city, name, contact and region text overwritten. Platform, update info
	 * and code are written only for a new one.
	 */
	@Override
	public void importSDTransLocation(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String zoneName = sheet.getCell(1, i).getContents(); // 省
				String cityName = sheet.getCell(2, i).getContents(); // 城市
				String code = sheet.getCell(3, i).getContents();
				String name = sheet.getCell(4, i).getContents();
				String address = sheet.getCell(5, i).getContents();
				String linkman = sheet.getCell(6, i).getContents();
				String phone = sheet.getCell(7, i).getContents();
				// An empty province marks a row to leave out. It is only printed, and the loop
				// continues instead of throwing.
				if (zoneName == null || zoneName.equals("")) {
					System.out.println(i + "行不导入");
					continue;
				}
				if (name == null || name.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "名称不能为空！");
				}
				if (code == null || code.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "名称不能为空！");
				}
				if (cityName == null || cityName.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "城市名称不能为空！");
				}
				City c = null;
				if (cityName != null && !"".equals(cityName)) {
					// The city is matched by exact name among enabled cities. The province cell is
					// not used here, so only the first same-named city anywhere is taken.
					List<City> citys = commonDao.findByQuery("from City c where c.name=:name  and c.disabled=0",
							new String[] { "name" }, new Object[] { cityName });
					if (citys.size() > 0) {
						c = citys.get(0);
					} else {
						throw new BusinessException(
								"第" + (i + 1) + "行，" + cityName + "没有这个所属城市区域，请在城市区域里维护！");
					}

				}

				// The code cell is the upsert key. A fresh entity is created up front and replaced
				// when an enabled location with this code exists. tls.size() then decides below
				// which fields are written only for new rows.
				List<TransLocation> tls = commonDao.findByQuery("from TransLocation c where c.code=:code  and c.disabled=0",
						new String[] { "code" }, new Object[] { code });
				TransLocation tl = (TransLocation) EntityFactory.getEntity(TransLocation.class);
				if (tls.size() > 0) {
					tl = tls.get(0);
				}
				tl.setCity(c);
				tl.setName(name);
				// A new Contact replaces whatever contact the location had, so re-importing with
				// an empty phone clears the stored phone.
				Contact contact = new Contact();
				contact.setLinkman(linkman);
				contact.setPhone(phone);
				contact.setAddress(address);
				tl.setContact(contact);
				// The region text joins the city's province name and the city name with no
				// separator. For example, province "P" and city "C" give "PC".
				tl.setSsq(c.getZone().getName() + c.getName());
				// Only a newly created location receives the platform, the creating user, the time
				// and its code. An existing one keeps its original values, and its code already
				// equals the cell because it was found by that code.
				if (tls.size() == 0) {
					tl.setPlatForm(PlatFormHolder.getPlatForm());
					UpdateInfo info = new UpdateInfo();
					info.setOperatorName(UserHolder.getUser().getName());
					info.setUpdateTime(new Date());
					tl.setUpdateInfo(info);
					tl.setCode(code);
				}

				commonDao.store(tl);
				System.out.println(i);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the extended location layout: 2 brand, 3 code, 4 name, 5 province, 6 city, 7 address,
	 * 8 contact person, 9 delivery flag, 10 shipping flag, 11 description, 12 phone, 13 shyq.
	 * Columns 0 and 1 are appended to the description. Rows with no province are skipped. This
	 * import only inserts: a row whose code and name already exist on an enabled location is
	 * passed over and not updated.
	 */
	@Override
	public void importTransLocation(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String brand = sheet.getCell(2, i).getContents();
				String code = sheet.getCell(3, i).getContents();
				String name = sheet.getCell(4, i).getContents();
				String zoneName = sheet.getCell(5, i).getContents(); // 省
				String cityName = sheet.getCell(6, i).getContents(); // 城市
				String address = sheet.getCell(7, i).getContents();
				String linkman = sheet.getCell(8, i).getContents();
				String createBy = sheet.getCell(9, i).getContents();
				String sfsh = sheet.getCell(10, i).getContents();
				// The description joins column 11, then column 0, then column 1. For example,
				// "note", "A" and "B" become "noteAB". Each part falls back to "" when its cell
				// yields null.
				String description = (sheet.getCell(11, i).getContents() == null ? "" : sheet.getCell(11, i).getContents())
						+ (sheet.getCell(0, i).getContents() == null ? "" : sheet.getCell(0, i).getContents())
						+ (sheet.getCell(1, i).getContents() == null ? "" : sheet.getCell(1, i).getContents());
				String phone = sheet.getCell(12, i).getContents();
				String shyq = sheet.getCell(13, i).getContents();
				if (zoneName == null || zoneName.equals("")) {
					System.out.println(i + "行不导入");
					continue;
				}
				if (name == null || name.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "名称不能为空！");
				}
				if (code == null || code.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "名称不能为空！");
				}
				if (cityName == null || cityName.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，" + "城市名称不能为空！");
				}

				List<Zone> zones = commonDao.findByQuery("from Zone z where z.name=:name", new String[] { "name" },
						new Object[] { zoneName });
				Zone zone = null;
				if (zones.size() > 0) {
					zone = zones.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有这个所属省，请在省份信息管理里维护！");
				}

				City c = null;
				if (cityName != null && !"".equals(cityName)) {
					// Unlike importSDTransLocation, the city must belong to the row's province and
					// be enabled. More than one match is rejected, so a duplicated city name
					// within one province stops the import at this row.
					List<City> citys = commonDao.findByQuery(
							"from City c where c.name=:name and c.zone.id=:zoneId and c.disabled=0",
							new String[] { "name", "zoneId" }, new Object[] { cityName, zone.getId() });
					if (citys.size() > 0) {
						c = citys.get(0);
					} else {
						throw new BusinessException(
								"第" + (i + 1) + "行，" + cityName + "没有这个所属城市区域，请在城市区域里维护！");
					}
					if (citys.size() > 1) {
						throw new BusinessException("第" + (i + 1) + "行，" + cityName + "有多个对应城市，请校正！");
					}
				}

				Boolean delivery = createBy.equals("是") ? true : false;

				// The existence check needs both code and name to match. A row with a known code
				// but a new name therefore inserts a second location with the same code.
				List<TransLocation> tls = commonDao.findByQuery(
						"from TransLocation c where c.code=:code  and c.name=:name and c.disabled=0",
						new String[] { "code", "name" }, new Object[] { code, name });
				if (tls.size() == 0) {
					// The new location comes from baseCheckQueryManager, using the current
					// platform, Boolean.FALSE, the name, the resolved city and the address, phone
					// and contact after CheckUtils.extractChar, plus shyq. The remaining sheet
					// fields are copied onto it before it is stored.
					TransLocation tl = baseCheckQueryManager.getTransLocation(PlatFormHolder.getPlatForm(), Boolean.FALSE,
							name, c, CheckUtils.extractChar(address), CheckUtils.extractChar(phone),
							CheckUtils.extractChar(linkman), shyq);
					tl.setDescription(description);
					UpdateInfo info = new UpdateInfo();
					info.setOperatorName(UserHolder.getUser().getName());
					info.setUpdateTime(new Date());
					tl.setUpdateInfo(info);
					tl.setBrand(brand);
					// Both flags are set only for the exact text "是". Any other value leaves the
					// flag as the returned location carries it.
					if (createBy.equals("是")) {
						tl.setDeliveryInfor(true);
					}
					if (sfsh.equals("是")) {
						tl.setShippingInfor(true);
					}
					// The code is assigned after getTransLocation returns, so the sheet's code is
					// the one stored.
					tl.setCode(code);
					commonDao.store(tl);
				}
				System.out.println(i);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Columns are 0 customer, 1 route name, 2 from city, 3 to city, 4 from province, 5 to
	 * province, and 6 to 13 eight transit values. One hard-coded customer name takes a
	 * province-based path, in which its route is keyed by the province pair. Every other customer
	 * takes a city-based path, in which the route is keyed by the route-name column. At the end of
	 * both paths the name and code are set to the pair text and the route is stored.
	 */
	@Override
	public void importRouteFee(File file) {
		try {
			// 读取Excel
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			for (int i = 1; i < sheet.getRows(); i++) {
				String customerName = sheet.getCell(0, i).getContents();
				String routeName = sheet.getCell(1, i).getContents();
				String fromName = sheet.getCell(2, i).getContents();
				String toName = sheet.getCell(3, i).getContents();
				String cfsf = sheet.getCell(4, i).getContents();
				String mdsf = sheet.getCell(5, i).getContents();
				// Blank transit cells become "0" so that ZHdouble accepts them, while text that is
				// not a number still throws. Mind the column order when writing them: column 7
				// goes to the first transit field and column 6 to the second, and columns 8 to 13
				// go to fields 3 to 8.
				String ky = sheet.getCell(6, i).getContents().equals("") ? "0" : sheet.getCell(6, i).getContents();
				String py = sheet.getCell(7, i).getContents().equals("") ? "0" : sheet.getCell(7, i).getContents();
				String zc = sheet.getCell(8, i).getContents().equals("") ? "0" : sheet.getCell(8, i).getContents();
				String kd = sheet.getCell(9, i).getContents().equals("") ? "0" : sheet.getCell(9, i).getContents();
				String gy = sheet.getCell(10, i).getContents().equals("") ? "0" : sheet.getCell(10, i).getContents();
				String jj = sheet.getCell(11, i).getContents().equals("") ? "0" : sheet.getCell(11, i).getContents();
				String kyjj = sheet.getCell(12, i).getContents().equals("") ? "0" : sheet.getCell(12, i).getContents();
				String gt = sheet.getCell(13, i).getContents().equals("") ? "0" : sheet.getCell(13, i).getContents();
				String lj = "";
				// lj is the route name for the province path, for example "P1-P2" from the two
				// province cells. The city path uses it only as a label and looks up routes by the
				// route-name column instead.
				if (customerName.equals("吉利")) {
					lj = cfsf + "-" + mdsf;
					// "".endsWith(x) is true only when x is empty, so this works as an emptiness
					// test on the cell.
					if (cfsf == null || "".endsWith(cfsf)) {
						throw new BusinessException("第" + (i + 1) + "行，" + "出发省份不能为空！");
					}
					if (mdsf == null || "".endsWith(mdsf)) {
						throw new BusinessException("第" + (i + 1) + "行，" + "目的省份不能为空！");
					}
				} else {
					lj = fromName + "-" + toName;
					if (fromName == null || "".endsWith(fromName)) {
						throw new BusinessException("第" + (i + 1) + "行，" + "出发地不能为空！");
					}
					if (toName == null || "".endsWith(toName)) {
						throw new BusinessException("第" + (i + 1) + "行，" + "目的地不能为空！");
					}
				}
				// A plain RouteFee is the starting value. The city path replaces it. On the
				// province path it is kept, and stored as a new route, when no route with this
				// customer and name exists.
				RouteFee routeFee = new RouteFee();
				Organization customer = null;
				City fromCity = null;
				City toCity = null;
				Zone fromZone = null;
				Zone toZone = null;
				// The customer is matched by prefix on the trimmed cell among enabled
				// organizations, so "Acme" also matches "Acme Trading". The first match is taken.
				List<Organization> cons = commonDao.findByQuery(
						"from Organization o where o.name like :name and o.disabled=0", new String[] { "name" },
						new Object[] { customerName.trim() + "%" });
				if (cons.size() > 0) {
					customer = cons.get(0);
				} else {
					throw new BusinessException("客户不存在，请在基础资料客户管理维护！" + customerName);
				}
				if (customerName.equals("吉利")) {
					// The "吉利" branch reuses an existing route for this customer and province pair,
					// or builds a new one, and sets the customer on it.
					List<RouteFee> zoneRfs = commonDao.findByQuery(
							"from RouteFee rf where  rf.customer.id=:customerID and rf.name=:name",
							new String[] { "customerID", "name" }, new Object[] { customer.getId(), lj });
					if (zoneRfs.size() > 0) {
						routeFee = zoneRfs.get(0);
					}
					routeFee.setCustomer(customer);
					// Province names must match exactly. They are set on both a reused route and a
					// new one.
					List<Zone> fromZones = commonDao.findByQuery("from Zone z where  z.name=:name ",
							new String[] { "name" }, new Object[] { cfsf });
					if (fromZones.size() > 0) {
						fromZone = fromZones.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + cfsf + "省份不存在，请在省份中维护！");
					}
					routeFee.setFromZone(fromZone);
					List<Zone> toZones = commonDao.findByQuery("from Zone z where  z.name=:name ",
							new String[] { "name" }, new Object[] { mdsf });
					if (toZones.size() > 0) {
						toZone = toZones.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + mdsf + "省份不存在，请在省份中维护！");
					}
					routeFee.setToZone(toZone);
				} else {
					String name = "";
					if (fromName != null && !"".equals(fromName)) {// 出发地
						// Cities are matched by prefix among enabled rows, and the first hit is
						// taken even if several cities start with the same text.
						List<City> froms = commonDao.findByQuery("from City c where c.name like :name and disabled=0",
								new String[] { "name" }, new Object[] { fromName.trim() + "%" });
						if (froms.size() > 0) {
							fromCity = froms.get(0);
						} else {
							throw new BusinessException("第" + (i + 1) + "行，" + fromName + "没有出发地，请在城市区域里维护！");
						}
					}
					if (toName != null && !"".equals(toName)) {// 目的地
						List<City> tos = commonDao.findByQuery("from City c where c.name like :name and disabled=0",
								new String[] { "name" }, new Object[] { toName.trim() + "%" });
						if (tos.size() > 0) {
							toCity = tos.get(0);
						} else {
							throw new BusinessException("第" + (i + 1) + "行，" + toName + "没有目的地，请在城市区域里维护！");
						}
					}

					// The route-name column, trimmed, together with the customer is the key here,
					// not the from and to pair.
					List<RouteFee> rfs = commonDao.findByQuery(
							"from RouteFee rf where  rf.customer.id=:customerID and rf.name=:name",
							new String[] { "customerID", "name" },
							new Object[] { customer.getId(), routeName.trim() });
					// An existing route gets only its eight transit values refreshed. It is stored
					// here, and after its name and code are reset below it is stored again. Its
					// cities and miles are left unchanged.
					if (rfs.size() > 0) {
						routeFee = rfs.get(0);
						routeFee.setTransportationAging(ZHdouble(py));
						routeFee.setTransportationAging2(ZHdouble(ky));
						routeFee.setTransportationAging3(ZHdouble(zc));
						routeFee.setTransportationAging4(ZHdouble(kd));
						routeFee.setTransportationAging5(ZHdouble(gy));
						routeFee.setTransportationAging6(ZHdouble(jj));
						routeFee.setTransportationAging7(ZHdouble(kyjj));
						routeFee.setTransportationAging8(ZHdouble(gt));
						commonDao.store(routeFee);
						System.out.println(routeFee.getName());
					} else {
						// A new route comes from EntityFactory with the resolved cities, customer,
						// zero miles, the transit values and update info for the current user.
						routeFee = (RouteFee) EntityFactory.getEntity(RouteFee.class);
						routeFee.setFromCity(fromCity);
						routeFee.setToCity(toCity);
						if (fromCity.getCity() != null) {
							routeFee.setCode(fromCity.getCity().getName() + fromCity.getName());
						} else {
							routeFee.setCode(fromCity.getName());
						}
						if (toCity.getCity() != null) {
							routeFee.setCode(routeFee.getCode() + "-" + toCity.getCity().getName() + toCity.getName());
						} else {
							routeFee.setCode(routeFee.getCode() + "-" + toCity.getName());
						}
						System.out.println(name);
						routeFee.setCustomer(customer);
						routeFee.setMiles((int) ZHdouble("0"));
						routeFee.setTransportationAging(ZHdouble(py));
						routeFee.setTransportationAging2(ZHdouble(ky));
						routeFee.setTransportationAging3(ZHdouble(zc));
						routeFee.setTransportationAging4(ZHdouble(kd));
						routeFee.setTransportationAging5(ZHdouble(gy));
						routeFee.setTransportationAging6(ZHdouble(jj));
						routeFee.setTransportationAging7(ZHdouble(kyjj));
						routeFee.setTransportationAging8(ZHdouble(gt));
						routeFee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
					}
				}
				// Name and code are written last on both paths, so code always equals name. For
				// example, from "X" to "Y" gives name and code "X-Y" on the city path.
				if (customerName.equals("吉利")) {
					routeFee.setName(cfsf + "-" + mdsf);
					routeFee.setCode(routeFee.getName());
				} else {
					routeFee.setName(fromName + "-" + toName);
					routeFee.setCode(routeFee.getName());
				}
				commonDao.store(routeFee);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns are 0 code, 1 name, 2 short name, 3 fromClaim, 4 city, 5 contact person, 6 phone, 7
	 * default pickup location and 8 description. Each row creates or updates an organization
	 * marked as a customer and as transport, and a new one is linked to the current platform.
	 */
	@Override
	public void importCustomer(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String code = sheet.getCell(0, i).getContents();
				String name = sheet.getCell(1, i).getContents();
				String shortName = sheet.getCell(2, i).getContents();
				String fromClaim = sheet.getCell(3, i).getContents();
				String cityName = sheet.getCell(4, i).getContents();
				String linkman = sheet.getCell(5, i).getContents();
				String phone = sheet.getCell(6, i).getContents();
				String carryAddress = sheet.getCell(7, i).getContents();
				String description = sheet.getCell(8, i).getContents();
				// Name and short name are required. The city and the pickup location are optional,
				// but when given they must resolve.
				if (name == null || "".equals(name)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "名称不能为空！");
				}
				if (shortName == null || "".equals(shortName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "简称不能为空！");
				}

				City city = null;
				// The city is optional. An empty cell leaves the organization's city null, while a
				// name that is not found stops the import.
				if (cityName != null && !"".equals(cityName)) {
					List<City> citys = commonDao.findByQuery("from City c where c.name=:name", new String[] { "name" },
							new Object[] { cityName });
					if (citys.size() > 0) {
						city = citys.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + "没有所属城市，请在城市区域里维护！");
					}
				}

				TransLocation carry = null;
				// The default pickup location is matched by the exact TransLocation name with no
				// disabled filter. The first match is used.
				if (carryAddress != null && !"".equals(carryAddress)) {
					List<TransLocation> ts = commonDao.findByQuery("from TransLocation c where c.name=:name",
							new String[] { "name" }, new Object[] { carryAddress });
					if (ts.size() > 0) {
						carry = ts.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + "默认提货地址没有，请在提送货地址里维护！");
					}
				}

				List<Organization> orgs = commonDao.findByQuery("from Organization o where o.code=:code",
						new String[] { "code" }, new Object[] { PinYinConvert.ToFirstChar(name) });
				Organization o = null;
				Boolean isNew = false;
				if (orgs.size() > 0) {
					o = orgs.get(0);
				} else {
					o = (Organization) EntityFactory.getEntity(Organization.class);
					isNew = true;
				}

				// The organization is looked up and stored by the code derived from the first
				// letters of the name, so a later re-import finds the same organization.
				o.setCode(PinYinConvert.ToFirstChar(name));
				o.setName(name);
				o.setShortName(shortName);
				o.setCity(city);
				o.setFromClaim(fromClaim);
				o.setDescription(description);
				o.setBeCustomer(true);
				// A new Contact holding only contact person and phone replaces the existing one,
				// so any stored contact address is dropped.
				Contact contact = new Contact();
				contact.setLinkman(linkman);
				contact.setPhone(phone);
				o.setContact(contact);
				o.setCarryAddress(carry);
				o.setIsTransport(true);
				o.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));

				commonDao.store(o);
				System.out.println(i);
				// The OrganizationDetail linking the platform to the organization is created only
				// when the organization is new. Re-importing a customer therefore does not add a
				// second link.
				if (isNew) {
					OrganizationDetail d = (OrganizationDetail) EntityFactory.getEntity(OrganizationDetail.class);
					d.setOrg(PlatFormHolder.getPlatForm());
					d.setSubOrg(o);
					commonDao.store(d);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Column 0 is the carrier's short name, and the stored full name gets the suffix "物流". Columns
	 * 3 to 5 hold contact person, phone and address. The organization is upserted by the suffixed
	 * name and marked as a carrier. A new one is linked to the current platform, as in
	 * importCustomer.
	 */
	@Override
	public void importCarrier(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String name = sheet.getCell(0, i).getContents();
				String shortName = name;
				String code = sheet.getCell(2, i).getContents();
				String linkman = sheet.getCell(3, i).getContents();
				String phone = sheet.getCell(4, i).getContents();
				String address = sheet.getCell(5, i).getContents();
				if (name == null || "".equals(name)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "名称不能为空！");
				}
				// The suffix is appended after the empty check. shortName keeps the raw cell, so
				// "A" is stored with name "A物流" and short name "A".
				name += "物流";
				if (shortName == null || "".equals(shortName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "简称不能为空！");
				}

				// Every imported carrier gets the same City, loaded by a fixed id. When no row has
				// that id, city is stored as whatever commonDao.get returns for it.
				City city = (City) commonDao.get(City.class, new Long("2231"));

				// The lookup uses the suffixed name, so the same sheet imported twice updates the
				// carriers it created the first time.
				List<Organization> orgs = commonDao.findByQuery("from Organization o where o.name=:name",
						new String[] { "name" }, new Object[] { name });
				Organization o = null;
				Boolean isNew = false;
				if (orgs.size() > 0) {
					o = orgs.get(0);
				} else {
					o = (Organization) EntityFactory.getEntity(Organization.class);
					isNew = true;
				}

				o.setCode(PinYinConvert.ToFirstChar(name));
				o.setName(name);
				o.setShortName(shortName);
				o.setCity(city);
				o.setBeCarrier(true);
				Contact contact = new Contact();
				contact.setAddress(address);
				contact.setLinkman(linkman);
				contact.setPhone(phone);
				o.setContact(contact);
				o.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));

				commonDao.store(o);
				// As with customers, the platform link is added only for a newly created
				// organization.
				if (isNew) {
					OrganizationDetail d = (OrganizationDetail) EntityFactory.getEntity(OrganizationDetail.class);
					d.setOrg(PlatFormHolder.getPlatForm());
					d.setSubOrg(o);
					commonDao.store(d);
				}
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns are 0 code, 1 name, 2 weight, 3 volume, 4 power, 5 fuel, 6 long price, 7
	 * cketAccumulation1, then four tiers of price, from, to and starting price at 8-11, 12-15,
	 * 16-19 and 20-23, and 24 description. Code and name are required. Each row stores a new
	 * VehicleType for the current platform.
	 */
	@Override
	public void importVehicleType(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String code = sheet.getCell(0, i).getContents();
				String name = sheet.getCell(1, i).getContents();
				// Blank base figures become "0" so that ZHdouble stores 0. Text that is not a
				// number throws a BusinessException naming the value.
				String weight = sheet.getCell(2, i).getContents().equals("") ? "0" : sheet.getCell(2, i).getContents();
				String volume = sheet.getCell(3, i).getContents().equals("") ? "0" : sheet.getCell(3, i).getContents();
				String power = sheet.getCell(4, i).getContents().equals("") ? "0" : sheet.getCell(4, i).getContents();
				String fuel = sheet.getCell(5, i).getContents();
				String longPrice = sheet.getCell(6, i).getContents().equals("") ? "0" : sheet.getCell(6, i).getContents();

				// Blank tier cells become null and stay null on the entity. This keeps "no tier"
				// apart from a tier priced at 0.
				String cketAccumulation1 = sheet.getCell(7, i).getContents().equals("") ? null
						: sheet.getCell(7, i).getContents();
				String price1 = sheet.getCell(8, i).getContents().equals("") ? null : sheet.getCell(8, i).getContents();
				String fromRange1 = sheet.getCell(9, i).getContents().equals("") ? null
						: sheet.getCell(9, i).getContents();
				String toRange1 = sheet.getCell(10, i).getContents().equals("") ? null
						: sheet.getCell(10, i).getContents();
				String startingPrice1 = sheet.getCell(11, i).getContents().equals("") ? null
						: sheet.getCell(11, i).getContents();

				String price2 = sheet.getCell(12, i).getContents().equals("") ? null : sheet.getCell(12, i).getContents();
				String fromRange2 = sheet.getCell(13, i).getContents().equals("") ? null
						: sheet.getCell(13, i).getContents();
				String toRange2 = sheet.getCell(14, i).getContents().equals("") ? null : sheet.getCell(14, i).getContents();
				String startingPrice2 = sheet.getCell(15, i).getContents().equals("") ? null
						: sheet.getCell(15, i).getContents();

				String price3 = sheet.getCell(16, i).getContents().equals("") ? null : sheet.getCell(16, i).getContents();
				String fromRange3 = sheet.getCell(17, i).getContents().equals("") ? null
						: sheet.getCell(17, i).getContents();
				String toRange3 = sheet.getCell(18, i).getContents().equals("") ? null : sheet.getCell(18, i).getContents();
				String startingPrice3 = sheet.getCell(19, i).getContents().equals("") ? null
						: sheet.getCell(19, i).getContents();

				String price4 = sheet.getCell(20, i).getContents().equals("") ? null : sheet.getCell(20, i).getContents();
				String fromRange4 = sheet.getCell(21, i).getContents().equals("") ? null
						: sheet.getCell(21, i).getContents();
				String toRange4 = sheet.getCell(22, i).getContents().equals("") ? null : sheet.getCell(22, i).getContents();
				String startingPrice4 = sheet.getCell(23, i).getContents().equals("") ? null
						: sheet.getCell(23, i).getContents();
				String description = sheet.getCell(24, i).getContents();

				if (code == null || "".equals(code)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "代码不能为空！");
				}
				if (name == null || "".equals(name)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "车型不能为空！");
				}

				// No lookup by code or name is done, so each row inserts a new vehicle type.
				VehicleType vt = new VehicleType();
				vt.setCode(code);
				vt.setName(name);
				vt.setPlatForm(PlatFormHolder.getPlatForm());
				vt.setDescription(description);
				vt.setWeight(ZHdouble(weight));
				vt.setVolume(ZHdouble(volume));
				vt.setFuel(fuel);
				vt.setPower(ZHdouble(power));
				vt.setLongPrice(ZHdouble(longPrice));
				vt.setCketAccumulation1(cketAccumulation1 == null ? null : ZHdouble(cketAccumulation1));
				vt.setPrice1(price1 == null ? null : ZHdouble(price1));
				vt.setFromRange1(fromRange1 == null ? null : ZHdouble(fromRange1));
				vt.setToRange1(toRange1 == null ? null : ZHdouble(toRange1));
				vt.setStartingPrice1(startingPrice1 == null ? null : ZHdouble(startingPrice1));
				vt.setPrice2(price2 == null ? null : ZHdouble(price2));
				vt.setFromRange2(fromRange2 == null ? null : ZHdouble(fromRange2));
				vt.setToRange2(toRange2 == null ? null : ZHdouble(toRange2));
				vt.setStartingPrice2(startingPrice2 == null ? null : ZHdouble(startingPrice2));
				vt.setPrice3(price3 == null ? null : ZHdouble(price3));
				vt.setFromRange3(fromRange3 == null ? null : ZHdouble(fromRange3));
				vt.setToRange3(toRange3 == null ? null : ZHdouble(toRange3));
				vt.setStartingPrice3(startingPrice3 == null ? null : ZHdouble(startingPrice3));
				vt.setPrice4(price4 == null ? null : ZHdouble(price4));
				vt.setFromRange4(fromRange4 == null ? null : ZHdouble(fromRange4));
				vt.setToRange4(toRange4 == null ? null : ZHdouble(toRange4));
				vt.setStartingPrice4(startingPrice4 == null ? null : ZHdouble(startingPrice4));
				commonDao.store(vt);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns are 0 name, 1 ID card, 2 qualification number, 3 driver type, 4 phone, 5 sex, 6
	 * licence class, 7 licence date and 8 address. Name and ID card are required. Each row inserts
	 * a new Driver for the current platform.
	 */
	@Override
	public void importDriver(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String name = sheet.getCell(0, i).getContents();
				String idCard = sheet.getCell(1, i).getContents();
				String qualificationsNo = sheet.getCell(2, i).getContents();
				String driverType = sheet.getCell(3, i).getContents();
				String phone = sheet.getCell(4, i).getContents();
				String sex = sheet.getCell(5, i).getContents();
				String driveCardType = sheet.getCell(6, i).getContents();
				String driveDate = sheet.getCell(7, i).getContents();
				String address = sheet.getCell(8, i).getContents();
				if (name == null || "".equals(name)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "姓名不能为空！");
				}
				if (idCard == null || "".equals(idCard)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "身份证不能为空！");
				}
				Driver d = new Driver();
				// A row is rejected when a driver with the same ID card and driver type exists on
				// this platform. The same ID card under a different type is accepted. Rows before
				// the rejected one are already stored.
				List<Driver> ds = commonDao.findByQuery(
						"from Driver d where d.idCard=:idCard and d.platForm.id=:id and d.driverType=:driverType",
						new String[] { "idCard", "id", "driverType" },
						new Object[] { idCard, PlatFormHolder.getPlatForm().getId(), driverType });
				if (ds.size() > 0) {
					throw new BusinessException("第" + (i + 1) + "行，" + "重复导入！");
				}

				Contact c = new Contact();
				c.setAddress(address);
				c.setPhone(phone);
				d.setContact(c);
				d.setName(name);
				d.setIdCard(idCard);
				d.setSex(sex);
				d.setDriveCardType(driveCardType);
				// A blank date stores null. Unparseable text stops the import with the row number.
				d.setDriveDate(ZHdate(driveDate, i));
				d.setPlatForm(PlatFormHolder.getPlatForm());
				d.setDriverType(driverType);
				d.setQualificationsNo(qualificationsNo);
				commonDao.store(d);
				System.out.println("第" + i + "行");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns are 0 code, 1 name and 2 description. Code and name are required, and each row
	 * inserts a FeeType for the current platform.
	 */
	@Override
	public void importFeeType(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String code = sheet.getCell(0, i).getContents();
				String name = sheet.getCell(1, i).getContents();
				String description = sheet.getCell(2, i).getContents();

				if (code == null || "".equals(code)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "代码不能为空！");
				}
				if (name == null || "".equals(name)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "费用名称不能为空！");
				}

				// Codes are unique per platform. A code that already exists stops the import at
				// that row instead of updating it.
				List<FeeType> feeTypes = commonDao.findByQuery(
						"from FeeType ft where ft.code=:code and ft.platForm.id=:id", new String[] { "code", "id" },
						new Object[] { code, PlatFormHolder.getPlatForm().getId() });
				if (feeTypes.size() > 0) {
					throw new BusinessException("第" + (i + 1) + "行，" + "代码也有该费用项！");
				}

				FeeType ft = new FeeType();
				ft.setCode(code);
				ft.setName(name);
				ft.setPlatForm(PlatFormHolder.getPlatForm());
				ft.setDescription(description);

				commonDao.store(ft);
				System.out.println("第" + i + "行");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads twenty columns, from carrier, licence plate, vehicle class label and vehicle type code
	 * through dates, drivers and brand, and inserts one Vehicle per row for the current platform.
	 * Carrier, vehicle type and plate format must check out, or the import stops at the row.
	 * Unknown driver names are allowed and leave that driver empty.
	 */
	@Override
	public void importVehicle(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {

				String carrierCode = sheet.getCell(0, i).getContents();
				String license = sheet.getCell(1, i).getContents();
				String vtype = sheet.getCell(2, i).getContents();
				String vehicleTypeCode = sheet.getCell(3, i).getContents();

				String engineNo = sheet.getCell(4, i).getContents();
				String trailerNo = sheet.getCell(5, i).getContents();

				String gps = sheet.getCell(6, i).getContents();
				String baseFuel = sheet.getCell(7, i).getContents().equals("") ? "0" : sheet.getCell(7, i).getContents();
				String fuelDate = sheet.getCell(8, i).getContents();
				
				String trailType = sheet.getCell(9, i).getContents();
				String vehivleWeight = sheet.getCell(10, i).getContents().equals("")?"0":sheet.getCell(10, i).getContents();
				String weight = sheet.getCell(11, i).getContents();
				String volume = sheet.getCell(12, i).getContents();
				
				String inSize = sheet.getCell(13, i).getContents();
				String outSize = sheet.getCell(14, i).getContents();
				
				String produceDate = sheet.getCell(15, i).getContents();
				String purchaseDate = sheet.getCell(16, i).getContents();
				String driverName = sheet.getCell(17, i).getContents();
				String masterName = sheet.getCell(18, i).getContents();
				String vehicleBrand = sheet.getCell(19, i).getContents();

				// Required cells are checked before any lookup, so the first empty required cell
				// decides which message is shown.
				if (carrierCode == null || "".equals(carrierCode)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "承运商代码不能为空！");
				}
				if (license == null || "".equals(license)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "车牌不能为空！");
				}
				if (vehicleTypeCode == null || "".equals(vehicleTypeCode)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "车型代码不能为空！");
				}
				if (weight == null || "".equals(weight)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "额定载重不能为空！");
				}
				if (volume == null || "".equals(volume)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "额定体积不能为空！");
				}
				if (inSize == null || "".equals(inSize)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "内尺寸不能为空！");
				}

				Organization o = new Organization();
				// The carrier cell is matched against the organization name, not its code, among
				// organizations flagged as carrier or in-carrier. The first match is used.
				List<Organization> organizations = commonDao.findByQuery(
						"from Organization o where o.name=:code and (o.beInCarrier=1 or o.beCarrier=1)", new String[] {
								"code" }, new Object[] { carrierCode });
				if (organizations.size() > 0) {
					o = organizations.get(0);

				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + carrierCode + "无此承运商，请在承运商管理里维护！");
				}
				VehicleType vehicleType = new VehicleType();
				// The vehicle type is matched by its exact code. Several matches are allowed, and
				// the first is taken.
				List<VehicleType> vs = commonDao.findByQuery("from VehicleType vt where vt.code=:code ",
						new String[] { "code" }, new Object[] { vehicleTypeCode });
				if (vs.size() > 0) {
					vehicleType = vs.get(0);
				} else {
					throw new BusinessException(
							"第" + (i + 1) + "行，" + vehicleTypeCode + "无此车型，请在运输工具下，车型管理里维护！");
				}

				Driver masterDriver = null;
				// Drivers are matched by exact name across all platforms. No match leaves the
				// field null without an error.
				if (driverName != null && !"".equals(driverName)) {
					List<Driver> ds = commonDao.findByQuery("from Driver d where d.name=:name ",
							new String[] { "name" }, new Object[] { driverName });
					if (ds.size() > 0) {
						masterDriver = ds.get(0);
					}
				}

				Driver minorDriver = null;
				// A hit from the second driver column goes into minorDriver.
				if (masterName != null && !"".equals(masterName)) {
					List<Driver> ms = commonDao.findByQuery("from Driver d where d.name=:name ",
							new String[] { "name" }, new Object[] { masterName });
					if (ms.size() > 0) {
						minorDriver = ms.get(0);
					}
				}
				
				// The plate is checked only after all lookups, so a bad carrier or vehicle type is
				// reported before a bad plate.
				if(!parseLicense(license)){
					throw new BusinessException("第" + (i + 1) + "行，"+license+ "车牌不符合格式要求，请输入正确格式！");
				}
				// Eleven Chinese class labels are replaced by stored codes. A label not in the
				// list is stored as typed, and an empty cell stays empty.
				if (vtype != null && !"".equals(vtype)) {
					if("轻型厢式货车".equals(vtype)){
						vtype = "LIGHTBOX";
					}else if("中型厢式货车".equals(vtype)){
						vtype = "MIDSIZE_BOX";
					}else if("重型厢式货车".equals(vtype)){
						vtype = "HEAVY_BOX_FLY";
					}else if("重型普通半挂".equals(vtype)){
						vtype = "HEAVY_BOX_COLD";
					}else if("重型普通货车".equals(vtype)){
						vtype = "HEAVY_TRAILER";
					}else if("重型普通半挂牵引".equals(vtype)){
						vtype = "HEAVY_TRAILER_FLY";
					}else if("中型普通货车".equals(vtype)){
						vtype = "MIDSIZE_TAILGATE";
					}else if("罐式货车".equals(vtype)){
						vtype = "HEAVY_TAILGATE";
					}else if("重型厢式半挂车".equals(vtype)){
						vtype = "FLAT";
					}else if("重型集装箱半挂车".equals(vtype)){
						vtype = "BOX_MODEL";
					}else if("轻型普通货车".equals(vtype)){
						vtype = "LIGHT_TAILGATE";
					}
				}

				// Column 5 is stored as the vehicle code. Blank vehicle weight and base fuel were
				// turned into "0", while weight and volume are required, so ZHdouble fails only on
				// text that is not a number.
				Vehicle vehicle = new Vehicle();
				vehicle.setCarrier(o);
				vehicle.setVehicleType(vehicleType);
				vehicle.setvType(vtype);
				vehicle.setVehivleWeight(ZHdouble(vehivleWeight));
				vehicle.setLicense(license);
				vehicle.setEngineNo(engineNo);
				vehicle.setCode(trailerNo);
				vehicle.setGps(gps);
				vehicle.setBaseFuel(ZHdouble(baseFuel));
				vehicle.setFuelDate(ZHdate(fuelDate, i));
				vehicle.setTrailType(trailType);
				vehicle.setWeight(ZHdouble(weight));
				vehicle.setVolume(ZHdouble(volume));
				vehicle.setInSize(inSize);
				vehicle.setOutSize(outSize);
				vehicle.setProduceDate(ZHdate(produceDate, i));
				vehicle.setPurchaseDate(ZHdate(purchaseDate, i));
				vehicle.setMasterDriver(masterDriver);
				vehicle.setMinorDriver(minorDriver);
				vehicle.setVehicleBrand(vehicleBrand);
				vehicle.setOrg(PlatFormHolder.getPlatForm());

				commonDao.store(vehicle);
				System.out.println("第" + i + "行");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}
	
	private boolean parseLicense(String line) {
		boolean matched = false;
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
		Matcher m = p.matcher(line);
		matched = m.find();
		return matched;
	}

	/**
	 * Columns are 0 contract code, 1 name, 2 customer code, 3 the customer's own contract number,
	 * 4 start date, 5 end date and 6 description. Customer code and both dates are required. Each
	 * row inserts an open, enabled Contract for the current platform, with the current user and
	 * time recorded as operator.
	 */
	@Override
	public void importCustomerContract(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String code = sheet.getCell(0, i).getContents();
				String name = sheet.getCell(1, i).getContents();
				String customerCode = sheet.getCell(2, i).getContents();
				String customerContractCode = sheet.getCell(3, i).getContents();
				String contractDateStart = sheet.getCell(4, i).getContents();
				String contractDateEnd = sheet.getCell(5, i).getContents();
				String description = sheet.getCell(6, i).getContents();

				if (customerCode == null || "".equals(customerCode)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "客户代码不能为空！");
				}
				if (contractDateStart == null || "".equals(contractDateStart)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "合同开始日期不能为空！");
				}
				if (contractDateEnd == null || "".equals(contractDateEnd)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "合同结束日期不能为空！");
				}

				Organization balance = null;
				// The customer must be an organization with this exact code and beCustomer set.
				// The first match becomes the contract's balance party.
				List<Organization> os = commonDao.findByQuery(
						"from Organization o where o.code=:code and o.beCustomer=1 ", new String[] { "code" },
						new Object[] { customerCode });
				if (os.size() > 0) {
					balance = os.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此客户信息，请在客户管理里维护！");
				}

				Contract c = new Contract();
				// "".endsWith(code) is true only for an empty code, so a blank cell gets a code
				// from codeManager built from the platform code.
				if (code == null || "".endsWith(code)) {
					c.setCode(codeManager.contractCode(PlatFormHolder.getPlatForm().getCode()));
				} else {
					c.setCode(code);
				}
				c.setName(name);
				c.setBalance(balance);
				c.setPlatForm(PlatFormHolder.getPlatForm());
				// beContract and beCompany are both true for customer contracts.
				// importCarrierContract sets both to false, and this pair is what separates the
				// two kinds of contract in this file.
				c.setBeContract(true);
				c.setDisabled(false);
				c.setBeCompany(true);
				c.setStatus("OPEN");
				c.setOperator(UserHolder.getUser().getName());
				c.setOperatorDate(new Date());
				c.setCustomerCode(customerContractCode);
				c.setDescription(description);
				c.setContractDateStart(ZHdate(contractDateStart, i));
				c.setContractDateEnd(ZHdate(contractDateEnd, i));
				commonDao.store(c);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Same layout as importCustomerContract without the customer contract number column: 0 code, 1
	 * name, 2 carrier code, 3 start, 4 end, 5 description. The code is required here rather than
	 * generated. Each row inserts an open carrier contract.
	 */
	@Override
	public void importCarrierContract(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String code = sheet.getCell(0, i).getContents();
				String name = sheet.getCell(1, i).getContents();
				String carrierCode = sheet.getCell(2, i).getContents();
				String contractDateStart = sheet.getCell(3, i).getContents();
				String contractDateEnd = sheet.getCell(4, i).getContents();
				String description = sheet.getCell(5, i).getContents();

				if (code == null || "".equals(code)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "代码不能为空！");
				}
				if (carrierCode == null || "".equals(carrierCode)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "承运商代码不能为空！");
				}
				if (contractDateStart == null || "".equals(contractDateStart)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "合同开始日期不能为空！");
				}
				if (contractDateEnd == null || "".equals(contractDateEnd)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "合同结束日期不能为空！");
				}

				Organization balance = null;
				// The carrier is matched by exact organization code among organizations flagged as
				// carrier or in-carrier.
				List<Organization> os = commonDao.findByQuery(
						"from Organization o where o.code=:code and (o.beCarrier=1 or o.beInCarrier=1) ",
						new String[] { "code" }, new Object[] { carrierCode });
				if (os.size() > 0) {
					balance = os.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此承运商信息，请在承运商管理里维护！");
				}

				Contract c = new Contract();
				c.setCode(code);
				c.setName(name);
				c.setBalance(balance);
				c.setPlatForm(PlatFormHolder.getPlatForm());
				// Both flags are false, which marks the contract as a carrier contract rather than
				// a customer one.
				c.setBeContract(false);
				c.setDisabled(false);
				c.setBeCompany(false);
				c.setStatus("OPEN");
				c.setOperator(UserHolder.getUser().getName());
				c.setOperatorDate(new Date());
				c.setDescription(description);
				c.setContractDateStart(ZHdate(contractDateStart, i));
				c.setContractDateEnd(ZHdate(contractDateEnd, i));
				commonDao.store(c);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns are 0 customer name, 1 and 2 from and to city, 3 and 4 from and to province, 5
	 * transport mode label, 6 unit label, 7 minimum price, 8-10 tier 1 from, to and price, and
	 * 11-13 tier 2. Each row inserts a receivable ContractRate linked to the matched contract and
	 * route. The row's fee type is one FeeType loaded once before the loop by a fixed id.
	 */
	@Override
	public void importCustomerContractRate(File file) {
		try {
			// 读取Excel
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			// Loaded once and shared by every rate of this import. The method does not check that
			// the id exists.
			FeeType ft = (FeeType) commonDao.get(FeeType.class, new Long("1120"));
			for (int i = 1; i < sheet.getRows(); i++) {

				String name = sheet.getCell(0, i).getContents();
				String sfd = sheet.getCell(1, i).getContents();
				String mdd = sheet.getCell(2, i).getContents();
				String cfsf = sheet.getCell(3, i).getContents();
				String mdsf = sheet.getCell(4, i).getContents();
				String ysfs = sheet.getCell(5, i).getContents();
				String jlunit = sheet.getCell(6, i).getContents();

				String minprice = sheet.getCell(7, i).getContents();
				String fromRange1 = sheet.getCell(8, i).getContents();
				String toRange1 = sheet.getCell(9, i).getContents();
				String price1 = sheet.getCell(10, i).getContents();
				String fromRange2 = sheet.getCell(11, i).getContents();
				// A blank tier 2 upper bound becomes "0", so it is stored as 0.0. Other blank
				// numeric cells reach getDouble as "" and are stored as null.
				String toRange2 = sheet.getCell(12, i).getContents().equals("") ? "0" : sheet.getCell(12, i).getContents();
				String price2 = sheet.getCell(13, i).getContents();
				String routefee_name = sfd + "-" + mdd;
				String routefee_nameZone = cfsf + "-" + mdsf;
				// Known Chinese mode labels become transport mode codes. Two labels share the same
				// code, and any other text, including blank, is stored unchanged.
				if (ysfs.equals("普运") || ysfs.equals("汽运")) {
					ysfs = "TRUCK";
				} else if (ysfs.equals("空运")) {
					ysfs = "AIR";
				} else if (ysfs.equals("快运")) {
					ysfs = "RAILWAY";
				} else if (ysfs.equals("快递")) {
					ysfs = "ZERO_SINGLE";
				} else if (ysfs.equals("加急")) {
					ysfs = "URGENT";
				} else if (ysfs.equals("整车")) {
					ysfs = "ALL";
				} else if (ysfs.equals("空运加急")) {
					ysfs = "AIR_URGENT";
				} else if (ysfs.equals("高铁")) {
					ysfs = "HIGHWAY";
				} else if (ysfs.equals("专车")) {
					ysfs = "SPECIAL_CAR";
				} else if (ysfs.equals("夜配")) {
					ysfs = "NIGHT_MATH";
				}

				Contract c = null;
				// The contract is found by a contains match on its balance organization's name,
				// with no platform filter. "AB" also matches "XABY", and the first contract
				// returned is used.
				List<Contract> cs = commonDao.findByQuery(
						"from Contract c where c.balance.name like :name  ", new String[] { "name" },
						new Object[] { "%" + name + "%" });
				if (cs.size() > 0) {
					c = cs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有" + name + "客户合同信息，请维护！");
				}

				RouteFee rf = null;

				// For the customer "吉利" the route is looked up by the province pair cfsf-mdsf and
				// limited to the matched contract's customer. All other customers are looked up by the
				// city pair sfd-mdd with no customer filter.
				if (!name.equals("吉利")) {// 取路线
					List<RouteFee> rfs = commonDao.findByQuery("from RouteFee t where t.name=:name or t.code=:name",
							new String[] { "name" }, new Object[] { routefee_name });
					if (rfs.size() > 0) {
						rf = rfs.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + "没有" + routefee_name + "线路信息，请维护！");
					}
				} else {
					List<RouteFee> rfs = commonDao
							.findByQuery(
									"from RouteFee t where (t.name=:name or t.code=:name) and t.customer.id=:id",
									new String[] { "name", "id" },
									new Object[] { routefee_nameZone, c.getBalance().getId() });
					if (rfs.size() > 0) {
						rf = rfs.get(0);
					} else {
						throw new BusinessException(
								"第" + (i + 1) + "行，" + "没有" + routefee_nameZone + "线路信息，请维护！");
					}
				}

				// All numeric fields go through getDouble, so blank or non-numeric cells become
				// null instead of stopping the import. The unit label is mapped by getRateUnit,
				// and cargo type is left null.
				ContractRate rate = (ContractRate) EntityFactory.getEntity(ContractRate.class);

				rate.setContract(c);
				rate.setSuperviseType(null);
				rate.setRouteFee(rf);
				rate.setUnit(getRateUnit(jlunit));
				rate.setMinPrice(getDouble(minprice));

				rate.setFromRange1(getDouble(fromRange1));
				rate.setToRange1(getDouble(toRange1));
				rate.setPrice1(getDouble(price1));

				rate.setFromRange2(getDouble(fromRange2));
				rate.setToRange2(getDouble(toRange2));
				rate.setPrice2(getDouble(price2));
				rate.setPayOrReceive("RECEIVE");
				rate.setFeeType(ft);
				rate.setTransportMode(ysfs);
				commonDao.store(rate);

				System.out.println(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof BusinessException)
				throw (BusinessException) e;
			throw new RuntimeException(e);
		}
	}

	/**
	 * Truck-load rates keyed by contract code. Per the header, column 1 is a region, 2 the cargo
	 * type, 3 the route name, 4 the unit, and 5 to 14 prices for ten tonnage classes from "2T" to
	 * "30T". Each row inserts a receivable ContractRate whose filled price columns are packed into
	 * the vehicle price slots. The fee type is a FeeType loaded once by a fixed id.
	 */
	@Override
	public void importContractRateZC(File file) {
		try {
			// 读取Excel
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			FeeType ft = (FeeType) commonDao.get(FeeType.class, new Long("1008"));

			// The ten base vehicle types are resolved by exact name before any row is read. If any
			// is missing or duplicated, getVehicleType throws and no row is imported.
			VehicleType vt1 = getVehicleType("2T");
			VehicleType vt2 = getVehicleType("3T");
			VehicleType vt3 = getVehicleType("5T");
			VehicleType vt4 = getVehicleType("6T");
			VehicleType vt5 = getVehicleType("8T");
			VehicleType vt6 = getVehicleType("10T");
			VehicleType vt7 = getVehicleType("15T");
			VehicleType vt8 = getVehicleType("20T");
			VehicleType vt9 = getVehicleType("25T");
			VehicleType vt10 = getVehicleType("30T");
			for (int i = 1; i < sheet.getRows(); i++) {
				int j = 0;
				// 合同编码 区域 货物类型 线路 计费单位 2T 3T 5T 6T 8T 10T 15T 20T 25T 30T
				String str1 = sheet.getCell(j++, i).getContents();
				String str2 = sheet.getCell(j++, i).getContents();
				String str3 = sheet.getCell(j++, i).getContents();
				String str4 = sheet.getCell(j++, i).getContents();
				String str5 = sheet.getCell(j++, i).getContents();
				String str6 = sheet.getCell(j++, i).getContents();
				String str7 = sheet.getCell(j++, i).getContents();
				String str8 = sheet.getCell(j++, i).getContents();
				String str9 = sheet.getCell(j++, i).getContents();
				String str10 = sheet.getCell(j++, i).getContents();
				String str11 = sheet.getCell(j++, i).getContents();
				String str12 = sheet.getCell(j++, i).getContents();
				String str13 = sheet.getCell(j++, i).getContents();
				String str14 = sheet.getCell(j++, i).getContents();
				String str15 = sheet.getCell(j++, i).getContents();

				Contract c = null;
				// The contract must match the code in column 0 exactly. Unlike the route,
				// duplicate codes are not rejected, and the first is taken.
				List<Contract> cs = commonDao.findByQuery("from Contract c where c.code=:code  ", new String[] { "code" },
						new Object[] { str1 });
				if (cs.size() > 0) {
					c = cs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此合同信息，请在客户合同管理里维护！");
				}

				RouteFee rf = null;

				// Route names must be unique: zero matches or more than one match both stop the
				// import at this row.
				List<RouteFee> rfs = commonDao.findByQuery("from RouteFee t where t.name=:name  ",
						new String[] { "name" }, new Object[] { str4 });
				if (rfs.size() > 0) {
					if (rfs.size() > 1) {
						throw new BusinessException(
								"第" + (i + 1) + "行，" + "线路名称重复，请检查！");
					}
					rf = rfs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此线路信息，请在客户合同管理里维护！");
				}

				// When a region is given, each column that has a price swaps its type for the
				// region-specific one; for example, "5T" plus region "A" becomes "5TA". These
				// assignments overwrite the shared vt variables, so rows that have no region reset
				// them to the base types.
				if (!CheckUtils.isTrimEmpty(str2)) {
					// A column without a price keeps whatever type the variable held from the
					// previous row. This has no effect, because only priced columns are written
					// into the rate below.
					if (!CheckUtils.isTrimEmpty(str6)){
						vt1 = getVehicleType("2T" + str2);
					}
					if (!CheckUtils.isTrimEmpty(str7)){
						vt2 = getVehicleType("3T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str8)){
						vt3 = getVehicleType("5T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str9)){
						vt4 = getVehicleType("6T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str10)){
						vt5 = getVehicleType("8T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str11)){
						vt6 = getVehicleType("10T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str12)){
						vt7 = getVehicleType("15T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str13)){
						vt8 = getVehicleType("20T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str14)){
						vt9 = getVehicleType("25T" + str2);
					}

					if (!CheckUtils.isTrimEmpty(str15)){
						vt10 = getVehicleType("30T" + str2);
					}
				} else {
					vt1 = getVehicleType("2T");
					vt2 = getVehicleType("3T");
					vt3 = getVehicleType("5T");
					vt4 = getVehicleType("6T");
					vt5 = getVehicleType("8T");
					vt6 = getVehicleType("10T");
					vt7 = getVehicleType("15T");
					vt8 = getVehicleType("20T");
					vt9 = getVehicleType("25T");
					vt10 = getVehicleType("30T");
				}

				ContractRate rate = (ContractRate) EntityFactory.getEntity(ContractRate.class);

				rate.setContract(c);
				rate.setSuperviseType(getSuperviseType(str3));
				rate.setRouteFee(rf);
				rate.setUnit(getRateUnit(str5));
				// Priced columns fill vehicle price slots 1 to 10 in column order, skipping empty
				// ones, so the column for the n-th tonnage class can land in slot n at most. For
				// example, prices only under 3T and 8T put 3T in slot 1 and 8T in slot 2.
				if (!CheckUtils.isTrimEmpty(str6))
					rate = setVehiclePrice1(rate, str6, vt1);
				if (!CheckUtils.isTrimEmpty(str7)) {
					// A slot counts as free while its price is null. A price cell holding
					// non-numeric text stores null through getDouble, so the next priced column
					// takes over that same slot and its vehicle type.
					if (rate.getVehiclePrice1() == null){
						rate = setVehiclePrice1(rate, str7, vt2);
					}else{
						rate = setVehiclePrice2(rate, str7, vt2);
					}
				}
					
				if (!CheckUtils.isTrimEmpty(str8)) {
					if (rate.getVehiclePrice1() == null){
						rate = setVehiclePrice1(rate, str8, vt3);
					}else if (rate.getVehiclePrice2() == null){
						rate = setVehiclePrice2(rate, str8, vt3);
					}else{
						rate = setVehiclePrice3(rate, str8, vt3);
					}
				}
				if (!CheckUtils.isTrimEmpty(str9)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str9, vt4);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str9, vt4);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str9, vt4);
					else
						rate = setVehiclePrice4(rate, str9, vt4);
				}
				if (!CheckUtils.isTrimEmpty(str10)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str10, vt5);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str10, vt5);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str10, vt5);
					else if (rate.getVehiclePrice4() == null)
						rate = setVehiclePrice4(rate, str10, vt5);
					else
						rate = setVehiclePrice5(rate, str10, vt5);
				}
				if (!CheckUtils.isTrimEmpty(str11)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str11, vt6);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str11, vt6);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str11, vt6);
					else if (rate.getVehiclePrice4() == null)
						rate = setVehiclePrice4(rate, str11, vt6);
					else if (rate.getVehiclePrice5() == null)
						rate = setVehiclePrice5(rate, str11, vt6);
					else
						rate = setVehiclePrice6(rate, str11, vt6);
				}
				if (!CheckUtils.isTrimEmpty(str12)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str12, vt7);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str12, vt7);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str12, vt7);
					else if (rate.getVehiclePrice4() == null)
						rate = setVehiclePrice4(rate, str12, vt7);
					else if (rate.getVehiclePrice5() == null)
						rate = setVehiclePrice5(rate, str12, vt7);
					else if (rate.getVehiclePrice6() == null)
						rate = setVehiclePrice6(rate, str12, vt7);
					else
						rate = setVehiclePrice7(rate, str12, vt7);
				}
				if (!CheckUtils.isTrimEmpty(str13)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str13, vt8);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str13, vt8);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str13, vt8);
					else if (rate.getVehiclePrice4() == null)
						rate = setVehiclePrice4(rate, str13, vt8);
					else if (rate.getVehiclePrice5() == null)
						rate = setVehiclePrice5(rate, str13, vt8);
					else if (rate.getVehiclePrice6() == null)
						rate = setVehiclePrice6(rate, str13, vt8);
					else if (rate.getVehiclePrice7() == null)
						rate = setVehiclePrice7(rate, str13, vt8);
					else
						rate = setVehiclePrice8(rate, str13, vt8);
				}
				if (!CheckUtils.isTrimEmpty(str14)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str14, vt9);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str14, vt9);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str14, vt9);
					else if (rate.getVehiclePrice4() == null)
						rate = setVehiclePrice4(rate, str14, vt9);
					else if (rate.getVehiclePrice5() == null)
						rate = setVehiclePrice5(rate, str14, vt9);
					else if (rate.getVehiclePrice6() == null)
						rate = setVehiclePrice6(rate, str14, vt9);
					else if (rate.getVehiclePrice7() == null)
						rate = setVehiclePrice7(rate, str14, vt9);
					else if (rate.getVehiclePrice8() == null)
						rate = setVehiclePrice8(rate, str14, vt9);
					else
						rate = setVehiclePrice9(rate, str14, vt9);
				}
				if (!CheckUtils.isTrimEmpty(str15)) {
					if (rate.getVehiclePrice1() == null)
						rate =setVehiclePrice1(rate, str15, vt10);
					else if (rate.getVehiclePrice2() == null)
						rate = setVehiclePrice2(rate, str15, vt10);
					else if (rate.getVehiclePrice3() == null)
						rate = setVehiclePrice3(rate, str15, vt10);
					else if (rate.getVehiclePrice4() == null)
						rate = setVehiclePrice4(rate, str15, vt10);
					else if (rate.getVehiclePrice5() == null)
						rate = setVehiclePrice5(rate, str15, vt10);
					else if (rate.getVehiclePrice6() == null)
						rate = setVehiclePrice6(rate, str15, vt10);
					else if (rate.getVehiclePrice7() == null)
						rate = setVehiclePrice7(rate, str15, vt10);
					else if (rate.getVehiclePrice8() == null)
						rate = setVehiclePrice8(rate, str15, vt10);
					else if (rate.getVehiclePrice9() == null)
						rate = setVehiclePrice9(rate, str15, vt10);
					else
						rate = setVehiclePrice10(rate, str15, vt10);
				}

				// The region cell is stored as typed, even when empty, alongside the
				// region-specific types chosen above.
				rate.setRegion(str2);
				rate.setPayOrReceive("RECEIVE");
				rate.setFeeType(ft);
				commonDao.store(rate);

				System.out.println(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof BusinessException)
				throw (BusinessException) e;
			throw new RuntimeException(e);
		}
	}
	/**
	 * Resolves a vehicle type by exact name. Exactly one match is returned. None raises a "not
	 * found" BusinessException and several raise a "duplicate name" one, and neither message
	 * carries a row number.
	 */
	VehicleType getVehicleType(String name){
		List<VehicleType> vts = commonDao.findByQuery(
				"from VehicleType vt where vt.name=:name", new String[] {
						"name" }, new Object[] { name });
		
		if (vts.size() > 0) {
			if (vts.size() > 1) {
				throw new BusinessException(name + "合同车型名称重复！");
			}
			return vts.get(0);
		} else {
			throw new BusinessException(name + "找不到对应的合同车型！");
		}
	}
	
	/**
	 * Lenient conversion used for contract rate cells: "12.5" gives 12.5, while "", null (through
	 * the NullPointerException it causes) or "1,000" give null. Compare ZHdouble, which throws on
	 * the same input.
	 */
	Double getDouble(String str){ 
		try{
			return Double.parseDouble(str);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Helpers that each fill one tier: the price unit label mapped by getPriceUnit, the price, and
	 * the from and to range, all through getDouble. The same rate object is returned for chaining.
	 * The tier 1 price goes into vehiclePrice, while tiers 2 to 8 write priceN.
	 */
	ContractRate setPrice1(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit1(getPriceUnit(unit));
		rate.setVehiclePrice(getDouble(price));
		
		rate.setFromRange1(getDouble(fromRange));
		rate.setToRange1(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice2(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit2(getPriceUnit(unit));
		rate.setPrice2(getDouble(price));
		
		rate.setFromRange2(getDouble(fromRange));
		rate.setToRange2(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice3(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit3(getPriceUnit(unit));
		rate.setPrice3(getDouble(price));
		
		rate.setFromRange3(getDouble(fromRange));
		rate.setToRange3(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice4(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit4(getPriceUnit(unit));
		rate.setPrice4(getDouble(price));
		
		rate.setFromRange4(getDouble(fromRange));
		rate.setToRange4(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice5(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit5(getPriceUnit(unit));
		rate.setPrice5(getDouble(price));
		
		rate.setFromRange5(getDouble(fromRange));
		rate.setToRange5(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice6(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit6(getPriceUnit(unit));
		rate.setPrice6(getDouble(price));
		
		rate.setFromRange6(getDouble(fromRange));
		rate.setToRange6(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice7(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit7(getPriceUnit(unit));
		rate.setPrice7(getDouble(price));
		
		rate.setFromRange7(getDouble(fromRange));
		rate.setToRange7(getDouble(toRange));
		return rate;
	}
	ContractRate setPrice8(ContractRate rate,String unit,String price,String fromRange,String toRange){
		rate.setPriceUnit8(getPriceUnit(unit));
		rate.setPrice8(getDouble(price));
		
		rate.setFromRange8(getDouble(fromRange));
		rate.setToRange8(getDouble(toRange));
		return rate;
	}
	
	
	/**
	 * Each setVehiclePriceN helper pairs a leniently parsed price with its vehicle type in slot N
	 * and returns the same rate. importContractRateZC uses the null check on each slot's price to
	 * find the next free slot.
	 */
	ContractRate setVehiclePrice1(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice1(getDouble(price));
		rate.setVehicleType1(vt);
		return rate;
	}
	
	ContractRate setVehiclePrice2(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice2(getDouble(price));
		rate.setVehicleType2(vt);
		return rate;
	}
	
	ContractRate setVehiclePrice3(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice3(getDouble(price));
		rate.setVehicleType3(vt);
		return rate;
	}
	
	ContractRate setVehiclePrice4(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice4(getDouble(price));
		rate.setVehicleType4(vt);
		return rate;
	}
	
	ContractRate setVehiclePrice5(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice5(getDouble(price));
		rate.setVehicleType5(vt);
		return rate;
	}
	
	ContractRate setVehiclePrice6(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice6(getDouble(price));
		rate.setVehicleType6(vt);
		return rate;
	}
	ContractRate setVehiclePrice7(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice7(getDouble(price));
		rate.setVehicleType7(vt);
		return rate;
	}
	ContractRate setVehiclePrice8(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice8(getDouble(price));
		rate.setVehicleType8(vt);
		return rate;
	}
	ContractRate setVehiclePrice9(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice9(getDouble(price));
		rate.setVehicleType9(vt);
		return rate;
	}
	/**
	 * Slot 10 is filled only when all ten tonnage columns of a row are taken, so only the 30T
	 * column can reach it.
	 */
	ContractRate setVehiclePrice10(ContractRate rate,String price,VehicleType vt){
		rate.setVehiclePrice10(getDouble(price));
		rate.setVehicleType10(vt);
		return rate;
	}
	/**
	 * Maps six Chinese cargo labels to stored codes, for example "普货" to "UNSUPERVISE". Anything
	 * else, including null, is returned unchanged.
	 */
	String getSuperviseType(String superviseType){
		if("危货".equals(superviseType)){
			superviseType = "DANGEROUS_GOODS";
		}else if("普货".equals(superviseType)){
			superviseType = "UNSUPERVISE";
		}else if("大件".equals(superviseType)){
			superviseType = "BIG_PIECES";
		}else if("冷藏".equals(superviseType)){
			superviseType = "COLD_STORAGE";
		}else if("危废".equals(superviseType)){
			superviseType = "DANGEROUS_WASTE";
		}else if("监管".equals(superviseType)){
			superviseType = "SUPERVISE";
		}
		return superviseType;
	}
	
	/**
	 * Unlike the other label mappers, this one never passes input through: an unknown, blank or
	 * null label falls back to "PRICE", so only three codes can come out.
	 */
	String getPriceUnit(String priceUnit){
		if("票".equals(priceUnit)){
			priceUnit = "TICKET";
		}else if("单价".equals(priceUnit)){
			priceUnit = "PRICE";
		}else if("超出单价".equals(priceUnit)){
			priceUnit = "EXCEED_PRICE";
		}else{
			priceUnit = "PRICE";
		}
		return priceUnit;
	}
	
	/**
	 * Maps unit labels to rate unit codes. Both "kg" and "重量" become "WEIGHT", and "t" becomes
	 * "WEIGHT_TON". Matching is exact and case-sensitive, so "KG" and any other text are returned
	 * as given.
	 */
	String getRateUnit(String unit){
		
		if("整车".equals(unit)){
			unit = "VEHICLETYPE";
		}else if("kg".equals(unit) || "重量".equals(unit)){
			unit = "WEIGHT";
		}else if("t".equals(unit)){
			unit = "WEIGHT_TON";
		}else if("体积".equals(unit)){
			unit = "VOLUME";
		}else if("票".equals(unit)){
			unit = "TICKET";
		}else if("重量/体积".equals(unit)){
			unit = "WEIGHT_VOLUME";
		}
		return unit;
	}

	public void importCustomerContractRate1(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			for(int i = 1;i<sheet.getRows();i++){
				String code = sheet.getCell(0, i).getContents();//合同编号
				String customerName = sheet.getCell(1, i).getContents();//客户名称
				String superviseType = sheet.getCell(2, i).getContents();	//货物类型	
				String routeFeeName = sheet.getCell(3, i).getContents();	//计费线路	
				String vtName = sheet.getCell(4, i).getContents();//  	车型
				String feeName = sheet.getCell(5, i).getContents();	//费用名称	
				String unit = sheet.getCell(6, i).getContents();	//费用单位	
				// Blank optional cells become null and stay null, while a blank unit price becomes
				// "0" and is stored as 0.0.
				String minPrice =  sheet.getCell(7, i).getContents().equals("")?null:sheet.getCell(7, i).getContents();	//最低证收费（元）	
				String vehiclePrice = sheet.getCell(8, i).getContents().equals("")?"0":sheet.getCell(8, i).getContents();	//单价（元）
				String fromRange1 = sheet.getCell(9, i).getContents().equals("")?null:sheet.getCell(9, i).getContents();	//数量起（元/吨）	
				String toRange1 = sheet.getCell(10, i).getContents().equals("")?null:sheet.getCell(10, i).getContents();	//数量止（元/吨）	
				String beExceed1 = sheet.getCell(11, i).getContents();	//是否超出	
				String price2 = sheet.getCell(12, i).getContents().equals("")?null:sheet.getCell(12, i).getContents();	//价格2	
				String fromRange2 = sheet.getCell(13, i).getContents().equals("")?null:sheet.getCell(13, i).getContents();	//数量起（元/吨）	
				String toRange2 = sheet.getCell(14, i).getContents().equals("")?null:sheet.getCell(14, i).getContents();	//数量止（元/吨）
				String beExceed2 = sheet.getCell(15, i).getContents();	//是否超出	
				String price3 = sheet.getCell(16, i).getContents().equals("")?null:sheet.getCell(16, i).getContents();	//价格3	
				String  fromRange3= sheet.getCell(17, i).getContents().equals("")?null:sheet.getCell(17, i).getContents();	//数量起（元/吨）	
				String  toRange3 = sheet.getCell(18, i).getContents().equals("")?null:sheet.getCell(18, i).getContents();	//数量止（元/吨）	
				String  beExceed3 = sheet.getCell(19, i).getContents();	//是否超出	
				String  price4 = sheet.getCell(20, i).getContents().equals("")?null:sheet.getCell(20, i).getContents();	//价格4	
				String  fromRange4 = sheet.getCell(21, i).getContents().equals("")?null:sheet.getCell(21, i).getContents();	//数量起（元/吨）	
				String  toRange4 = sheet.getCell(22, i).getContents().equals("")?null:sheet.getCell(22, i).getContents();	//数量止（元/吨）	
				String  beExceed4 = sheet.getCell(23, i).getContents();	//是否超出	
				String  price5 = sheet.getCell(24, i).getContents().equals("")?null:sheet.getCell(24, i).getContents();	//价格5	
				String  fromRange5 = sheet.getCell(25, i).getContents().equals("")?null:sheet.getCell(25, i).getContents();	//数量起（元/吨）	
				String  toRange5 = sheet.getCell(26, i).getContents().equals("")?null:sheet.getCell(26, i).getContents();	//数量止（元/吨）	
				String  beExceed5 = sheet.getCell(27, i).getContents();//是否超出		
				String  description = sheet.getCell(28, i).getContents();//备注			

			
				if (code == null || "".equals(code)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "合同编号不能为空！");
				}
				if (superviseType == null || "".equals(superviseType)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "货物类型不能为空！");
				}
				if (routeFeeName == null || "".equals(routeFeeName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "计费线路不能为空！");
				}
				if (feeName == null || "".equals(feeName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "费用名称不能为空！");
				}
				if (unit == null || "".equals(unit)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "费用名称不能为空！");
				}
				if (vehiclePrice == null || "".equals(vehiclePrice)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "价格不能为空！");
				}
				Contract c = new Contract();
				// The contract is found by exact code with no customer or platform filter. Column
				// 1 is read but not used in the lookup.
				List<Contract> cs = commonDao.findByQuery("from Contract c where c.code=:code  ", new String[] { "code" },
						new Object[] { code });
				if (cs.size() > 0) {
					c = cs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此合同信息，请在客户合同管理里维护！");
				}
				
				RouteFee  routeFee = null;
				 // The route must match the name in column 3 exactly, and the first of several
				 // matches is taken.
				 List<RouteFee>  rs= commonDao.findByQuery("from RouteFee r where r.name=:name  ", new String[] { "name" },
							new Object[] { routeFeeName });
				if(rs.size()>0){
					routeFee = rs.get(0);
					
				}else{
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此计费线路名称信息，请在计费线路管理里维护！");
				}
				
				
				VehicleType  vehicleType = null;
				// The vehicle type is optional. A blank cell stores null, and an unknown name
				// stops the import.
				if(vtName != null &&  !"".equals(vtName)){
					List<VehicleType>  vs= commonDao.findByQuery("from VehicleType v where v.name=:name  ", new String[] { "name" },
							new Object[] { vtName });
					if(vs.size()>0){
						vehicleType = vs.get(0);
						
					}else{
						throw new BusinessException("第" + (i + 1) + "行，" + "没有此车型信息，请在车型管理里维护！");
					}
				}
				
				FeeType  feeType = null;
				// The fee type is matched by its exact name across all platforms.
				List<FeeType>  fs= commonDao.findByQuery("from FeeType f where f.name=:name  ", new String[] { "name" },
						new Object[] { feeName });
				if(fs.size()>0){
					feeType = fs.get(0);
				}else{
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此费用名称信息，请在计费项目管理里维护！");
				}
				
				// The same six-label cargo mapping as getSuperviseType, written inline. Unknown
				// labels are stored as typed.
				if("危货".equals(superviseType)){
					superviseType = "DANGEROUS_GOODS";
				}else if("普货".equals(superviseType)){
					superviseType = "UNSUPERVISE";
				}else if("大件".equals(superviseType)){
					superviseType = "BIG_PIECES";
				}else if("冷藏".equals(superviseType)){
					superviseType = "COLD_STORAGE";
				}else if("危废".equals(superviseType)){
					superviseType = "DANGEROUS_WASTE";
				}else if("监管".equals(superviseType)){
					superviseType = "SUPERVISE";
				}
				
				// This unit table is narrower than getRateUnit: "kg" and "t" are not mapped here
				// and would be stored as typed.
				if("整车".equals(unit)){
					unit = "VEHICLETYPE";
				}else if("重量".equals(unit)){
					unit = "WEIGHT";
				}else if("体积".equals(unit)){
					unit = "VOLUME";
				}else if("票".equals(unit)){
					unit = "TICKET";
				}else if("重量/体积".equals(unit)){
					unit = "WEIGHT_VOLUME";
				}
				// Each flag is true only for the exact text "是". Blank or any other text gives
				// false.
				boolean b1 = false,b2=false,b3=false,b4=false,b5=false;
				if("是".equals(beExceed1))
					b1 =  true;
				if("是".equals(beExceed2))
					b2 =  true;
				if("是".equals(beExceed3))
					b3 =  true;
				if("是".equals(beExceed4))
					b4 =  true;
				if("是".equals(beExceed5))
					b5 =  true;
				ContractRate cr = new ContractRate();
				cr.setContract(c);//合同
				cr.setFeeType(feeType);
				cr.setVehicleType(vehicleType);//车型
				cr.setSuperviseType(superviseType);//货物类型
				cr.setRouteFee(routeFee);//计费线路
				cr.setUnit(unit);//计费单位

				// These fields use ZHdouble, so non-numeric text stops the whole import. Its
				// message names the value but not the row.
				cr.setMinPrice(minPrice==null?null:ZHdouble(minPrice));
				cr.setVehiclePrice(ZHdouble(vehiclePrice));//单价（元）
				cr.setFromRange1(fromRange1==null?null:ZHdouble(fromRange1));//数量起（元/吨）
				cr.setToRange1(toRange1==null?null:ZHdouble(toRange1));//数量止（元/吨）
				cr.setBeExceed1(b1);//是否超出
				cr.setPrice2(price2==null?null:ZHdouble(price2));//价格2
				cr.setFromRange2(fromRange2==null?null:ZHdouble(fromRange2));//数量起（元/吨）
				cr.setToRange2(toRange2==null?null:ZHdouble(toRange2));//数量止（元/吨）
				cr.setBeExceed2(b2);//是否超出
				cr.setPrice3(price3==null?null:ZHdouble(price3));//价格3
				cr.setFromRange3(fromRange3==null?null:ZHdouble(fromRange3));//数量起（元/吨）
				cr.setToRange3(toRange3==null?null:ZHdouble(toRange3));//数量止（元/吨）
				cr.setBeExceed3(b3);//是否超出
				cr.setPrice4(price4==null?null:ZHdouble(price4));//价格4
				cr.setFromRange4(fromRange4==null?null:ZHdouble(fromRange4));//数量起（元/吨）
				cr.setToRange4(toRange4==null?null:ZHdouble(toRange4));//数量止（元/吨）
				cr.setBeExceed4(b4);//是否超出
				cr.setPrice5(price5==null?null:ZHdouble(price5));//价格5
				cr.setFromRange5(fromRange5==null?null:ZHdouble(fromRange5));//数量起（元/吨）
				cr.setToRange5(toRange5==null?null:ZHdouble(toRange5));//数量止（元/吨）
				cr.setBeExceed5(b5);//是否超出
				cr.setDescription(description);//备注
				cr.setPayOrReceive("RECEIVE");
				commonDao.store(cr);
				
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Same 29-column layout and lookups as importCustomerContractRate1, but each rate is stored as
	 * payable. The contract is still matched by code alone, so it is not limited to carrier
	 * contracts.
	 */
	@Override
	public void importCarrierContractRate(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			for(int i = 1;i<sheet.getRows();i++){
				String code = sheet.getCell(0, i).getContents();//合同编号
				String customerName = sheet.getCell(1, i).getContents();//名称
				String superviseType = sheet.getCell(2, i).getContents();	//货物类型	
				String routeFeeName = sheet.getCell(3, i).getContents();	//计费线路	
				String vtName = sheet.getCell(4, i).getContents();//  	车型
				String feeName = sheet.getCell(5, i).getContents();	//费用名称	
				String unit = sheet.getCell(6, i).getContents();	//费用单位	
				String minPrice =  sheet.getCell(7, i).getContents().equals("")?null:sheet.getCell(7, i).getContents();	//最低证收费（元）	
				String vehiclePrice = sheet.getCell(8, i).getContents().equals("")?"0":sheet.getCell(8, i).getContents();	//单价（元）
				String fromRange1 = sheet.getCell(9, i).getContents().equals("")?null:sheet.getCell(9, i).getContents();	//数量起（元/吨）	
				String toRange1 = sheet.getCell(10, i).getContents().equals("")?null:sheet.getCell(10, i).getContents();	//数量止（元/吨）	
				String beExceed1 = sheet.getCell(11, i).getContents();	//是否超出	
				String price2 = sheet.getCell(12, i).getContents().equals("")?null:sheet.getCell(12, i).getContents();	//价格2	
				String fromRange2 = sheet.getCell(13, i).getContents().equals("")?null:sheet.getCell(13, i).getContents();	//数量起（元/吨）	
				String toRange2 = sheet.getCell(14, i).getContents().equals("")?null:sheet.getCell(14, i).getContents();	//数量止（元/吨）
				String beExceed2 = sheet.getCell(15, i).getContents();	//是否超出	
				String price3 = sheet.getCell(16, i).getContents().equals("")?null:sheet.getCell(16, i).getContents();	//价格3	
				String  fromRange3= sheet.getCell(17, i).getContents().equals("")?null:sheet.getCell(17, i).getContents();	//数量起（元/吨）	
				String  toRange3 = sheet.getCell(18, i).getContents().equals("")?null:sheet.getCell(18, i).getContents();	//数量止（元/吨）	
				String  beExceed3 = sheet.getCell(19, i).getContents();	//是否超出	
				String  price4 = sheet.getCell(20, i).getContents().equals("")?null:sheet.getCell(20, i).getContents();	//价格4	
				String  fromRange4 = sheet.getCell(21, i).getContents().equals("")?null:sheet.getCell(21, i).getContents();	//数量起（元/吨）	
				String  toRange4 = sheet.getCell(22, i).getContents().equals("")?null:sheet.getCell(22, i).getContents();	//数量止（元/吨）	
				String  beExceed4 = sheet.getCell(23, i).getContents();	//是否超出	
				String  price5 = sheet.getCell(24, i).getContents().equals("")?null:sheet.getCell(24, i).getContents();	//价格5	
				String  fromRange5 = sheet.getCell(25, i).getContents().equals("")?null:sheet.getCell(25, i).getContents();	//数量起（元/吨）	
				String  toRange5 = sheet.getCell(26, i).getContents().equals("")?null:sheet.getCell(26, i).getContents();	//数量止（元/吨）	
				String  beExceed5 = sheet.getCell(27, i).getContents();//是否超出		
				String  description = sheet.getCell(28, i).getContents();//备注			

			
				if (code == null || "".equals(code)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "合同编号不能为空！");
				}
				if (superviseType == null || "".equals(superviseType)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "货物类型不能为空！");
				}
				if (routeFeeName == null || "".equals(routeFeeName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "计费线路不能为空！");
				}
				if (feeName == null || "".equals(feeName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "费用名称不能为空！");
				}
				if (unit == null || "".equals(unit)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "费用名称不能为空！");
				}
				if (vehiclePrice == null || "".equals(vehiclePrice)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "价格不能为空！");
				}
				Contract c = new Contract();
				// The lookup does not check the contract's carrier flags. Any contract with this
				// code is accepted.
				List<Contract> cs = commonDao.findByQuery("from Contract c where c.code=:code  ", new String[] { "code" },
						new Object[] { code });
				if (cs.size() > 0) {
					c = cs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此合同信息，请在承运商合同管理里维护！");
				}
				
				RouteFee  routeFee = null;
				 List<RouteFee>  rs= commonDao.findByQuery("from RouteFee r where r.name=:name  ", new String[] { "name" },
							new Object[] { routeFeeName });
				if(rs.size()>0){
					routeFee = rs.get(0);
					
				}else{
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此计费线路名称信息，请在计费线路管理里维护！");
				}
				
				
				VehicleType  vehicleType = null;
				if(vtName != null &&  !"".equals(vtName)){
					List<VehicleType>  vs= commonDao.findByQuery("from VehicleType v where v.name=:name  ", new String[] { "name" },
							new Object[] { vtName });
					if(vs.size()>0){
						vehicleType = vs.get(0);
						
					}else{
						throw new BusinessException("第" + (i + 1) + "行，" + "没有此车型信息，请在车型管理里维护！");
					}
				}
				
				FeeType  feeType = null;
				List<FeeType>  fs= commonDao.findByQuery("from FeeType f where f.name=:name  ", new String[] { "name" },
						new Object[] { feeName });
				if(fs.size()>0){
					feeType = fs.get(0);
				}else{
					throw new BusinessException("第" + (i + 1) + "行，" + "没有此费用名称信息，请在计费项目管理里维护！");
				}
				
				if("危货".equals(superviseType)){
					superviseType = "DANGEROUS_GOODS";
				}else if("普货".equals(superviseType)){
					superviseType = "UNSUPERVISE";
				}else if("大件".equals(superviseType)){
					superviseType = "BIG_PIECES";
				}else if("冷藏".equals(superviseType)){
					superviseType = "COLD_STORAGE";
				}else if("危废".equals(superviseType)){
					superviseType = "DANGEROUS_WASTE";
				}else if("监管".equals(superviseType)){
					superviseType = "SUPERVISE";
				}
				
				if("整车".equals(unit)){
					unit = "VEHICLETYPE";
				}else if("重量".equals(unit)){
					unit = "WEIGHT";
				}else if("体积".equals(unit)){
					unit = "VOLUME";
				}else if("票".equals(unit)){
					unit = "TICKET";
				}else if("重量/体积".equals(unit)){
					unit = "WEIGHT_VOLUME";
				}
				boolean b1 = false,b2=false,b3=false,b4=false,b5=false;
				if("是".equals(beExceed1))
					b1 =  true;
				if("是".equals(beExceed2))
					b2 =  true;
				if("是".equals(beExceed3))
					b3 =  true;
				if("是".equals(beExceed4))
					b4 =  true;
				if("是".equals(beExceed5))
					b5 =  true;
				ContractRate cr = new ContractRate();
				cr.setContract(c);//合同
				cr.setFeeType(feeType);
				cr.setVehicleType(vehicleType);//车型
				cr.setSuperviseType(superviseType);//货物类型
				cr.setRouteFee(routeFee);//计费线路
				cr.setUnit(unit);//计费单位

				cr.setMinPrice(minPrice==null?null:ZHdouble(minPrice));
				cr.setVehiclePrice(ZHdouble(vehiclePrice));//单价（元）
				cr.setFromRange1(fromRange1==null?null:ZHdouble(fromRange1));//数量起（元/吨）
				cr.setToRange1(toRange1==null?null:ZHdouble(toRange1));//数量止（元/吨）
				cr.setBeExceed1(b1);//是否超出
				cr.setPrice2(price2==null?null:ZHdouble(price2));//价格2
				cr.setFromRange2(fromRange2==null?null:ZHdouble(fromRange2));//数量起（元/吨）
				cr.setToRange2(toRange2==null?null:ZHdouble(toRange2));//数量止（元/吨）
				cr.setBeExceed2(b2);//是否超出
				cr.setPrice3(price3==null?null:ZHdouble(price3));//价格3
				cr.setFromRange3(fromRange3==null?null:ZHdouble(fromRange3));//数量起（元/吨）
				cr.setToRange3(toRange3==null?null:ZHdouble(toRange3));//数量止（元/吨）
				cr.setBeExceed3(b3);//是否超出
				cr.setPrice4(price4==null?null:ZHdouble(price4));//价格4
				cr.setFromRange4(fromRange4==null?null:ZHdouble(fromRange4));//数量起（元/吨）
				cr.setToRange4(toRange4==null?null:ZHdouble(toRange4));//数量止（元/吨）
				cr.setBeExceed4(b4);//是否超出
				cr.setPrice5(price5==null?null:ZHdouble(price5));//价格5
				cr.setFromRange5(fromRange5==null?null:ZHdouble(fromRange5));//数量起（元/吨）
				cr.setToRange5(toRange5==null?null:ZHdouble(toRange5));//数量止（元/吨）
				cr.setBeExceed5(b5);//是否超出
				cr.setDescription(description);//备注
				// "PAY" is the only difference from the customer variant's "RECEIVE" on the stored
				// rate.
				cr.setPayOrReceive("PAY");
				commonDao.store(cr);
				
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Columns are 0 from city, 1 to city, and 2 an optional district under the to city. Cities
	 * must resolve to exactly one enabled match. Each row upserts the RouteFee for the resolved
	 * city pair, setting its cities, derived code, name, zero miles and the current user's update
	 * info.
	 */
	@Override
	public void importRouteFeeXin(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);

			for (int i = 1; i < sheet.getRows(); i++) {
				String fromName = sheet.getCell(0, i).getContents();
				String toName = sheet.getCell(1, i).getContents();
				String toQY = sheet.getCell(2, i).getContents();
				// "".endsWith(x) is true only when x is empty, so these are emptiness checks.
				if (fromName == null || "".endsWith(fromName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "出发地不能为空！");
				}
				if (toName == null || "".endsWith(toName)) {
					throw new BusinessException("第" + (i + 1) + "行，" + "目的地不能为空！");
				}
				RouteFee routeFee = null;
				City fromCity = null;
				City toCity = null;
				String name = fromName + "-";
				if (fromName != null && !"".equals(fromName)) {// 出发地
					// A prefix match that must be unique. If "X" and "X2" both exist, "X" matches
					// both and the row is rejected even though an exact match exists.
					List<City> froms = commonDao.findByQuery("from City c where c.name like :name and disabled=0",
							new String[] { "name" }, new Object[] { fromName + "%" });
					if (froms.size() > 0) {
						fromCity = froms.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + fromName + "没有出发地，请在城市区域里维护！");
					}
					if (froms.size() > 1) {
						throw new BusinessException("第" + (i + 1) + "行，" + fromName + "城市区域重复，请和城市绑定！");
					}
				}
				if (toName != null && !"".equals(toName)) {// 目的地
					List<City> tos = commonDao.findByQuery("from City c where c.name like :name and disabled=0",
							new String[] { "name" }, new Object[] { toName + "%" });
					if (tos.size() > 0) {
						toCity = tos.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，" + toName + "没有目的地，请在城市区域里维护！");
					}
					if (tos.size() > 1) {
						throw new BusinessException("第" + (i + 1) + "行，" + toName + "城市区域重复，请和城市绑定！");
					}
					// When a district is given, it is searched by prefix among enabled cities
					// whose parent is the to city. The district then becomes the destination, and
					// the name becomes "from-district" instead of "from-to".
					if(!CheckUtils.isTrimEmpty(toQY)){
						tos = commonDao.findByQuery(
								"from City c where c.name like :name and disabled=0 and c.city.id =:cityId",
								new String[] { "name", "cityId" }, new Object[] { toQY + "%", toCity.getId() });
						if (tos.size() > 0) {
							toCity = tos.get(0);
						} else {
							throw new BusinessException("第" + (i + 1) + "行，" + toQY + "没有目的地，请在城市区域里维护！");
						}
						if (tos.size() > 1) {
							throw new BusinessException("第" + (i + 1) + "行，" + toQY + "城市区域重复，请和城市绑定！");
						}else{
							toCity =  tos.get(0);
							name += toQY;
						}
					}else{
						name += toName;
					}
					
				}


				// The upsert key is the city pair, so re-importing a pair updates the route stored
				// for it, and the first match is used if several exist.
				List<RouteFee> rfs = commonDao.findByQuery(
						"from RouteFee rf where rf.fromCity.id =:fromCityId and rf.toCity.id =:toCityId",
						new String[] { "fromCityId", "toCityId" }, new Object[] { fromCity.getId(), toCity.getId() });
				if (rfs.size() > 0) {
					routeFee = rfs.get(0);
				} else {
					routeFee = (RouteFee) EntityFactory.getEntity(RouteFee.class);
				}

				routeFee.setFromCity(fromCity);
				routeFee.setToCity(toCity);
				// The code prefixes each city with its parent's name when it has one. For example,
				// from "F" without a parent to district "D" under "T" gives code "F-TD" while the
				// name is "F-D".
				if (fromCity.getCity() != null) {
					routeFee.setCode(fromCity.getCity().getName() + fromCity.getName());
				} else {
					routeFee.setCode(fromCity.getName());
				}
				if (toCity.getCity() != null) {
					routeFee.setCode(routeFee.getCode() + "-" + toCity.getCity().getName() + toCity.getName());
				} else {
					routeFee.setCode(routeFee.getCode() + "-" + toCity.getName());
				}

				routeFee.setName(name);
				
				System.out.println(name);
				// Miles are reset to 0 and the update info to the current user on every import,
				// including for existing routes.
				routeFee.setMiles((int) ZHdouble("0"));
				routeFee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				commonDao.store(routeFee);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Strict conversion for required numeric cells: "3.5" gives 3.5. Empty, null or non-numeric
	 * text throws a BusinessException that names the value but not the row.
	 */
	public double ZHdouble(String str) {
		double quantity = 0;
		try {
			quantity = Double.parseDouble(str);
			return quantity;
		} catch (Exception e) {
			throw new BusinessException(str + "数字格式不对，应为数字类型");
		}
	}

	/**
	 * Converts a date cell. Null or empty gives null. Text that none of the tried patterns can
	 * parse raises a BusinessException reporting row i + 1, so callers pass the zero-based sheet
	 * row.
	 */
	public Date ZHdate(String str, int i) {
		try {
			if (str == null || str.equals("")) {
				return null;
			}
			// The first dash-separated part decides the pattern. If it is shorter than three
			// characters, the text is read as "yy-MM-dd", so "21-03-05" falls in 2021. Otherwise
			// "yyyy-MM-dd" is tried.
			String[] s1 = str.split("-");
			if (s1.length > 0) {
				if (s1[0].length() < 3) {
					SimpleDateFormat sdf3 = new SimpleDateFormat("yy-MM-dd");
					return sdf3.parse(str);
				}

			}
			return sdf.parse(str);

		} catch (Exception e) {
			// Any failure above, including the two-digit-year path, is retried with "yyyy/MM/dd",
			// so "2021/03/05" is read on this second attempt.
			try {
				return sdf2.parse(str);
			} catch (Exception e2) {
				throw new BusinessException("第" + (i + 1) + "行" + str + "日期格式有误");
			}
		}
	}
	
	/**
	 * Weight-based receivable rates with up to nine tiers. Column 0 is a fragment of the
	 * customer's code, 1 and 2 name the from and to provinces of the route, 3 is a vehicle price,
	 * 4 a mode label, 5 to 28 eight tiers of from, to and price, 29 and 30 tier 9 from and price,
	 * 31 models and 32 the minimum price. Each row inserts a rate with the FeeType loaded once by
	 * a fixed id.
	 */
	@Override
	public void importCustomerContractRate2(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			FeeType ft = (FeeType) commonDao.get(FeeType.class, new Long("1120"));
			for(int i = 1;i<sheet.getRows();i++){
				String name = sheet.getCell(0, i).getContents();
				String sfd = sheet.getCell(1, i).getContents();//始发地
				String mdd = sheet.getCell(2, i).getContents();//目的地
				String sz = sheet.getCell(3, i).getContents();
				String ysfs = sheet.getCell(4, i).getContents();//运输方式
				String fromRange1 = sheet.getCell(5, i).getContents();
				String toRange1 = sheet.getCell(6, i).getContents();
				String price1 = sheet.getCell(7, i).getContents();
				String fromRange2 = sheet.getCell(8, i).getContents();
				String toRange2 = sheet.getCell(9, i).getContents().equals("")?"0":sheet.getCell(9, i).getContents();
				String price2 = sheet.getCell(10, i).getContents();
				String fromRange3 = sheet.getCell(11, i).getContents();
				String toRange3 = sheet.getCell(12, i).getContents();
				String price3 = sheet.getCell(13, i).getContents();
				String fromRange4 = sheet.getCell(14, i).getContents();
				String toRange4 = sheet.getCell(15, i).getContents();
				String price4 = sheet.getCell(16, i).getContents();
				String fromRange5 = sheet.getCell(17, i).getContents();
				String toRange5 = sheet.getCell(18, i).getContents();
				String price5 = sheet.getCell(19, i).getContents();
				String fromRange6 = sheet.getCell(20, i).getContents();
				String toRange6 = sheet.getCell(21, i).getContents();
				String price6 = sheet.getCell(22, i).getContents();
				String fromRange7 = sheet.getCell(23, i).getContents();
				String toRange7 = sheet.getCell(24, i).getContents();
				String price7 = sheet.getCell(25, i).getContents();
				String fromRange8 = sheet.getCell(26, i).getContents();
				String toRange8 = sheet.getCell(27, i).getContents();
				String price8 = sheet.getCell(28, i).getContents();
				String fromRange9 = sheet.getCell(29, i).getContents();
				String price9 = sheet.getCell(30, i).getContents();
				String zdsz = sheet.getCell(31, i).getContents();
				String minprice = sheet.getCell(32, i).getContents();//最低证收费
				
				String routefee_name = sfd + "-" + mdd;
				// The same mode table as importCustomerContractRate plus three extra labels.
				// Unknown text is stored unchanged.
				if (ysfs.equals("普运") || ysfs.equals("汽运")) {
					ysfs = "TRUCK";
				} else if (ysfs.equals("空运")) {
					ysfs = "AIR";
				} else if (ysfs.equals("快运")) {
					ysfs = "RAILWAY";
				} else if (ysfs.equals("快递")) {
					ysfs = "ZERO_SINGLE";
				} else if (ysfs.equals("加急")) {
					ysfs = "URGENT";
				} else if (ysfs.equals("整车")) {
					ysfs = "ALL";
				} else if (ysfs.equals("空运加急")) {
					ysfs = "AIR_URGENT";
				} else if (ysfs.equals("高铁")) {
					ysfs = "HIGHWAY";
				} else if (ysfs.equals("专车")) {
					ysfs = "SPECIAL_CAR";
				} else if (ysfs.equals("夜配")) {
					ysfs = "NIGHT_MATH";
				} else if (ysfs.equals("次日达")) {
					ysfs = "KY_CRD";
				} else if (ysfs.equals("隔日达")) {
					ysfs = "KY_GRD";
				} else if (ysfs.equals("陆运")) {
					ysfs = "KY_LY";
				}

				Contract c = null;
				// Here the contract is found by a contains match on the balance organization's
				// code, whereas importCustomerContractRate matches on its name. The first hit is
				// used.
				List<Contract> cs = commonDao.findByQuery("from Contract c where c.balance.code like :code  ",
						new String[] { "code" }, new Object[] { "%" + name + "%" });
				if (cs.size() > 0) {
					c = cs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有" + name + "客户合同信息，请维护！");
				}

				RouteFee rf = null;
				
				// The route is matched by contains on its from and to province names, with no
				// customer filter. "A" matches both "AB" and "CA", and the first route returned is
				// taken.
				List<RouteFee> rfs = commonDao.findByQuery(
						"from RouteFee r where  r.fromZone.name like :fromName and r.toZone.name like :toName",
						new String[] { "fromName", "toName" }, new Object[] { "%" + sfd + "%", "%" + mdd + "%" });
				if (rfs.size() > 0) {
					rf = rfs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，" + "没有" + routefee_name + "线路信息，请维护！");
				}
				ContractRate rate = (ContractRate) EntityFactory.getEntity(ContractRate.class);

				rate.setContract(c);
				rate.setSuperviseType(null);
				rate.setRouteFee(rf);
				// The unit is always "WEIGHT" here, and cargo type is left null. All numbers go
				// through the lenient getDouble, except that a blank tier 2 upper bound was turned
				// into "0" above.
				rate.setUnit("WEIGHT");
				rate.setMinPrice(getDouble(minprice));

				rate.setFromRange1(getDouble(fromRange1));
				rate.setToRange1(getDouble(toRange1));
				rate.setPrice1(getDouble(price1));

				rate.setFromRange2(getDouble(fromRange2));
				rate.setToRange2(getDouble(toRange2));
				rate.setPrice2(getDouble(price2));

				rate.setFromRange3(getDouble(fromRange3));
				rate.setToRange3(getDouble(toRange3));
				rate.setPrice3(getDouble(price3));

				rate.setFromRange4(getDouble(fromRange4));
				rate.setToRange4(getDouble(toRange4));
				rate.setPrice4(getDouble(price4));

				rate.setFromRange5(getDouble(fromRange5));
				rate.setToRange5(getDouble(toRange5));
				rate.setPrice5(getDouble(price5));

				rate.setFromRange6(getDouble(fromRange6));
				rate.setToRange6(getDouble(toRange6));
				rate.setPrice6(getDouble(price6));

				rate.setFromRange7(getDouble(fromRange7));
				rate.setToRange7(getDouble(toRange7));
				rate.setPrice7(getDouble(price7));

				rate.setFromRange8(getDouble(fromRange8));
				rate.setToRange8(getDouble(toRange8));
				rate.setPrice8(getDouble(price8));

				rate.setFromRange9(getDouble(fromRange9));
				rate.setPrice9(getDouble(price9));
				rate.setPayOrReceive("RECEIVE");
				rate.setFeeType(ft);
				rate.setTransportMode(ysfs);
				// Column 31 goes to models and column 3 to the vehicle price. Both are null when
				// blank or not a number.
				rate.setModels(getDouble(zdsz));
				rate.setVehiclePrice(getDouble(sz));
				commonDao.store(rate);
				System.out.println(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof BusinessException)
				throw (BusinessException) e;
			throw new RuntimeException(e);
		}

	}
}
