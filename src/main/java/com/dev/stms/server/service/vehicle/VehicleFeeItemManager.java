/*
 * Declares storing, deleting and restoring vehicle fee items. Each method overrides the read-only
 * default with a read-write transaction.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.vehicle.VehicleFeeItem;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface VehicleFeeItemManager extends BaseManager {

	@Transactional
	void storeVehicleFeeItem(VehicleFeeItem vehicleFeeItem);

	@Transactional
	void deleteVehicleFeeItem(List<Long> ids);

	@Transactional
	void restoreVehicleFeeItem(List<Long> ids);

}
