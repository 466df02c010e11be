package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleKeepNew;
import com.dev.stms.server.model.vehicle.VehicleRepair;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Reads by default; store and delete methods for repairs and upkeep open write transactions.
 */
@Transactional(readOnly = true)
public interface VehicleRepairManager extends BaseManager {
	
	/**
	 * 车辆维修信息入库方法
	 * @param vehicleRepair 车辆维修信息实体
	 * @param vehicleId 所属车辆ID
	 */
	@Transactional
	public void storeVehicleRepair(VehicleRepair vehicleRepair, Long vehicleId);
	
	/**
	 * 删除车辆维修信息
	 * @param ids 待删除ID集合
	 */
	@Transactional
	public void deleteVehicleRepair(List<Long> ids);
	
	/**
	 * 车辆保养信息入库方法
	 * @param vehicleKeepNew 车辆保养信息实体
	 * @param vehicleId 所属车辆ID
	 */
	@Transactional
	public void storeVehicleKeepNew(VehicleKeepNew vehicleKeepNew,
			Long vehicleId);
	
	/**
	 * 删除车辆保养信息方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	public void deleteVehicleKeepNew(List<Long> ids);

}
