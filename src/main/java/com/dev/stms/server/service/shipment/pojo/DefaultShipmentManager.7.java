package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.SendCar;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {

	private ILegMonitorService legMonitorService;
	protected final TmsOperationHisManager operationHisManager;
	
	@Override
	public void saveSendCar(SendCar sendCar, String legIds) {
		// legIds is a comma-separated list of leg ids. Every entry must parse as a long.
		String[] idArray = legIds.split(",");
		String carOldValue = "";
		if(sendCar.getVehicle() != null){
			// A vehicle may be dispatched only once for the same exact legIds string.
			List<SendCar> scs = commonDao.findByQuery("from SendCar car where car.legsIDs=:legIds and car.vehicle.id=:vehicleId",
					new String[]{"legIds","vehicleId"}, 
					new Object[]{legIds,sendCar.getVehicle().getId()});
			Legs leg = null;
			for (String id : idArray) {
				// Only the first leg is loaded, and only to put its number in the duplicate
				// message.
				leg = (Legs) commonDao.load(Legs.class, Long.parseLong(id));
				break;
			}
			if(scs.size()>0)
				throw new BusinessException(leg.getEcNo() + "同一车牌" + sendCar.getVehicle().getLicense() + "只能被调度一次");
			carOldValue = carOldValue + "添加车牌号:" + sendCar.getVehicle().getLicense();
		}
		String groupCode = "";
		for (String id : idArray) {
			Long legId = Long.parseLong(id);
			Legs leg = (Legs) commonDao.load(Legs.class, legId);
			groupCode += leg.getOrder().getRelateBill3();	//调度运输订单编号
			if (leg != null) {
				if (!leg.isBeSplit()) {
					throw new BusinessException(leg.getEcNo() + "只有主运输订单才可进行多车调度");	
				}
				
				if (!"UNDISTRIBUTION".equals(leg.getStatus())) {
					throw new BusinessException("该运输订单状态不为未配载");
				}
				
				Organization organi = sendCar.getContractor();
				// Only outside carriers need a route fee. The submitted fee is replaced by the
				// active one with the same name for this carrier and the current platform.
				if (organi != null && organi.isBeCarrier()) { //委外承运商才落地
					if (sendCar.getRouteFee() == null) {
						throw new BusinessException("委外承运商计费线路必填");
					}
					List<RouteFee> rfs = commonDao.findByQuery("from RouteFee r where r.name=:name and customer.id=:customerId and platForm.id=:platFormId and disabled=0",
							new String[]{"name", "customerId", "platFormId"},
							new Object[]{sendCar.getRouteFee().getName(), organi.getId(), PlatFormHolder.getPlatForm().getId()});
					if (rfs.size() > 0) {
						sendCar.setRouteFee(rfs.get(0));
					} else {
						throw new BusinessException("委外承运商没有这条计费线路，请重新选择");
					}
				}				
				sendCar.setContractor(organi);
				sendCar.setLegsIDs(legIds);
				// The same SendCar is stored once for each leg in the loop, holding the whole
				// legIds string.
				commonDao.store(sendCar);
			}
		}
		// Needs a contractor on sendCar, because its name goes into the history record.
		operationHisManager.storeOperationHis(sendCar.getId(), groupCode, null, 
				sendCar.getContractor().getName(), "调度配车", "多车调度-增加车辆", null, null, 0.0, 0.0, 0.0, 0.0, carOldValue+";"+sendCar.getLegsIDs(), "TMS");
	}
	
	@Override
	public void deleteSendCar(List<Long> ids) {
		for (Long id : ids) {
			SendCar sendCar = (SendCar) commonDao.load(SendCar.class, id);
			commonDao.delete(sendCar);
		}
	}


	/**
	 * 根据传递来的修改运输订单多车调度要展示的ids
	 * @param beanMap
	 * @return 以逗号分隔的ids
	 */
	@Override
	public String getLegIds(Map beanMap){
		beanMap.entrySet();
		// Expects at least one id. The ids are joined into the same comma-separated form that
		// SendCar.legsIDs stores.
		List<Long> ids = (List<Long>)beanMap.get("ids");
		String modifySendcarPage_legIds = (String)beanMap.get("modifySendcarPage.legIds");
		String legsIds = "";
		if(ids.size() == 1){
			legsIds = ids.get(0).toString();

		}else{
			legsIds = ids.get(0).toString();
			for (Long legId : ids) {
				if(legId == ids.get(0))
					continue;
				legsIds += "," + legId.toString();
			}
		}
		// When the page passes no legIds, any cars already prepared for this exact id list are
		// deleted before the ids are returned.
		if(modifySendcarPage_legIds==null || modifySendcarPage_legIds.equals("")){

			List<SendCar> scs = commonDao.findByQuery("from SendCar car where car.legsIDs=:legIds",
					new String[]{"legIds"},
					new Object[]{legsIds});
			commonDao.deleteAll(scs);
		}
		return legsIds;
	}

	@Override
	public void splitLegAutoShipment(List<Long> ids, String legIds) {
		List<SendCar> cars = commonDao.findByQuery("from SendCar car where car.legsIDs=:legIds",
				new String[]{"legIds"},
				new Object[]{legIds});
		double total = 0;
		String vehicleTemp = "";
		String driverTemp = "";
		// Splitting needs at least one car added for these legs through saveSendCar.
		if(cars.size()<= 0)
			throw new BusinessException("请先添加车辆信息");
		else{
			int index = 0;
			for(SendCar car:cars){
				// Vehicle types with zero or negative weight count as 1 in the total, so the total
				// is never zero.
				total += car.getVehicleType().getWeight()<=0?1:car.getVehicleType().getWeight();
				String drName = "";
				if(index == 0){
					vehicleTemp = car.getVehicle().getLicense();
					if(car.getVehicle().getMasterDriver() != null){
						driverTemp = car.getVehicle().getMasterDriver().getName();
					}
				}else{
					vehicleTemp += "," + car.getVehicle().getLicense();
					if(car.getVehicle().getMasterDriver() != null){
						driverTemp += "," + car.getVehicle().getMasterDriver().getName();
					}
				}
				index++;
			}
		}
		int temp = 0;
		String[] idArray = legIds.split(",");
		// Set true only for the last car in the loop, so splitLegs hands over the remaining main
		// leg instead of cutting another share.
		Boolean endTemp = false;    //是否是最后一次拆分
		
		for (String id : idArray) {
			Legs leg = (Legs) commonDao.load(Legs.class, Long.parseLong(id));
			if (leg != null) {
				if (!leg.isBeSplit()) {
					throw new BusinessException("只有主运输订单才可拆分");
				}
				if (!leg.getStatus().equals("UNDISTRIBUTION")) {
					throw new BusinessException("该运输订单状态不为未配载");
				}
				// Legs with package details must be split by their packages, not by vehicle
				// weight.
				if(leg.getPackages().size() > 0)
					throw new BusinessException("该运输订单有货物明细，请按照货物明细拆分");
			}

		}
		for (SendCar car:cars) {
			temp += 1;
			if(temp==cars.size())
				endTemp = true;
			Shipment s = null;
			// Each car gets its own shipment, seeded from the first leg in the list. Fields still
			// null are then filled from the later legs.
			if (idArray.length > 0) {
				Long legId = Long.parseLong(idArray[0]);
				Legs leg = (Legs) commonDao.load(Legs.class, legId);
				s = storeShipment(leg, car);   //新建新车次
			}

			String relatebill3 = "";
			
			String relateBill3Groups = "";
			for (String id : idArray) {
				Long l = Long.parseLong(id);
				Legs leg = (Legs) commonDao.load(Legs.class, l);
				relateBill3Groups += leg.getOrder().getRelateBill3()+";";
			}
				
			for (String id : idArray) {
				Long legId = Long.parseLong(id);
				Legs leg = (Legs) commonDao.load(Legs.class, legId);
				relatebill3 += leg.getOrder().getRelateBill3() +";";
					
				if (s.getFromLocation() == null) {
						s.setFromLocation(leg.getFromLocation());
				}
					
				if (s.getToLocation() == null) {
					s.setToLocation(leg.getToLocation());
				}
				
					if (s.getFromContact() == null) {
						s.setFromContact(leg.getOrder().getFromContact());
					}
					if (s.getToContact() == null) {
						s.setToContact(leg.getOrder().getToContact());
					}
					if (s.getShipmentMethod() == null) {
						s.setShipmentMethod(leg.getOrder().getShipmentMethod());
					}
					if (s.getPlanLeaveTime() == null) {
						s.setPlanLeaveTime(leg.getOrder().getPlanLeaveTime());
					}
					if (s.getPlanArriveTime() == null) {
						s.setPlanArriveTime(leg.getOrder().getPlanArriveTime());
					}			
					
					s.setOrderGroupCode(relateBill3Groups);

					if (leg.getStatus().equals("UNDISTRIBUTION")) {
						// Only legs still undistributed are split. After a leg is assigned to a
						// shipment it is marked DISTRIBUTIONED.
						Legs newLegs = splitLegs(leg, car.getVehicleType().getWeight(), total, endTemp);
						s.addLegs(newLegs);
						newLegs.setStatus("DISTRIBUTIONED");
						newLegs.setShipment(s);
						// A split leg counts as checked only when the shipment's carrier is an
						// in-house carrier.
						newLegs.setChecked(s.getCarrier().isBeInCarrier());
						commonDao.store(newLegs);
					}
					
					Order o = leg.getOrder();
					o.setStatus("DISPATCHED");
					o.setShipmentDate(new Date());
					// Every order gets the comma-joined plates and driver names of all cars, not
					// just the car of this shipment.
					o.setVehicleCode(vehicleTemp);
					o.setDriverName(driverTemp);
					o.setOrderGroupCode(relateBill3Groups);
					commonDao.store(o);
				}
			
			operationHisManager.storeOperationHis(s.getId(), relatebill3, null, 
					s.getCarrier().getName(), "调度配车", "多车调度确认", null, null, 0.0, 0.0, 0.0, 0.0, 
					s.getCode() + ";" + s.getLicense() +";"+ car.getLegsIDs(), "TMS");

			sendMessage(s.getDriverPhone(), "派车任务", relateBill3Groups);
		}

	}

	/**
	 * Splits one share off the main leg for one car, in proportion to that car's vehicle-type
	 * weight over total. The last car gets the main leg itself, which by then holds whatever
	 * earlier splits left. Example: a leg of 10 t with cars weighing 2 and 3 (total 5). The first
	 * car's new leg gets 10*2/5 = 4 t and the main leg keeps 6 t for the second car.
	 */
	public Legs splitLegs(Legs leg, double weight, double total, Boolean endTemp) {
		if(endTemp)
			return leg;
		Legs newLegs = new Legs();
		try {
			BeanUtils.copyProperties(newLegs, leg);
			newLegs.setId(null);
			newLegs.setPackages(new HashSet<>());
			newLegs.setStatus("UNDISTRIBUTION");
			newLegs.resetPackageDesc();
			newLegs.setEcNo(getAvailableCode(leg));
			// Each amount is rounded to four decimals. The main leg is reduced by the rounded
			// value, so the parts always add back to the original.
			double quantity = DoubleUtils.format4Fraction(leg.getQuantity() * weight/total);
			double wt = DoubleUtils.format4Fraction(leg.getWeight() * weight/total);
			double vol = DoubleUtils.format4Fraction(leg.getVolume() * weight/total);
			newLegs.setQuantity(quantity);
			newLegs.setWeight(wt);
			newLegs.setVolume(vol);
			newLegs.setBeSplit(true);
			// The unit quantity is the fractional quantity truncated, so 2.6 becomes 2.
			newLegs.setUnitQuantity((int)newLegs.getQuantity());
			commonDao.store(newLegs);
			
			// Runs after the store, so the new leg already has the id passed here.
			legMonitorService.unbindLegsExpandMonitor(leg, newLegs.getId());
			
			leg.setQuantity(leg.getQuantity() - quantity);
			leg.setWeight(leg.getWeight() - wt);
			leg.setVolume(leg.getVolume() - vol);
			leg.setUnitQuantity((int)leg.getQuantity());
			leg.resetPackageDesc();

			commonDao.store(leg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newLegs;
	}

	public Shipment storeShipment(Legs leg, SendCar car) {

		// The car must have a vehicle. Driver fields are filled only when the vehicle has a master
		// driver, and the phone only when that driver has a contact.
		Vehicle v = car.getVehicle();
		Shipment shipment = (Shipment) EntityFactory.getEntity(Shipment.class);
		shipment.setCode(generateShipmentSequence());
		shipment.setFromLocation(leg.getFromLocation());
		shipment.setToLocation(leg.getToLocation());
		shipment.setShipmentMethod(leg.getOrder().getShipmentMethod());
		shipment.setActualCarrier(car.getContractor());
		shipment.setCarrier(car.getContractor());
		shipment.setVehicle(v);
		shipment.setVehicleType(car.getVehicleType());
		shipment.setLicense(v.getLicense());
		shipment.setPlanLeaveTime(leg.getOrder().getPlanLeaveTime());
		shipment.setPlanArriveTime(leg.getOrder().getPlanArriveTime());
		shipment.setSuperviseType(car.getSuperviseType());
		// A new shipment is created AVAILABLE, charged by vehicle type, and bound to the current
		// platform and user.
		shipment.setUnit("VEHICLETYPE");

		shipment.setRouteFee(car.getRouteFee());
		if(v.getMasterDriver() != null){
			shipment.setDriver(v.getMasterDriver());
			shipment.setDriverIdentityCard(v.getMasterDriver().getIdCard());
			shipment.setDriverName(v.getMasterDriver().getName());
			if(v.getMasterDriver().getContact() != null)
				shipment.setDriverPhone(v.getMasterDriver().getContact().getPhone());
		}

		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		commonDao.store(shipment);

		return shipment;
	}

	@SuppressWarnings("unchecked")
	public List<Shipment> getUnavailableShipment(Long carrierId, Long vehicleId) {
		// Limited to UNAVAILABLE shipments of the current platform.
		List<Shipment> shs = commonDao.findByQuery("from Shipment s where s.carrier.id=:carrierId and s.vehicle.id=:vehicleId and s.platForm.id=:platFormId and s.status=:status",
				new String[]{"carrierId", "vehicleId", "platFormId", "status"},
				new Object[]{carrierId, vehicleId, PlatFormHolder.getPlatForm().getId(), "UNAVAILABLE"});
		return shs;
	}

	@Override
	public void onroadArrive(List<Long> ids) {
		for (Long id : ids) {
			Shipment s = (Shipment) commonDao.get(Shipment.class, id);
			if ("AVAILABLE".equals(s.getStatus()) || "DISPATCHED".equals(s.getStatus())
					|| "ARRIVEWH".equals(s.getStatus()) || "LEAVEWH".equals(s.getStatus())) {
				List<Long> onIds = new ArrayList<Long>();
				onIds.add(id);
			}
			// Arrival is confirmed for every id, whatever the shipment's status.
			wholeArriveComfirm(id, new Date(), false);
		}
	}
	
	@Override
	public void addPredictionDepartment(List<Long> ids, Long predictionDepartmentId) {
		for (Long id : ids) {
			Legs l = (Legs) commonDao.load(Legs.class, id);
			Department department = (Department) commonDao.load(Department.class, predictionDepartmentId);
			l.setPredictionDepartment(department);
			commonDao.store(l);
			}
	}
	
	public void deleteOpFee(Shipment s) {
		// A fee belongs to a shipment only when both its bill id and bill code match.
		List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billCode=:billCode ",
				new String[]{"feeId", "billCode"},
				new Object[]{s.getId(), s.getCode()});
		for (Fee fee : fees) {
				commonDao.delete(fee);
		}
	}

	@Override
	public Date getFeeTime(Map map){
		Date time = new Date();
		Date yesterday = new Date(time.getTime() - 1000 * 60 * 60 * 24);
		return yesterday;
	}
	@Override
	public void checkOrderShipmentWW(List<Long> orderIds) {
		// Marks every leg of each order as checked, then writes one audit entry per order.
		for(long id: orderIds){
			Order order = (Order) commonDao.load(Order.class, id);
			for(Legs leg: order.getOrderLegs()){
				leg.setChecked(true);
				commonDao.store(leg);
			}
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, 
					order.getVehicleCode(), 
					"委外调度单管理", "审核", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}
}
