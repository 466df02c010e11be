package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.server.action.StmsCallback;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {


	private ILegMonitorService legMonitorService;

	protected final TmsOperationHisManager operationHisManager;
	@Override
	public Shipment createShipment_zs(Long carrier_id, List<Long> parentIds,Long vehicle_id, String license, Long vehicleType_id,
			Long driver_id, String driverName, String driverIdentityCard, String driverPhone, double quantityFee,
			double weightFee, double volumeFee, Date shipmentDate, String des, String transportType, String cargoManifest,Long unloadingCompanyId,String shipmentMethod){
		Order order = null;		
		String ddbm = "二次";
		// With an empty id list the order stays null and the call to createShipment below fails on
		// it, so at least one leg id is required.
		if (parentIds.size() > 0){		
			Legs l = (Legs) commonDao.get(Legs.class, parentIds.get(0));		
			order = l.getOrder();			
			// A first leg past node index 2 marks the shipment department as the third-stage
			// dispatch instead of the second.
			if (l.getNodeIndex() > 2){			
				ddbm = "三次";
			}
		}
		Shipment s = createShipment(carrier_id,parentIds,vehicle_id, license,order.getUnit(), vehicleType_id,driver_id, driverName,  driverIdentityCard,  driverPhone,order.getSuperviseType(),
				null,quantityFee, weightFee,  volumeFee,transportType,null,"二次",unloadingCompanyId,shipmentDate);		
		if(shipmentMethod!=null){			
			s.setShipmentMethod(shipmentMethod);		
		}		
		s.setShipmentDepartment(ddbm);	// 调度单部门		
		int i = 1;		
		// Legs are re-read in distance order, longest first, so sort indexes and the start and end
		// points follow that order.
		List<Legs> ls  = commonDao.findByQuery("from Legs l where l.shipment.id=:sId order by l.distance desc,l.order.routeFee.id,l.toName", new String[]{"sId"}, new Object[]{s.getId()});		
		for(Legs l:ls){								
			if(transportType!= null && transportType.equals("直送")){				
				l.setDispatchType("送货");			
			}else{				
				l.setDispatchType(transportType);			
			}			
	        l.setDispatchNode(s.getShipmentDepartment());			
	        l.setRouteFee(order.getRouteFee());			
	        if(l.getRouteFee() != null){				
	        	l.setDistance(l.getRouteFee().getMiles());				
	        	l.setRouteName(l.getRouteFee().getName());			
	        }			
	        l.setDispatchTime(shipmentDate);			
	        if(i == 1){		// 第一点调运单的起始点				
	        	s.setFromCode(l.getFromCode());				
	        	s.setFromContact(l.getFromContact());				
	        	s.setFromLocation(l.getFromLocation());				
	        	s.setFromName(l.getFromName());	        	
	        }			
	        // The end point is taken from the second-to-last leg in the list, because the counter
	        // starts at 1 and is compared with size minus one.
	        if(i == ls.size() - 1){		// 最后一点调运单的终点				
	        	s.setRouteFee(l.getRouteFee());				
	        	s.setToCode(l.getToCode());				
	        	s.setToContact(l.getToContact());				
	        	s.setToLocation(l.getToLocation());				
	        	s.setToName(l.getToName());				
	        }			
	        // This overwrites the route fee set above for the last leg, so the shipment always
	        // ends up with the order's route fee.
	        s.setRouteFee(order.getRouteFee());	        			
	        l.setSortIndex(i);	// 调运单中的位置			
	        i++;			
	        commonDao.store(l);			
	        order.setCustomOrderType(l.getDispatchType());		
	        commonDao.store(order);       		
		}		
		// The counter is one past the last leg, so the stored point count is the leg count plus
		// one.
		s.setPoints(i);		
		s.setCargoManifest(cargoManifest);	// 组货单
		commonDao.store(s);
		return s;	
	}
	@Override
	public Shipment createShipment_zx(Long unloadingCompany_id, Long carrier_id,
			List<Long> parentIds, Long vehicle_id, String license, Long vehicleType_id,
			Long driver_id, String driverName, String driverIdentityCard, String driverPhone,
			double quantityFee, double weightFee, double volumeFee, String transportType,
			Long secondDriver_id,Date shipmentDate,String superviseTypes) {
		
		return null;
	}
	
	public Shipment createShipment(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license, String unit,
			Long vehicleType_id, Long driver_id,
			String driverName, String driverIdentityCard, String driverPhone,
			String superviseType,Long routeFee_id, double quantityFee,
			double weightFee, double volumeFee, String transportType,Long secondDriver_id,String shipmentDepartment,Long unloadingCompany_id,Date operatorDate){
		Organization carrier = (Organization) this.commonDao.load(Organization.class, carrier_id);
		RouteFee routeFee = null;
		if(routeFee_id!=null)
		routeFee = (RouteFee) this.commonDao.load(RouteFee.class, routeFee_id);
		VehicleType vt = (VehicleType) this.commonDao.load(VehicleType.class, vehicleType_id);
		Driver driver = getDriver(driver_id,driverName,driverPhone,driverIdentityCard);
		Driver secondDriver = null;
		// Zero as well as null means there is no second driver.
		if(secondDriver_id != null && !secondDriver_id.equals(0l))
			secondDriver = (Driver) this.commonDao.load(Driver.class, secondDriver_id);
		Vehicle vehicle = getVehicle(vehicle_id,license,carrier,vt,secondDriver);
		
		Organization unloadingCompany = null;
		if(unloadingCompany_id != null && unloadingCompany_id.longValue() != 0L)
			unloadingCompany = (Organization) this.commonDao.load(Organization.class, unloadingCompany_id);

		Shipment shipment = (Shipment) EntityFactory.getEntity(Shipment.class);
		shipment.setShipmentDepartment(shipmentDepartment);
		shipment.setCode(this.generateShipmentSequence());
		shipment.setCarrier(carrier);
		shipment.setVehicle(vehicle);
		shipment.setVehicleType(vt);
		shipment.setStatus("AVAILABLE");		
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setActualCarrier(carrier);
		shipment.setLicense(license);
		shipment.setRouteFee(routeFee);
		shipment.setDriver(driver);
		shipment.setDriverName(driverName);
		shipment.setDriverIdentityCard(driverIdentityCard);
		shipment.setDriverPhone(driverPhone);
		shipment.setQuantityFee(quantityFee);
		shipment.setVolumeFee(volumeFee);
		shipment.setWeightFee(weightFee);
		shipment.setUnit(unit);
		shipment.setOperator(UserHolder.getUser().getName());										//操作人员
		shipment.setOperatorDate(operatorDate);
		shipment.setBillDate(new Date());
		shipment.setSuperviseType(superviseType);
		shipment.setTransportType(transportType);		
		shipment.setUnloadingCompany(unloadingCompany);
		shipment.setSecondDriver(secondDriver);
		shipment.setDispatchTime(new Date());
		if(secondDriver !=null){
			shipment.setSecondDriverName(secondDriver.getName());			shipment.setSecondDriverPhone(secondDriver.getContact()==null ?null:secondDriver.getContact().getPhone());
		}
		this.commonDao.store(shipment);
		String orderGroupCode ="";
		for(Long id : parentIds){
			Legs l = (Legs) this.commonDao.load(Legs.class, id);			
			orderGroupCode += l.getOrder().getRelateBill3()+";";
			if(l.getUnloadingCompany() != null  && l.getUnloadingCompany().isBeSale())//折让明细
				createSeparateDetail(l);		
			
			Order o = l.getOrder();
			// A leg already tied to a shipment aborts the whole call, after the shipment itself
			// and any earlier legs have been stored.
			if(l.getShipment() != null)
				throw new BusinessException(l.getLegNo() + "该运输订单已被调度,请重新选择");
			l.setStatus("DISPATCHED");
			// The first leg supplies the start, end, contacts, method and planned times; later
			// legs only fill fields that are still null.
			if(shipment.getFromLocation()==null)shipment.setFromLocation(l.getFromLocation());
			if(shipment.getToLocation()==null)shipment.setToLocation(l.getToLocation());
			
			if(shipment.getFromContact()==null)shipment.setFromContact(l.getOrder().getFromContact());
			if(shipment.getToContact()==null)shipment.setToContact(l.getOrder().getToContact());
			if(shipment.getShipmentMethod()==null)shipment.setShipmentMethod(l.getOrder().getShipmentMethod());
			if(shipment.getPlanLeaveTime()==null)shipment.setPlanLeaveTime(l.getOrder().getPlanLeaveTime());
			if(shipment.getPlanArriveTime()==null)shipment.setPlanArriveTime(l.getOrder().getPlanArriveTime());
			
			// Shipment totals are running sums over all selected legs, so they begin from the
			// freshly created shipment's values.
			shipment.setQuantity(shipment.getQuantity() + l.getQuantity());
			shipment.setWeight(shipment.getWeight() + l.getWeight());
			shipment.setVolume(shipment.getVolume() + l.getVolume());
			shipment.setOrderGroupCode(orderGroupCode);
			l.setShipment(shipment);			
			// A leg moved onto a real shipment is removed from its temporary shipment so it is not
			// listed in both.
			if(l.getTempShipment() != null){
				 TempShipment t = l.getTempShipment();
				 t.removeLegs(l);
				 this.commonDao.store(t);
			}			
			l.setUnloadingCompany(unloadingCompany);
			l.setDispatchType(transportType);
			l.setChecked(shipment.getCarrier().isBeInCarrier());
			l.setDriver(driver);
			l.setSecondDriver(secondDriver);
			l.setDriverName(driverName);
			l.setDriverPhone(driverPhone);
			l.setSecondDriverName(shipment.getSecondDriverName());
			l.setSecondDriverPhone(shipment.getSecondDriverPhone());
			l.setFromCity(o.getFromCity());
			l.setToCity(o.getToCity());
			l.setShipment(shipment);
			this.commonDao.store(l);
			
			//更新订单调运状态
			o.setStatus("DISPATCHED");
			o.setShipmentDate(new Date());
			o.setVehicleCode(license);
			o.setDriverName(driverName);
			o.setOrderGroupCode(orderGroupCode);
			if( "DANGEROUS_GOODS".equals(o.getSuperviseType()))
				shipment.setSuperviseType(superviseType);
			// Planned arrival time and cities are overwritten on each pass, so the shipment keeps
			// the values of the last order in the list.
			shipment.setPlanArriveTime(o.getPlanArriveTime());
			shipment.setFromCity(o.getFromCity());
			shipment.setToCity(o.getToCity());
			this.commonDao.store(shipment);
		}
		this.operationHisManager.storeOperationHis(shipment.getId(), orderGroupCode, null, shipment.getCarrier().getShortName(),"调度管理-调度配车",
				"单车调度", OperationHisUtil.operationHisStatus("UNDISTRIBUTION"), 
				OperationHisUtil.operationHisStatus(shipment.getStatus()), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 
				0.0, shipment.getCode()+";"+shipment.getLicense(), "TMS");
		// The driver is notified only when a phone number is present after trimming.
		if(!CheckUtils.isTrimEmpty(shipment.getDriverPhone()))
			sendMessage(shipment.getDriverPhone(), "派车任务", orderGroupCode);
		return shipment;
	}
	
	@Override
	public void addRegistration(Long shipId, List<Long> ids){
		double quantity = 0;
		double weight = 0;
		double volume = 0;
		Shipment ship = (Shipment) this.commonDao.load(Shipment.class,shipId);
		String code = "";
		for(Long id : ids){
			Legs leg = (Legs) this.commonDao.load(Legs.class,id);	
			// Legs are attached and their totals added to the shipment's existing totals; no check
			// is made whether a leg already belongs to another shipment.
			leg.setShipment(ship);
			leg.setStatus("DISTRIBUTIONED");
			quantity += leg.getQuantity();
			weight += leg.getWeight();
			volume += leg.getVolume();
			code += leg.getEcNo();
		}
		ship.setQuantity(ship.getQuantity() + quantity);
		ship.setWeight(ship.getWeight() + weight);
		ship.setVolume(ship.getVolume() + volume);
		this.operationHisManager.storeOperationHis(ship.getId(), ship.getCode(), null, code,"调度管理-添加明细",
				"添加调度单明细", OperationHisUtil.operationHisStatus(ship.getStatus())	, 
				OperationHisUtil.operationHisStatus(ship.getStatus()), ship.getQuantity(), ship.getWeight(), ship.getVolume(), 
				0.0, ship.getLicense(), "TMS");
		this.commonDao.store(ship);
	}

	@Override
	public Map splitLegs(Map params, Long lId) {
		Map results = new HashMap();
		Legs newLegs = new Legs();
		try {
			Set<Map.Entry<Long, List>> itor = params.entrySet();
			Legs legs = (Legs) this.commonDao.load(Legs.class, lId);
			// The new leg starts as a property copy of the original, then gets a fresh id, an
			// empty package set and its own code so it is stored as a separate row.
			BeanUtils.copyProperties(newLegs, legs);
			newLegs.setId(null);
			newLegs.setPackages(new HashSet<LegPackage>());
			newLegs.setUnitQuantity((int) newLegs.getQuantity());
			newLegs.setStatus("UNDISTRIBUTION");
			newLegs.resetPackageDesc();
			
			legs.setUnitQuantity((int) legs.getQuantity());
			legs.resetPackageDesc();
			newLegs.setEcNo(this.getAvailableCode(legs));
			
			this.commonDao.store(newLegs);
			this.commonDao.store(legs);
			
			// The new leg must already be stored here so its generated id can be passed to the
			// monitor service.
			legMonitorService.unbindLegsExpandMonitor(legs, newLegs.getId());
			
			results.put("result", findShipmentListByInTown("InTown"));
			
			double quantity1 = 0;
			double quantity = 0;
			double weight = 0;
			double volume = 0;
			for (Map.Entry<Long, List> me : itor) {
				Long id = me.getKey();
				for (LegPackage lp : legs.getPackages()){
					if ( id.equals(new Long(lp.getId().longValue())) ){
						LegPackage newLPackage = new LegPackage();
						newLPackage.setLineNo(lp.getLineNo());
						newLPackage.setUnit(lp.getUnit());
						newLPackage.setPackageDesc(lp.getPackageDesc());
						newLPackage.setType(lp.getType());
						// Each map entry keys a package id to a list whose first element is the
						// quantity to move; entries with no matching package on this leg are
						// ignored.
						quantity = Double.parseDouble(me.getValue().get(0).toString());
						quantity1 += quantity;
						newLPackage.setProductQuantity(quantity);
						// Weight and volume move in proportion to the quantity taken, e.g. a
						// package of 10 units weighing 50 that gives up 4 units moves 50/10*4 = 20
						// to the new leg and keeps 30.
						newLPackage.setWeight(lp.getWeight()/lp.getProductQuantity() *quantity);
						newLPackage.setVolume(lp.getVolume()/lp.getProductQuantity()*quantity);
						// The package keeps only what was not moved, and its quantity is reset to
						// match the reduced product quantity.
						lp.setProductQuantity(lp.getProductQuantity() - quantity);
						lp.setQuantity(lp.getProductQuantity());
						lp.setWeight(lp.getWeight() - newLPackage.getWeight());
						lp.setVolume(lp.getVolume() - newLPackage.getVolume());
						weight += newLPackage.getWeight();
						volume += newLPackage.getVolume();
						newLegs.addPackages(newLPackage);
					}
				}
			}
			//调运单,水单,新单
			newLegs.setQuantity(quantity1);
			newLegs.setWeight(weight);
			newLegs.setVolume(volume);
			newLegs.setBeSplit(Boolean.TRUE);
			this.commonDao.store(newLegs);
			
			//水单,原单
			legs.setQuantity(DoubleUtils.format4Fraction(legs.getQuantity()-quantity1));
			legs.setWeight(DoubleUtils.format4Fraction(legs.getWeight()-weight));
			legs.setVolume(DoubleUtils.format4Fraction(legs.getVolume()-volume));
			this.commonDao.store(legs);
			
			return results;
		} catch (Exception e) {
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	@Override
	public void partLegs(Long lId,double quantity,double weight,double volume){
		// Splitting by raw quantity is only allowed for legs that have no package lines; legs with
		// packages go through splitLegs instead.
		List<LegPackage> lp = this.commonDao.findByQuery("from LegPackage lp where lp.leg.id='"+lId+"'");
		if(lp.size()>0) throw new BusinessException("legPackage.isnot.empty");
		Legs newLegs = new Legs();
		Legs legs = (Legs) this.commonDao.load(Legs.class, lId);
		// Only an original leg may be split; a leg created by an earlier split is rejected.
		if(legs.isBeSplit()){	throw new BusinessException("只有主运输订单才可拆分");	}
		// The requested quantity must lie between zero and the leg's current quantity; weight and
		// volume are not range-checked.
		if(quantity<0 || quantity>legs.getQuantity())throw new BusinessException("quantity.isnot.right");
		
		try {
			BeanUtils.copyProperties(newLegs, legs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		newLegs.setId(null);
		newLegs.setPackages(new HashSet<LegPackage>());
		newLegs.setUnitQuantity((int)newLegs.getQuantity());		
		newLegs.setStatus("UNDISTRIBUTION");
		newLegs.resetPackageDesc();
		
		legs.setUnitQuantity((int)legs.getQuantity());
		legs.resetPackageDesc();
		
		newLegs.setEcNo(this.getAvailableCode(legs));
		
		this.commonDao.store(newLegs);
		this.commonDao.store(legs);
		
		legMonitorService.unbindLegsExpandMonitor(legs, newLegs.getId());
			
			
		//调运单,水单,新单
		newLegs.setQuantity(DoubleUtils.format3Fraction(quantity));
		newLegs.setWeight(DoubleUtils.format4Fraction(weight));
		newLegs.setVolume(DoubleUtils.format4Fraction(volume));
		newLegs.setBeSplit(Boolean.TRUE);
		this.commonDao.store(newLegs);
		
		//水单,原单
		legs.setQuantity(DoubleUtils.format3Fraction(legs.getQuantity()-quantity));
		legs.setWeight(DoubleUtils.format4Fraction(legs.getWeight()-weight));
		legs.setVolume(DoubleUtils.format4Fraction(legs.getVolume()-volume));
		this.commonDao.store(legs);
	}
	
	
	private Map findShipmentListByInTown(String businessType){
    	Map result=new HashMap();
    	Organization platForm=PlatFormHolder.getPlatForm();

    	String organCode=getUserHolderOrgCode();
    	// Temporary shipments with the unassigned code for this platform, business type and
    	// organization code.
    	List<TempShipment> tShipments=this.commonDao.findByNamedQuery("getAllTempShipemntWithoutShipment", new String[]{"platFormId","code","businessType","organCode"}, new Object[]{platForm.getId(),"未配载",businessType,organCode});
    	TempShipment tempShipmentWithShipping = this.loadTempShipmentWithShipping(businessType);
    	// The per-organization holding shipment is created on first use so unassigned legs always
    	// have a place to go.
    	if(tempShipmentWithShipping==null){
    		tempShipmentWithShipping=this.createDefaultTempShipment(businessType);
    		this.commonDao.store(tempShipmentWithShipping);
    	}
    	
    	String legsHql="SELECT l FROM Legs l WHERE l.executer.id=:platFormId AND l.shipment is null"
    		+" AND l.tempShipment is null"
    		+"  AND l.planNo = :planNo"
    		+" AND l.businessType = :businessType"
    		+" AND l.subContractor.code = :organCode";
    	List<Legs> legss=this.commonDao.findByQuery(legsHql, new String[]{"platFormId","planNo","businessType","organCode"}, new Object[]{platForm.getId(),"未配载",businessType,organCode});
    	// Every unassigned leg with no shipment or temporary shipment is collected into the
    	// holding shipment, using the callback to choose sort positions.
    	tempShipmentWithShipping.addLegs(legss,this.getCallback());

    	if(tempShipmentWithShipping.isNew()){
    		this.commonDao.store(tempShipmentWithShipping);
    	}
    	List<CustomShipment> clientShipment =new ArrayList<CustomShipment>();
    	for(TempShipment tempShip : tShipments) {
    		clientShipment.add(getClientTempShipment(tempShip));
		}
    	result.put("clientEntity",getClientTempShipment(tempShipmentWithShipping));
		result.put("result", clientShipment);
		return result;
    }
    protected StmsCallback getCallback() {
    	return new StmsCallback() {
			@Override
			public Object execute(String type, Object obj) {
				return DefaultShipmentManager.this.executeCallback(type, obj);
			}
		};
	}
    private Object executeCallback(String type, Object obj){   
		if ("IS_SAME_RECEIVER".equals(type)) {
			// For the same receiver the existing sort index is reused; when none is found the
			// method falls through and returns null.
			Integer sortIndex=(Integer) this.commonDao.findByNamedQueryUniqueResult("getLegsSortIndexByReceiver",new String[]{"tempShipmentId","toCode","consignorId"}, (Object[])obj);
			if(sortIndex!=null) return sortIndex;
		}else if ("MAX_SORT_INDEX".equals(type)) {
			Integer sortIndex=(Integer) this.commonDao.findByNamedQueryUniqueResult("getMaxSortIndexByTempShipId",new String[]{"tempShipmentId"}, new Object[]{obj});
			// With no legs yet the maximum sort index counts as zero.
			if(sortIndex==null) sortIndex=0;
			return sortIndex;
		}
		return null;
	}
	 protected String getUserHolderOrgCode() {
    	// The user's extension field holds the organization code; when empty the platform code is
    	// used instead.
    	String organCode=UserHolder.getUser().getStrExtend1();
    	if(StringUtils.isEmpty(organCode))
    		organCode=PlatFormHolder.getPlatForm().getCode();
		return organCode;
	}
	private TempShipment loadTempShipmentWithShipping(String businessType) {
			return (TempShipment) this.commonDao.findByNamedQueryUniqueResult("getTempShipemntByCodeAndOrganCode", new String[]{"platFormId","code","businessType","organCode"}, new Object[]{PlatFormHolder.getPlatForm().getId(),"未配载",businessType,getUserHolderOrgCode()});
	}
	private TempShipment createDefaultTempShipment(String businessType) {
		TempShipment tmpShipment = new TempShipment();
		tmpShipment.setStatus("SHIPPING");
		tmpShipment.setPlatForm(PlatFormHolder.getPlatForm());
		tmpShipment.setCode("未配载");
		tmpShipment.setOrganization(loadUserOrganization());
		tmpShipment.setBusinessType(businessType);
		return tmpShipment;
	}
	private Organization loadUserOrganization() {
		return (Organization) this.commonDao.findByNamedQueryUniqueResult("getOrganizationByCode", new String[]{"code"}, new Object[]{getUserHolderOrgCode()});
	}
    protected CustomShipment getClientTempShipment(TempShipment tempShip){
		return tempShip.getClientTempShipment(getLegsSizeByTempShip(tempShip.getId()));
	}
    
}
