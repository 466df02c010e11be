/*
 * Manages transport direction records: it disables and restores them in bulk, saves one under the
 * current platform with the transport type fixed to "DIRECTION", and adds or removes the cities
 * linked to it. Every operation writes operation history through the injected history manager,
 * keyed by the record's id and code and carrying its description. Saving and the bulk toggles also
 * stamp the current user as update info.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransDirection;
import com.dev.stms.server.service.base.route.TransDirectionManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultTransDirectionManager extends DefaultBaseManager implements
		TransDirectionManager {
	
	protected final TmsOperationHisManager operationHisManager;

	public DefaultTransDirectionManager(TmsOperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}
	
	/**
	 * Sets each listed direction to disabled and stamps update info, then logs one history entry
	 * per id. restore below runs the same loop with the flag cleared and a different action label.
	 */
	public void delete(List<Long> ids){
		for (Long id : ids) {
			TransDirection td = load(TransDirection.class, id);
			td.setDisabled(true);
			setUpdateInfo(td);
			operationHisManager.storeOperationHis(td.getId(), 
					td.getCode(), null, null, "运输方向", "失效", null, null, 0.0, 0.0, 0.0, 0.0, 
					td.getDescription(),"TMS");
		}
	}
	
	public void restore(List<Long> ids){
		for (Long id : ids) {
			TransDirection td = load(TransDirection.class, id);
			td.setDisabled(false);
			setUpdateInfo(td);
			operationHisManager.storeOperationHis(td.getId(), 
					td.getCode(), null, null, "运输方向", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, 
					td.getDescription(),"TMS");
		}
	}
	
	/**
	 * Update info, platform and transport type are set before the isNew check, so both branches
	 * save them. The branches differ only in the history action label.
	 */
	public void storeInfo(TransDirection transDirection) {
		setUpdateInfo(transDirection);
		transDirection.setPlatForm(PlatFormHolder.getPlatForm());
		transDirection.setTransType("DIRECTION");
		if(transDirection.isNew()){
			commonDao.store(transDirection);
			operationHisManager.storeOperationHis(transDirection.getId(), 
					transDirection.getCode(), null, null, "运输方向-维护运输方向", "新建", null, null, 0.0, 0.0, 0.0, 0.0, 
					transDirection.getDescription(),"TMS");
		}else{
			commonDao.store(transDirection);
			operationHisManager.storeOperationHis(transDirection.getId(), 
					transDirection.getCode(), null, null, "运输方向-维护运输方向", "修改", null, null, 0.0, 0.0, 0.0, 0.0, 
					transDirection.getDescription(),"TMS");
		}
	}
	
	/**
	 * Each call builds a fresh UpdateInfo from UserHolder's current user, replacing whatever the
	 * entity held before.
	 */
	private void setUpdateInfo(TransDirection transDirection) {
		transDirection.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	/**
	 * Loads the direction once and adds each listed city to its collection. It then saves once and
	 * writes a single history entry for the whole batch rather than one per city.
	 */
	public void storeInfoCity(Long transDirectionID, List<Long> ids) {
		TransDirection transDirection = load(TransDirection.class,transDirectionID);
		
		for (Long id : ids) {
			transDirection.getCitys().add(load(City.class,id));
		}
		commonDao.store(transDirection);
		
		operationHisManager.storeOperationHis(transDirection.getId(), 
				transDirection.getCode(), null, null, "运输方向-运输方向维护-添加城市", "添加城市", null, null, 0.0, 0.0, 0.0, 0.0, 
				transDirection.getDescription(),"TMS");
	}
	
	/**
	 * Works like storeInfoCity, but removes each loaded city from the collection, then saves once
	 * and logs once.
	 */
	public void romveCity(Long transDirectionID, List<Long> ids) {
		TransDirection transDirection = load(TransDirection.class,transDirectionID);
		
		for (Long id : ids) {
			transDirection.getCitys().remove(load(City.class,id));
		}
		commonDao.store(transDirection);
		
		operationHisManager.storeOperationHis(transDirection.getId(), 
				transDirection.getCode(), null, null, "运输方向-运输方向维护-删除城市", "删除", null, null, 0.0, 0.0, 0.0, 0.0, 
				transDirection.getDescription(),"TMS");
	}

}
