/*
 * Applies manual stock adjustments to an inventory row that already exists. The stored row takes
 * the incoming quantity and description. A ComponentLog of type EDIT records the change, and an
 * operation history entry keyed by that log's id is written. An object that is still new is
 * ignored entirely.
 */
package com.dev.stms.server.service.component.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.component.ComponentInv;
import com.dev.stms.server.model.component.ComponentLog;
import com.dev.stms.server.service.component.ComponentInvManager;

import java.util.Date;

public class DefaultComponentInvManager extends DefaultBaseManager implements ComponentInvManager{
	protected final OperationHisManager operationHisManager;
	public DefaultComponentInvManager(OperationHisManager operationHisManager){
		this.operationHisManager = operationHisManager;
	}	
	public void saveInv(ComponentInv c) {
		String actionName = "修改";
		String systemName = "TMS";
		// The quantity is overwritten, not added: setting 5 on a row holding 8 leaves 5, and the
		// log records 5. The log's storage date and price come from the incoming object, not the
		// stored row.
		if(!c.isNew()){
			ComponentInv ci = (ComponentInv)commonDao.load(ComponentInv.class, c.getId());
			ci.setQuantity(c.getQuantity());
			ci.setDescription(c.getDescription());
			commonDao.store(ci);		
			//收发存
			ComponentLog componentLog = new ComponentLog();
			componentLog.setComponent(ci.getComponent());
			componentLog.setLogType("库存调整");
			componentLog.setIncOrDec("EDIT");
			componentLog.setOperator(UserHolder.getUser().getName());
			componentLog.setOccurQuantity(c.getQuantity());
			componentLog.setStorageDate(c.getStorageDate());
			componentLog.setOccurTime(new Date());
			componentLog.setDescription(c.getDescription());
			componentLog.setPrice(c.getPrice());
			// The log is stored before the history call, which reads its id.
			commonDao.store(componentLog);
			//操作历史
			operationHisManager.storeOperationHis(componentLog.getId(), componentLog.getComponent().getCode(), null, null, "库存管理-备件库维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, componentLog.getDescription(),systemName); 
		}
	}
}
