package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Reads by default; store, delete and resumption each open a write transaction.
 */
@Transactional(readOnly = true)
public interface VehicleTypeManager extends BaseManager {
	/**
	 * 车辆分类入库方法
	 * @param vehicleType 车辆分类实体
	 */
	@Transactional
	void storeVehicleType(VehicleType vehicleType);

	/**
	 * 车辆分类删除方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	void deleteVehicleType(List<Long> ids);

	/**
	 * 车辆分类解冻方法
	 * @param ids 待解冻ID集合
	 */
	@Transactional
	void resumptionVehicleType(List<Long> ids);

}
