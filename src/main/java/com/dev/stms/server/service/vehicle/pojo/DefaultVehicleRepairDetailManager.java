/*
 * Keeps the expense total on repair headers (VehicleRepair) and keep-new headers (VehicleKeepNew)
 * in line with their detail lines. It also mirrors each detail as a "MAINTAIN" VehicleFee whose
 * contractId is the detail id. Saving a detail adds its expense to the header, or for an existing
 * detail adds the change. Deleting subtracts the expense and removes the detail's MAINTAIN fees.
 * The fee takes its dates and vehicle from the header.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.VehicleFee;
import com.dev.stms.server.model.vehicle.VehicleKeepNew;
import com.dev.stms.server.model.vehicle.VehicleKeepNewDetail;
import com.dev.stms.server.model.vehicle.VehicleRepair;
import com.dev.stms.server.model.vehicle.VehicleRepairDetail;
import com.dev.stms.server.service.vehicle.VehicleRepairDetailManager;

import java.util.List;

public class DefaultVehicleRepairDetailManager extends DefaultBaseManager implements VehicleRepairDetailManager {

	/**
	 * For an existing detail, the header moves by the new expense minus the expense on the
	 * matching entry in the header's details collection. Ids are compared through intValue. For
	 * example, a header at 500 with a detail stored at 100 and edited to 150 becomes 550, and a
	 * new detail of 80 makes it 580.
	 */
	public void storeVehicleRepairDetail(Long vehicleRepairId, VehicleRepairDetail vehicleRepairDetail) {
		VehicleRepair vehicleRepair = (VehicleRepair) load(VehicleRepair.class, vehicleRepairId);
		vehicleRepairDetail.setVehicleRepair(vehicleRepair);
		if (!vehicleRepairDetail.isNew()) {
			for (VehicleRepairDetail detail : vehicleRepair.getDetails()) {
				if (detail.getId().intValue() == vehicleRepairDetail.getId().intValue()) {
					vehicleRepair.setExpense(vehicleRepair.getExpense() + vehicleRepairDetail.getExpense() - detail.getExpense());
				}
			}
		} else {
			vehicleRepair.setExpense(vehicleRepair.getExpense() + vehicleRepairDetail.getExpense());
		}
		vehicleRepairDetail.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		// The detail is stored before the fee is built, so a new detail has an id to use as the
		// fee's contractId.
		store(vehicleRepairDetail);
		store(vehicleRepair);
		createVehicleFee(vehicleRepairDetail);
	}

	/**
	 * Applies the same expense rule as storeVehicleRepairDetail to keep-new headers and their
	 * details, then mirrors the detail into a MAINTAIN fee.
	 */
	@Override
	public void storeVknDetail(Long vehicleKeepNewId,
			VehicleKeepNewDetail vehicleKeepNewDetail) {
		VehicleKeepNew vehicleKeepNew = (VehicleKeepNew) load(VehicleKeepNew.class, vehicleKeepNewId);
		vehicleKeepNewDetail.setVehicleKeepNew(vehicleKeepNew);
		if (!vehicleKeepNewDetail.isNew()) {
			for (VehicleKeepNewDetail detail : vehicleKeepNew.getDetails()) {
				if (detail.getId().intValue() == vehicleKeepNewDetail.getId().intValue()) {
					vehicleKeepNew.setExpense(vehicleKeepNew.getExpense() + vehicleKeepNewDetail.getExpense() - detail.getExpense());
				}
			}
		} else {
			vehicleKeepNew.setExpense(vehicleKeepNew.getExpense() + vehicleKeepNewDetail.getExpense());
		}
		vehicleKeepNewDetail.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vehicleKeepNewDetail);
		store(vehicleKeepNew);
		createVehicleFee1(vehicleKeepNewDetail);
	}
	
	/**
	 * This overload only prints a line and changes no data.
	 */
	public void storeVknDetail(Long vehicleKeepNewId) {
		System.out.println("join...........");
	}
	
	/**
	 * Reuses the first fee whose contractId equals the detail id, or makes a new one. It then
	 * copies the expense, the detail code as billCode1, the header's begin and finish dates and
	 * the header's vehicle into it.
	 */
	private void  createVehicleFee(VehicleRepairDetail vehicleRepairDetail) {
		VehicleFee vfee = null;
		String hql = new StringBuilder("select vfee from VehicleFee vfee where vfee.contractId =").append(vehicleRepairDetail.getId()).toString();
		List<VehicleFee> vfees = commonDao.findByQuery(hql);
		if (vfees.size()>0) {
			for (VehicleFee v: vfees) {
				vfee=v;
				break;
			}
		} else {
			vfee = (VehicleFee) EntityFactory.getEntity(VehicleFee.class);
		}
		vfee.setContractId(vehicleRepairDetail.getId());
		vfee.setAmount(vehicleRepairDetail.getExpense());
		vfee.setBillCode1(vehicleRepairDetail.getCode());
		vfee.setOccurDate(vehicleRepairDetail.getVehicleRepair().getBeginDate());
		vfee.setToDate(vehicleRepairDetail.getVehicleRepair().getFinishDate());
		vfee.setVehicle(vehicleRepairDetail.getVehicleRepair().getVehicle());
		vfee.setType("MAINTAIN");
		vfee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vfee);
		
	}
	
	/**
	 * Fills the fee the same way as createVehicleFee, but takes its dates and vehicle from the
	 * keep-new header.
	 */
	private void  createVehicleFee1(VehicleKeepNewDetail vehicleKeepNewDetail) {
		VehicleFee vfee = null;
		String hql = new StringBuilder("select vfee from VehicleFee vfee where vfee.contractId =").append(vehicleKeepNewDetail.getId()).toString();
		List<VehicleFee> vfees = commonDao.findByQuery(hql);
		if (vfees.size()>0) {
			for (VehicleFee v: vfees) {
				vfee=v;
				break;
			}
		} else {
			vfee = (VehicleFee) EntityFactory.getEntity(VehicleFee.class);
		}
		vfee.setContractId(vehicleKeepNewDetail.getId());
		vfee.setAmount(vehicleKeepNewDetail.getExpense());
		vfee.setBillCode1(vehicleKeepNewDetail.getCode());
		vfee.setOccurDate(vehicleKeepNewDetail.getVehicleKeepNew().getBeginDate());
		vfee.setToDate(vehicleKeepNewDetail.getVehicleKeepNew().getFinishDate());
		vfee.setVehicle(vehicleKeepNewDetail.getVehicleKeepNew().getVehicle());
		vfee.setType("MAINTAIN");
		vfee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vfee);
		
	}

	/**
	 * Removes every MAINTAIN fee for the given contractId. Both delete methods use it with a
	 * detail id.
	 */
	private void deleteVehicleFee(Long contractId) {
		List<VehicleFee> vfees = commonDao.findByQuery("select vfee from VehicleFee vfee where vfee.type = 'MAINTAIN' and vfee.contractId = :id",
				new String[] { "id" }, new Object[] { contractId });
		for (VehicleFee v : vfees) {
			delete(v);
		}
	}

	/**
	 * Subtracts each detail's expense from its header on the loaded object, which is not passed to
	 * store here. For example, a header at 550 minus a detail of 150 gives 400. The fees are
	 * removed before the detail itself.
	 */
	public void deleteVehicleRepairDetail(List<Long> vehicleRepairDetailIds) {
		for (Long id : vehicleRepairDetailIds) {
			VehicleRepairDetail vehicleRepairDetail = (VehicleRepairDetail) load(VehicleRepairDetail.class, id);
			VehicleRepair vehicleRepair = vehicleRepairDetail.getVehicleRepair();
			vehicleRepair.setExpense(vehicleRepair.getExpense() - vehicleRepairDetail.getExpense());
			deleteVehicleFee(vehicleRepairDetail.getId());
			delete(vehicleRepairDetail);
		}
	}

	/**
	 * Applies the same subtraction and fee removal to keep-new details.
	 */
	@Override
	public void deleteVehicleKeepNewDetail(List<Long> vehicleKeepNewDetailIds) {
		for (Long id : vehicleKeepNewDetailIds) {
			VehicleKeepNewDetail vehicleKeepNewDetail = (VehicleKeepNewDetail) load(VehicleKeepNewDetail.class, id);
			VehicleKeepNew vehicleKeepNew = vehicleKeepNewDetail.getVehicleKeepNew();
			vehicleKeepNew.setExpense(vehicleKeepNew.getExpense() - vehicleKeepNewDetail.getExpense());
			deleteVehicleFee(vehicleKeepNewDetail.getId());
			delete(vehicleKeepNewDetail);
		}
	}

}
