package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.Check;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleMileCheckIn;
import com.dev.stms.server.model.vehicle.VehicleRegFee;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface VehicleManager extends BaseManager {
	/**
	 * 车辆信息入库方法
	 * @param vehicle 车辆实体
	 * @param uRL 文件保存路径
	 */
	
	@Transactional
	void storeVehicle(Vehicle vehicle, String uRL);

	/**
	 * Reports a single vehicle by its ID within a write transaction.
	 */
	@Transactional
	void reportVehicle(Long vehicleId);
	/**
	 * 删除车辆信息方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	void deleteVehicle(List<Long> ids);

	/**
	 * 车辆解冻方法
	 * @param ids 待解冻ID集合
	 */
	@Transactional
	void resumptionVehicle(List<Long> ids);

	
	/**
	 * 删除车辆出入站记录
	 * @param ids 待删除ID集合
	 */
	void deleteVehicleMileCheckIn(List<Long> ids);

	/**
	 * 编辑车辆状态的方法
	 * @param vehicle 待编辑的车辆实体
	 */
	@Transactional
	void editVehicleStatus(Vehicle vehicle);
	
	/**
	 * Saves a registration fee linked to a vehicle and an allocating record.
	 */
	@Transactional
	void storeVehicleRegFee(VehicleRegFee vehicleRegFee, Long vehicleId,
			Long allocatingId);

	/**
	 * Saves a mileage check-in linked to both a vehicle and a driver.
	 */
	@Transactional
	void storeVehicleMileCheckIn(VehicleMileCheckIn vehicleMileCheckIn,
			Long vehicleId, Long driverId);

	@Transactional
	void deleteVehicleRegFee(List<Long> ids);

	/**
	 * 保存车辆检查项按钮方法
	 * @param check 车辆检查项实体
	 */
	@Transactional
	void saveCheck(Check check);

	/**
	 * 删除车辆检查项按钮方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	void deleteCheck(List<Long> ids);

}
