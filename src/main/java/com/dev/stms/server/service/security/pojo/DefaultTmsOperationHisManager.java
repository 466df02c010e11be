/*
 * Records audit history rows (OperationHis) and star ratings through the shared commonDao. The
 * long storeOperationHis passes equipment as false to saveOperationHis, so the warehouse or
 * platform id, system tag and user come from the thread-bound holders; the equipment path takes
 * them as arguments instead. storeStarRating updates or creates one rating per object, object
 * type, role and evaluation type, and writes a history row each time it is called. The short
 * storeOperationHis stores a bare row with no holder lookups, and deleteOperationHis removes rows
 * by id.
 */
package com.dev.stms.server.service.security.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.complain.StarRating;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.Date;
import java.util.List;

public class DefaultTmsOperationHisManager extends DefaultBaseManager implements TmsOperationHisManager{

	@Override
	public OperationHis storeOperationHis(Long sourceId,String sourceNo, Long detailId, String detailNo, 
			String sourceType, String actionName,String fromStatus, String toStatus, 
			double quantity, double weight, double netWeight, 
			double volume, String remark,String extendStr1) {
		// With equipment false, saveOperationHis fills warehouse, system tag and user from the
		// current request context, so the three trailing nulls are never read.
		return saveOperationHis(sourceId, sourceNo, detailId, detailNo, sourceType, actionName, 
				  fromStatus, toStatus, quantity, weight, netWeight, volume, remark,extendStr1,false,null,null,null);
			
	}
	
	 @Override
	 public OperationHis saveOperationHis(Long sourceId,String sourceNo, Long detailId, String detailNo, 
				String sourceType, String actionName,String fromStatus, String toStatus, 
				double quantity, double weight, double netWeight, 
				double volume, String remark,String extendStr1,
				boolean equipment,Long platFormId,Long userId,String userName){
		 OperationHis his = EntityFactory.getEntity(OperationHis.class);
			his.setSourceId(sourceId);
			his.setSourceNo(sourceNo);
			his.setDetailId(detailId);
			his.setDetailNo(detailNo);
			his.setSourceType(sourceType);
			his.setActionName(actionName);
			his.setFromStatus(fromStatus);
			his.setToStatus(toStatus);
			his.setQuantity(quantity);
			his.setWeight(weight);
			// Net weight has no field of its own and is kept in extendN1.
			his.setExtendN1(netWeight);
			his.setExtendStr1(extendStr1);
			his.setVolume(volume);
			his.setRemark(remark);
			// When both holders are set the platform wins; either way its id lands in warehouseId
			// and the caller's extendStr1 is replaced by TMS or WMS. With neither set, warehouseId
			// stays unset and extendStr1 keeps the caller's value.
			if(equipment==false){
				if(PlatFormHolder.getPlatForm()!=null){
					his.setWarehouseId(PlatFormHolder.getPlatForm().getId());
					his.setExtendStr1("TMS");
				}else if(WarehouseHolder.getWarehouse()!=null){
					his.setWarehouseId(WarehouseHolder.getWarehouse().getId());
					his.setExtendStr1("WMS");
				}	
				User user = UserHolder.getUser();
				his.setSourceId(sourceId);
				// Without a logged-in user the row is stored with no user id or name.
				if(user != null){
					his.setUserID(user.getId());
					his.setUserName(user.getName());
				}
			}else{
				// Equipment callers have no holder context, so the platform id and user are taken
				// as given, even when null, and the tag is always TMS.
				his.setWarehouseId(platFormId);
				his.setExtendStr1("TMS");
				his.setUserID(userId);
				his.setUserName(userName);
			}
			his.setUpdateTime(new Date());
			commonDao.store(his);
			return his;
	 }
	
	

	@Override
	public StarRating storeStarRating(Long objectId, String objectType,
			String evaluateRole, String evaluateType, String starGarde,String createBy )
	{
		
		// If several ratings match the four keys, only the first one returned is updated.
		List<StarRating> ss = commonDao.findByQuery
		("from StarRating s where s.objectId=:objectId and s.objectType=:objectType and s.evaluateRole=:evaluateRole and evaluateTpye=:evaluateType",
				new String[]{"objectId","objectType","evaluateRole","evaluateType"},
					new Object[]{objectId,objectType,evaluateRole,evaluateType}
		);
		
		StarRating sr = null;
		
		String code = "";
		double quantity = 0.0;
		double weight = 0.0;
		double volume = 0.0;
		String actionName = "";
		String remark = "";

		// Example: an existing rating 3 changed to 5 gives the action name 3修改为5, while a new
		// rating 5 gives 新增星级5.
		if(ss.size()>0) 
		{			
			sr = ss.get(0);
			actionName=sr.getStarGarde()+"修改为"+starGarde;
		}
		else 
		{
			sr = EntityFactory.getEntity(StarRating.class);
			sr.setObjectId(objectId);
			sr.setObjectType(objectType);
			sr.setEvaluateRole(evaluateRole);
			sr.setEvaluateTpye(evaluateType);
			
			// Only LEGS objects are linked to their leg and its order; for them the leg's ecNo
			// becomes the history sourceNo, for any other type sourceNo stays empty.
			if(objectType.equals("LEGS"))
			{
				Legs l = (Legs)commonDao.get(Legs.class,objectId);
				code = l.getEcNo();
				sr.setLeg(l);
				sr.setOrder(l.getOrder());
				
			}
			actionName=("新增星级")+starGarde;
		}
		
		sr.setStarGarde(starGarde);

		// The history row is stored before the rating, with zero quantities, the evaluation type
		// as detailNo and a sourceType prefixed by 星级评价：.
		OperationHis his =  this.storeOperationHis(objectId, code, null, evaluateType, 
				("星级评价：")+evaluateType, actionName, null, null,
				quantity, weight, 0, volume, remark,null);
		
		
		// An explicit creator replaces the holder user name on the already-stored history row,
		// which is why the row is stored a second time.
		if(createBy!=null){
			sr.setOperator(createBy);
			his.setUserName(createBy);
			commonDao.store(his);
		}else{
			sr.setOperator(UserHolder.getUser().getName());
		}
		sr.setOperatorDate(new Date());
		commonDao.store(sr);
		return sr;
	}
	/**
	 * Unlike saveOperationHis, this reads no holder and leaves warehouse, user and quantities
	 * unset.
	 */
	@Override
	public OperationHis storeOperationHis(Long sourceId, String sourceNo,
			String sourceType, String actionName, String remark) {
		OperationHis his = EntityFactory.getEntity(OperationHis.class);
		his.setSourceId(sourceId);
		his.setSourceNo(sourceNo);
		his.setSourceType(sourceType);
		his.setActionName(actionName);
		his.setRemark(remark);
		his.setSourceId(sourceId);
		his.setUpdateTime(new Date());
		commonDao.store(his);
		return his;
	}
	
	@Override
 	public void deleteOperationHis (List<Long> ids){
 		OperationHis his ;
 		// Each id costs one load and one delete; an empty list does nothing.
 		for (Long id: ids){
 			his = commonDao.get(OperationHis.class, id);
 			commonDao.delete(his);
 		}
 	}
	
}
