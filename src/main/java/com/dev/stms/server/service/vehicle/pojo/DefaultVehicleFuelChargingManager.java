/*
 * Records fuel charges for a vehicle and mirrors each one as a FUEL vehicle fee linked through the
 * fee's contractId. Storing checks the charge against its vehicle, updates the vehicle's running
 * totals, saves the charge, and then creates or refreshes its fee. Deleting removes the linked
 * FUEL fees before the charge itself.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleFee;
import com.dev.stms.server.model.vehicle.VehicleFuelCharging;
import com.dev.stms.server.service.vehicle.VehicleFuelChargingManager;

import java.util.Date;
import java.util.List;

/**
 * 车辆加油记录管理
 */
public class DefaultVehicleFuelChargingManager extends DefaultBaseManager implements VehicleFuelChargingManager {

	@Override
	public void deleteVehicleFuelCharging(List<Long> vehicleFuelChargingIds) {
		for(Long id:vehicleFuelChargingIds){
			VehicleFuelCharging vehicleFuelCharging=(VehicleFuelCharging) load(VehicleFuelCharging.class, id);
			// Fees are matched on contractId equal to the charging id and on type FUEL, so fees of
			// other types with the same contractId are left in place.
			List<VehicleFee> vfees= commonDao.findByQuery("select vfee from VehicleFee vfee where vfee.contractId = :id and vfee.type = 'FUEL'",
					new String[] { "id" }, new Object[] { id });
			for(VehicleFee vfee : vfees){
				delete(vfee);
			}
			delete(vehicleFuelCharging);
		}
	}

	@Override
	public void storeVehicleFuelCharging(VehicleFuelCharging vehicleFuelCharging,Long vehicleId) {
		 Vehicle vehicle=commonDao.load(Vehicle.class, vehicleId);
		 vehicleFuelCharging.setVehicle(vehicle);
		 // Validation and the vehicle's charging and distance update both run before store, so if
		 // either throws, nothing is saved.
		 vehicleFuelCharging.verifyFuelAmountAndMilometerNumber(vehicleFuelCharging,vehicle);   
		 vehicleFuelCharging.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		 vehicle.updateChargingsAndTotalDistance(vehicleFuelCharging);
		store(vehicleFuelCharging);
		createVehicleFee(vehicleFuelCharging);
	}

	private void createVehicleFee(VehicleFuelCharging vehicleFuelCharging){
		VehicleFee vfee = null;
		StringBuilder hql = new StringBuilder();
		// Reuses the first fee whose contractId equals the charging id, or builds a new one. For a
		// charge with id 42 and fuel fee 300, the fee ends with contractId 42, amount 300, the
		// charging date as occurDate, type FUEL and the current time as toDate. Saving the charge
		// again updates that same fee.
		hql.append("select vfee from VehicleFee vfee where vfee.contractId =").append(vehicleFuelCharging.getId());
		List<VehicleFee> vfees= commonDao.findByQuery(hql.toString());
		if(vfees.size()>0){
			for(VehicleFee v : vfees){
				vfee = v;
				break;
			}
		}else{
			vfee = EntityFactory.getEntity(VehicleFee.class);
		}
		vfee.setContractId(vehicleFuelCharging.getId());
		vfee.setAmount(vehicleFuelCharging.getFuelFee());
		vfee.setOccurDate(vehicleFuelCharging.getChargingDate());
		vfee.setToDate(new Date());
		vfee.setVehicle(vehicleFuelCharging.getVehicle());
		vfee.setType("FUEL");//费用类型	
		vfee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vfee);
	}
}
