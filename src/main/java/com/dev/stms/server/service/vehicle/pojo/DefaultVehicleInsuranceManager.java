/*
 * Keeps a vehicle insurance record in step with two dependent records: a vehicle fee of type
 * INSURANCE whose contractId is the insurance id, and a vehicle management memo found by type
 * INSURANCE, insurance id, vehicle id and current platform id. Storing attaches the vehicle and,
 * for an existing record, copies the edited fields onto the loaded entity. It then stores the
 * insurance and afterwards creates or updates the fee and the memo, whose lookups need the
 * insurance id. Deleting removes the memo and the matching fees before the insurance itself. Both
 * public methods read the platform from PlatFormHolder, so a platform must be set.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleFee;
import com.dev.stms.server.model.vehicle.VehicleInsurance;
import com.dev.stms.server.model.vehicle.VehicleManagementMemo;
import com.dev.stms.server.service.vehicle.VehicleInsuranceManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DefaultVehicleInsuranceManager extends DefaultBaseManager implements VehicleInsuranceManager {
	
	@Override
	public void deleteVehicleInsurance(List<Long> vehicleInsuranceIds){
		
		for(Long id : vehicleInsuranceIds){
			
			VehicleInsurance vehicleInsurance = (VehicleInsurance)load(VehicleInsurance.class, id);
			// Same named query and parameters as createVHManagementMemo, so this finds the memo
			// that method writes; only the first match is deleted.
			List<VehicleManagementMemo> list = commonDao.findByNamedQuery("getVehicleManagementMemosByTypeANDRelatedObjectId", new String[]{"type",
																						"relatedObjectId","vehicleId","platformId"}, 
														   new Object[]{"INSURANCE", vehicleInsurance.getId(),
																   vehicleInsurance.getVehicle().getId(),PlatFormHolder.getPlatForm().getId()});
			if(!list.isEmpty()){
				VehicleManagementMemo memo = list.get(0);
				delete(memo);		
			}
			// Here fees must match both contractId and type INSURANCE, and every match is deleted.
			List<VehicleFee> vfees = commonDao.findByQuery("select vfee from VehicleFee vfee where vfee.contractId = :id and vfee.type = 'INSURANCE'",
					new String[] { "id" }, new Object[] { vehicleInsurance.getId() });
			for(VehicleFee vfee : vfees){
				delete(vfee);
			}
			// The insurance goes last, after its id has served both lookups above.
			delete(vehicleInsurance);
		}
		
	}
	

	
	@Override
	public void storeVehicleInsurance(VehicleInsurance vehicleInsurance,Long id){
		// The vehicle loaded from the id argument replaces whatever vehicle the incoming object
		// carried.
		vehicleInsurance.setVehicle((Vehicle)commonDao.load(Vehicle.class, id));
		// An edited record is swapped for the loaded instance with the incoming values copied in,
		// so fields that getStoreEntity does not copy keep their stored values.
		if(!vehicleInsurance.isNew()){
			vehicleInsurance = getStoreEntity(vehicleInsurance);
		}
		vehicleInsurance.judgeInsureDate();
		vehicleInsurance.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		commonDao.store(vehicleInsurance);
		
		// Runs after the store, so a new insurance already has the id used as contractId and
		// relatedObjectId.
		createVehicleFee(vehicleInsurance);
		createVHManagementMemo(vehicleInsurance);//创建车辆管理备忘记录
		
	}

	/**
	 * Reuses the first memo matching type, insurance id, vehicle id and platform, or makes a new
	 * one, then fills it. For company "A" and bill code "7" the name is "A/7". The next date is
	 * the insurance end date.
	 */
	private void createVHManagementMemo(VehicleInsurance vehicleInsurance) {
		VehicleManagementMemo memo = null;
		
		List<VehicleManagementMemo> list = commonDao.findByNamedQuery("getVehicleManagementMemosByTypeANDRelatedObjectId", new String[]{"type",
																			"relatedObjectId","vehicleId","platformId"}, 
															   new Object[]{"INSURANCE", vehicleInsurance.getId(),
																	   vehicleInsurance.getVehicle().getId(),
																	   PlatFormHolder.getPlatForm().getId()});
		if(list.isEmpty()){
			memo = (VehicleManagementMemo) EntityFactory.getEntity(VehicleManagementMemo.class);
		}else{
			memo = list.get(0);
		}
		
		memo.setName(vehicleInsurance.getInsuranceCompany()+ "/" + vehicleInsurance.getBillCode());
		memo.setType("INSURANCE");
		memo.setNextDate(vehicleInsurance.getToDate());
		memo.setRelatedObjectId(vehicleInsurance.getId());
		memo.setVehicle(vehicleInsurance.getVehicle());
		memo.setPlatform(PlatFormHolder.getPlatForm());
		
		// A new memo is saved through the inherited store, an existing one through
		// commonDao.store.
		if(memo.isNew()){
			store(memo);
		}else{
			commonDao.store(memo);
		}
	}
	

	/**
	 * 创建车辆费用
	 * @param vehicleInsurance
	 */
	private void createVehicleFee(VehicleInsurance vehicleInsurance) {
		
		VehicleFee vfee = null;
		VehicleFee v = null;
		// Matches on contractId alone, with the id joined into the query text. A fee of any type
		// with that contractId is reused.
		String hql =  "select vfee from VehicleFee vfee where vfee.contractId =" + vehicleInsurance.getId();
		List<VehicleFee> vfees = commonDao.findByQuery(hql);		
		// Only the first result is reused; with no result a fresh fee is made.
		if(vfees.size() > 0 )
		{
			Iterator iterator = vfees.iterator();
			if(iterator.hasNext()){
				v = (VehicleFee)iterator.next();
					vfee = v;
			}
		}else
		{
			vfee = (VehicleFee) EntityFactory.getEntity(VehicleFee.class);
		}
		// Amount is the sum insured, occur date the insure date, and the fee covers up to the
		// insurance end date.
		vfee.setContractId(vehicleInsurance.getId());
		vfee.setAmount(vehicleInsurance.getSumsInsured());
		vfee.setBillCode1(vehicleInsurance.getBillCode());
		vfee.setOccurDate(vehicleInsurance.getInsureDate());
		vfee.setToDate(vehicleInsurance.getToDate());
		vfee.setVehicle(vehicleInsurance.getVehicle());
		vfee.setType("INSURANCE");
		vfee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vfee);
		
	}

	/**
	 * Saves the eight editable fields from the incoming object, loads the stored insurance by the
	 * same id, writes those values onto it and returns it for the caller to store.
	 */
	private VehicleInsurance getStoreEntity(
			VehicleInsurance vehicleInsurance) {
		
		Vehicle vehicle = vehicleInsurance.getVehicle();
		String billCode = vehicleInsurance.getBillCode();
		String insuranceCompany = vehicleInsurance.getInsuranceCompany();
		Double sumsInsured = vehicleInsurance.getSumsInsured();
		Date insureDate = vehicleInsurance.getInsureDate();
		Date fromDate = vehicleInsurance.getFromDate();
		Date toDate = vehicleInsurance.getToDate();
		String description = vehicleInsurance.getDescription();
		
		vehicleInsurance = (VehicleInsurance)commonDao.load(VehicleInsurance.class, vehicleInsurance.getId());
		
		vehicleInsurance.setVehicle(vehicle);
		vehicleInsurance.setBillCode(billCode);
		vehicleInsurance.setInsuranceCompany(insuranceCompany);
		vehicleInsurance.setSumsInsured(sumsInsured);
		vehicleInsurance.setInsureDate(insureDate);
		vehicleInsurance.setFromDate(fromDate);
		vehicleInsurance.setToDate(toDate);
		vehicleInsurance.setDescription(description);
		
		return vehicleInsurance;
	}

}
