/*
 * Declares storing, deleting and restoring vehicle certificate types. Deletion and restore take id
 * lists. All three methods override the type-level read-only default with read-write transactions.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleCertificateType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface VehicleCertificateTypeManager extends BaseManager {
	
	/**
	 * 车辆证照类型信息入库方法
	 * @param vehicleCertificateType 车辆证照类型实体
	 */
	@Transactional
	void storeVehicleCertificateType(
			VehicleCertificateType vehicleCertificateType);
	
	/**
	 * 删除车辆证照类型信息
	 * @param ids 待删除ID集合
	 */
	@Transactional
	void deleteVehicleCertificateType(List<Long> ids);
	
	/**
	 * 车辆证照类型信息还原
	 * @param ids 待还原ID集合
	 */
	@Transactional
	void restore(List<Long> ids);
}
