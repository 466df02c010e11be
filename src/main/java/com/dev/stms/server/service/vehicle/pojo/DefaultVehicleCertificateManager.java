/*
 * Keeps vehicle certificates in step with the LICENSE-type management memos that track their
 * expiry. Storing a certificate binds it to its vehicle and certificate type and saves it. It then
 * creates or refreshes the single memo keyed by certificate id, vehicle id and current platform.
 * Deleting removes that memo before the certificate. Both paths read the platform id from
 * PlatFormHolder, so a platform must be bound.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleCertificate;
import com.dev.stms.server.model.vehicle.VehicleCertificateType;
import com.dev.stms.server.model.vehicle.VehicleManagementMemo;
import com.dev.stms.server.service.vehicle.VehicleCertificateManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

/**
 * 车辆证件信息管理
 */
public class DefaultVehicleCertificateManager extends DefaultBaseManager implements VehicleCertificateManager {

	@Override
	public void deleteVehicleCertificate(List<Long> vehicleCertificateIds) {
		for(Long id:vehicleCertificateIds){
			VehicleCertificate vehicleCertificate=(VehicleCertificate) load(VehicleCertificate.class, id);
			// Looks the memo up by the same four keys that storeVehicleCertificate writes; only
			// the first match is deleted.
			List<VehicleManagementMemo> list =commonDao.findByNamedQuery("getVehicleManagementMemosByTypeANDRelatedObjectId", new String[]{"type","relatedObjectId","vehicleId","platformId"}, new Object[]{"LICENSE",vehicleCertificate.getId(),vehicleCertificate.getVehicle().getId(),PlatFormHolder.getPlatForm().getId()});
			if(!list.isEmpty()){
				VehicleManagementMemo vehicleManagementMemo=list.get(0); 
				delete(vehicleManagementMemo);
			}
			delete(vehicleCertificate);
		}
	}
	
	@Override
	public void storeVehicleCertificate(VehicleCertificate vehicleCertificate,Long vehicleId) {
		Vehicle vehicle=commonDao.load(Vehicle.class, vehicleId);
		VehicleCertificateType vehicleCertificateType = commonDao.load(VehicleCertificateType.class, vehicleCertificate.getVehicleCertificateType().getId());
		vehicleCertificate.setVehicle(vehicle);
		vehicleCertificate.setVehicleCertificateType(vehicleCertificateType);
		// The certificate applies its own date rules before it is stamped with the current user
		// and saved.
		vehicleCertificate.verifyDate(vehicleCertificate);
		vehicleCertificate.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		store(vehicleCertificate);
		///修改证件管理备忘
		List list=commonDao.findByNamedQuery("getVehicleManagementMemosByTypeANDRelatedObjectId", new String[]{"type","relatedObjectId","vehicleId","platformId"}, new Object[]{"LICENSE",vehicleCertificate.getId(),vehicle.getId(),PlatFormHolder.getPlatForm().getId()});      //类型是证件
		VehicleManagementMemo vehicleManagementMemo=null;
		// With no memo yet, a new one is built with the platform, LICENSE type, certificate id and
		// vehicle; otherwise the first existing memo is reused. Either way its name and next date
		// are refreshed from the type name and the certificate's expiry date, so changing a
		// certificate's expiry moves the memo's next date with it.
		if(list==null||list.size()==0){
			vehicleManagementMemo=new VehicleManagementMemo();
			vehicleManagementMemo.setPlatform(PlatFormHolder.getPlatForm());
			vehicleManagementMemo.setType("LICENSE");//类型是证件
			vehicleManagementMemo.setRelatedObjectId(vehicleCertificate.getId());
			vehicleManagementMemo.setVehicle(vehicle);
		}else{
			vehicleManagementMemo = (VehicleManagementMemo)list.get(0);
		}
		vehicleManagementMemo.setName(vehicleCertificateType.getName());
		vehicleManagementMemo.setNextDate(vehicleCertificate.getExpireDate());
		commonDao.store(vehicleManagementMemo);
	}
}
