/*
 * Saves purchase detail lines under a purchase header. save either attaches a new line or copies
 * edited fields onto the stored line, and delete removes lines by id. Both then call
 * refreshPurchase on the header and store it, so the header is refreshed after every change to its
 * detail list.
 */
package com.dev.stms.server.service.component.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.component.PurchaseComponent;
import com.dev.stms.server.model.component.PurchaseDetail;
import com.dev.stms.server.service.component.PurchaseDetailManager;

import java.util.List;

public class DefaultPurchaseDetailManager extends DefaultBaseManager
		implements PurchaseDetailManager {

	public void save(PurchaseDetail purchaseDetail, Long id) {
		PurchaseComponent pur=(PurchaseComponent)load(PurchaseComponent.class, id);
		if(purchaseDetail.isNew()){
			purchaseDetail.setPurchase(pur);
			// The amount comes from the incoming quantity and price, e.g. quantity 4 at price 2.5
			// stores 10.
			purchaseDetail.setStorageAmount(purchaseDetail.getStorageQty()*purchaseDetail.getStoragePrice());
			pur.getDetails().add(purchaseDetail);
			commonDao.store(purchaseDetail);
		}else{
			// Only these fields are copied. The stored line is never given a new purchase, so the
			// id argument cannot move an existing line to another purchase.
			PurchaseDetail oldDetail=(PurchaseDetail)load(PurchaseDetail.class, purchaseDetail.getId());
			oldDetail.setStorageAmount(purchaseDetail.getStorageQty()*purchaseDetail.getStoragePrice());
			oldDetail.setComponent(purchaseDetail.getComponent());
			oldDetail.setStorageQty(purchaseDetail.getStorageQty());
			oldDetail.setStoragePrice(purchaseDetail.getStoragePrice());
			oldDetail.setDescription(purchaseDetail.getDescription());
			commonDao.store(oldDetail);
		}
		pur.refreshPurchase();
		commonDao.store(pur);
	}

	public void delete(List<Long> Ids, Long purchaseid) {
		PurchaseComponent pc=(PurchaseComponent)load(PurchaseComponent.class, purchaseid);
		for (Long id : Ids) {
			PurchaseDetail purchaseDetail=(PurchaseDetail)load(PurchaseDetail.class, id);
			// Each line is both deleted and dropped from the loaded header's list before the
			// refresh. An empty id list only refreshes and stores the header.
			commonDao.delete(purchaseDetail);
			pc.getDetails().remove(purchaseDetail);
		}
		pc.refreshPurchase();
		commonDao.store(pc);		
	}

}
