/*
 * Manages fee types and records each disable, resume, create or edit in the operation history. The
 * system label is "TMS" when PlatFormHolder has a platform for the current request and "WMS"
 * otherwise. For WMS, save takes the fee type's platform from the organization whose id is the
 * current warehouse's tmsId. delete and resume only flip disabled on the loaded entities, while
 * save stores the fee type and then logs it.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.service.base.FeeTypeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.List;

public class DefaultFeeTypeManager extends DefaultBaseManager implements FeeTypeManager
{

	protected final OperationHisManager operationHisManager;

	public DefaultFeeTypeManager(OperationHisManager operationHisManager)
	{
		this.operationHisManager = operationHisManager;
	}
	
	public void delete(List<Long> ids) {
		String actionName="失效";
		String systemName = "TMS";
		for(Long id:ids){
			FeeType feeType = (FeeType)this.load(FeeType.class, id);
			feeType.setDisabled(true);
			// Both branches make the same history call and differ only in systemName. Once
			// systemName becomes "WMS" it stays so for the remaining ids in the loop.
			if(PlatFormHolder.getPlatForm()==null){
				systemName = "WMS";
				operationHisManager.storeOperationHis(feeType.getId(), feeType.getCode(), null, null
						, "计费项目管理", actionName, null, null, 0, 0, 0, 0, feeType.getDescription(), systemName);
			}else{
				operationHisManager.storeOperationHis(feeType.getId(), feeType.getCode(), null, null
						, "计费项目管理", actionName, null, null, 0, 0, 0, 0, feeType.getDescription(), systemName);
			}
		}
	}
	
	public void resume(List<Long> ids) {
		String actionName="恢复";
		String systemName = "TMS";
		for(Long id:ids){
			FeeType feeType = (FeeType)this.load(FeeType.class, id);
			feeType.setDisabled(false);
			if(PlatFormHolder.getPlatForm()==null){
				systemName = "WMS";
				operationHisManager.storeOperationHis(feeType.getId(), feeType.getCode(), null, null
						, "计费项目管理", actionName, null, null, 0, 0, 0, 0, feeType.getDescription(), systemName);
			}else{
				operationHisManager.storeOperationHis(feeType.getId(), feeType.getCode(), null, null
						, "计费项目管理", actionName, null, null, 0, 0, 0, 0, feeType.getDescription(), systemName);
			}
		}
	}
	
	public void save(FeeType feeType) {
		String actionName = "新建";
		String systemName = "TMS";
		if(PlatFormHolder.getPlatForm()!=null){
			feeType.setPlatForm(PlatFormHolder.getPlatForm());
		}else{
			systemName = "WMS";
			// The warehouse's tmsId is looked up first. ids.get(0) expects at least one row, and
			// the loaded organization is checked for null before it is used.
			List<Long> ids = this.commonDao.findByQuery("select w.tmsId from Warehouse w where w.id=:wId", 
					new String[]{"wId"}, new Object[]{WarehouseHolder.getWarehouse().getId()});
			Organization org = (Organization)this.commonDao.load(Organization.class, ids.get(0));
			if(org==null)
				throw new BusinessException("找不到仓库对应区域中心，请对接!");
			feeType.setPlatForm(org);
		}
		// isNew is checked before store(feeType), so the action label reflects the state on entry:
		// creation for a new entity, modification otherwise.
		if(!feeType.isNew()){
			actionName = "修改";	
		}
		store(feeType);
		// The history entry is written after store, so it gets the id the fee type holds once
		// stored.
		operationHisManager.storeOperationHis(feeType.getId(), feeType.getCode(), null, null
				, "计费项目管理-计费项目维护", actionName, null, null, 0, 0, 0, 0, feeType.getDescription(), systemName);
	}

}
