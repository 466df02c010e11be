/*
 * Keeps each vehicle payment in step with two records derived from it: a "PAYMENT" memo tied to
 * the payment id, the vehicle and the current platform, and a VehicleFee whose contractId is the
 * payment id. Saving stores the payment first so it has an id, then finds or creates the memo,
 * refreshes the fee and stores the memo last. Deleting removes the memo, then the payment's fees,
 * then the payment itself. The platform is read from PlatFormHolder and the user from UserHolder
 * on each call.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleFee;
import com.dev.stms.server.model.vehicle.VehicleFeeItem;
import com.dev.stms.server.model.vehicle.VehicleManagementMemo;
import com.dev.stms.server.model.vehicle.VehiclePayment;
import com.dev.stms.server.service.vehicle.VehiclePaymentManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.Date;
import java.util.List;

public class DefaultVehiclePaymentManager extends DefaultBaseManager implements VehiclePaymentManager {

	protected final OperationHisManager operationHisManager;

	public DefaultVehiclePaymentManager(OperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}

	/**
	 * Handles each id in turn, and an empty list does nothing. The memo lookup uses the same named
	 * query and four parameters as storeVehiclePayment, so it finds the memo that method created.
	 */
	public void deleteVehiclePayment(List<Long> vehiclePaymentIds) {
		for (Long id : vehiclePaymentIds) {
			VehiclePayment vehiclePayment = (VehiclePayment) load(VehiclePayment.class, id);
			List<VehicleManagementMemo> list = commonDao.findByNamedQuery("getVehicleManagementMemosByTypeANDRelatedObjectId", new String[] { "type", "relatedObjectId" ,"vehicleId" ,"platformId" }, new Object[] { "PAYMENT", vehiclePayment.getId(), vehiclePayment.getVehicle().getId(),PlatFormHolder.getPlatForm().getId() });
			if (!list.isEmpty()) {
				// Only the first matching memo is deleted, and any further matches stay.
				VehicleManagementMemo memo = list.get(0);
				delete(memo);
			}
			// This query matches contractId and type "PAYMENT", so fees of other types that share
			// the same contractId are kept.
			List<VehicleFee> vfees = commonDao.findByQuery("select vfee from VehicleFee vfee where vfee.contractId = :id and vfee.type = 'PAYMENT'",
					new String[] { "id" }, new Object[] { vehiclePayment.getId() });
			for (VehicleFee vfee : vfees) {
				delete(vfee);
			}

			delete(vehiclePayment);
		}
	}

	/**
	 * The id parameter is the vehicle id. The payment's fee item must carry an id, because the
	 * item is loaded here to name the memo.
	 */
	public void storeVehiclePayment(VehiclePayment vehiclePayment, Long id) {
		Vehicle vehicle = (Vehicle) commonDao.load(Vehicle.class, id);
		String actionName = "新建", systemName = "TMS";
		VehicleFeeItem vehiclFeeItem = (VehicleFeeItem) commonDao.load(VehicleFeeItem.class, vehiclePayment.getVehicleFeeItem().getId());
		vehiclePayment.setVehicle(vehicle);
		// New payments go through the base store, and existing ones through commonDao.store
		// directly. Both stamp the current user first.
		if (vehiclePayment.isNew()) {
			vehiclePayment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(vehiclePayment);
		} else {
			vehiclePayment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(vehiclePayment);
		}
		// Runs after the payment is stored, because both the lookup and a new memo need the
		// payment id, which a new payment only has once stored.
		List list = commonDao.findByNamedQuery("getVehicleManagementMemosByTypeANDRelatedObjectId", new String[] { "type", "relatedObjectId" ,"vehicleId" ,"platformId"},  new Object[] {  "PAYMENT",vehiclePayment.getId(), vehicle.getId(),PlatFormHolder.getPlatForm().getId() });
		VehicleManagementMemo vehicleManagementMemo;
		if ((list == null) || (list.size() == 0)) {
			vehicleManagementMemo = new VehicleManagementMemo();
			vehicleManagementMemo.setPlatform(PlatFormHolder.getPlatForm());
			vehicleManagementMemo.setType("PAYMENT");
			vehicleManagementMemo.setRelatedObjectId(vehiclePayment.getId());
			vehicleManagementMemo.setVehicle(vehicle);
		} else {
			vehicleManagementMemo = (VehicleManagementMemo) list.get(0);
		}
		// Name and next date are overwritten on every save, so the memo always follows the fee
		// item's name and the payment's validEndDate.
		vehicleManagementMemo.setName(vehiclFeeItem.getName());
		vehicleManagementMemo.setNextDate(vehiclePayment.getValidEndDate());
		// The fee is refreshed before the memo is stored.
		createVehicleFee(vehiclePayment);
		commonDao.store(vehicleManagementMemo);
	}

	/**
	 * Matches on contractId alone and reuses the first fee found, or makes a new one through
	 * EntityFactory. For example, for payment 42 with one fee whose contractId is 42, that fee is
	 * reused and its amount, dates, vehicle and type are overwritten.
	 */
	private void  createVehicleFee(VehiclePayment vehiclePayment) {
		VehicleFee vfee = null;
		String hql = new StringBuilder("select vfee from VehicleFee vfee where vfee.contractId =").append(vehiclePayment.getId()).toString();
		List<VehicleFee> vfees = commonDao.findByQuery(hql);
		if (vfees.size()>0) {
			for (VehicleFee v: vfees) {
				vfee=v;
				break;
			}
		} else {
			vfee = (VehicleFee) EntityFactory.getEntity(VehicleFee.class);
		}
		vfee.setContractId(vehiclePayment.getId());
		vfee.setAmount(vehiclePayment.getAmount());
		// The occur date is reset to the current time on every save, not only when the fee is
		// created.
		vfee.setOccurDate(new Date());
		vfee.setToDate(vehiclePayment.getValidEndDate());
		vfee.setVehicle(vehiclePayment.getVehicle());
		vfee.setType("PAYMENT");
		vfee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vfee);
		
	}
}
