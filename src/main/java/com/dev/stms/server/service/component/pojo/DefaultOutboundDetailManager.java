/*
 * Edits the detail lines of an outbound slip and keeps the slip in step. After any add, edit or
 * removal, the slip's detail list is updated, refreshOutbound is called and the slip is stored. An
 * operation history entry is written for each change.
 */
package com.dev.stms.server.service.component.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.component.ComponentInv;
import com.dev.stms.server.model.component.OutboundComponent;
import com.dev.stms.server.model.component.OutboundDetail;
import com.dev.stms.server.service.component.OutboundDetailManager;

import java.util.List;

public class DefaultOutboundDetailManager extends DefaultBaseManager implements OutboundDetailManager{
	protected final OperationHisManager operationHisManager;
	
	public DefaultOutboundDetailManager(OperationHisManager operationHisManager){
		this.operationHisManager = operationHisManager;
	}

	public void save(OutboundDetail outboundDetail,Long id) {
		String actionName = "添加";
		OutboundComponent out = (OutboundComponent)commonDao.load(OutboundComponent.class, id);
		// A new detail takes its price from the inventory row matched by part code, and its amount
		// is qty × price. For example, 4 × 2.5 gives 10. It is added to the slip's list so the
		// refresh below counts it.
		if(outboundDetail.isNew()){
			//根据表ComponentInv中对应备件价格
			ComponentInv componentInv = (ComponentInv) commonDao.findByQueryUniqueResult(" from ComponentInv ci where ci.component.code=:CID", new String[]{"CID"}, new Object[]{outboundDetail.getComponent().getCode()});
			outboundDetail.setOutboundPrice(componentInv.getPrice());
			outboundDetail.setOutbound(out);
			outboundDetail.setOutboundAmount(outboundDetail.getOutboundQty() * outboundDetail.getOutboundPrice());
			out.getDetails().add(outboundDetail);
			commonDao.store(outboundDetail);	
		}else{
			// For an existing detail, the amount uses the incoming price, but the stored price is
			// not changed. Part, quantity and description are copied over.
			OutboundDetail oDetail = (OutboundDetail)this.load(OutboundDetail.class, outboundDetail.getId());
			oDetail.setOutboundAmount(outboundDetail.getOutboundQty() * outboundDetail.getOutboundPrice());
			oDetail.setComponent(outboundDetail.getComponent());
			oDetail.setOutboundQty(outboundDetail.getOutboundQty());
			oDetail.setDescription(outboundDetail.getDescription());
			commonDao.store(oDetail);
		}
		
		out.refreshOutbound();
		
		if(!out.isNew()){
			actionName = "修改";
		}
		
		commonDao.store(out); 
		operationHisManager.storeOperationHis(out.getId(), out.getCode(), null, null, "备件出库管理-备件出库维护", actionName, null, null, 0.0, 0.0, 0.0, 0.0, out.getDescription(),"TMS"); 
	}

	/**根据出库单ID删除明细*/
	public void delete(List<Long> Ids,Long outboundid){
		OutboundComponent out = (OutboundComponent)this.load(OutboundComponent.class, outboundid);
		
		for(Long id : Ids){
			OutboundDetail outboundDetail = (OutboundDetail)this.load(OutboundDetail.class, id);
			commonDao.delete(outboundDetail);
			out.getDetails().remove(outboundDetail);
			operationHisManager.storeOperationHis(outboundDetail.getId(), outboundDetail.getComponent().getCode(), null, null, "备件出库管理-备件出库维护", "删除", null, null, 0.0, 0.0, 0.0, 0.0, outboundDetail.getDescription(),"TMS");
		}
		
		out.refreshOutbound();
		
		commonDao.store(out); 
	}
}
