/*
 * Handles outbound slips that issue spare parts to a vehicle. save attaches the vehicle, stamps
 * new slips OPEN with creator and date, refreshes the slip totals and records history.
 * outboundConfirm walks the details of each slip not yet closed. It draws each requested quantity
 * from the part's inventory rows in query order, deletes rows it empties, and writes a REDUCE log
 * per detail. A stock shortfall on a detail throws a BusinessException.
 */
package com.dev.stms.server.service.component.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.component.Component;
import com.dev.stms.server.model.component.ComponentInv;
import com.dev.stms.server.model.component.ComponentLog;
import com.dev.stms.server.model.component.OutboundComponent;
import com.dev.stms.server.model.component.OutboundDetail;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.component.OutboundComponentManager;
import com.dev.stms.server.utils.OperationHisUtil;

import java.util.Date;
import java.util.List;

public class DefaultOutboundComponentManager extends DefaultBaseManager implements OutboundComponentManager{
	protected final OperationHisManager operationHisManager;
	
	public DefaultOutboundComponentManager(OperationHisManager operationHisManager){
		this.operationHisManager = operationHisManager;
	}
	
	/**
	 * The id argument is loaded as a Vehicle and set on every save, new or existing. Totals are
	 * refreshed before store, so the stored slip reflects its current details.
	 */
	public void save(OutboundComponent outboundComponent,Long id) {
		String actionName = "新建";
		String systemName = "TMS";
		Vehicle vehicle = (Vehicle)load(Vehicle.class,id);
		outboundComponent.setVehicle(vehicle);
		if(outboundComponent.isNew()){	
			outboundComponent.setCreateDate(new Date());
			outboundComponent.setOperator(UserHolder.getUser().getName());
			outboundComponent.setStatus("OPEN");
		}	

		outboundComponent.refreshOutbound();
		
		if(!outboundComponent.isNew()){
			actionName = "修改";
		}
		commonDao.store(outboundComponent); 
		operationHisManager.storeOperationHis(outboundComponent.getId(), outboundComponent.getCode(), null, null, "备件出库管理-备件出库维护", actionName, OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("CLOSE"), 0.0, 0.0, 0.0, 0.0, outboundComponent.getDescription(),systemName); 	
	}
	
	public void delete(List<Long> Ids){
		for(Long id : Ids){
			OutboundComponent outboundComponent = (OutboundComponent)load(OutboundComponent.class,id);
			delete(outboundComponent);
		}
	}

	/**出库单确认后减少备件库中的库存,确认完成后修改出库单状态为CLOSE*/
	public void outboundConfirm(List<Long> Ids) {
		//出库单确认后
		for(Long id:Ids){
			// Closed slips are skipped, so confirming a slip twice does not deduct stock twice.
			OutboundComponent oc = (OutboundComponent)load(OutboundComponent.class,id);
			if("CLOSE".equals(oc.getStatus())){
				continue;
			}
			for(OutboundDetail od : oc.getDetails()){
				Component component = od.getComponent();
				double ocQuantity = od.getOutboundQty();
				//相应的备件库存中减少
				List<ComponentInv> list = commonDao.findByQuery(" from ComponentInv ci where ci.component.id =:CID", new String[]{"CID"}, new Object[]{component.getId()});
				// Stock is summed over all of the part's rows before any row changes, so a
				// shortfall is caught before this detail alters anything.
				double qty = 0.0;
				for(ComponentInv ci : list){
					qty += ci.getQuantity();
				}			
				if(qty >= ocQuantity){
					// Example: rows holding 3 and 5 with 6 requested. The 3-row is deleted,
					// leaving 3 to take, then the 5-row drops to 2 and is stored. A row brought
					// exactly to zero is deleted.
					for(ComponentInv ci : list){
						if(ocQuantity > ci.getQuantity()){
							ocQuantity -= ci.getQuantity();
							commonDao.delete(ci);
						}else{
							ci.setQuantity(ci.getQuantity() - ocQuantity);
						
							if(ci.getQuantity() == 0.0){
								commonDao.delete(ci);
							}else{
								commonDao.store(ci);
							}
							//修改出库单状态
							oc.setStatus("CLOSE");
							oc.setOutboundDate(new Date());
							break;
						}
					}
					//收发存
					ComponentLog componentLog = new ComponentLog();
					componentLog.setComponent(component);
					componentLog.setLogType("出库");
					componentLog.setIncOrDec("REDUCE");
					componentLog.setOperator(UserHolder.getUser().getName());
					componentLog.setOccurQuantity(od.getOutboundQty());
					componentLog.setStorageDate(oc.getOutboundDate());//出库日期
					componentLog.setOccurTime(new Date());
					componentLog.setDescription(od.getDescription());
					componentLog.setCd_id(id);
					componentLog.setPrice(od.getOutboundPrice());
					commonDao.store(componentLog);

				}else{
					throw new BusinessException(component.getName()+"备件库存不足");
				}
			}
		}
	}
}
