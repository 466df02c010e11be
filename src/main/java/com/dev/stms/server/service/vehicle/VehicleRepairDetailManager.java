package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleKeepNewDetail;
import com.dev.stms.server.model.vehicle.VehicleRepairDetail;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Unlike its sibling interfaces, every method here defaults to a read-write transaction.
 */
@Transactional
public interface VehicleRepairDetailManager extends BaseManager {
	
	/**
	 * 保存车辆维修详情信息入库方法
	 * @param vehicleRepairId 车辆维修信息实体Id
	 * @param vehicleRepairDetail 车辆维修详情信息实体
	 */
	@Transactional
	public void storeVehicleRepairDetail(Long vehicleRepairId, VehicleRepairDetail vehicleRepairDetail);
	
	/**
	 * 删除车辆维修详情信息
	 * @param ids 待删除ID集合
	 */
	@Transactional
	public void deleteVehicleRepairDetail(List<Long> ids);
	
	/**
	 * 保存车辆保养详情信息方法
	 * @param keepNewId 车辆保养信息Id
	 * @param vehicleKeepNewDetail 车辆保养详情实体
	 */
	@Transactional
	public void storeVknDetail(Long keepNewId,
			VehicleKeepNewDetail vehicleKeepNewDetail);
	
	/**
	 * 删除车辆保养详情信息方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	public void deleteVehicleKeepNewDetail(List<Long> ids);

	/**
	 * 非有效性车辆保养详情子项删除回调函数
	 * @param vknDetailId 车辆保养详情ID
	 */
	@Transactional
	public void storeVknDetail(Long vknDetailId);
}
