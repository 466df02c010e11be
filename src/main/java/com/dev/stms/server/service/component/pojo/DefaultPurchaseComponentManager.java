/*
 * Handles purchase slips. save stamps new slips OPEN with operator and time, refreshes totals and
 * records history. purchaseConfirm turns the details of each slip not yet closed into new
 * inventory rows plus ADD logs, then closes the slip. delete removes each slip's details and then
 * the slip itself.
 */
package com.dev.stms.server.service.component.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.component.Component;
import com.dev.stms.server.model.component.ComponentInv;
import com.dev.stms.server.model.component.ComponentLog;
import com.dev.stms.server.model.component.PurchaseComponent;
import com.dev.stms.server.model.component.PurchaseDetail;
import com.dev.stms.server.service.component.PurchaseComponentManager;
import com.dev.stms.server.utils.OperationHisUtil;

import java.util.Date;
import java.util.List;

public class DefaultPurchaseComponentManager extends DefaultBaseManager implements PurchaseComponentManager{
	protected final OperationHisManager operationHisManager;
	
	public DefaultPurchaseComponentManager(OperationHisManager operationHisManager){
		this.operationHisManager = operationHisManager;
	}
	
	public void save(PurchaseComponent purchaseComponent) {
		String actionName = "新建";
		String systemName = "TMS";
		if(purchaseComponent.isNew()){
			purchaseComponent.setOperator(UserHolder.getUser().getName());
			purchaseComponent.setOperatorDate(new Date());
			purchaseComponent.setStatus("OPEN");
		}	

		// Totals are recalculated from the details on every save, before store and before the
		// isNew check that picks the action name.
		purchaseComponent.refreshPurchase();
		
		if(!purchaseComponent.isNew()){		
			actionName = "修改";
		}
		commonDao.store(purchaseComponent);
		operationHisManager.storeOperationHis(purchaseComponent.getId(), purchaseComponent.getCode(), null, null, "备件入库管理-入库明细维护", actionName, OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("CLOSE"), 0.0, 0.0, 0.0, 0.0, purchaseComponent.getDescription(),systemName); 
	}
	
	/**入库单确认后增加备件库中的库存,修改入库单状态为CLOSE*/
	public void purchaseConfirm(List<Long> Ids) {
		
		for(Long id : Ids){
			PurchaseComponent purchaseComponent = (PurchaseComponent)this.load(PurchaseComponent.class, id);
			// Closed slips are skipped, so confirming twice does not add stock twice.
			if("CLOSE".equals(purchaseComponent.getStatus())){
				continue;
			}
			// Status and storage date are set before the detail loop, so every log's storage date
			// equals the slip's. A slip with no details is still closed.
			purchaseComponent.setStatus("CLOSE");
			purchaseComponent.setStorageDate(new Date());
			for(PurchaseDetail purchaseDetail : purchaseComponent.getDetails()){
				Component component = purchaseDetail.getComponent();			
				double price = purchaseDetail.getStoragePrice();
				double qty = purchaseDetail.getStorageQty();				
				
				// Each detail creates a new inventory row instead of adding to an existing one, so
				// a part gains one row per receipt. The row carries the slip code as SOI and the
				// part's unit as pack unit. outboundConfirm later drains these rows in query
				// order.
				ComponentInv componentInv = new ComponentInv();
				componentInv.setComponent(component);
				componentInv.setQuantity(qty);
				componentInv.setStorageDate(new Date());
				componentInv.setPrice(price);
				componentInv.setDescription(purchaseDetail.getDescription());
				componentInv.setSOI(purchaseComponent.getCode());
				componentInv.setPackUnit(component.getUnit());
				commonDao.store(componentInv);
				
				ComponentLog componentLog = new ComponentLog();
				componentLog.setComponent(component);
				componentLog.setLogType("入库");
				componentLog.setIncOrDec("ADD");
				componentLog.setOperator(UserHolder.getUser().getName());
				componentLog.setOccurQuantity(qty);
				componentLog.setStorageDate(purchaseComponent.getStorageDate());
				componentLog.setOccurTime(new Date());
				componentLog.setDescription(purchaseDetail.getDescription());
				componentLog.setCd_id(id);
				componentLog.setPrice(purchaseDetail.getStoragePrice());
				commonDao.store(componentLog);			
			}
			commonDao.store(purchaseComponent);		
		}
	}
	
	/**
	 * Details are deleted one by one before their parent slip is deleted.
	 */
	public void delete(List<Long> Ids){
		for(Long id : Ids){
			PurchaseComponent purchaseComponent = (PurchaseComponent)load(PurchaseComponent.class,id);
			for(PurchaseDetail purchaseDetail : purchaseComponent.getDetails()){
				//删除采购单明细
				commonDao.delete(purchaseDetail);
			}
			delete(purchaseComponent);
		}
	}
}
