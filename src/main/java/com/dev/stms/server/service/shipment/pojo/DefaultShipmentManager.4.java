package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.KeyFeeDetails;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.ShipmentQuota;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {
	private BussinessCodeManager codeManager;

	@Override
	public void updateFee(FeeDetails fee) {
		FeeDetails fe = (FeeDetails) commonDao.load(FeeDetails.class,
				fee.getId());
		KeyFeeDetails keyFee = fe.getJointC();
		FeeType feeType = (FeeType) commonDao.load(FeeType.class, fee
				.getJointC().getFeeType().getId());
		Shipment shipment = (Shipment) commonDao.load(Shipment.class, fee
				.getJointC().getJointId());
		// A null fee detail on the shipment throws here.
		String[] feeDetail = shipment.getFeeDetail().split(";");
		String castStr = "";
		for (int i = 0; i < feeDetail.length; i++) {

			// An entry is matched by its exact "name:amount" text using the stored amount, so this
			// must run before fe.setFeeAmount below. Every entry with identical text is replaced,
			// and an amount whose string form differs, for example 10.0 against 10, is not
			// matched.
			if (feeDetail[i].equals(fe.getJointC().getFeeType().getName() + ":"
					+ fe.getFeeAmount())) {
				feeDetail[i] = feeType.getName() + ":" + fee.getFeeAmount();
			}

			// Rebuilds the semicolon list in its original order; trailing empty entries are lost
			// because String.split drops them.
			if (i == 0) {
				castStr = feeDetail[i];
			} else {
				castStr += ";" + feeDetail[i];
			}

		}
		shipment.setFeeDetail(castStr);
		keyFee.setFeeType(fee.getJointC().getFeeType());
		keyFee.setJointId(fee.getJointC().getJointId());
		keyFee.setJointObject(fee.getJointC().getJointObject());
		fe.setJointC(keyFee);
		fe.setFeeAmount(fee.getFeeAmount());
		commonDao.store(fe);
	}

	@Override
	public void saveShipmentQuota(Date startDate, Date endDate) {
		List<Shipment> shipment = commonDao.findByNamedQuery("ShipmentByCode",
				new String[] { "startDate", "endDate" }, new Object[] {
						startDate, endDate });
		String quotaMode = GlobalParamUtils
				.getGloableStringValue("SESSION_SHIPMENT_QUOTA");
		for (Shipment ship : shipment) {
			List<ShipmentQuota> quota = commonDao
					.findByQuery("from ShipmentQuota s where s.shipmentCode=:code",
							new String[] { "code" }, new Object[] { ship.getCode() });
			if (quota == null || quota.isEmpty())
				continue;
			for (Legs leg : ship.getDetails()) {
				// 根据配载方式的定额方式 实现各种定额方案
				if (quotaMode.equals("体积")) {
					// The ratio is this leg's share of the shipment volume, rounded to two places.
					// Example: leg 3.0 of shipment 8.0 gives 0.375, stored as 0.38, and with a
					// quota total of 100 the leg total is 38. A zero shipment volume gives an
					// infinite or NaN ratio, and new BigDecimal then throws.
					double ratio = leg.getVolume() / ship.getVolume();
					// 截取两位小数
					BigDecimal ratioBd = new BigDecimal(ratio);
					ratio = ratioBd.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					leg.setCoef(ratio);
					// Only the first matching quota row is used.
					leg.setTotal(ratio * quota.get(0).getTotal());
					Order order = leg.getOrder();
					// The amount is added to the order's leg total, so running this again for the
					// same dates counts it twice.
					order.setLegTotal(leg.getTotal() + order.getLegTotal());
				}
			}
		}
	}

	// 返厂
	@Override
	public void returnShipment_fh(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license, String unit,
			Long vehicleType_id, Long driver_id, String driverName,
			String driverIdentityCard, String driverPhone,
			String superviseType, Long routeFee_id, double quantityFee,
			double weightFee, double volumeFee, String transportType,
			Long secondDriver_id, String description, Date shipmentDate,
			Long unCompanyId) {

		List<Long> ids = new ArrayList<Long>();

		for (Long id : parentIds) {
			List<Long> ls = this.commonDao
					.findByQuery(
							" select l.id from Legs l where l.order.id=:id and l.shipment.id is null and l.status='UNDISTRIBUTION'",
							new String[] { "id" }, new Object[] { id });
			// Takes the first undistributed, unshipped leg of each order; an order with none makes
			// get(0) throw, so the whole call fails.
			ids.add(ls.get(0));

		}
		// The vehicle, unit, supervise, route and second driver arguments are not passed on; the
		// platform id is used as the unloading company id.
		if (ids.size()>0) {
			this.createShipment_zd(carrier_id, ids, vehicle_id, license,
					vehicleType_id, driver_id, driverName, driverIdentityCard,
					driverPhone, quantityFee, weightFee, volumeFee, shipmentDate,
					description, transportType,"",PlatFormHolder.getPlatForm().getId(),null);
		}
		
	}

	//纯转单接口
	@Override
	public Shipment createShipment_zd(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license,  
			Long vehicleType_id, Long driver_id, String driverName,
			String driverIdentityCard, String driverPhone, double quantityFee,
			double weightFee, double volumeFee, Date shipmentDate, String des,
			String transportType,String cargoManifest,Long unloadingCompanyId,String shipmentMethod) {
		 
		// The condition only passes when transportType is blank, so the endsWith checks never
		// decide anything on their own; a null transportType reaches endsWith only if isTrimEmpty
		// returns true for null.
		if (CheckUtils.isTrimEmpty(transportType)&&!transportType.endsWith("干线")&&!transportType.endsWith("派送")&&!transportType.endsWith("提货")) {
			throw new BusinessException("调度方式必填");
		}
		String businessType = "";
		Shipment s =null;
		
		Order order=null;
		for (Long legId : parentIds) {
			// Only the order of the last leg in parentIds is kept; its unit, supervise type and
			// route fee are applied to every leg of the new shipment. An empty parentIds leaves
			// order null and the next call throws.
			order=((Legs) this.commonDao.get(Legs.class, legId)).getOrder();
		}
		s=this.createShipment(carrier_id, parentIds,  vehicle_id,license,
				order.getUnit(), vehicleType_id,driver_id,driverName,driverIdentityCard,driverPhone,
				order.getSuperviseType(), null, quantityFee,weightFee, volumeFee, transportType, null, "一次",
				unloadingCompanyId,shipmentDate);
		if(shipmentMethod!=null){
			s.setShipmentMethod(shipmentMethod);
		}
		s.setBusinessType(businessType);
		s.setDescription(des);
		s.setCargoManifest(cargoManifest);
		String  legsDispatchNode="一次";
		int i=1;
		// Legs are sorted longest distance first, then by route fee and destination name, so
		// sortIndex 1 is the longest leg and the origin fields come from it.
		List<Legs> ls = this.commonDao.findByQuery("from Legs l where l.shipment.id=:sId order by l.distance desc,l.order.routeFee.id,l.toName"
		, new String[]{"sId"}, new Object[] {s.getId()});
		for (Legs l : ls) {
			l.setDispatchType(transportType);
			l.setDispatchNode(legsDispatchNode);
			l.setRouteFee(order.getRouteFee());
			if(l.getRouteFee()!=null){
			l.setDistance(l.getRouteFee().getMiles());
			l.setRouteName(l.getRouteFee().getName());}
			l.setDispatchTime(shipmentDate);
			if (i==1) {
				s.setFromCode(l.getFromCode());
				s.setFromContact(l.getFromContact());
				s.setFromLocation(l.getFromLocation());
				s.setFromName(l.getFromName());
			}
			// The destination is taken from the second-to-last leg (i runs from 1, so ls.size()-1
			// is one before the end); with a single leg this never matches and the to-fields stay
			// unset. Example: four legs give i = 1..4, and the match is at i = 3.
			if (i==ls.size()-1) {
				s.setRouteFee(l.getRouteFee());
				s.setToCode(l.getToCode());
				s.setToContact(l.getToContact());
				s.setToLocation(l.getToLocation());
				s.setToName(l.getToName());
			}
			// This overwrites the route fee set just above on every pass, so the shipment always
			// ends with the order's route fee.
			s.setRouteFee(order.getRouteFee());
			l.setSortIndex(i);
			i++;
			this.commonDao.store(l);
			order.setCustomOrderType(l.getDispatchType());
			this.commonDao.store(order);
		}
		// After the loop i is one more than the number of legs, so points is legs + 1; with no
		// legs it is 1.
		s.setPoints(i);
		this.commonDao.store(s);
		return s;
	
	}
	
	

	@Override
	public Shipment createShipment_demo(Long legId,Long vehicle_id,Long driver_id,String driver_name) {
		Vehicle v = (Vehicle) this.commonDao.get(Vehicle.class, vehicle_id);
		Driver d = (Driver) this.commonDao.get(Driver.class, driver_id);
		if (d!=null) {
			driver_name=d.getName();
		}
		Order order = null;
		Legs l = (Legs) this.commonDao.get(Legs.class, legId);
		// The order is loaded again by id, not taken straight from the leg.
		order = (Order) this.commonDao.get(Order.class, l.getOrder().getId());
		Shipment shipment = (Shipment) EntityFactory
				.getEntity(Shipment.class);
		//调度单号
		
		shipment.setShipmentDepartment("一次");
		shipment.setCode(codeManager.generateCode("WHSDD"));
		shipment.setCarrier(v.getCarrier());
		shipment.setVehicle(v);
		shipment.setVehicleType(v.getVehicleType());
		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(l.getExecuter());
		shipment.setActualCarrier(v.getCarrier());
		shipment.setLicense(v.getLicense());
		shipment.setRouteFee(null);
		shipment.setDriver(d);
		shipment.setDriverName(driver_name);
		if(d!=null&&d.getContact()!=null){
			shipment.setDriverIdentityCard(d.getIdCard());
			shipment.setDriverPhone(d.getContact().getPhone());
		}
		shipment.setQuantityFee(order.getQuantity());
		shipment.setVolumeFee(order.getVolume());
		shipment.setWeightFee(order.getWeight());
		shipment.setUnit(order.getUnit());
		shipment.setOperator(driver_name);
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setSuperviseType(order.getSuperviseType());
		shipment.setTransportType("直送");
		shipment.setUnloadingCompany(null );
		Driver secondDriver= v.getMinorDriver();		
		shipment.setSecondDriver(secondDriver);
		shipment.setDispatchTime(new Date());
		if(secondDriver!=null){
			shipment.setSecondDriverName(secondDriver.getName());
			shipment.setSecondDriverPhone(secondDriver.getContact()==null?null:secondDriver.getContact().getPhone());
		}
		// On a newly created shipment these fields start out null, so each is copied from the
		// order; a from or to location with no city would throw here.
		if (shipment.getFromLocation()==null) {
			shipment.setFromLocation(order.getFromLocation());
			shipment.setFromCity(order.getFromLocation().getCity());
		}
		if (shipment.getToLocation()==null) {
			shipment.setToLocation(order.getToLocation());
			shipment.setToCity(order.getToLocation().getCity());
		}
		if (shipment.getFromContact()==null) {
			shipment.setFromContact(order.getFromContact());
		}
		if (shipment.getToContact()==null) {
			shipment.setToContact(order.getToContact());
		}
		if (shipment.getShipmentMethod()==null) {
			shipment.setShipmentMethod(order.getShipmentMethod());
		}
		if (shipment.getPlanLeaveTime()==null) {
			shipment.setPlanLeaveTime(order.getPlanLeaveTime());
		}
		if (shipment.getPlanArriveTime()==null) {
			shipment.setPlanArriveTime(order.getPlanArriveTime());
		}
		// The leg's quantity, weight and volume are added to the shipment's starting values, while
		// the fee fields above use the order's totals.
		shipment.setQuantity(shipment.getQuantity()+l.getQuantity());
		shipment.setWeight(shipment.getWeight()+l.getWeight());
		shipment.setVolume(shipment.getVolume()+l.getVolume());
		shipment.setOrderGroupCode(order.getRelateBill3());
		shipment.setPlanArriveTime(shipment.getPlanArriveTime());
		
		shipment.setFromCity(shipment.getFromCity());
		shipment.setToCity(shipment.getToCity());
		shipment.setShipmentMethod(order.getShipmentMethod());
		shipment.setPoints(1);
		this.commonDao.store(shipment);
		l.setStatus("DISPATCHED");
		l.setShipment(shipment);
		// Requires the vehicle to have a carrier; a vehicle with no carrier throws here.
		l.setChecked(shipment.getCarrier().isBeInCarrier());
		l.setDriver(d);
		l.setSecondDriver(secondDriver);
		l.setDriverName(driver_name);
		l.setSecondDriverName(shipment.getSecondDriverName());
		l.setSecondDriverPhone(shipment.getSecondDriverPhone());
		l.setFromCity(order.getFromCity());
		l.setToCity(order.getToCity());
		l.setShipment(shipment);
		this.commonDao.store(l);
		order.setStatus("DISPATCHED");
		order.setShipmentDate(new Date());
		order.setVehicleCode(v.getLicense());
		order.setDriverName(driver_name);
		order.setOrderGroupCode(shipment.getCode());
		this.commonDao.store(shipment);
		if(!CheckUtils.isTrimEmpty(shipment.getDriverPhone())){
			// Sent only when the driver has a non-blank phone, which is set only when the driver
			// has a contact.
			sendMessage(shipment.getDriverPhone(), "派车任务", shipment.getCode());
		}
		
		
		String  legsDispatchType="直送"; 
		String  legsDispatchNode="一次"; 
		// Dispatch fields are written after the first store of the leg and then saved again.
		l.setDispatchType(shipment.getTransportType());
		l.setDispatchNode(legsDispatchNode);
		l.setRouteFee(order.getRouteFee());
		l.setDispatchTime(new Date());
		this.commonDao.store(l);
		order.setCustomOrderType(l.getDispatchType());
		this.commonDao.store(order);
		List<Long> shipmetids = new ArrayList<Long>();
		shipmetids.add(shipment.getId());
		return shipment;
	}

	@Override
	public Shipment createShipment_demo(List<Long> legIds,Long carrier_id,Long vehicle_id,Long driver_id,String driver_tel,String ps_node) {
		int j=0;
		Vehicle v = (Vehicle) this.commonDao.get(Vehicle.class, vehicle_id);
		Driver d = (Driver) this.commonDao.get(Driver.class, driver_id);
		String driver_name ="";
		if (d!=null) {
			driver_name=d.getName();
		}
		Organization carrier=(Organization)this.commonDao.get(Organization.class, carrier_id);
		
		Shipment shipment = (Shipment) EntityFactory
				.getEntity(Shipment.class);
		//调度单号
		shipment.setShipmentDepartment("一次");
		shipment.setCode(codeManager.generateCode("WHSDD"));
		shipment.setCarrier(carrier);
		shipment.setVehicle(v);
		shipment.setVehicleType(v.getVehicleType());
		shipment.setStatus("AVAILABLE");
		shipment.setActualCarrier(carrier);
		shipment.setLicense(v.getLicense());
		shipment.setRouteFee(null);
		shipment.setDriver(d);
		shipment.setDriverName(driver_name);
		if(d!=null&&d.getContact()!=null){
			shipment.setDriverIdentityCard(d.getIdCard());
			shipment.setDriverPhone(d.getContact().getPhone());
		}
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setTransportType("直送");
		shipment.setUnloadingCompany(null );
		Driver secondDriver= v.getMinorDriver();		
		shipment.setSecondDriver(secondDriver);
		shipment.setDispatchTime(new Date());
		if(secondDriver!=null){
			shipment.setSecondDriverName(secondDriver.getName());
			shipment.setSecondDriverPhone(secondDriver.getContact()==null?null:secondDriver.getContact().getPhone());
		}
		// Points equals the number of leg ids, duplicates included, and the shipment is stored
		// before the loop so it has an id for the legs to reference.
		shipment.setPoints(legIds.size());
		this.commonDao.store(shipment);
		double qty=0,weight=0,volume=0;
		String group_code ="";
		int i=0;
		System.out.println(shipment.getId()+"action-j:"+(j++));
		for (Long id : legIds) {
			Legs l =(Legs) this.commonDao.get(Legs.class, id);
			Order o =l.getOrder();
			// Each order's related bill is followed by a semicolon, so the group code ends with
			// ";", and a null bill appears as "null;".
			group_code+=o.getRelateBill3()+";";
			qty+=o.getQuantity();
			weight+=o.getWeight();
			volume+=o.getVolume();
			System.out.println("j:"+(j++));
			// Header fields such as platform, unit and the from/to data come only from the first
			// leg's order.
			if(i==0){
				shipment.setPlatForm(l.getExecuter());
				shipment.setUnit(o.getUnit());
				shipment.setOperator(driver_name);
				shipment.setSuperviseType(o.getSuperviseType());
				System.out.println("j:"+(j++));
				if (shipment.getFromLocation()==null) {
					shipment.setFromLocation(o.getFromLocation());
					shipment.setFromCity(o.getFromCity());
				}
				System.out.println("j:"+(j++));
				if (shipment.getToLocation()==null) {
					shipment.setToLocation(o.getToLocation());
					shipment.setToCity(o.getToCity());
				}
				System.out.println("j:"+(j++));
				if (shipment.getFromContact()==null) {
					shipment.setFromContact(o.getFromContact());
				}
				System.out.println("j:"+(j++));
				if (shipment.getToContact()==null) {
					shipment.setToContact(o.getToContact());
				}
				System.out.println("j:"+(j++));
				if (shipment.getShipmentMethod()==null) {
					shipment.setShipmentMethod(o.getShipmentMethod());
				}
				System.out.println("j:"+(j++));
				if (shipment.getPlanLeaveTime()==null) {
					shipment.setPlanLeaveTime(o.getPlanLeaveTime());
				}
				System.out.println("j:"+(j++));
				if (shipment.getPlanArriveTime()==null) {
					shipment.setPlanArriveTime(o.getPlanArriveTime());
				}
			}
			System.out.println("j:"+(j++));
			this.commonDao.store(shipment);
			l.setStatus("DISPATCHED");
			l.setShipment(shipment);
			// Needs carrier_id to match an existing organization; otherwise getCarrier() is null
			// and this throws.
			l.setChecked(shipment.getCarrier().isBeInCarrier());
			l.setDriver(d);
			l.setSecondDriver(secondDriver);
			l.setDriverName(driver_name);
			l.setSecondDriverName(shipment.getSecondDriverName());
			l.setSecondDriverPhone(shipment.getSecondDriverPhone());
			l.setFromCity(o.getFromCity());
			l.setToCity(o.getToCity());
			System.out.println("j:"+(j++));
			l.setShipment(shipment);
			String  legsDispatchNode="一次"; 
			l.setDispatchType(shipment.getTransportType());
			l.setDispatchNode(legsDispatchNode);
			l.setRouteFee(o.getRouteFee());
			l.setDispatchTime(new Date());
			this.commonDao.store(l);
			o.setStatus("DISPATCHED");
			o.setShipmentDate(new Date());
			o.setVehicleCode(v.getLicense());
			System.out.println("j:"+(j++));
			o.setDriverName(driver_name);
			o.setOrderGroupCode(shipment.getCode());
			o.setCustomOrderType(l.getDispatchType());
			this.commonDao.store(o);
			System.out.println("j:"+(j++));
			i++;
		}
		// The totals are summed from each leg's order, not from the leg, so two legs of the same
		// order count that order twice.
		shipment.setQuantity(qty);
		shipment.setWeight(weight);
		shipment.setVolume(volume);
		shipment.setOrderGroupCode(group_code);
		this.commonDao.store(shipment);
		System.out.println("j:"+(j++));
		if(!CheckUtils.isTrimEmpty(shipment.getDriverPhone())){
			sendMessage(shipment.getDriverPhone(), "派车任务", shipment.getCode());
		}
		List<Long> shipmetids = new ArrayList<Long>();
		shipmetids.add(shipment.getId());
		return shipment;
	}
	
	@Override
	public void createShipment(Shipment shipment){
		// Fills in code, status, platform, operator and dates from the current platform and user
		// before saving; the caller sets everything else.
		shipment.setCode(generateShipmentSequence());
		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setDispatchTime(new Date());
		this.commonDao.store(shipment);
	}
	String code = "";

	@Override
	public Shipment create_driver_shipment(Driver d) {
		Shipment s = null;
		s = (Shipment) EntityFactory.getEntity(Shipment.class);
		Organization plat = (Organization) this.commonDao.get(Organization.class,d.getPlatForm().getId());

		// The code sequence is keyed by the platform's code; the driver must belong to a platform.
		s.setCode(this.codeManager.generateCode(plat.getCode()));
		s.setPlatForm(plat);
		s.setStatus("AVAILABLE");
		// The first vehicle with this driver as master driver supplies vehicle, license and
		// carrier; with none those fields stay unset.
		List<Vehicle> vs = commonDao.findByQuery("from Vehicle v where v.masterDriver.id="+d.getId());
		if (vs.size()>0) {
			Vehicle v=vs.get(0);
			s.setVehicle(v);
			s.setVehicleType(v.getVehicleType());
			s.setLicense(v.getLicense());
			s.setCarrier(v.getCarrier());
		}
		s.setDriver(d);
		s.setDriverName(d.getName());
		// d has already been dereferenced above, so only the contact null check has any effect.
		if (d != null && d.getContact() != null) {
			s.setDriverIdentityCard(d.getIdCard());
			s.setDriverPhone(d.getContact().getPhone());
		}
		s.setTransportType("派送");
		s.setShipmentDepartment("一次");// 第一次装
		s.setShipmentMethod("TRUCK");
		s.setOperator(d.getName());// 操作人
		s.setOperatorDate(new Date());// 操作日期
		s.setBillDate(new Date());// 开票日期
		s.setDispatchTime(new Date());// 派车时间
		this.commonDao.store(s);

		return s;
	}
	public RouteFee getRoute(Long fId,Long tId) {
		List<RouteFee> rfs = commonDao.findByQuery("from RouteFee rf where rf.fromCity.id=:fId and rf.toCity.id=:tId",new String[]{"fId","tId"},new Object[]{fId,tId});
		
		if (rfs.size()>0) {
			return rfs.get(0);
		}
		
		return null;
	}
	/**
	 * Looks up a route from city to city, then falls back to the parent city of the origin, then
	 * of the destination, then of both; the first match wins and null comes back if none is found.
	 */
	public RouteFee getRouteFee(TransLocation fromLocation, TransLocation toLocation) {
		RouteFee rf = this.getRoute(fromLocation.getCity().getId(),
				toLocation.getCity().getId());
		// 找不到时改用出发地的上级城市
		if (rf == null) {
			if (fromLocation.getCity().getCity() != null) {
				rf = this.getRoute(fromLocation.getCity().getCity().getId(),
						toLocation.getCity().getId());
			}
		}
		// 仍找不到时改用目的地的上级城市
		if (rf == null) {
			if (toLocation.getCity().getCity() != null)
				rf = this.getRoute(fromLocation.getCity().getId(),
						toLocation.getCity().getCity().getId());
		}
		if (rf == null) {
			if (fromLocation.getCity().getCity() != null
					&& toLocation.getCity().getCity() != null) {
				rf = this.getRoute(
						fromLocation.getCity().getCity().getId(),
						toLocation.getCity().getCity().getId());
			}
		}
		return rf;
	}
	
	@Override
	public Shipment createShipment_fh(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license, 
			Long vehicleType_id, Long driver_id, String driverName,
			String driverIdentityCard, String driverPhone, double quantityFee,
			double weightFee, double volumeFee, Long secondDriver_id,
			Date shipmentDate, String superviseType) {
		// Always returns null.
		return null;
	}

}
