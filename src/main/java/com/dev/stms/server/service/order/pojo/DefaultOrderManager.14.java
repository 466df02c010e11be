package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.roadway.Pack;
import com.dev.stms.server.model.roadway.PackDetail;
import com.dev.stms.server.model.sercurity.UserLoginLog;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {

	private BussinessCodeManager codeManager;
	protected final TmsOperationHisManager operationHisManager;

	/***
	 * 计划送达时间计算公式 
	 * 按创建时间计算：计划到货日期=创建日期+时效 
	 * 否则：计划到货日期=计划发货日期+24小时+时效
	 * 
	 */
	public void orderPrescription(Order order) {
		// Without a consignor and both cities no route can be matched, so the order is left
		// untouched.
		if (order.getConsignor() == null || order.getFromCity() == null
				|| order.getToCity() == null) {
			return;
		}
		String hql = "from RouteFee r where r.customer.id="
				+ order.getConsignor().getId() + "  and r.fromCity.id="
				+ order.getFromCity().getId() + " and r.toCity.id="
				+ order.getToCity().getId();

		String method = order.getShipmentMethod();
		double sx = 24;
		List<RouteFee> objs = commonDao.findByQuery(hql);
		if (objs.size() <= 0) {
			return;
		}
		// When a customer has several fees on the same route, the project name is matched against
		// the receiver name. If that narrows to none, nothing is set.
		if (objs.size() > 1) {
			objs = commonDao.findByQuery(hql + " and r.projectName=:projectName",
					new String[] { "projectName" },
					new Object[] { order.getToName() });
		}
		if (objs.size() > 0) {
			RouteFee r = objs.get(0);
			// 只有汽运按线路时效计算，其余按默认24小时

			if (method.equals("TRUCK") || method.equals("TRUCK_DF")) {
				sx = r.getTransportationAging();
			}
			order.setRouteFee(r);
			if (sx > 0) {
				Calendar calendar2 = Calendar.getInstance();
				// Route flagged by create time: arrival = create time + sx. Otherwise arrival =
				// planned ship date + 24 + sx, e.g. 48 route hours gives ship date + 72 h.
				if (r.isBeCreate()) {
					calendar2.setTime(order.getCreateTime());
				} else {
					calendar2.setTime(order.getPlanFromDate());
					sx = sx + 24;
				}
				Date d = calendar2.getTime();
				order.setPlanArriveTime(DateUtil.addHourToDate(d, sx));
			}
			// The stored value includes the extra 24 hours when counting from the ship date. It is
			// written even when sx <= 0 and no arrival time is set.
			order.setExpectLicense(String.valueOf(sx));
			commonDao.store(order);
		}
	}

	/***
	 * 订单自提
	 * 
	 * @param ids
	 */
	@Override
	public void customerSelf(List<Long> ids) {
		// Each order is marked arrived by self-pickup and an operation-history entry is written.
		// The order is not explicitly stored here.
		for (Long id : ids) {
			Order order = (Order) this.load(Order.class, id);
			order.setStatus("ARRIVED");
			order.setArriveTime(new Date());
			order.setSelfDelivery(true);
			operationHisManager.storeOperationHis(order.getId(), order
					.getRelateBill3(), null, null, "订单管理",
					"客户自提", null, null, order
							.getQuantity(), order.getWeight(), order
							.getVolume(), 0.0, null, "TMS");
		}
	}

	/***
	 * 打包保存：箱码、打包明细
	 * 
	 * @param pack
	 * @param ids
	 */
	@Override
	public void odpack(Pack pack, List<Long> ids, Map map) {
		if (pack.isNew()) {
			pack.setBoxbarCode(codeManager.packCode(""));
			UserLoginLog ull = new UserLoginLog();
			pack.setCreatPeople(UserHolder.getUser().getName());
			pack.setCreatTime(new Date());
		}
		commonDao.store(pack);
		// The pack is reloaded after storing so that details point at the persisted instance with
		// its id.
		Pack p = (Pack) commonDao.load(Pack.class, pack.getId());
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		// The map keys are order detail ids, and each one gets a pack detail for its full
		// quantity. The pack description ends up as the last detail's order bill number.
		for (Map.Entry<Long, List> me : itor) {
			OrderDetail od = (OrderDetail) commonDao.load(OrderDetail.class, me
					.getKey());

			PackDetail pd = new PackDetail();
			pd.setOrderDetail(od);
			pd.setQuantity(od.getQuantity());
			
			pd.setPack(p);
			pd.setOrder(od.getOrder());
			pd.setCreationPeople(UserHolder.getUser().getName());
			pd.setCreationTime(new Date());
			p.setDescription(od.getOrder().getRelateBill3());
			commonDao.store(pd);

		}

	}

	/***
	 * 刷新订单总量 涉及：保存、删除
	 * @param id
	 */
	public void Refresh(Long id) {
		// Totals are recomputed from all details rather than adjusted, so saving and deleting both
		// stay consistent. nvl gives 0 when no detail is left.
		Order orders = (Order) commonDao.load(Order.class, id);
		List<Object[]> orderDetails = commonDao
				.findByQuery(
						"select nvl(sum(o.quantity),0),nvl(sum(o.weight),0),nvl(sum(o.volume),0)  from OrderDetail o where o.order.id=:id ",
						new String[] { "id" }, new Object[] { id });
		if (orderDetails.size() > 0) {
			Object[] obj = (Object[]) orderDetails.get(0);
			orders.setQuantity((Double) obj[0]);
			orders.setWeight((Double) obj[1]);
			orders.setVolume(DoubleUtils.formatByPrecision((Double) obj[2], 7));
		}
		commonDao.store(orders);
	}

	/**
	 * 添加订单明细，按收货位置换算体积后刷新订单总量
	 * @param id
	 * @param orderDetail
	 */
	@Override
	public void addOrderGaoliDetail(Long id, OrderDetail orderDetail) {

		Order orders = (Order) commonDao.load(Order.class, id);
		// 只有当OrderDetail对象是一个新对象时才设置与订单的关系
		if (orderDetail.isNew()) {
			// Only a new detail is attached to the order, which avoids adding an existing one
			// twice.
			orders.addOrderDetail(orderDetail);
		}

		if (orders.getToContact() != null) {
			TransLocation transLocation = null;
			List<TransLocation> TransLocations = commonDao
					.findByQuery(
							" from TransLocation t where t.name=:name ",
							new String[] { "name" },
							new Object[] { orders.getToContact()
									.getLinkman() });
			if (TransLocations.size() > 0) {
				transLocation = TransLocations.get(0);
				// Volume per piece comes from the receiver location's longitude for NTC and its
				// latitude for PTC. Other departments keep the given volume.
				if (orderDetail.getBusinessDepartment().equals(
						"NTC")) {
					orderDetail
							.setVolume(orderDetail.getQuantity()
									* transLocation.getLongitude());
				} else if (orderDetail.getBusinessDepartment().equals(
						"PTC")) {
					orderDetail.setVolume(orderDetail.getQuantity()
							* transLocation.getLatitude());
				}
			}
		}

		// The detail must be stored before Refresh, since the totals query reads the stored
		// details.
		commonDao.store(orderDetail);
		// 刷新订单总数
		this.Refresh(id);

	}

	/**
	 * 删除明细后刷新订单总量
	 * @param ids
	 */
	@Override
	public void deleteOrderGaoliDetail(List<Long> ids) {
		Long orderId = null;
		// All ids are taken to belong to one order. Only the order of the last detail is
		// refreshed.
		for (Long id : ids) {
			OrderDetail s = (OrderDetail) commonDao.load(
					OrderDetail.class, id);
			orderId = s.getOrder().getId();
			commonDao.delete(s);
		}
		if (orderId != null) {
			this.Refresh(orderId);
		}
	}
	/***
	 * 备注登记
	 * @param ids
	 * @param description
	 */
	@Override
	public void Remarksregistration(String description, List<Long> ids) {
		for (Long id : ids) {
			Order order = (Order) this.load(Order.class, id);
			order.setDescription5(description);
			commonDao.store(order);
		}
	}
	
	/***
	 * 把客户的excel订单导入tms  
	 * 星号为必填项
	 * @param file
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void importPublicOrder(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// Row 0 is the header, so data starts at row 1. Every error thrown below aborts the
			// rest of the import, and rows handled before it are not undone here.
			for (int i = 1; i < sheet.getRows(); i++) {
				Date thrq = null;
				String consignorName = sheet.getCell(0, i).getContents();// 客户单位 *
				String description3 = sheet.getCell(1, i).getContents();// 订单号   *
				String thdz = sheet.getCell(2, i).getContents();// 提货地址
				String xsqdh = sheet.getCell(3, i).getContents();// 客户订单号
				
				
				double  predictFee=0;
				try {
					// The goods value must be a numeric cell. A text cell, even one holding
					// digits, fails the cast and aborts the whole import with the row number (i +
					// 1, the 1-based sheet row).
					NumberCell hwjzCell = (NumberCell)sheet.getCell( 4, i );//保证金额 + 数字
					 predictFee = hwjzCell.getValue();
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，货值格式错误！");
				}
				
				// Only a real date cell is converted. For any other cell type the pickup date
				// stays null, so the new order's order date and planned ship date are null.
				if (sheet.getCell(5, i).getType() == CellType.DATE) {
					DateCell dc = (DateCell) sheet.getCell(5, i);
					TimeZone zone = TimeZone.getTimeZone("GMT");
					sdf2.setTimeZone(zone);
					try {
						// Formatting the cell's date in GMT and parsing the text back in the
						// server's zone keeps the wall-clock time typed in the sheet. The date
						// cell holds that time as if it were GMT, so a 09:00 cell becomes 09:00
						// local rather than shifted by the zone offset.
						thrq =sdf1.parse(sdf2.format(dc.getDate()));// 提货日期
					} catch (ParseException e) {
						throw new BusinessException("第" + (i + 1) + "行，日期格式错误!");
					}
				}

				String dbjs = sheet.getCell(6, i).getContents();// 打包件数
				String dbtj = sheet.getCell(7, i).getContents();// 打包体积
				String dbzl = sheet.getCell(8, i).getContents();// 打包重量
				String ysfs = sheet.getCell(9, i).getContents();// 运输方式
				double qty = 0d;
				double weight = 0d;
				double volume = 0d;
				if (dbjs != null && !dbjs.equals("")) {
					try {
						qty = Double.valueOf(dbjs);
					} catch (Exception e) {
						throw new BusinessException("第" + (i + 1) + "行,打包数量格式有误！");
					}
				}
				if (dbzl != null && !dbzl.equals("")) {
					try {
						weight = Double.valueOf(dbzl);
					} catch (Exception e) {

						throw new BusinessException("第" + (i + 1)
								+ "行，打包重量格式有误！");
					}
				}
				if (dbtj != null && !dbtj.equals("")) {
					try {
						volume = Double.valueOf(dbtj);
					} catch (Exception e) {

						throw new BusinessException("第" + (i + 1)
								+ "行，打包体积格式有误！");
					}
				}
				String khdm = sheet.getCell(10, i).getContents();// 收货单位代码
				String shdws = sheet.getCell(11, i).getContents();// 收货单位		 	*
				String zhqy = sheet.getCell(12, i).getContents();// 装货区域 	* 		 
				String shqy = sheet.getCell(13, i).getContents();// 收货区域
				String shdz = sheet.getCell(14, i).getContents();// 收货地址		*
				String toLinkman = sheet.getCell(15, i).getContents();// 收货人
				String toPhone = sheet.getCell(16, i).getContents();// 收货人电话
				String wlmc = sheet.getCell(17, i).getContents();// 物料名称描述
				
				
				String bc = sheet.getCell(18, i).getContents();// 备注
				sheet.getCell(19, i).getContents();

				// The end-of-import check runs only after all cells of the row are read. A blank
				// customer cell stops the loop, so later rows are never imported even if they are
				// filled.
				if (consignorName == null || consignorName.equals("")) {
					// 遇到客户单位为空的行即结束导入
					break;
				}
				List<Organization> organizations = commonDao.findByQuery(
						"from Organization o  where o.shortName=:name or o.code=:code", new String[]{"name","code"}, new Object[]{consignorName,consignorName});
				Organization org = new Organization();
				
				if (organizations.size() > 0) {
					org = organizations.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，客户不存在！");
				}
				List<Order> os = commonDao
						.findByQuery(
								" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO like:customerOrderNO ",
								new String[] { "consignorId",
										"customerOrderNO" }, new Object[] {
										org.getId(), xsqdh });
				// A customer order number already present for this customer rejects the row. An
				// empty number skips the check.
				if (xsqdh != null && os.size() > 0 && !xsqdh.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，客户订单号"
							+ xsqdh + "已存在");
				}
				System.out.println((i + 1) + "===" + description3 + "=="
						+ shdws);
				Order order = null;
				List<Order> os2 = commonDao
						.findByQuery(
								" from Order o  where o.consignor.id=:consignorId and o.toCode=:toCode and o.relateBill2=:relateBill2 and o.status=:status",
								new String[] { "consignorId", "toCode",
										"relateBill2", "status" },
								new Object[] { org.getId(), khdm,
										description3, "AVAILABLE" });
				// An open (AVAILABLE) order from the same customer with the same receiver code and
				// order number absorbs this row. Its customer order numbers are joined with a
				// comma, and goods value, quantity, weight and volume are added to it, so "A" then
				// "B" gives "A,B".
				if (os2.size() > 0) {

					order = os2.get(0);
					order.setCustomerOrderNO(order.getCustomerOrderNO() + ","
							+ xsqdh);
					
					order.setPredictFee(DoubleUtils.formatByPrecision(predictFee
							+ order.getPredictFee(), 5));
					order.setQuantity(DoubleUtils.format2Fraction(qty
							+ order.getQuantity()));
					order.setQuantityTwo(DoubleUtils.format2Fraction(qty
							+ order.getQuantityTwo()));
					order.setWeight(DoubleUtils.formatByPrecision(weight
							+ order.getWeight(), 5));
					order.setWeightTwo(DoubleUtils.formatByPrecision(weight
							+ order.getWeightTwo(), 5));
					// Volume keeps 7 decimals here, but the second volume keeps 5. A new order
					// stores 7 for both.
					order.setVolume(DoubleUtils.formatByPrecision(volume
							+ order.getVolume(), 7));
					order.setVolumeTwo(DoubleUtils.formatByPrecision(volume
							+ order.getVolumeTwo(), 5));
					commonDao.store(order);

				} else {
					if (zhqy == null || zhqy.equals("")) {
						throw new BusinessException("第" + (i + 1)
								+ "行，装货区域不能为空！");
					}
					zhqy = zhqy.trim();

					if (ysfs == null || ysfs.equals("")) {
						throw new BusinessException("第" + (i + 1)
								+ "行，运输方式不能为空！");
					}
					// Unknown or other transport labels fall back to TRUCK. orderPrescription
					// later treats only TRUCK and TRUCK_DF as using the route's transit hours.
					if (ysfs.equals("普运") || ysfs.equals("汽运")) {
						ysfs = "TRUCK";
					} else if (ysfs.equals("空运")) {
						ysfs = "AIR";
					} else if (ysfs.equals("快运")) {
						ysfs = "RAILWAY";
					}  else if (ysfs.equals("快递")) {
						ysfs = "ZERO_SINGLE";
					}  else if (ysfs.equals("加急")) {
						ysfs = "URGENT";
					} else {
						// 默认为汽运
						ysfs = "TRUCK";
					}
					City fromCity = new City();

					if (zhqy == null || zhqy.equals("")) {
						throw new BusinessException("第" + (i + 1)
								+ "行，出发城市不能为空！");
					}
					List<City> fcs = commonDao
							.findByQuery("from City c  where  c.name = :name",
									new String[] { "name" },
									new Object[] { zhqy });
					if (fcs.size() > 0) {
						fromCity = fcs.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，出发城市"
								+ zhqy + "没找到");
					}
					City toCity = new City();
					if (shqy.equals("") && shqy == null) {
						return;
					} else if (!shqy.equals("") && shqy != null) {
						shqy = shqy.trim();
						List<City> tcs = commonDao
								.findByQuery("from City c  where  c.name = :name",
										new String[] { "name" },
										new Object[] { shqy });
						if (tcs.size() > 0) {
							toCity = tcs.get(0);
						} else {
							throw new BusinessException("第" + (i + 1) + "行，目标城市"
									+ shqy + "没找到");
						}
					}
					order = new Order();
					order.setShipmentMethod(ysfs);
					order.setConsignor(org);
					order.setDescription3(description3);
					order.setOrderDate(thrq);
					order.setPlanFromDate(thrq);
					order.setFromCity(fromCity);
					order.setFromCityCountiy(fromCity);
					List<TransLocation> toLs = commonDao
							.findByQuery(
									"from TransLocation l where l.code=:linkman  ",
									new String[] { "linkman" },
									new Object[] { khdm });
					// The receiver code is matched against location codes. On a hit, the
					// location's name replaces the sheet name only when the sheet name is
					// non-empty, and its workphone is stored as the cargo type.
					if (toLs.size() > 0) {
						TransLocation toL = toLs.get(0);
						order.setToLocation(toL);
						order.setToCode(toL.getCode());
						if (!(shdws == null || shdws.equals(""))) {
							order.setToName(toL.getName()); //存储位置信息简称，在订单上显示
						}
						order.setCargoType(toL.getWorkphone());
					} else {
						order.setToCode(khdm);
						order.setToName(shdws);
					}

					order.setToCity(toCity);
					if (!shqy.equals("") && shqy != null) {
						order.setToCity(toCity);
						order.setToCityCountiy(toCity);
					} else {
						order.setToCity(fromCity);
						order.setToCityCountiy(null);
					}

					Contact toContact = new Contact();
					toContact.setAddress(shdz);
					toContact.setLinkman(toLinkman);
					toContact.setPhone(toPhone);
					// When all three receiver fields are empty and the customer has a contact, the
					// customer's own contact is used as the receiver contact.
					if (org.getContact() != null && shdz.equals("")
							&& toLinkman.equals("") && toPhone.equals("")) {
						toContact = org.getContact();
					}
					Contact fromContact = new Contact();
					fromContact.setAddress(thdz);
					order.setFromContact(fromContact);
					order.setToContact(toContact);

					order.setCode(codeManager.generateItemCode());
					order.setStatus("AVAILABLE");
					order.setGroupNo(codeManager.generateGroupNo());
					order.setRelateBill3(codeManager
							.generateLegsCode(PlatFormHolder.getPlatForm()
									.getCode()));
					order.setCash(0d);
					order.setOperatorDate(new Date());
					order.setCreateTime(new Date());
					order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
					order.setContractor(PlatFormHolder.getPlatForm());
					order.setOtherStatus("OPEN");
					order.setUnit("件");
					order.setSuperviseType("UNSUPERVISE");
					order.setPaymentMethod("月付");
					order.setDeliveryMode("送货上门");
					order.setCustomerOrderNO(xsqdh);
					order.setRelateBill2(description3);
					order.setPredictRemark(bc);
					order.setPredictFee(DoubleUtils.formatByPrecision(
							predictFee, 5));
					// This overrides the "件" unit set a few lines above, so a new order ends with
					// TON_CUBIC.
					order.setUnit("TON_CUBIC");
					order.setItemName(wlmc);
					order.setQuantity(qty);
					order.setQuantityTwo(qty);
					order.setWeight(DoubleUtils.formatByPrecision(weight, 5));
					order.setWeightTwo(DoubleUtils.formatByPrecision(weight, 5));
					order.setVolume(DoubleUtils.formatByPrecision(volume, 7));
					order.setVolumeTwo(DoubleUtils.formatByPrecision(volume, 7));
					commonDao.store(order);
					System.out.println((i + 1) + "===" + order.getDescription3()
							+ "==" + order.getToName() + "====" + order.getStatus());
				}
				OrderDetail orderDetail = null;
				String hql = "from OrderDetail d where 1=1 and d.order.id="
						+ order.getId();
				List<OrderDetail> orderDetails;
				// The detail is matched by customer order number when one is given. Otherwise the
				// order's first detail is reused, so rows without a number share one detail whose
				// split quantity is overwritten by the latest goods value.
				if (xsqdh != null && !xsqdh.equals("")) {
					hql += " and d.salesList=:salesList";
					orderDetails = commonDao.findByQuery(hql,
							new String[] { "salesList" }, new Object[] { xsqdh });
				} else {
					orderDetails = commonDao.findByQuery(hql);
				}
				if (orderDetails.size() > 0) {
					orderDetail = orderDetails.get(0);
					orderDetail.setSalesList(xsqdh);
					orderDetail.setSplitQuantity(predictFee);
					commonDao.store(orderDetail);
				} else {
					orderDetail = new OrderDetail();
					orderDetail.setOrder(order);
					orderDetail.setSalesList(xsqdh);
					orderDetail.setSplitQuantity(predictFee);
					commonDao.store(orderDetail);
				}
				System.out.println(i);
			}

		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
