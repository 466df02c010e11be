/*
 * Manages shunt regions and their detail records. restore and invalid load each region by id, set
 * its disabled flag and store it. save assigns the current platform to new regions only. Detail
 * records are either attached to a region or deleted outright.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.shipment.ShuntRegion;
import com.dev.stms.server.model.shipment.ShuntRegionDetailed;
import com.dev.stms.server.service.base.route.ShuntRegionManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultShuntRegionManager extends DefaultBaseManager implements
		ShuntRegionManager {
	
	protected final TmsOperationHisManager  operationHisManager;
	
	public DefaultShuntRegionManager(TmsOperationHisManager  operationHisManager) {
		this.operationHisManager=operationHisManager;			
	}
	
	
	@Override
	public void restore(List<Long> ids) {
		for(final Long id:ids){
			final ShuntRegion shuntRegion=(ShuntRegion)this.commonDao.load(ShuntRegion.class,id);
			shuntRegion.setDisabled(false);
			this.commonDao.store(shuntRegion);
		}
		
	}

	@Override
	public void invalid(List<Long> ids) {
		for(final Long id:ids){
			final ShuntRegion shuntRegion=(ShuntRegion)this.commonDao.load(ShuntRegion.class,id);
			shuntRegion.setDisabled(true);
			this.commonDao.store(shuntRegion);
		}
		
	}

	@Override
	public void save(ShuntRegion shuntRegion) {
		if(shuntRegion.isNew()){
			shuntRegion.setPlatForm(PlatFormHolder.getPlatForm());
		}
		
		this.commonDao.store(shuntRegion);
		
		
	}


	/**
	 * Loads the region by its id and links the detail to it before storing the detail.
	 */
	public void saveShuntRegionDetailed(Long shuntRegionID, ShuntRegionDetailed shuntRegionDetailed){
		final ShuntRegion shuntRegion=(ShuntRegion)this.commonDao.load(ShuntRegion.class,shuntRegionID);
		shuntRegionDetailed.setShuntRegion(shuntRegion);
		this.commonDao.store(shuntRegionDetailed);
	}
	
	
	/**
	 * The ids are ShuntRegionDetailed ids, and each detail is deleted for good, unlike invalid,
	 * which only disables regions.
	 */
	public void deleteShuntRegion(List<Long> ids){
		for(final Long id:ids){
			final ShuntRegionDetailed s=(ShuntRegionDetailed)this.commonDao.load(ShuntRegionDetailed.class,id);
			commonDao.delete(s);
		}
	}
}
