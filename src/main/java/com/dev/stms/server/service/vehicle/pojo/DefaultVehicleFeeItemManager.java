/*
 * Maintains fee items: creating and editing through storeVehicleFeeItem, and disabling and
 * re-enabling through id lists. Create, edit and disable each write one operation-history entry
 * tagged TMS through the injected OperationHisManager.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.VehicleFeeItem;
import com.dev.stms.server.service.vehicle.VehicleFeeItemManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

/**
 * 缴费项目管理
 */
public class DefaultVehicleFeeItemManager extends DefaultBaseManager implements VehicleFeeItemManager {
	
	protected final OperationHisManager operationHisManager;
	
	public DefaultVehicleFeeItemManager(OperationHisManager operationHisManager) {
		this.operationHisManager=operationHisManager;
	}

	@Override
	public void storeVehicleFeeItem(VehicleFeeItem vehicleFeeItem) {
		// A new item takes the platform bound in PlatFormHolder and is stored before its history
		// entry, so the entry records the id it holds once saved. An edit is logged first and
		// stored afterwards.
		if(vehicleFeeItem.isNew()){
			vehicleFeeItem.setPlatForm(PlatFormHolder.getPlatForm());
			store(vehicleFeeItem);
			operationHisManager.storeOperationHis(vehicleFeeItem.getId(), vehicleFeeItem.getCode(), null, null, "缴费项目管理-缴费项目维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, vehicleFeeItem.getDescription(),"TMS");	
		}else {
			operationHisManager.storeOperationHis(vehicleFeeItem.getId(), vehicleFeeItem.getCode(), null, null, "缴费项目管理-缴费项目维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, vehicleFeeItem.getDescription(),"TMS");	
			store(vehicleFeeItem);
		}		
	}

	@Override
	public void deleteVehicleFeeItem(List<Long> vehicleFeeItemIds) {
		// Soft delete: items stay in place, flagged disabled and restamped with the current user,
		// with one 失效 history entry per id.
		for(Long id:vehicleFeeItemIds){
			VehicleFeeItem vehicleFeeItem=(VehicleFeeItem) load(VehicleFeeItem.class,id);
			vehicleFeeItem.setDisabled(true);
			setUpdateInfo(vehicleFeeItem);
			operationHisManager.storeOperationHis(vehicleFeeItem.getId(), vehicleFeeItem.getCode(), null, null, "缴费项目管理-失效", "失效", null, null, 0.0, 0.0, 0.0, 0.0, vehicleFeeItem.getDescription(),"TMS");	
		}
	}
	
	//设置更新信息
	private void setUpdateInfo(VehicleFeeItem vehicleFeeItem) {
		vehicleFeeItem.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	@Override         
	public void restoreVehicleFeeItem(List<Long> VehicleFeeItemIds) {
		// Clears the disabled flag only, with no update stamp and no history entry.
		for(Long id:VehicleFeeItemIds){
			VehicleFeeItem pt=(VehicleFeeItem) load(VehicleFeeItem.class,id);
			pt.setDisabled(false); 
		}
	}
}
