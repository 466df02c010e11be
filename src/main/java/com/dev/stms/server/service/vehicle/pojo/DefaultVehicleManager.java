/*
 * Service for vehicles and their related records: saving and editing vehicles, changing status,
 * disabling and re-enabling, registration fees, mileage check-ins and checks. Most writes also
 * record a history entry through OperationHisManager with a module label, action name, description
 * and system tag. The tag is "TMS", except where a method switches it to "WMS" when PlatFormHolder
 * returns no platform. Registration fees carry a running balance in regCardFee, worked out from
 * the newest earlier fee.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Check;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleMileCheckIn;
import com.dev.stms.server.model.vehicle.VehicleRegFee;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.vehicle.VehicleManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DefaultVehicleManager extends DefaultBaseManager implements VehicleManager{

	/**
	 * Injected through the constructor; every history entry in this class goes through it.
	 */
	protected final OperationHisManager operationHisManager;
	
	public DefaultVehicleManager(OperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dev.stms.server.service.vehicle.VehicleManager#deleteVehicle(java.util.List)
	 */
	@Override
	public void deleteVehicle(List<Long> vehicleIds){
		String actionName = "失效";
		String system = "TMS";
		// Vehicles are marked disabled, not deleted; no explicit store call is made here.
		for(Long id : vehicleIds){
			Vehicle vehicle = (Vehicle)load(Vehicle.class, id);
			vehicle.setDisabled(true);
			vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			// Once a null platform is seen the tag stays "WMS" for the rest of the loop; both
			// branches make the same call, and only the system value differs.
			if(PlatFormHolder.getPlatForm() == null){
				system = "WMS";
				operationHisManager.storeOperationHis(vehicle.getId(), vehicle.getCode(), null, null, "运输工具-车辆信息管理", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicle.getDescription(), system);
			}else{
				operationHisManager.storeOperationHis(vehicle.getId(), vehicle.getCode(), null, null, "运输工具-车辆信息管理", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicle.getDescription(), system);
			}
		}
	}
	
	@Override
	public void deleteVehicleRegFee(List<Long> ids){
		String actionName = "失效";
		String system = "TMS";
		for(Long id:ids){
			// The fee row is deleted, and the history entry then uses the loaded object's id and
			// description.
			VehicleRegFee vehicleRegFee = (VehicleRegFee)load(VehicleRegFee.class, id);
			delete(vehicleRegFee);
			vehicleRegFee.setOperator(UserHolder.getUser().getName());
			if(PlatFormHolder.getPlatForm() == null){
				system = "WMS";
				operationHisManager.storeOperationHis(vehicleRegFee.getId(), null, null, null, "运输工具-车辆油费登记", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicleRegFee.getDescription(), system);
			}else{
				operationHisManager.storeOperationHis(vehicleRegFee.getId(), null, null, null, "运输工具-车辆油费登记", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicleRegFee.getDescription(), system);
			}
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.dev.stms.server.service.vehicle.VehicleManager#resumptionVehicle(java.util.List)
	 */
	@Override
	public void resumptionVehicle(List<Long> vehicleIds){
		// Clears the disabled flag set by deleteVehicle; no history entry is written.
		for(Long id : vehicleIds){
			Vehicle vehicle = (Vehicle)load(Vehicle.class, id);
			vehicle.setDisabled(false);
			vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dev.stms.server.service.vehicle.VehicleManager#storeVehicle(com.dev.stms.server.model.vehicle.Vehicle, java.lang.String)
	 */
	@Override
	public void storeVehicle(Vehicle vehicle,String vType){
		String actionName = "新建";
		// A new vehicle gets defaults: ENABLE status, not on a shipment, not disabled, owned by
		// the current platform. An existing vehicle keeps these and is logged with the edit
		// action.
		if(vehicle.isNew()){
			vehicle.setStatus("ENABLE");
			vehicle.setIsShipment(Boolean.FALSE);
			vehicle.setDisabled(false);
			vehicle.setOrg(PlatFormHolder.getPlatForm());
		}else{
			actionName = "修改";
		}
		// The vType argument overrides any value on the incoming object.
		vehicle.setvType(vType);
		vehicle.verifyDate(vehicle);
		vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		commonDao.store(vehicle);
		// History is written after the store, so a new vehicle is logged with its id.
		operationHisManager.storeOperationHis(vehicle.getId(), vehicle.getCode(), null, null, "运输工具-车辆信息维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicle.getDescription(), "TMS");
	}
	
	/**
	 * Saves the editable fields of the incoming vehicle, loads the vehicle type and (when set) the
	 * city by id, loads the stored vehicle and copies the saved values onto it. Any field not
	 * listed keeps its stored value.
	 */
	@SuppressWarnings("unused")
	private Vehicle getStoreEntity(Vehicle vehicle) {

		Organization carrier = vehicle.getCarrier();
		VehicleType vt = (VehicleType) commonDao.load(VehicleType.class,vehicle.getVehicleType().getId());
		
		String code = vehicle.getCode();
		String licence = vehicle.getLicense();
		String engineNO = vehicle.getEngineNo();
		String underpanNO = vehicle.getUnderpanNo();
		String temNO = vehicle.getTeamNo();
		String barCode = vehicle.getBarCode();
		String gps = vehicle.getGps();
		Double baseFule = vehicle.getBaseFuel();
		String ttype = vehicle.getTrailType();
		Double weight = vehicle.getWeight();
		Double volumn = vehicle.getVolume();
		Date productDate = vehicle.getProduceDate();
		Date purDate = vehicle.getPurchaseDate();
		String contaceType = vehicle.getContractType();
		String contractNO = vehicle.getContractNo();
		int totalDistance = vehicle.getTotalDistance();
		String discription = vehicle.getDescription();
		int tyreNumber = vehicle.getTyreNumber();
		String smailWhite = vehicle.getSmailWhite();
		String customsWhite = vehicle.getCustomsWhite();
		String operationNO = vehicle.getOperationNO();
		double vehivleWeight = vehicle.getVehivleWeight();
		String travelNo =vehicle.getTravelNo();
		String vType = vehicle.getvType();
		
		if(vehicle.getCity()!=null){
			City city = (City)commonDao.load(City.class, vehicle.getCity().getId());
			vehicle.setCity(city);
		}

		String vehicleBrand = vehicle.getVehicleBrand();
		Date forceScrapDate = vehicle.getForceScrapDate();
		String vehicleColor = vehicle.getVehicleColor();
		String fuelType = vehicle.getFuelType();
		String scheduleInfo =  vehicle.getScheduleInfo();
		boolean isRegular = vehicle.getIsRegular();

		vehicle = (Vehicle) commonDao.load(Vehicle.class, vehicle.getId());
		vehicle.setMasterDriver(vehicle.getMasterDriver());
		vehicle.setMinorDriver(vehicle.getMinorDriver());
		vehicle.setCarrier(carrier);
		vehicle.setVehicleType(vt);
		vehicle.setCode(code);
		vehicle.setLicense(licence);
		vehicle.setEngineNo(engineNO);
		vehicle.setUnderpanNo(underpanNO);
		vehicle.setTeamNo(temNO);
		vehicle.setBarCode(barCode);
		vehicle.setGps(gps);
		vehicle.setBaseFuel(baseFule);
		vehicle.setTrailType(ttype);
		vehicle.setWeight(weight);
		vehicle.setVolume(volumn);
		vehicle.setProduceDate(productDate);
		vehicle.setPurchaseDate(purDate);
		vehicle.setContractType(contaceType);
		vehicle.setContractNo(contractNO);
		vehicle.setTotalDistance(totalDistance);
		vehicle.setDescription(discription);
		vehicle.setVehicleBrand(vehicleBrand);
		vehicle.setForceScrapDate(forceScrapDate);
		vehicle.setVehicleColor(vehicleColor);
		vehicle.setFuelType(fuelType);
		vehicle.setScheduleInfo(scheduleInfo);
		vehicle.setIsRegular(isRegular);
		vehicle.setTyreNumber(tyreNumber);
		vehicle.setSmailWhite(smailWhite);
		vehicle.setCustomsWhite(customsWhite);
		vehicle.setOperationNO(operationNO);
		vehicle.setVehivleWeight(vehivleWeight);
		vehicle.setTravelNo(travelNo);
		vehicle.setvType(vType);
		return vehicle;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dev.stms.server.service.vehicle.VehicleManager#editVehicleStatus(com.dev.stms.server.model.vehicle.Vehicle)
	 */
	@Override
	public void editVehicleStatus(Vehicle vehicle){
		// Only status, expected available time, available city and, for ENABLE, the current
		// position are taken into the stored vehicle. Other incoming fields are ignored.
		Vehicle current = (Vehicle)commonDao.load(Vehicle.class, vehicle.getId());
		
		// A status other than ENABLE with no time given clears the expected time. In every other
		// case the incoming time is copied.
		if(!vehicle.getStatus().equals("ENABLE") && 
				vehicle.getExpectAvaliableTime() == null ){
			current.setExpectAvaliableTime(null);
		}else{
			current.setExpectAvaliableTime(vehicle.getExpectAvaliableTime());
		}
		// verifyDate runs on the loaded vehicle after its expected time is set, so it sees the new
		// value.
		current.verifyDate(current);
		current.setStatus(vehicle.getStatus());
		current.setAvaliableCity(vehicle.getAvaliableCity());
		// A vehicle set back to ENABLE has its current position cleared.
		if("ENABLE".equals(vehicle.getStatus())){
			current.setCurrentPosition(null);
		}
		current.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(current);
	}
	
	/**
	 * 保存或编辑车辆登记费用
	 * 
	 * @param vehicleRegFee
	 * @param departmentId
	 * @param vehicleId
	 */
	@Override
	public void storeVehicleRegFee(VehicleRegFee vehicleRegFee,Long departmentId,Long vehicleId){
		String actionName = "新建";
		String system = "TMS";
		Department department =(Department) load(Department.class, departmentId);
		Vehicle vehicle = (Vehicle)load(Vehicle.class, vehicleId);
		vehicleRegFee.setOperator(UserHolder.getUser().getName());
		vehicleRegFee.setDepartment(department);
		// The running balance comes from the newest earlier fee across all vehicles, ordered by id
		// descending, not only this vehicle's fees.
		List<VehicleRegFee> fee = vehicleRegFee.isNew() ? commonDao.findByQuery("from VehicleRegFee vehicleRegFee order by vehicleRegFee.id desc")
				: commonDao.findByQuery("from VehicleRegFee vehicleRegFee where vehicleRegFee.id < :id order by vehicleRegFee.id desc", new String[] { "id" }, new Object[] { vehicleRegFee.getId() });
		// Worked example: if the previous fee has regCardFee 500 and buyFee 200 and this bill is
		// 150, the new regCardFee is 500 + 200 - 150 = 550. With no earlier fee it equals the
		// bill, here 150. Balances of later fees are not touched.
		double lastRegFee = 0;
		double lastBuyFee = 0;
		if(fee.size() == 0){
			lastRegFee = 0;
			lastBuyFee = 0;
			vehicleRegFee.setRegCardFee(vehicleRegFee.getBillFee());
		}else{
			lastRegFee = fee.get(0).getRegCardFee();
			lastBuyFee = fee.get(0).getBuyFee();
			vehicleRegFee.setRegCardFee(lastRegFee + lastBuyFee - vehicleRegFee.getBillFee());
		}
		vehicleRegFee.setVehicle(vehicle);
		// With no platform the current warehouse's tmsId is looked up and its organization loaded.
		// An empty result fails at get(0), and a null organization raises BusinessException before
		// anything is stored.
		if(PlatFormHolder.getPlatForm() == null){
			system = "WMS";
			List<Long> ids = commonDao.findByQuery("select w.tmsId from Warehouse w where w.id=:wId", new String[] { "wId" },new Object[] { WarehouseHolder.getWarehouse().getId() });
			Organization org = (Organization) commonDao.load(Organization.class, ids.get(0));
			if(org == null){
				throw new BusinessException("找不到仓库对应区域中心，请对接!");
			}
		}
		// The action name is chosen before the store.
		if(!vehicleRegFee.isNew()){
			actionName = "修改";
		}
		this.store(vehicleRegFee);
		operationHisManager.storeOperationHis(vehicleRegFee.getId(), vehicleRegFee.getMainRegNo(), null, null, "运输工具-车辆油费维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicleRegFee.getDescription(), system);
	}
	
	/**
	 * 保存或编辑车辆里程登记
	 * 
	 * @param v
	 * @param vehicleId
	 * @param shipmentId
	 */
	@Override
	public void storeVehicleMileCheckIn(VehicleMileCheckIn v,Long vehicleId,Long shipmentId){
		String actionName = "新建";
		Vehicle vehicle = (Vehicle) commonDao.load(Vehicle.class, vehicleId);
		Shipment shipment = (Shipment) commonDao.load(Shipment.class,shipmentId);
		
		// The carrier comes from the loaded vehicle. Operator and operator date are stamped on
		// every save, new or edited.
		v.setCarrier(vehicle.getCarrier());
		v.setCheckInTime(v.getCheckInTime());
		v.setDistance(v.getDistance());
		v.setDescription(v.getDescription());
		v.setOperator(UserHolder.getUser().getName());
		v.setOperatorDate(new Date());
		v.setShipment(shipment);
		v.setVehicle(vehicle);

		if(!v.isNew()){
			actionName = "修改";
		}
		this.store(v);
		// The history entry is keyed by the shipment code, so shipmentId must resolve to a
		// shipment.
		operationHisManager.storeOperationHis(v.getId(), v.getShipment().getCode(), null, null, "车辆里程登记-车辆里程维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, v.getDescription(), "TMS");
	}
	
	
	@Override
	public void deleteVehicleMileCheckIn(List<Long> ids){
		String actionName = "失效";
		String system = "TMS";
		for(Long id:ids){
			// The history entry is written after the delete, from the loaded object's id, shipment
			// code and description; the system tag switches as in deleteVehicle.
			VehicleMileCheckIn v= (VehicleMileCheckIn)commonDao.load(VehicleMileCheckIn.class, id);
			delete(v);
			if(PlatFormHolder.getPlatForm() == null){
				system = "WMS";
				operationHisManager.storeOperationHis(v.getId(), v.getShipment().getCode(), null, null, "车辆里程登记-删除", actionName, null, null, 0.0, 0.0, 0.0, 0.0, v.getDescription(), system);
			}else{
				operationHisManager.storeOperationHis(v.getId(), v.getShipment().getCode(), null, null, "车辆里程登记-删除", actionName, null, null, 0.0, 0.0, 0.0, 0.0, v.getDescription(), system);
			}
			
		}
	}
	
	
	@Override
	public void reportVehicle(Long vehicleId){
	    // The available city is the current platform's city, so a platform must be set.
	    Vehicle vehicle = (Vehicle)commonDao.load(Vehicle.class, vehicleId);
	    vehicle.setAvaliableCity(PlatFormHolder.getPlatForm().getCity());
	    // Formatting today as yyyy-MM-dd and parsing it back cuts the time to midnight in the
	    // default time zone: 14:30 today becomes 00:00 today.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    ParsePosition pos = new ParsePosition(0);
	    String dateString = formatter.format(new Date());
	    Date currentTimeFormat = formatter.parse(dateString,pos);
	    vehicle.setExpectAvaliableTime(currentTimeFormat);
	    vehicle.setStatus("ENABLE");
		vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vehicle);
	}
	//保存点检
	@Override
	public void saveCheck(Check check){
		// Operator and date are set only on first save; edits keep the originals.
		if(check.isNew()){
			check.setOperator(UserHolder.getUser().getName());
			check.setOperatorDate(new Date());
		}
		// History is written after the store, so a new check is logged with its assigned id;
		// the master driver is required.
		commonDao.store(check);
		// Both check history entries pass a null action name and need a master driver on the
		// check.
		operationHisManager.storeOperationHis(check.getId(),check.getMasterDriver().getName(), null, null, "点检管理-维护", null, null, null, 0.0, 0.0, 0.0, 0.0, check.getDescription(), "TMS");
		
	}
	//删除点检
	@Override
	public void deleteCheck(List<Long> ids){
		for(Long id:ids){
			// The check is deleted first; its history entry then uses the in-memory object's id,
			// driver name and description.
			Check check = (Check)commonDao.load(Check.class, id);
			commonDao.delete(check);
			operationHisManager.storeOperationHis(check.getId(),check.getMasterDriver().getName(), null, null, "点检管理-删除", null, null, null, 0.0, 0.0, 0.0, 0.0, check.getDescription(), "TMS");
			
		}
	}

}
