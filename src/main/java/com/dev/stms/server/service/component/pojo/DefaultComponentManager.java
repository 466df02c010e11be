/*
 * Manages spare-part records: saving new or edited parts, deleting them, and setting or clearing
 * their disabled flag. Saves and invalidations write operation history. A new part is bound to a
 * platform organization. That is the one held by PlatFormHolder when present; otherwise it is the
 * organization whose id is the tmsId of the current warehouse, and history is then tagged WMS
 * instead of TMS.
 */
package com.dev.stms.server.service.component.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.component.Component;
import com.dev.stms.server.service.component.ComponentManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class DefaultComponentManager extends DefaultBaseManager implements ComponentManager{
	protected final OperationHisManager operationHisManager;
	public DefaultComponentManager(OperationHisManager operationHisManager){
		this.operationHisManager = operationHisManager;
	}
	
	public void saveComponent(Component component) {
		String actionName = "新建";
		String systemName = "TMS";
		if(component.isNew()){
			component.setDisabled(false);
			// With no platform held, the warehouse's tmsId is queried and the first result is used
			// as the organization id. An empty result makes ids.get(0) throw, and a missing
			// organization raises a BusinessException.
			if(PlatFormHolder.getPlatForm()!= null){
				component.setPlatForm(PlatFormHolder.getPlatForm());
			}else{
				systemName = "WMS";
				//wms 没有登陆区域中心，通过仓库对应的tmsid，找到对应的区域中心。
				List<Long> ids = commonDao.findByQuery("select w.tmsId from Warehouse w where w.id=:wId", new String[]{"wId"}, new Object[]{WarehouseHolder.getWarehouse().getId()});
				Organization org = (Organization)commonDao.load(Organization.class, ids.get(0));
				if(org == null){
					throw new BusinessException("找不到仓库对应区域中心，请对接!");
				}
				component.setPlatForm(org);
			}
		}	
		// isNew is checked before store, so a new part is logged as 新建 and an existing one as 修改.
		if(!component.isNew()){
			actionName = "修改";
		}
		commonDao.store(component); 
		operationHisManager.storeOperationHis(component.getId(), component.getCode(), null, null, "备件管理-备件管理维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, component.getDescription(),systemName); 
	}

	/**
	 * Physically removes each loaded part; no history is written.
	 */
	@Transactional
	public void deleteComponent(List<Long> componentIds) {
		//删除备件表
		for(Long id:componentIds){
			Component component = (Component)load(Component.class, id);
			commonDao.delete(component);
		}
	}
	
	/**
	 * Clears the disabled flag on each loaded part without calling store and writes no history.
	 */
	@Transactional
	public void resume(List<Long> ids) {
		for(Long id : ids){
			Component component = (Component)load(Component.class, id);
			component.setDisabled(false);
		}
	}

	/**
	 * Invalidates rather than removes, with one history entry per part. Once one iteration finds
	 * no platform, systemName stays WMS for the rest of the loop.
	 */
	@Transactional
	public void delete(List<Long> ids) {
		String actionName = "失效";
		String systemName = "TMS";
		for(Long id : ids){	
			Component component = (Component)load(Component.class, id);
			component.setDisabled(true);	
			if(PlatFormHolder.getPlatForm()!= null){
				operationHisManager.storeOperationHis(component.getId(), component.getCode(), null, null, "备件管理-失效", actionName, null, null, 0.0, 0.0, 0.0, 0.0, component.getDescription(),systemName);
			}else{
				systemName = "WMS";
				operationHisManager.storeOperationHis(component.getId(), component.getCode(), null, null, "备件管理-失效", actionName, null, null, 0.0, 0.0, 0.0, 0.0, component.getDescription(),systemName);
			}
		}
	}
}
