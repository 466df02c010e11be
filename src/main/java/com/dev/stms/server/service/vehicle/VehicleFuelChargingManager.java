/*
 * Declares storing a fuel-charging record under its vehicle id and deleting records by id list.
 * Both run read-write despite the interface's read-only default.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleFuelCharging;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface VehicleFuelChargingManager extends BaseManager {
	
	/**
	 * 车辆加油记录信息入库方法
	 * @param vehicleFuelCharging 车辆加油信息数据实体
	 * @param vehicleId 所属ID
	 */
	@Transactional
	void storeVehicleFuelCharging(VehicleFuelCharging vehicleFuelCharging,
			Long vehicleId);
	
	/**
	 * 删除车辆加油记录
	 * @param ids 待删除ID集合
	 */
	@Transactional
	void deleteVehicleFuelCharging(List<Long> ids);
}
