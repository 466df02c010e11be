package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.BranchOrder;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {

	protected final TmsOperationHisManager operationHisManager;
	private AppManager appManager;

	@Override
	public void importShipmentlist(File file) {
		try {
			Workbook wb = Workbook.getWorkbook(file);
			Sheet sheet = wb.getSheet(0);
			Shipment s = null;
			String orderGroupCode = "";
			String oldLicense = "";
			List<String> ordercCodes = new ArrayList<String>();
			// Row 0 is the header, so data starts at index 1, and messages report i + 1 as the
			// sheet row number.
			for (int i = 1; i < sheet.getRows(); i++) {
				String license = sheet.getCell(0, i).getContents();// 配载车牌号
				String carrierCode = sheet.getCell(1, i).getContents();// 承运商代码
				String relateBill3 = sheet.getCell(2, i).getContents();// 运单号
				String driver = sheet.getCell(3, i).getContents();// 司机名
				String vehicletype = sheet.getCell(4, i).getContents();// 车型
				String relateBill1 = sheet.getCell(5, i).getContents();// 分单号1
				String relateBill2 = sheet.getCell(6, i).getContents();// 分单号2
				// A blank quantity or weight cell becomes null. Any other non-numeric text throws
				// NumberFormatException.
				Double quantity = sheet.getCell(7, i).getContents().equals("") ? null : Double.parseDouble(sheet.getCell(7, i).getContents());
				Double weight = sheet.getCell(8, i).getContents().equals("") ? null : Double.parseDouble(sheet.getCell(8, i).getContents());
				String freightStation = sheet.getCell(9, i).getContents();// 货运站(老、国内、国际)
				// 检查必填项
				if (relateBill3 == null || relateBill3.equals(""))
					throw new BusinessException("第" + (i + 1) + "行运输单号必填");
				if (carrierCode == null || carrierCode.equals(""))
					throw new BusinessException("第" + (i + 1) + "行承运商代码必填");
				// Only the first data row must have a license. Later rows with a blank license
				// reuse the license of the nearest row above that has one.
				if (i == 1 && (license == null || license.equals("")))
					throw new BusinessException("第" + (i + 1) + "行车牌号必填");

				if (oldLicense.equals(""))
					oldLicense = license;
				// A non-blank license starts a new group. The group code is reset to this row's
				// waybill, and the current shipment is cleared so that it is looked up or created
				// again.
				if (license != null && !license.equals("")) {
					orderGroupCode = "";
					s = null;
					orderGroupCode = relateBill3;
					oldLicense = license;
				} else {
					// A row with a blank license adds its waybill to the current group code only
					// if the code does not already contain that text. Rows "A" (license set), "B"
					// (blank) and "A" (blank) give "A,B".
					if (orderGroupCode.indexOf(relateBill3) < 0) {
						orderGroupCode = orderGroupCode + "," + relateBill3;
					}
					license = oldLicense;
				}

				List<Order> os = commonDao.findByQuery("from Order o where o.relateBill3=:relateBill3", new String[] { "relateBill3" }, new Object[] { relateBill3 });

				// Only the first order with this waybill number is used.
				if (os.size() <= 0)
					throw new BusinessException(relateBill3 + "运输订单号不存在");
				Order o = os.get(0);
				if (o.getStatus().equals("SIGNED"))
					throw new BusinessException(relateBill3 + "运输订单已回单，不能再导分单信息");

				Boolean temp = false;
				Legs leg = null;
				// 检查子单已有调度的配载车牌号
				for (Legs l : o.getOrderLegs()) {
					leg = l;
					if (l.getShipment() == null)
						continue;
					s = l.getShipment();
					if (s == null)
						continue;
					temp = true;
					if (s.getLicense() == null || !s.getLicense().equals(license))
						throw new BusinessException(relateBill3 + "运输订单" + "配载车牌号和现有不符");
				}

				// 没有调度单时新建
				if (s == null) {
					s = createShipment(carrierCode, license, vehicletype, o);
					sendMessage(s.getDriverPhone(),"派车任务",orderGroupCode);
				} else if (!temp && leg != null) {// 需要关联子单
					storeShipmentInfo(o,s,leg,orderGroupCode);
				}

				// Rows with no split bill numbers only dispatch the order and create no
				// BranchOrder.
				if ((relateBill1 == null || relateBill1.equals("")) && (relateBill2 == null || relateBill2.equals("")))
					continue;
				
				//再次导入要删除之前的分单数据
				if(!ordercCodes.contains(relateBill3)){
					List<BranchOrder> branchorders = commonDao.findByQuery("from BranchOrder b where b.order.id=:orderId",
							new String[] {"orderId"},new Object[] {o.getId()});
					for(BranchOrder b:branchorders){
						commonDao.delete(b);
					}
					ordercCodes.add(relateBill3);
				}
				
				// Other station texts are stored unchanged.
				if (freightStation.equals("老"))
					freightStation = "OLD";
				else if (freightStation.equals("国际"))
					freightStation = "INTER";
				else if (freightStation.equals("国内"))
					freightStation = "DOMESTIC";
				// 关联分单号
				BranchOrder branchorder = EntityFactory.getEntity(BranchOrder.class);
				branchorder.setShipment(s);
				branchorder.setRelateBill1(relateBill1);
				branchorder.setRelateBill2(relateBill2);
				branchorder.setWeight(weight);
				branchorder.setQuantity(quantity);
				branchorder.setFreightStstion(freightStation);
				branchorder.setOrder(o);
				commonDao.store(branchorder);

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public Shipment createShipment(String carrierCode,String license,String vehicletype,Order o) {
		// The group code of a new shipment is only this order's waybill. Rows added later extend
		// it through storeShipmentInfo.
		String orderGroupCode = o.getRelateBill3();
		Shipment shipment = EntityFactory.getEntity(Shipment.class);
		shipment.setCode(generateShipmentSequence());
		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());

		// The code must belong to an organization flagged as a carrier or as an internal carrier.
		List<Organization> carriers = commonDao.findByQuery("from Organization org where org.code=:code and (org.beCarrier=1 or org.beInCarrier=1)",
				new String[] { "code" }, new Object[] { carrierCode });
		if (carriers.size() <= 0)
			throw new BusinessException("承运商" + carrierCode + "不存在");
		Organization carrier = carriers.get(0);

		RouteFee routeFee = o.getRouteFee();// 可能为null

		List<Vehicle> vehicles = commonDao.findByQuery("from Vehicle v where v.carrier.id=:carrierId and license=:license", new String[] { "carrierId", "license" }, new Object[] {
				carrier.getId(), license });
		Vehicle vehicle = null;
		// Driver name, ID card and phone are copied from the vehicle's master driver only when a
		// vehicle with this license is registered under the carrier. Otherwise they stay unset,
		// and no push message can find the driver.
		if (vehicles.size() > 0) {
			vehicle = vehicles.get(0);
			shipment.setVehicle(vehicle);
			Driver driver = vehicle.getMasterDriver();
			shipment.setDriver(driver);
			if (driver != null) {
				shipment.setDriverName(driver.getName());
				shipment.setDriverIdentityCard(driver.getIdCard());
				if (driver.getContact() != null) {
					shipment.setDriverPhone(driver.getContact().getPhone());
				}

			}
		}

		List<VehicleType> vts = commonDao.findByQuery("from VehicleType vt where vt.code=:code and vt.platForm.id=:platFormId", new String[] { "code", "platFormId" }, new Object[] {
				vehicletype, PlatFormHolder.getPlatForm().getId() });

		VehicleType vt = null;
		if (vts.size() > 0)
			vt = vts.get(0);

		shipment.setCarrier(carrier);
		shipment.setActualCarrier(carrier);
		shipment.setLicense(license);
		shipment.setUnit(o.getUnit());
		shipment.setVehicleType(vt);
		shipment.setSuperviseType(o.getSuperviseType());// 监管类型
		shipment.setRouteFee(routeFee);

		// 需要修改routeFee
		if (o.getUnit().equals("VEHICLETYPE") || o.getUnit().equals("WEIGHT")) {
			if (carrier != null && carrier.isBeCarrier()) {// 如果是外包的需要计费
				if (shipment.getRouteFee() == null)
					throw new BusinessException("委外承运商按重量按整车计费时，计费线路必填");
				// 再去该承运商下找对应的计费线路
				List<RouteFee> rfs = commonDao.findByQuery(
						"from RouteFee r where r.name=:name and customer.id=:customerId and platForm.id=:platFormId and disabled=0",
						new String[] { "name", "customerId", "platFormId" }, new Object[] { routeFee.getName(),carrier.getId(), PlatFormHolder.getPlatForm().getId() });
				if (rfs.size() <= 0)
					throw new BusinessException("委外承运商" + carrier.getCode() + "没有这条计费线路" + routeFee.getName() + "，请重新选择");
				shipment.setRouteFee(rfs.get(0));
				if(o.getUnit().equals("VEHICLETYPE") && vt == null)
					throw new BusinessException("委外承运商按整车计费时，计费车型必填");
			}else{
				if(vt==null) {
					vt = vehicle==null?null:vehicle.getVehicleType();
					shipment.setVehicleType(vt);
				}
			}
		}
		// Any leg that already has a shipment stops the call. For the other legs, the first
		// non-null location, contact, method and plan times are kept, and quantity, weight and
		// volume are added up. For example, legs of 2 and 3 pieces give 5.
		for (Legs l : o.getOrderLegs()) {
			if (l.getShipment() != null)
				throw new BusinessException(l.getLegNo() + "该运输订单已被调度,请重新选择");
			l.setStatus("DISTRIBUTIONED");
			if (shipment.getFromLocation() == null)
				shipment.setFromLocation(l.getFromLocation());
			if (shipment.getToLocation() == null)
				shipment.setToLocation(l.getToLocation());
			if (shipment.getFromContact() == null)
				shipment.setFromContact(l.getOrder().getFromContact());
			if (shipment.getToContact() == null)
				shipment.setToContact(l.getOrder().getToContact());
			if (shipment.getShipmentMethod() == null)
				shipment.setShipmentMethod(l.getOrder().getShipmentMethod());

			if (shipment.getPlanLeaveTime() == null)
				shipment.setPlanLeaveTime(l.getOrder().getPlanLeaveTime());
			if (shipment.getPlanArriveTime() == null)
				shipment.setPlanArriveTime(l.getOrder().getPlanArriveTime());

			shipment.setQuantity(shipment.getQuantity() + l.getQuantity());
			shipment.setWeight(shipment.getWeight() + l.getWeight());
			shipment.setVolume(shipment.getVolume() + l.getVolume());
			l.setShipment(shipment);
			shipment.setOrderGroupCode(orderGroupCode);
			commonDao.store(l);
			commonDao.store(shipment);

			o.setStatus("DISPATCHED");
			o.setShipmentDate(new Date());
			o.setVehicleCode(license);
			o.setDriverName(shipment.getDriverName());
			o.setOrderGroupCode(orderGroupCode);
			commonDao.store(o);
		}

		return shipment;
	}

	/**
	 * Only a shipment in status AVAILABLE can take another leg. The leg's quantity, weight and
	 * volume are added to the shipment totals.
	 */
	public void storeShipmentInfo(Order o,Shipment shipment, Legs l, String orderGroupCode) {
		if (!shipment.getStatus().equals("AVAILABLE"))
			throw new BusinessException(shipment.getLicense() + "该车牌号对应调度状态不正确");
		shipment.setQuantity(shipment.getQuantity() + l.getQuantity());
		shipment.setWeight(shipment.getWeight() + l.getWeight());
		shipment.setVolume(shipment.getVolume() + l.getVolume());
		l.setStatus("DISTRIBUTIONED");
		l.setShipment(shipment);
		commonDao.store(l);

		shipment.setOrderGroupCode(orderGroupCode);
		commonDao.store(shipment);

		o.setStatus("DISPATCHED");
		o.setShipmentDate(new Date());
		o.setVehicleCode(shipment.getLicense());
		o.setDriverName(shipment.getDriverName());
		o.setOrderGroupCode(orderGroupCode);
		commonDao.store(o);

	}

	@Override
	public void sendMessage(String phone,String title,String content){
		// The push goes to the first driver whose contact phone matches. A push failure is printed
		// and does not stop the import.
		List<Driver> appDrivers = commonDao.findByQuery("from Driver appDriver where appDriver.contact.phone=:phone", new String[] { "phone" }, new Object[] { phone });
		if (appDrivers != null && appDrivers.size() > 0) {
			Driver appDriver = appDrivers.get(0);
			try {
				appManager.messagePush(appDriver.getAndroid_token(), title, content, "android");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void saveOrderSupper(List<Long> parentIds, Long legs_supplier_id, String carryMode, Long legs_company_id, Long rf_id, String unit,String unloadAddress,Boolean beSupplier) {
		List<Long> ids=new ArrayList<Long>();
		for (Long id : parentIds) {
			// For each order, only the first leg that has no shipment and is still UNDISTRIBUTION
			// is taken. Orders without such a leg are skipped, and nothing happens if none
			// qualify.
			List< Long> ls = commonDao.findByQuery(" select l.id from Legs l where l.order.id=:id and l.shipment.id is null and l.status='UNDISTRIBUTION'", new String[] { "id" }, new Object[] {id });
			if(ls.size()>0){
				ids.add(ls.get(0));
			}
		}
		if(ids.size()>0){
			saveLegsSupper(ids, legs_supplier_id, carryMode, legs_company_id, rf_id, unit,unloadAddress,beSupplier);
		}
	}
	
	@Override
	public void saveLegsSupper(List<Long> parentIds, Long legs_supplier_id, String carryMode, Long legs_company_id, Long rf_id, String unit,String unloadAddress,Boolean beSupplier) {

		for (Long id : parentIds) {
			Legs leg = commonDao.load(Legs.class, id);
			// When beSupplier is true, a leg that already has a shipment stops the call with an
			// error. Legs processed earlier in the list have already been stored by then.
			if(leg.getShipment()!=null && beSupplier){
				throw new BusinessException(leg.getEcNo() + "提发货订单不能选择供应商直送");
			}else{
				Organization supplier = commonDao.load(Organization.class, legs_supplier_id);
				RouteFee rf = commonDao.load(RouteFee.class, rf_id);
				leg.setSupplier(supplier);
				leg.setSupplierName(UserHolder.getUser().getName());
				leg.setSupplierTime(new Date());
				leg.setCarryMode(carryMode);
				leg.setUnit(unit);
				leg.setShareRouteFee(rf);
				leg.setUnloadAddress(unloadAddress);
				// A null company id clears the unload location instead of keeping the old one.
				if (legs_company_id != null) {
					TransLocation unloadLocation = commonDao.load(TransLocation.class, legs_company_id);
					leg.setUnloadLocation(unloadLocation);
				}else{
					leg.setUnloadLocation(null);
				}
				commonDao.store(leg);
				// A leg with a shipment is confirmed as arrived now, under its executer's id. This
				// needs a non-null executer.
				if(leg.getShipment() != null){
					List<Long> ids = new ArrayList<Long>();
					ids.add(leg.getId());
					detailArriveConfirm(ids,new Date(),leg.getExecuter().getId());
				}

				operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "调度派车", "指派供应商", null, null, leg.getQuantity(), leg.getWeight(), leg.getVolume(), 0.0, leg.getDescription(),
						"TMS");
			}
			
		}
		// Direct supplier delivery is applied to every id in the list, after all legs have been
		// stored.
		if(beSupplier){
			turnSupplierZS(parentIds);
		}
	}

	// 转专线操作流程
	@Override
	public void turnCar(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			// Turning a leg to a dedicated line clears the delivery and dispatch flags, so only
			// one route flag stays set.
			l.setTurnCar(true);
			l.setTurnDelivery(false);
			l.setTurnShipment(false);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车", "转专线", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(), "TMS");
		}
	}

	// 转发货部
	@Override
	public void turnDelivery(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			l.setTurnDelivery(true);
			l.setClaim("转发货部");
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车", "转发货部", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(), "TMS");
		}
	}

	@Override
	public void turnDelivery(List<Long> legsIds, Long secondDriver_id, Long driver_id, String license, String claim, boolean beSupplier) {
		Driver secondDriver = null;
		Driver driver = null;
		secondDriver = commonDao.load(Driver.class, secondDriver_id);
		driver = commonDao.load(Driver.class, driver_id);
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			l.setTurnDelivery(true);
			l.setDriver(driver);
			l.setSecondDriver(secondDriver);
			l.setLicense(license);
			l.setClaim(claim);
			// This overload also records drivers, license and claim. It writes no operation
			// history, and it leaves the dedicated-line flag as it was.
			l.setTurnShipment(false);
			commonDao.store(l);
		}
	}

	// 转调度
	@Override
	public void turnShipment(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			l.setTurnShipment(true);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车", "转调度", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(), "TMS");
		}
	}

	// 指派供应商直送
	@Override
	public void turnSupplierZS(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			l.setStatus("DISPATCHED");
			l.setDispatchTime(new Date());
			l.setDispatchType("自提");
			l.setDispatchNode("自提");
			l.setSupplierName(UserHolder.getUser().getName());
			l.setSupplierTime(new Date());
			commonDao.store(l);
			
			Order order = l.getOrder();
			// The order's custom type is copied from the leg's dispatch type, which is always "自提"
			// at this point.
			order.setCustomOrderType(l.getDispatchType());
			order.setStatus("DISPATCHED");
			commonDao.store(order);
			
			
			getFeeLegs(l.getId());
			
			operationHisManager.storeStarRating(id, "LEGS", "发货部", "供应商", "五星级", null);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车-总调派车", "指派供应商-直送", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(),
					"TMS");
		}
	}

	@Override
	public void turnSubsidiary(List<Long> legsIds, Long executerId) {
		// All listed legs are assigned to the same executer organization.
		Organization executer = commonDao.load(Organization.class, executerId);
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			l.setExecuter(executer);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车-总调派车", "转分公司:" + executer.getName(), null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0,
					l.getDescription(), "TMS");
		}
	}

}
