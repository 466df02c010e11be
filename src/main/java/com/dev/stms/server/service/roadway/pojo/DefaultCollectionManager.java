/*
 * Implements the collection workflow on the shared commonDao: a collection owns details, each
 * detail owns info rows whose summed figures become the detail's actual figures, and bill rows
 * link collections to details. Collection saves and closes, and detail saves, also write an
 * operation-history entry through operationHisManager. Separate calls set a detail's status to
 * DISPATCH, ARRIVED or CLOSE. Deletes run children first: infos, then details, then the
 * collection. It also checks container codes with a weighted mod-11 check digit and toggles the
 * disabled flag on box models.
 */
package com.dev.stms.server.service.roadway.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.model.roadway.BoxModell;
import com.dev.stms.server.model.roadway.Collection;
import com.dev.stms.server.model.roadway.CollectionBill;
import com.dev.stms.server.model.roadway.CollectionDetail;
import com.dev.stms.server.model.roadway.CollectionInfo;
import com.dev.stms.server.service.roadway.CollectionManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.BoxModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefaultCollectionManager extends DefaultBaseManager implements CollectionManager {

	/**
	 * Source of new collection codes; only storeCollection uses it.
	 */
	private BussinessCodeManager codeManager;

	/**
	 * Receives the history entries written after collection and detail changes.
	 */
	protected final OperationHisManager operationHisManager;
	
	public DefaultCollectionManager(BussinessCodeManager codeManager,
			OperationHisManager operationHisManager) {
		this.codeManager = codeManager;
		this.operationHisManager = operationHisManager;
	}

	public void storeCollection(Collection cr,String ot) {
		// History action label: this value is used for updates and is replaced below for new
		// collections.
		String but="修改";
		// Status, generated code and platform are set only on first save, so later saves keep
		// them.
		if(cr.isNew()){
			cr.setStatus("OPEN");
			cr.setCode(codeManager.generateLegsCode("JK"));
			cr.setPlatForm(PlatFormHolder.getPlatForm());
			but="修建";
		}
		// Loads the order type by the id the collection already references and overwrites its type
		// with ot. A collection without an order type throws here.
		OrderType oType=(OrderType)commonDao.load(OrderType.class, cr.getOrderType().getId());
		oType.setType(ot);
		// Operator and time are refreshed on every save, new or not.
		cr.setOperator(UserHolder.getUser().getName());
		cr.setOperatorTime(new Date());
		commonDao.store(cr);
		// Both status arguments are OPEN whatever the collection's status is, and the value after
		// volume is fixed at 0.0.
		operationHisManager.storeOperationHis(cr.getId(), cr.getCode(), null, null, "集卡管理-集卡信息管理", but, OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("OPEN"), cr.getQuantity(), cr.getWeight(), cr.getVolume(), 0.0, cr.getDescription(), "TMS");

	}

	/**
	 * Saves a detail under the collection loaded by id, then refreshes and stores that collection
	 * and logs the change. A new detail also gets its first info row.
	 */
	public void storeCollectionDetail(CollectionDetail collectionDetail,Long id) {
		Collection cr=(Collection)this.commonDao.load(Collection.class, id);
		String but="添加";
		if(collectionDetail.isNew()){
			collectionDetail.setCollection(cr);
			collectionDetail.setStatus("OPEN");
			// A new detail starts with actual figures equal to its planned ones, e.g. quantity 10
			// gives actualQuantity 10.
			collectionDetail.setActualQuantity(collectionDetail.getQuantity());
			collectionDetail.setActualWeight(collectionDetail.getWeight());
			collectionDetail.setActualVolume(collectionDetail.getVolume());
			collectionDetail.setActualGrossWeight(collectionDetail.getGrossWeight());
			cr.getDetails().add(collectionDetail);
			// The detail is stored before the info row that references it is created.
			commonDao.store(collectionDetail);
			// The info row mirrors the detail's figures, so updateCollectionDetai, which sums info
			// rows into the actual figures, yields the same values until other infos are added or
			// edited.
			CollectionInfo collectionInfo=new CollectionInfo();
			collectionInfo.setBillCode(collectionDetail.getBillCode());
			collectionInfo.setCollectionDetail(collectionDetail);
			collectionInfo.setGrossWeight(collectionDetail.getGrossWeight());
			collectionInfo.setMark(collectionDetail.getMark());
			collectionInfo.setQuantity(collectionDetail.getQuantity());
			collectionInfo.setVolume(collectionDetail.getVolume());
			collectionInfo.setWeight(collectionDetail.getWeight());
			commonDao.store(collectionInfo);
		}else{
			commonDao.store(collectionDetail);
			but="修改";
		}
		// refreshCollection runs after both new and updated details, and the collection is then
		// stored.
		cr.refreshCollection();
		commonDao.store(cr);
		operationHisManager.storeOperationHis(cr.getId(), cr.getCode(), collectionDetail.getId(), collectionDetail.getBillCode(), "集卡管理-集卡信息管理", but, OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("OPEN"), collectionDetail.getQuantity(), collectionDetail.getWeight(), collectionDetail.getVolume(), 0.0, collectionDetail.getDescription(), "TMS");
		
	}

	/**
	 * Deletes each listed detail together with its info rows, then refreshes and stores the owning
	 * collection once at the end.
	 */
	public void deleteCollectionDetail(List<Long> ids, Long collectionid) {
		String hql;
		Collection cr=(Collection)this.commonDao.load(Collection.class, collectionid);
		for(Long id:ids){
			CollectionDetail collectionDetail=(CollectionDetail)this.commonDao.load(CollectionDetail.class, id);
			// Each detail's info rows are deleted before the detail itself, so none is left
			// pointing at a removed detail.
			hql="from CollectionInfo ci where ci.collectionDetail.id="+collectionDetail.getId();
			List<CollectionInfo> collectionInfos=commonDao.findByQuery(hql);
			for(CollectionInfo ci:collectionInfos){
				commonDao.delete(ci);
			}
			this.commonDao.delete(collectionDetail);
			// Dropped from the collection's own list as well, so the list matches the deleted rows
			// before refreshCollection runs.
			cr.getDetails().remove(collectionDetail);
		}
		cr.refreshCollection();
		commonDao.store(cr);
	}

	/**
	 * Expects the collection id under the key "cr.id" as a Long; a value of another type fails the
	 * cast. Returns the collection's customs declaration value.
	 */
	public String selectBillCode(Map map) {
		Long collectionid=(Long)map.get("cr.id");
		Collection cr=(Collection)this.commonDao.load(Collection.class, collectionid);		
		return cr.getCustomsDeclaration();
	}

	/**
	 * Marks the detail DISPATCH and records the current user as dispatcher. If a vehicle is
	 * present it is set INUSE, and the detail is then stored as passed, not reloaded.
	 */
	public void storeCollectionShipment(CollectionDetail collectionDetail) {
		collectionDetail.setStatus("DISPATCH");
		collectionDetail.setDispatch(UserHolder.getUser().getName());
		if(collectionDetail.getVehicle() !=null){
			collectionDetail.getVehicle().setStatus("INUSE");
		}
		this.commonDao.store(collectionDetail);
	}

	/**
	 * Each listed detail is loaded, set ARRIVED with the current time and stored; its previous
	 * status is not checked.
	 */
	public void collectionArrived(List<Long> ids) {
		for(Long id:ids){
			CollectionDetail collectionDetail=(CollectionDetail)this.commonDao.load(CollectionDetail.class, id);
			collectionDetail.setStatus("ARRIVED");
			collectionDetail.setArrivedTime(new Date());
			commonDao.store(collectionDetail);
		}		
	}

	/**
	 * Same pattern as collectionArrived, setting CLOSE and the close time.
	 */
	public void collectionClose(List<Long> ids) {
		for(Long id:ids){
			CollectionDetail collectionDetail=(CollectionDetail)this.commonDao.load(CollectionDetail.class, id);
			collectionDetail.setStatus("CLOSE");
			collectionDetail.setCloseTime(new Date());
			commonDao.store(collectionDetail);
		}		
	}

	/**
	 * Reverses delete by clearing the disabled flag on each listed collection.
	 */
	public void resume(List<Long> ids) {
		for(Long id:ids){
			Collection cr=(Collection)this.commonDao.load(Collection.class, id);
			cr.setDisabled(false);
		}
	}

	/**
	 * Only flags each collection disabled and keeps its rows, whereas remove deletes them.
	 */
	public void delete(List<Long> ids) {
		for(Long id:ids){
			Collection cr=(Collection)this.commonDao.load(Collection.class, id);
			cr.setDisabled(true);
		}
	}

	/**
	 * Deletes each collection with its details and their infos, children first: infos, then each
	 * detail, then the collection.
	 */
	public void remove(List<Long> ids) {
		String hql,hq;
		for(Long id:ids){
			Collection cr=(Collection)this.commonDao.load(Collection.class, id);
			hq="from CollectionDetail cd where cd.collection.id=" + cr.getId();
			List<CollectionDetail> collectionDetails=commonDao.findByQuery(hq);
			for(CollectionDetail collectionDetail:collectionDetails){
				hql="from CollectionInfo ci where ci.collectionDetail.id="+collectionDetail.getId();
				List<CollectionInfo> collectionInfos=commonDao.findByQuery(hql);
				for(CollectionInfo ci:collectionInfos){
					commonDao.delete(ci);
				}				
				commonDao.delete(collectionDetail);
			}
			// Cleared so the collection no longer holds the details just deleted when it is itself
			// deleted.
			cr.getDetails().clear();
			commonDao.delete(cr);
		}
	}

	@Override
	public void isValidContainerCode(String code) {
		String pattern="[A-Z]{4}[0-9]{7}";
		if(code.length() != 11){
			LocalizedMessage.addLocalizedMessage("箱号长度为11位");
		}else if(!code.matches(pattern)){
			LocalizedMessage.addLocalizedMessage("箱号前4位为英文字母，后7位为数字");
		}else if(code.indexOf("U")<0){
				LocalizedMessage.addLocalizedMessage("箱号前4位为英文字母，且必须包含字母U");
		}else{
			// Letters at indexes 0–3 and digits at 4–9 are weighted; the character at index 10 is
			// the expected check digit.
			char[] left = code.substring(0, 4).toCharArray();
			char[] right = code.substring(4, 10).toCharArray();
			String key = code.substring(10, 11);
			int tempSum=0;
			for(int i=0;i<left.length;i++){
				tempSum+=getExchangeValue(left[i], i);
			}
			for(int j=0;j<right.length;j++){
				// The digit at position j is weighted 2^(j+4), continuing the letter weights 2^0
				// to 2^3.
				tempSum+=(Integer.parseInt(String.valueOf(right[j]))*Math.pow(2, j+4));
			}
			// Example ABCU1234560: the letters give 10+24+52+256=342 and the digits give
			// 16+64+192+512+1280+3072=5136, for a total of 5478. Since 5478 % 11 = 0 matches the
			// final 0, the code passes.
			if(tempSum%11==Integer.parseInt(key)){
				LocalizedMessage.addLocalizedMessage("验证通过");
			}else{
				LocalizedMessage.addLocalizedMessage("箱号验证失败，请重新输入");
			}
		}
	}

	/**
	 * Maps a capital letter to its value and multiplies it by 2^i; the values skip 11, 22 and 33.
	 * For example, 'U' at index 3 gives 32*8=256. The default 0 is never reached from
	 * isValidContainerCode, because the pattern allows only A–Z there.
	 */
	private int getExchangeValue(char c,int i){
		int exchangeValue=0;
		switch(c){
			case 'A':exchangeValue=10;break;
			case 'B':exchangeValue=12;break;
			case 'C':exchangeValue=13;break;
			case 'D':exchangeValue=14;break;
			case 'E':exchangeValue=15;break;
			case 'F':exchangeValue=16;break;
			case 'G':exchangeValue=17;break;
			case 'H':exchangeValue=18;break;
			case 'I':exchangeValue=19;break;
			case 'J':exchangeValue=20;break;
			case 'K':exchangeValue=21;break;
			case 'L':exchangeValue=23;break;
			case 'M':exchangeValue=24;break;
			case 'N':exchangeValue=25;break;
			case 'O':exchangeValue=26;break;
			case 'P':exchangeValue=27;break;
			case 'Q':exchangeValue=28;break;
			case 'R':exchangeValue=29;break;
			case 'S':exchangeValue=30;break;
			case 'T':exchangeValue=31;break;
			case 'U':exchangeValue=32;break;
			case 'V':exchangeValue=34;break;
			case 'W':exchangeValue=35;break;
			case 'X':exchangeValue=36;break;
			case 'Y':exchangeValue=37;break;
			case 'Z':exchangeValue=38;break;
			default:exchangeValue=0;
		}
		return (int)(exchangeValue*Math.pow(2, i));
	}

	
	@Override
	public void storeCollectionBill(CollectionBill collectionBill) {
		commonDao.store(collectionBill);
	}

	@Override
	public void inActive(List<Long> ids) {
		for(Long id:ids){
			BoxModell boxModell=(BoxModell)this.commonDao.load(BoxModell.class, id);
			boxModell.setDisabled(true);
			commonDao.store(boxModell);
		}
	}

	@Override
	public void restore(List<Long> ids) {
		for(Long id:ids){
			BoxModell boxModell=(BoxModell)this.commonDao.load(BoxModell.class, id);
			boxModell.setDisabled(false);
			commonDao.store(boxModell);
		}
	}

	@Override
	public void caseStore(BoxModel boxModel) {
		this.store(boxModel);
		
	}
	@Override
	public void deleteRelation(List<Long> ids) {
		String hql;
		if(ids.size()>0){
			for(long id:ids){
				Collection collection = (Collection)this.commonDao.load(Collection.class,id);
				hql = "from CollectionBill cb where cb.collection.id=" + collection.getId();
				java.util.List<CollectionBill> collectionBills = this.commonDao.findByQuery(hql);		
				if(collectionBills.size()>0){
					for(CollectionBill cb : collectionBills){
					cb.setCollection(null);
					cb.setCollectionDetail(null);
					this.commonDao.delete(cb);
					}
				}
			}
		}
		
	}
	
	@Override
	public void storeCollectionRelation(List<Long> ids, long collectionDetailID) {
		CollectionDetail collectionDetail = (CollectionDetail)this.commonDao.load(CollectionDetail.class, collectionDetailID);
		if(ids.size()>0){
			for(long id:ids){
				CollectionBill cb = new CollectionBill();
				Collection collection = (Collection)this.commonDao.load(Collection.class, id);
				cb.setCollectionDetail(collectionDetail);
				cb.setCollection(collection);
				this.commonDao.store(cb);
			}
		}
	}

	@Override
	public void close(List<Long> ids) {
		for(long id:ids){
			Collection collection = (Collection)this.commonDao.load(Collection.class, id);
			String but =collection.getStatus();
			collection.setStatus("CLOSE");
			commonDao.store(collection);
			operationHisManager.storeOperationHis(collection.getId(), collection.getCode(), null, null, "集卡管理-集卡信息管理", "关闭", OperationHisUtil.operationHisStatus(but), OperationHisUtil.operationHisStatus(collection.getStatus()), collection.getQuantity(), collection.getWeight(), collection.getVolume(), 0.0, collection.getDescription(), "TMS");
		}
	}

	@Override
	public void storeCollectionInfo(CollectionInfo collectionInfo,
			Long CollectionDetailID) {
		CollectionDetail collectionDetail=(CollectionDetail)commonDao.load(CollectionDetail.class, CollectionDetailID);
		if(collectionInfo.isNew()){
		collectionInfo.setCollectionDetail(collectionDetail);
		}
		commonDao.store(collectionInfo);
		updateCollectionDetai(collectionDetail);
		
	}

	/**
	 * Sums quantity, weight, volume and gross weight over every info of the detail into its actual
	 * figures, e.g. infos with quantity 3 and 5 give actualQuantity 8. With no infos, the actual
	 * figures are left as they were.
	 */
	public void updateCollectionDetai(CollectionDetail collectionDetail) {
		String hql = "from CollectionInfo c where c.collectionDetail.id="+collectionDetail.getId();
		List<CollectionInfo> collectionInfos = commonDao.findByQuery(hql);
		if(collectionInfos.size()>0){
			double grossWeight=0,quantity=0,weight=0,volume=0;
			for(CollectionInfo ci:collectionInfos){
				quantity+=ci.getQuantity();
				weight+=ci.getWeight();
				volume+=ci.getVolume();
				grossWeight+=ci.getGrossWeight();
			}
			collectionDetail.setActualGrossWeight(grossWeight);
			collectionDetail.setActualQuantity(quantity);
			collectionDetail.setActualVolume(volume);
			collectionDetail.setActualWeight(weight);
			commonDao.store(collectionDetail);
			}
		}

	@Override
	public void deleteCollectionInfo(List<Long> ids, Long CollectionDetailID) {
		for(Long id:ids){
			CollectionInfo collectionInfo=(CollectionInfo)commonDao.load(CollectionInfo.class,id);
			CollectionDetail collectionDetail=(CollectionDetail)commonDao.load(CollectionDetail.class, CollectionDetailID);
			commonDao.delete(collectionInfo);
			updateCollectionDetai(collectionDetail);
			
			}
		}

}
