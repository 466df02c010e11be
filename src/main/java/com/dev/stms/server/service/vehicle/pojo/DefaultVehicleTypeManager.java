/*
 * Saves, disables and re-enables vehicle types, and records an operation history entry on save and
 * on disable. The owning platform comes from PlatFormHolder. When there is none, the current
 * warehouse's tmsId is used to load an Organization, and the system name becomes "WMS". Disabling
 * skips types that vehicles still use and reports them with a BusinessException after every id has
 * been handled.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.vehicle.VehicleTypeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.List;

public class DefaultVehicleTypeManager extends DefaultBaseManager implements VehicleTypeManager {

	/**
	 * Used to write the history entries on save and disable.
	 */
	protected final OperationHisManager operationHisManager;

	public DefaultVehicleTypeManager(OperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}

	/**
	 * Disabled is set to false on every save, so saving a disabled type also re-enables it.
	 */
	public void storeVehicleType(VehicleType vehicleType) {
		String actionName = "新建", systemName="TMS";
		vehicleType.setDisabled(false);
		vehicleType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		if(PlatFormHolder.getPlatForm()!=null)
		{
			vehicleType.setPlatForm(PlatFormHolder.getPlatForm());
		}
		else{
			systemName="WMS";
			// The first row's tmsId is used, so the query must return at least one row. If no
			// Organization is found, a BusinessException is thrown.
			List<Long> ids = commonDao.findByQuery("select w.tmsId from Warehouse w where w.id=:wId", new String[]{"wId"},new Object[]{WarehouseHolder.getWarehouse().getId()});
			Organization org = (Organization) commonDao.load(Organization.class, ids.get(0));
			if(org==null){
				throw new BusinessException("找不到仓库对应区域中心，请对接!");
			}
			vehicleType.setPlatForm(org);
		}
		// The action name is chosen before store, while isNew still tells a new type from an
		// existing one.
		if (!vehicleType.isNew()) {
			actionName = "修改";
		}
		store(vehicleType);
		// History is written after store, so a new type already has its id.
		operationHisManager.storeOperationHis(vehicleType.getId(), vehicleType.getCode(), null, null, "运输工具-运输工具类型信息维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicleType.getDescription(),systemName);
	}

	/**
	 * Types with no vehicles are disabled and stamped, while types with vehicles are counted in i
	 * and left as they are. History is written for every id either way. For example, with ids [1,
	 * 2], where type 1 has three vehicles and type 2 has none, type 2 is disabled, two history
	 * entries are written and then the exception is thrown.
	 */
	public void deleteVehicleType(List<Long> vehicleTypeIds) {
		int i=0;
		String actionName = "失效", systemName="TMS";
		for (Long id : vehicleTypeIds) {
			VehicleType vehicleType = (VehicleType) load(VehicleType.class, id);
			String hql = new StringBuilder("SELECT count(vehicle.id) FROM Vehicle vehicle WHERE vehicle.vehicleType.id = ").append(id).toString();
			Long vehicleNumber = (Long) commonDao.findByQueryUniqueResult(hql, null, null);
			if(vehicleNumber>0){
				i++;
			}
			else{
				vehicleType.setDisabled(true);
				vehicleType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			}
			// Both branches make the same call. The system name is switched to "WMS" when there is
			// no platform, and it is not reset for later ids.
			if(PlatFormHolder.getPlatForm()==null)
			{
				systemName="WMS";
				operationHisManager.storeOperationHis(vehicleType.getId(), vehicleType.getCode(), null, null, "运输工具类型信息管理", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicleType.getDescription(), systemName);
			}
			else{
				operationHisManager.storeOperationHis(vehicleType.getId(), vehicleType.getCode(), null, null, "运输工具类型信息管理", actionName, null, null, 0.0, 0.0, 0.0, 0.0, vehicleType.getDescription(), systemName);
			}
		}
		if(i>0){
			throw new BusinessException("vehicleType.delete.haveVehicelErrer");
		}
	}

	/**
	 * Clears disabled and stamps the user on each loaded type. No history entry is written and no
	 * store call is made here.
	 */
	public void resumptionVehicleType(List<Long> vehicleTypeIds) {
		for (Long id : vehicleTypeIds) {
			VehicleType vehicleType = (VehicleType) load(VehicleType.class, id);
			vehicleType.setDisabled(false);
			vehicleType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		}
	}
}
