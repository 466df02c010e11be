/*
 * Declares storing a vehicle payment record under its vehicle id and deleting payments by id list.
 * Both methods run read-write, overriding the interface's read-only default.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehiclePayment;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface VehiclePaymentManager extends BaseManager {
	
	/**
	 * 保存车辆缴费记录的信息
	 * @param vehiclePayment 车辆缴费记录实体
	 * @param vehicleId 所属车辆Id
	 */
	@Transactional
	public void storeVehiclePayment(VehiclePayment vehiclePayment,Long vehicleId);
	
	/**
	 * 删除车辆缴费信息方法
	 * @param ids 待删除ID集合
	 */
	@Transactional
	public void deleteVehiclePayment(List<Long> ids);
}
