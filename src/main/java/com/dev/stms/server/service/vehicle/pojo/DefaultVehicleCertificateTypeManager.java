/*
 * Creates, edits, disables and re-enables vehicle certificate types, and writes an
 * operation-history entry for each create, edit and disable through the injected
 * OperationHisManager. A new type is owned by the platform bound in PlatFormHolder. When none is
 * bound, the call is taken as coming from the warehouse side: the owning organization is resolved
 * from the current warehouse's tmsId, and history entries are tagged WMS instead of TMS.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.vehicle.VehicleCertificateType;
import com.dev.stms.server.service.vehicle.VehicleCertificateTypeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.List;

/**
 * 证件类型设置管理
 */
public class DefaultVehicleCertificateTypeManager extends DefaultBaseManager implements VehicleCertificateTypeManager {
	
	protected final OperationHisManager operationHisManager;
	
	public DefaultVehicleCertificateTypeManager(OperationHisManager operationHisManager) {
		this.operationHisManager=operationHisManager;
	}

	@Override
	public void storeVehicleCertificateType(VehicleCertificateType vehicleCertificateType) {
		String actionName = "新建";
		String systemCode="TMS";
		// Only new types get a platform assigned. Edits keep the platform they already carry and
		// are logged as 修改 under TMS.
		if(vehicleCertificateType.isNew()){								
			if(PlatFormHolder.getPlatForm() != null){				
				vehicleCertificateType.setPlatform(PlatFormHolder.getPlatForm());
			}else{
				systemCode="WMS";
					// Maps the warehouse bound in WarehouseHolder to its organization through the
					// warehouse's tmsId column. An empty result makes ids.get(0) throw
					// IndexOutOfBoundsException before the null check below is reached. A null
					// organization raises the BusinessException.
					List<Long> ids = commonDao.findByQuery("select w.tmsId from Warehouse w where w.id=:wId", new String[]{"wId"}, new Object[]{WarehouseHolder.getWarehouse().getId()});
					Organization org = (com.dev.stms.server.model.base.organization.Organization)commonDao.load(com.dev.stms.server.model.base.organization.Organization.class, ids.get(0));
					if(org == null){
						throw new BusinessException("找不到仓库对应区域中心，请对接!");
					}
					vehicleCertificateType.setPlatform(org);
			}

			store(vehicleCertificateType);
			operationHisManager.storeOperationHis(vehicleCertificateType.getId(), vehicleCertificateType.getCode(), null, null, "运输工具-证件管理维护", actionName, null, null,0.0, 0.0, 0.0, 0.0, vehicleCertificateType.getDescription(),systemCode);

		}else{
			store(vehicleCertificateType);
			operationHisManager.storeOperationHis(vehicleCertificateType.getId(), vehicleCertificateType.getCode(), null, null, "运输工具-证件管理维护", "修改", null, null,0.0, 0.0, 0.0, 0.0, vehicleCertificateType.getDescription(),systemCode);
		}		
	}

	@Override
	public void deleteVehicleCertificateType(List<Long> VehicleCertificateTypeIds) {
		String actionName = "失效";
		String systemCode="TMS";
		// Soft delete: each type is flagged disabled and restamped with the current user, then
		// logged with action 失效 under the module name 证件类型管理.
		for(Long id:VehicleCertificateTypeIds){
			VehicleCertificateType vehicleCertificateType=(VehicleCertificateType) load(VehicleCertificateType.class,id);
			vehicleCertificateType.setDisabled(true);
			setUpdateInfo(vehicleCertificateType);
			if(PlatFormHolder.getPlatForm()==null){
				systemCode="WMS";
				operationHisManager.storeOperationHis(vehicleCertificateType.getId(), vehicleCertificateType.getCode(), null, null, "证件类型管理", actionName, null, null,0.0, 0.0, 0.0, 0.0, vehicleCertificateType.getDescription(),systemCode);
			}else{
				operationHisManager.storeOperationHis(vehicleCertificateType.getId(), vehicleCertificateType.getCode(), null, null, "证件类型管理", actionName, null, null,0.0, 0.0, 0.0, 0.0, vehicleCertificateType.getDescription(),systemCode);
			}
		}
	}
	
	//获取更新信息
	private void setUpdateInfo(VehicleCertificateType vehicleCertificateType) {
		vehicleCertificateType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	@Override
	public void restore(List<Long> ids) {
		for(Long id:ids){
			// Clears the disabled flag only, with no update stamp and no history entry.
			VehicleCertificateType pt=(VehicleCertificateType) load(VehicleCertificateType.class,id);
			pt.setDisabled(false);
		}
	}
}
