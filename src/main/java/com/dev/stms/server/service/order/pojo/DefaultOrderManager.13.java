package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.roadway.Pack;
import com.dev.stms.server.model.roadway.PackDetail;
import com.dev.stms.server.model.sercurity.UserLoginLog;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Item;
import com.dev.swms.server.model.base.PackageUnit;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultOrderManager extends DefaultBaseManager implements
		OrderManager {

	private BussinessCodeManager codeManager;

	protected final TmsOperationHisManager operationHisManager;

	/*
	 * 
	 * @see
	 * com.dev.stms.server.service.order.OrderManager#importCurrencyOrder(java
	 * .io.File, double)
	 */
	@Override
	public void importCurrencyOrder(File file, double v) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// Row 0 is the header row. Each data row is read by fixed column position from 0 to
			// 20, so reordering the template columns breaks the import.
			for (int i = 1; i < sheet.getRows(); i++) {// 行数
				Date thrq = null;// 提货日期
				String zhqy = null;// 装货区域
				Contact toContacts = new Contact();
				// 获取每一格的数据
				String lxr = null;// 收货联系人
				String phone = null;// 收货电话
				String kh = sheet.getCell(0, i).getContents();
				String pp = sheet.getCell(1, i).getContents();
				if (sheet.getCell(2, i).getType() == CellType.DATE) {
					DateCell dc = (DateCell) sheet.getCell(2, i);
					// Only sdf2 gets the GMT zone. sdf1 must keep the default zone, or the round
					// trip above would no longer shift the time.
					TimeZone zone = TimeZone.getTimeZone("GMT");
					sdf2.setTimeZone(zone);
					try {
						// The cell date is formatted in GMT with sdf2 and then parsed back with
						// sdf1 in the default zone, so the wall-clock reading in the sheet is kept
						// rather than shifted by the server offset.
						thrq = (Date) sdf1.parse(sdf2.format(dc.getDate()));
					} catch (ParseException e1) {
						throw new BusinessException("第" + (i + 1) + "行，日期格式错误!");
					}
				}
				String customerOrderNO = sheet.getCell(3, i).getContents();// 客户编号
				String tydh = sheet.getCell(4, i).getContents();// 提运单号
				String thdw = sheet.getCell(5, i).getContents();// 提货单位
				String thdz = sheet.getCell(6, i).getContents();// 提货地址
				zhqy = sheet.getCell(7, i).getContents();// 起运城市
				String ysfs = sheet.getCell(8, i).getContents();// 运输方式
				String shdw = sheet.getCell(9, i).getContents();// 收货单位
				String toLinkman = sheet.getCell(10, i).getContents();// 收货联系人
				String lxfs = sheet.getCell(11, i).getContents();// 收货电话
				String shqy = sheet.getCell(12, i).getContents();// 收货城市
				// Quantity stays a string until it is parsed later, so an empty cell means 0 and a
				// non-numeric cell fails the row only after the customer, city and location
				// lookups have already run.
				String shdz = sheet.getCell(13, i).getContents();// 收货地址
				String quantity = sheet.getCell(14, i).getContents();
				double weight = 0;
				double volume = 0;
				// The first row with an empty customer name ends the whole import with return, not
				// continue, so later rows are never read. Rows already stored stay stored.
				if (kh.equals("") || kh == null) {
					return;
				}
				try {
					// The weight and volume cells must be numeric cells. A text cell holding
					// digits fails the cast and is reported as a format error for this row.
					NumberCell weightCell = (NumberCell) sheet.getCell(15, i);
					weight = weightCell.getValue();
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，重量格式错误！");
				}
				try {
					NumberCell volumeCell = (NumberCell) sheet.getCell(16, i);
					volume = volumeCell.getValue();
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，体积格式错误！");
				}
				String hz = sheet.getCell(17, i).getContents();
				String bz1 = sheet.getCell(18, i).getContents();
				String bz2 = sheet.getCell(19, i).getContents();
				// An empty goods-value cell becomes "0" so that the later parseDouble for the
				// predicted fee succeeds.
				hz = hz.equals("") ? "0" : hz;
				String jfcx = "";// 计费车型
				// Column 20 (billing vehicle type) is read only for this one customer. For every
				// other row jfcx stays "", so the vehicle type lookup below normally finds
				// nothing.
				if (kh.equals("宇鑫专车")) {
					jfcx = sheet.getCell(20, i).getContents();// 计费车型
				}
				if (ysfs == null || ysfs.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，运输方式不能为空！");
				}
				Contact toContact = null;
				Contact fromContact = null;
				Item item = null;
				PackageUnit packageUnit = null;
				// 运输方式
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
				} else if (ysfs.equals("专车")) {
					ysfs = "SPECIAL_CAR";
				} else if (ysfs.equals("空运加急")) {
					ysfs = "AIR_URGENT";
				} else if (ysfs.equals("高铁")) {
					ysfs = "HIGHWAY";
				} else if (ysfs.equals("夜配")) {
					ysfs = "NIGHT_MATH";
				} else {
					ysfs = "TRUCK";
				}
				if (zhqy == null || zhqy.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，起运城市不能为空！");
				}
				zhqy = zhqy.trim();
				// 客户查询
				List<Organization> os = commonDao
						.findByQuery(
								"from Organization o  where o.name=:name ",
								new String[] { "name" },
								new Object[] { kh });
				Organization org = null;
				if (os.size() > 0) {
					org = os.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，客户不存在！");
				}
				// Customer order numbers must be unique per consignor. An empty number is never
				// treated as a duplicate, so rows without one always import.
				List<Order> os1 = commonDao
						.findByQuery(
								" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO=:customerOrderNO  ",
								new String[] { "consignorId",
										"customerOrderNO" }, new Object[] {
										org.getId(), customerOrderNO });
				if (customerOrderNO != null && os1.size() > 0
						&& !customerOrderNO.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，客户订单号"
							+ customerOrderNO + "已存在");
				}
				City fromCity = null;
				if (zhqy == null || zhqy.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，起运城市不能为空！");
				}
				// 起运城市
				List<City> fcs = commonDao.findByQuery("from City c  "
						+ "where   c.name like :name",
						new String[] { "name" }, new Object[] { zhqy + "%" });
				if (fcs.size() > 0) {
					fromCity = fcs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，起运城市"
							+ zhqy + "没找到");
				}
				City toCity = null;
				if (!shqy.equals("") && shqy != null) {
					shqy = shqy.trim();
					List<City> tcs = commonDao.findByQuery("from City c  "
							+ "where  c.name like :name",
							new String[] { "name" }, new Object[] { shqy + "%" });
					if (tcs.size() > 0) {
						toCity = tcs.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，收货城市"
								+ shqy + "没找到");
					}
				}
				Order order = new Order();
				// 获取提货单位数据 （这里我装载了作业点）
				if (thdw != null && !thdw.equals("")) {
					List<TransLocation> tt = commonDao.findByQuery(
							"from TransLocation l where l.name=:name",
							new String[] { "name" }, new Object[] { thdw });
					if (tt.size() > 0) {
						TransLocation tLocation = tt.get(0);
						// When the pickup unit is a known location, its stored Contact instance is
						// attached to the order itself. The setters below only copy its fields
						// onto the same object.
						fromContact = tLocation.getContact();
						if (fromContact != null) {
							order.setFromContact(fromContact);
							order.getFromContact().setLinkman(
									fromContact.getLinkman());
							order.getFromContact().setPhone(
									fromContact.getPhone());
							order.getFromContact().setAddress(
									fromContact.getAddress());
						}
						order.setFromCityCountiy(tLocation.getCity());
						order.setFromLocation(tLocation);
						order.setFromName(tLocation.getName());
						order.setCargoType(tLocation.getWorkphone());
					} else {
						// For an unknown pickup unit, only the address from column 6 is kept. No
						// contact person or phone is taken from the sheet.
						Contact f = new Contact();
						f.setAddress(thdz);
						order.setFromContact(f);
						order.setFromName(thdw);// 提货单位
					}
				} else {
					order.setFromLocation(null);
				}
				order.setVolumeThree(v);
				// 获取收货单位数据
				if (shdw != null && !shdw.equals("")) {
					List<TransLocation> tt = commonDao.findByQuery(
							"from TransLocation l where l.name=:name",
							new String[] { "name" }, new Object[] { shdw });
					if (tt.size() > 0) {
						TransLocation tLocation = tt.get(0);
						toContact = tLocation.getContact();
						if (toContact != null) {
							order.setToContact(toContact);
							order.getToContact().setLinkman(
									toContact.getLinkman());
							order.getToContact()
									.setPhone(toContact.getPhone());
							order.getToContact().setAddress(
									toContact.getAddress());
						}
						order.setToCityCountiy(tLocation.getCity());
						order.setToLocation(tLocation);
						order.setToName(tLocation.getName());
					} else {
						order.setToName(shdw);
						toContacts.setAddress(shdz);
						toContacts.setLinkman(toLinkman);
						toContacts.setPhone(lxfs);
						order.setToContact(toContacts);
					}
				} else {
					order.setToLocation(null);
				}
				// 收货联系人 有的含有手机号 有的没有
				if (toLinkman != null && !toLinkman.equals("")) {
					// A linkman like "name/phone" keeps both parts in linkman. toContacts is the
					// contact attached to the order only when the consignee is not a known
					// location, so for known locations these edits have no effect.
					String[] strs = toLinkman.split("[/]");
					boolean status = toLinkman.contains("/");
					if (status == true) {
						lxr = strs[0];
						phone = strs[1];
						toContacts
								.setLinkman(lxr + "/" + phone);
						toContacts.setPhone(lxfs);
					} else {
						toContacts.setLinkman(toLinkman);
					}
				}
				order.setToCity(toCity);
				// Without a receiving city the order's destination city falls back to the origin
				// city. toCityCountiy is still set from toCity, which may be null.
				if (!shqy.equals("") && shqy != null) {
					order.setToCity(toCity);
				} else {
					order.setToCity(fromCity);
				}
				// 计费车型
				VehicleType vt = null;
				List<VehicleType> vts = commonDao
						.findByQuery(
								" from VehicleType d where 1=1 and d.name=:name and d.disabled=0  and d.beContractVehicle=1 ",
								new String[] { "name" },
								new Object[] { jfcx.trim() });
				if (vts.size() > 0) {
					vt = vts.get(0);
					order.setExtends1(vt);
				}
				order.setConsignor(org);
				order.setInvName(pp);
				order.setPlanFromDate(thrq);
				order.setCustomerOrderNO(customerOrderNO);
				order.setRelateBill1(tydh);
				order.setOrderDate(thrq);// 制单日期
				order.setShipmentMethod(ysfs);
				order.setFromCity(fromCity);
				order.setFromCityCountiy(fromCity);
				order.setToCityCountiy(toCity);
				if (quantity != null && !quantity.equals("")) {
					try {
						order.setQuantity(Double.parseDouble(quantity));
					} catch (Exception e) {
						throw new BusinessException("第" + (i + 1) + "行，数量类型错误!");
					}
				} else {
					order.setQuantity(0.0);
				}
				order.setWeight(DoubleUtils.formatByPrecision(weight, 5));
				order.setVolume(DoubleUtils.formatByPrecision(volume, 7));
				String ddbh = "";
				// The legs code is regenerated until no existing order uses it as relateBill3,
				// which keeps that field unique across orders.
				do {
					ddbh = codeManager.generateLegsCode(PlatFormHolder
							.getPlatForm().getCode());
					List<Order> list = commonDao
							.findByQuery("from Order o  where   o.relateBill3='"
									+ ddbh + "'");
					if (list.size() <= 0) {
						break;
					}
				} while (true);
				order.setRelateBill3(ddbh);
				try {
					order.setPredictFee(DoubleUtils.formatByPrecision(
							Double.parseDouble(hz), 5));
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，货值类型错误!");
				}
				order.setCode(codeManager.generateItemCode());
				order.setStatus("AVAILABLE");
				order.setGroupNo(codeManager.generateGroupNo());
				order.setCash(0.0);
				order.setOperatorDate(new Date());
				order.setCreateTime(new Date());
				order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));// 更新人
				order.setContractor(PlatFormHolder.getPlatForm());
				order.setOtherStatus("OPEN");
				// The unit is overwritten three lines below, so TON_CUBIC is the value that gets
				// stored.
				order.setUnit("件");
				order.setSuperviseType("UNSUPERVISE");
				order.setPaymentMethod("月付");
				// TON_CUBIC matches weight and volume being stored with precisions of 5 and 7.
				order.setUnit("TON_CUBIC");
				order.setDeliveryMode("送货上门");
				order.setDescription(bz1);
				order.setDescription1(bz2);
				commonDao.store(order);
				System.out.println(i);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * @see
	 * com.dev.stms.server.service.order.OrderManager#addPack(com.dev.stms.server
	 * .model.roadway.Pack)
	 */
	@Override
	public void addPack(Pack pack) {
		// The box barcode, creator and platform are set only when the pack is first created. Later
		// updates keep them.
		if (pack.isNew()) {
			pack.setBoxbarCode(codeManager.packCode(""));
			new UserLoginLog();
			pack.setCreatPeople(UserHolder.getUser().getName());
			pack.setCreatTime(new Date());
			pack.setPlatform(PlatFormHolder.getPlatForm());
		}
		commonDao.store(pack);
		operationHisManager.storeOperationHis(pack.getId(), pack.getCode(),
				null, null, "打包管理", "添加", null, null, pack.getQuantity(),
				pack.getWeight(), pack.getVolume(), 0.0, null, "TMS");
		// 刷pack 相关的要数量 重量 体积 以及订单的要数量 包装笔数 等信息
		List<PackDetail> pds = commonDao.findByQuery(
				" from PackDetail pd where  pd.pack.id=:id ",
				new String[] { "id" }, new Object[] { pack.getId() });
		// After the pack is stored, every order it touches has its packed totals recomputed, and
		// then the pack's own quantity is.
		for (PackDetail pd : pds) {
			refPackOrder(pd.getOrder());
		}
		refPack(pack);
	}

	/*
	 * 
	 * @see
	 * com.dev.stms.server.service.order.OrderManager#deletePackDetail(java
	 * .lang.Long, java.util.List)
	 */

	@Override
	public void deletePackDetail(Long packid, List<Long> ids) {
		// 明细打包数量需要还原
		Pack p = (Pack) commonDao.load(Pack.class, packid);
		for (Long id : ids) {
			PackDetail pd = (PackDetail) commonDao.load(PackDetail.class, id);
			Order o = pd.getOrder();
			OrderDetail od = pd.getOrderDetail();
			// The detail's packed quantity is given back to the order detail before the pack
			// detail is deleted. This keeps quantity minus packQuantity equal to the unpacked
			// amount used in refPackOrder.
			od.setPackQuantity(od.getPackQuantity() - pd.getPackQuantity());
			operationHisManager.storeOperationHis(packid, p.getBoxbarCode(),
					id, od.getMaterielCode(), "打包管理", "移除打包记录",
					null, null, od.getQuantity(), 0.0, 0.0, 0.0, null, "TMS");
			commonDao.delete(pd);
			refPackOrder(o);
		}
		refPack(p);
	}

	/*
	 * 
	 * @see com.dev.stms.server.service.order.OrderManager#addPackDetail(java
	 * .lang.Long, java.util.Map)
	 */
	@Override
	public void addPackDetail(Long packid, Map map) {
		Pack p = (Pack) commonDao.load(Pack.class, packid);
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		for (Map.Entry<Long, List> me : itor) {
			OrderDetail od = (OrderDetail) commonDao.load(OrderDetail.class,
					(Long) me.getKey());
			// Each map value is a list whose first element is the quantity to pack, given as
			// anything whose toString parses as a double. Example: entry 12 -> ["3"] adds 3 to
			// order detail 12.
			Double importance = Double.parseDouble(me.getValue().get(0)
					.toString());
			od.setPackQuantity(od.getPackQuantity() + importance);
			commonDao.store(od);
			PackDetail pd = new PackDetail();
			pd.setOrderDetail(od);
			pd.setPackQuantity(importance);
			pd.setQuantity(od.getQuantity());
			pd.setPack(p);
			pd.setOrder(od.getOrder());
			pd.setCreationPeople(UserHolder.getUser().getName());
			pd.setCreationTime(new Date());
			// The pack description is overwritten with each order's relateBill3, so it ends up
			// holding the order from the last entry.
			p.setDescription(od.getOrder().getRelateBill3());
			commonDao.store(pd);
			refPackOrder(od.getOrder());
			refPack(p);
			operationHisManager.storeOperationHis(((OrderDetail) od).getId(),
					((OrderDetail) od).getLot(), null, null, "打包数量为"
							+ importance, "添加订单明细", null, null,
					((OrderDetail) od).getQuantity(), 0.0, 0.0, 0.0, null,
					"TMS");
		}
	}

	/**
	 * 刷打包的数量
	 */
	public void refPack(Pack p) {
		// nvl makes a pack with no details get quantity 0 instead of null.
		Double qty = (Double) commonDao
				.findByQuery(
						"select nvl(sum(pd.packQuantity),0) from PackDetail pd where  pd.pack.id=:id ",
						new String[] { "id" },
						new Object[] { p.getId() }).get(0);
		p.setQuantity(qty);
		commonDao.store(p);
	}

	/**
	 * 刷订单的信息
	 */
	public void refPackOrder(Order order) {
		// The result has columns count of packs, total pack weight and total pack volume over all
		// packs holding any detail of this order.
		List<Object[]> objs = commonDao
				.findByQuery(
						" select " +
								" nvl(count(p.id),0)," +
								" nvl(sum(p.weight),0)," +
								" nvl(sum(p.volume),0) " +
								" from Pack p where p.id in (select  pd.pack.id from PackDetail pd where pd.order.id=:orderId)" ,
						new String[] { "orderId" },
						new Object[] { order.getId() });
		if (objs.size() > 0) {
			Object[] obj = objs.get(0);
			List<Double> v2s = commonDao
					.findByQuery(
							"select nvl(sum(d.quantity-d.packQuantity),0)" +
									" from OrderDetail d where d.order.id=:orderId",
									new String[] { "orderId" },
									new Object[] { order.getId() });
			Double qty = v2s.get(0);
			// quantityTwo counts each pack as one piece plus every still-unpacked detail quantity.
			// Example: 2 packs and 5 unpacked units give 7.
			order.setQuantityTwo(Double.parseDouble(obj[0].toString()) + qty);
			order.setWeightTwo((Double) obj[1]);
			order.setVolumeTwo((Double) obj[2]);
			order.setContainerBill(true);
		} else {
			order.setQuantityTwo(order.getQuantity());
			order.setWeightTwo(order.getWeight());
			order.setVolumeTwo(order.getVolume());
			order.setContainerBill(false);
		}
		commonDao.store(order);
	}

	/*
	 * 
	 * @see com.dev.stms.server.service.order.OrderManager#deletePack(java.
	 * util.List)
	 */
	@Override
	public void deletePack(List<Long> ids) {
		for (Long id : ids) {
			Pack pack = (Pack) commonDao.load(Pack.class, id);
			List<PackDetail> pds = commonDao
					.findByQuery("  from PackDetail pd where pd.pack.id=:packid ",
							new String[] { "packid" }, new Object[] { pack
									.getId() });
			for (PackDetail pd : pds) {
				pd.getOrder();
				OrderDetail od = pd.getOrderDetail();
				od.setPackQuantity(od.getPackQuantity() - pd.getPackQuantity());
				commonDao.delete(pd);
				refPackOrder(od.getOrder());
			}
			// The pack is deleted before its history is written. The history only uses the pack's
			// fields already held in memory.
			commonDao.delete(pack);
			operationHisManager.storeOperationHis(pack.getId(),
					pack.getBoxbarCode(), null, null, "打包管理", "删除", null, null,
					pack.getQuantity(), pack.getWeight(), pack.getVolume(),
					0.0, null, "TMS");
		}
	}
}
