/*
 * Stores and deletes repair headers (VehicleRepair) and keep-new headers (VehicleKeepNew) against
 * a vehicle. Saving attaches the vehicle by id, runs the header's verifyDate and stamps the
 * current user. An existing record is first reloaded, and its editable fields are copied onto the
 * loaded instance before storing. Deleting loads and removes each header by id.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleKeepNew;
import com.dev.stms.server.model.vehicle.VehicleRepair;
import com.dev.stms.server.service.vehicle.VehicleRepairManager;

import java.util.Date;
import java.util.List;

public class DefaultVehicleRepairManager extends DefaultBaseManager implements VehicleRepairManager {

	/**
	 * Each header is loaded and deleted one by one. No detail lines or VehicleFee rows are touched
	 * in this method.
	 */
	public void deleteVehicleRepair(List<Long> vehicleRepairIds) {
		for (Long id : vehicleRepairIds) {
			VehicleRepair vehicleRepair = (VehicleRepair) load(VehicleRepair.class, id);
			delete(vehicleRepair);
		}
	}

	public void deleteVehicleKeepNew(List<Long> vehicleKeepNewIds) {
		for (Long id : vehicleKeepNewIds) {
			VehicleKeepNew vehicleKeepNew = (VehicleKeepNew) load(VehicleKeepNew.class, id);
			delete(vehicleKeepNew);
		}
	}
	
	/**
	 * The id parameter is the vehicle id. A new header is stored as given. An existing one is
	 * rebuilt through getStoreEntity, so fields outside its copied list keep their stored values.
	 */
	public void storeVehicleRepair(VehicleRepair vehicleRepair, Long id) {
		vehicleRepair.setVehicle((Vehicle) commonDao.load(Vehicle.class, id));
		if (vehicleRepair.isNew()) {
			vehicleRepair.verifyDate(vehicleRepair);
			vehicleRepair.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(vehicleRepair);
		} else {
			// The local variable now points at the loaded instance, so verifyDate and the update
			// info act on that object.
			vehicleRepair = getStoreEntity(vehicleRepair);
			vehicleRepair.verifyDate(vehicleRepair);
			vehicleRepair.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(vehicleRepair);
		}
	}

	
	/**
	 * Follows the same new-versus-existing path as storeVehicleRepair, using getStoreEntity1.
	 */
	public void storeVehicleKeepNew(VehicleKeepNew vehicleKeepNew, Long id) {
		vehicleKeepNew.setVehicle((Vehicle) commonDao.load(Vehicle.class, id));
		if (vehicleKeepNew.isNew()) {
			vehicleKeepNew.verifyDate(vehicleKeepNew);
			vehicleKeepNew.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(vehicleKeepNew);
		} else {
			vehicleKeepNew = getStoreEntity1(vehicleKeepNew);
			vehicleKeepNew.verifyDate(vehicleKeepNew);
			vehicleKeepNew.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(vehicleKeepNew);
		}
	}
	
	
	/**
	 * All nine values are read before the load because, once loaded, the variable refers to the
	 * stored instance. Expense is copied too, so a submitted expense of 300 replaces the stored
	 * total that detail saves otherwise adjust.
	 */
	private VehicleRepair getStoreEntity(VehicleRepair vehicleRepair) {
		Vehicle vehicle = vehicleRepair.getVehicle();
		String type = vehicleRepair.getType();
		Date beginDate = vehicleRepair.getBeginDate();
		Date finishDate = vehicleRepair.getFinishDate();
		int currentDistance = vehicleRepair.getCurrentDistance();
		int lastRepairDistance = vehicleRepair.getLastRepairDistance();
		int lastMaintainDistance = vehicleRepair.getLastMaintainDistance();
		double expense = vehicleRepair.getExpense();
		String description = vehicleRepair.getDescription();

		vehicleRepair = (VehicleRepair) commonDao.load(VehicleRepair.class, vehicleRepair.getId());
		vehicleRepair.setVehicle(vehicle);
		vehicleRepair.setType(type);
		vehicleRepair.setBeginDate(beginDate);
		vehicleRepair.setFinishDate(finishDate);
		vehicleRepair.setCurrentDistance(currentDistance);
		vehicleRepair.setLastRepairDistance(lastRepairDistance);
		vehicleRepair.setLastMaintainDistance(lastMaintainDistance);
		vehicleRepair.setExpense(expense);
		vehicleRepair.setDescription(description);

		return vehicleRepair;
	}

	/**
	 * Copies the same nine fields as getStoreEntity onto the loaded keep-new header.
	 */
	private VehicleKeepNew getStoreEntity1(VehicleKeepNew vehicleKeepNew) {
		Vehicle vehicle = vehicleKeepNew.getVehicle();
		String type = vehicleKeepNew.getType();
		Date beginDate = vehicleKeepNew.getBeginDate();
		Date finishDate = vehicleKeepNew.getFinishDate();
		int currentDistance = vehicleKeepNew.getCurrentDistance();
		int lastRepairDistance = vehicleKeepNew.getLastRepairDistance();
		int lastMaintainDistance = vehicleKeepNew.getLastMaintainDistance();
		double expense = vehicleKeepNew.getExpense();
		String description = vehicleKeepNew.getDescription();

		vehicleKeepNew = (VehicleKeepNew) commonDao.load(VehicleKeepNew.class, vehicleKeepNew.getId());
		vehicleKeepNew.setVehicle(vehicle);
		vehicleKeepNew.setType(type);
		vehicleKeepNew.setBeginDate(beginDate);
		vehicleKeepNew.setFinishDate(finishDate);
		vehicleKeepNew.setCurrentDistance(currentDistance);
		vehicleKeepNew.setLastRepairDistance(lastRepairDistance);
		vehicleKeepNew.setLastMaintainDistance(lastMaintainDistance);
		vehicleKeepNew.setExpense(expense);
		vehicleKeepNew.setDescription(description);

		return vehicleKeepNew;
	}
	
}
