/*
 * Declares the service operations for collections, their details, info rows and bill links, for
 * box models and for container-code checks, on top of the inherited base manager operations. Only
 * storeCollection, storeCollectionDetail and deleteCollectionDetail carry Spring's @Transactional,
 * so each of those runs in one transaction when called through a Spring proxy; the others declare
 * none here. Most operations take a list of ids, and several take a parent id alongside the child
 * they change.
 */
package com.dev.stms.server.service.roadway;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.roadway.Collection;
import com.dev.stms.server.model.roadway.CollectionBill;
import com.dev.stms.server.model.roadway.CollectionDetail;
import com.dev.stms.server.model.roadway.CollectionInfo;
import com.dev.swms.server.model.base.BoxModel;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public interface CollectionManager extends BaseManager {

	@Transactional
	void storeCollection(Collection collection,String orderType);

	@Transactional
	void storeCollectionDetail(CollectionDetail collectionDetail, Long id);

	@Transactional
	void deleteCollectionDetail(List<Long> ids, Long collectionid);

	String selectBillCode(Map map);

	void storeCollectionShipment(CollectionDetail collectionDetail);

	void collectionArrived(List<Long> ids);

	void collectionClose(List<Long> ids);

	void resume(List<Long> ids);

	void delete(List<Long> ids);

	void remove(List<Long> ids);

	void isValidContainerCode(String containerCode);

	void storeCollectionBill(CollectionBill collectionBill);

	void inActive(List<Long> ids);

	void restore(List<Long> ids);

	void caseStore(BoxModel boxModel);

	void deleteRelation(List<Long> ids);
	
	void storeCollectionRelation(List<Long> ids, long collectionDetailID);

	void close(List<Long> ids);

	void storeCollectionInfo(CollectionInfo collectionInfo,
			Long collectionDetailId);

	void deleteCollectionInfo(List<Long> ids, Long collectionDetailId);

	
	

}
