/*
 * Manages province-level Zone records. The bulk disable and restore stamp the current user and log
 * one history entry per id. Saving writes a create or modify history entry and sets no platform.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.service.base.route.ZoneManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;

import java.util.List;

public class DefaultZoneManager extends DefaultBaseManager implements ZoneManager {
	
	protected final TmsOperationHisManager operationHisManager;

	public DefaultZoneManager(TmsOperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}
	
	/**
	 * Sets each zone's disabled flag, stamps update info and writes one history entry. restore
	 * below repeats this with the flag cleared.
	 */
	public void delete(List<Long> ids){
		for (Long id : ids) {
			Zone z = load(Zone.class, id);
			z.setDisabled(true);
			setUpdateInfo(z);
			operationHisManager.storeOperationHis(z.getId(), 
					z.getCode(), null, null, "省份信息管理", "失效", null, null, 0.0, 0.0, 0.0, 0.0, 
					z.getDescription(),"TMS");
		}
	}
	
	public void restore(List<Long> ids){
		for (Long id : ids) {
			Zone z = load(Zone.class, id);
			z.setDisabled(false);
			setUpdateInfo(z);
			operationHisManager.storeOperationHis(z.getId(), 
					z.getCode(), null, null, "省份信息管理", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, 
					z.getDescription(),"TMS");
		}
	}
	
	private void setUpdateInfo(Zone zone) {
		zone.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	/**
	 * Update info is stamped only on a new zone, so an existing zone is saved with whatever update
	 * info it already carries.
	 */
	public void storeInfo(Zone zone){
		if(zone.isNew()){
			setUpdateInfo(zone);
			store(zone);
			operationHisManager.storeOperationHis(zone.getId(), 
					zone.getCode(), null, null, "省份信息管理-省份维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, 
					zone.getDescription(),"TMS");
		}else{
			store(zone);
			operationHisManager.storeOperationHis(zone.getId(), 
					zone.getCode(), null, null, "省份信息管理-省份维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, 
					zone.getDescription(),"TMS");
		}
	};
}
