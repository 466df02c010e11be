/*
 * Declares storing a vehicle certificate under its owning vehicle id and deleting certificates by
 * id list. Both run read-write, overriding the interface's read-only default.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleCertificate;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface VehicleCertificateManager extends BaseManager {
	
	/**
	 * 车辆证照信息入库方法
	 * @param vehicleCertificate 车辆证照信息实体类
	 * @param vehicleId 所属车辆ID
	 */
	@Transactional
	void storeVehicleCertificate(VehicleCertificate vehicleCertificate, Long vehicleId);
	
	/**
	 * 删除车辆证照信息方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	void deleteVehicleCertificate(List<Long> ids);
	
}
