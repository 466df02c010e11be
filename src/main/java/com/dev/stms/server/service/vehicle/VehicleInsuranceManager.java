/*
 * Declares deleting vehicle insurance records by id list and storing one under its vehicle id.
 * Both methods override the read-only default with read-write transactions.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleInsurance;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface VehicleInsuranceManager extends BaseManager {
	
	/**
	 * 删除车辆保险信息
	 * @param ids 待删除ID集合
	 */
	@Transactional
	public void deleteVehicleInsurance(List<Long> ids);
	
	/**
	 * 车辆保险信息入库相关方法
	 * @param vehicleInsurance 车辆保险信息实体
	 * @param vehicleId 所属车辆ID
	 */
	@Transactional
	public void storeVehicleInsurance(VehicleInsurance vehicleInsurance, Long vehicleId);
}
