package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.Separate;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager{

	protected final TmsOperationHisManager operationHisManager;
	protected final FeeManager feeManager;

	@Override
	public void modifyOrderQuantity(Map map) {
		Set<Map.Entry<Long,List>> itor=map.entrySet();
		for (Map.Entry<Long,List> me:itor){
			Legs legs = (Legs)commonDao.load(Legs.class,me.getKey());
			Double quantityY = legs.getQuantity();
			Double weightY = legs.getWeight(); //数量、重量、体积原值
			Double volumeY = legs.getVolume();
			Double newQuantity = 0D;
			try{
				newQuantity = Double.parseDouble(me.getValue().get(0).toString()); //修改后的值
			}catch(Exception e){
				throw new BusinessException("数量格式不正确，应为数字类型");
			}
			String packUnit = me.getValue().get(1).toString();
			Double newWeight = 0D;
			try{
				newWeight = Double.parseDouble(me.getValue().get(2).toString());
			}catch(Exception e){
				throw new BusinessException("重量格式不正确，应为数字类型");
			}
			Double newVolume = 0D;
			try{
				newVolume = Double.parseDouble(me.getValue().get(3).toString());
			}catch(Exception e){
				throw new BusinessException("体积格式不正确，应为数字类型");
			}
			String library = me.getValue().get(4).toString();
			legs.setQuantity(newQuantity);
			legs.setWeight(newWeight);
			legs.setVolume(newVolume);
			legs.setLibrary(library);
			commonDao.store(legs);
			Order order = legs.getOrder();
			String xg = "";
			if(quantityY.doubleValue() - newQuantity.doubleValue()!=0){
				xg = " 数量："+quantityY+"改为"+newQuantity;
				order.setQuantity(order.getQuantity()-quantityY+newQuantity);
			}
			if(newWeight.doubleValue()-weightY.doubleValue()!=0){
				xg = xg + "  重量："+weightY+" 改为 "+newWeight;
				order.setWeight(order.getWeight()-weightY+newWeight);
			}
			if(newVolume.doubleValue()-volumeY.doubleValue()!=0){
				xg = xg + " 体积："+volumeY+" 改为 "+newVolume;	
				order.setVolume(order.getVolume()-volumeY+newVolume);
			}
			order.setPackUnit(packUnit);
			commonDao.store(order);
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null,null, 
					"提货入库-入库确认", "调整数量", null, null, order.getQuantity(), order.getWeight(),order.getVolume(), 0D,
					order.getDescription()+xg, "TMS");
		}
	}

	@Override
	public void modifySortIndex(Map map) {
		Set<Map.Entry<Long,List>> itor=map.entrySet();
		for (Map.Entry<Long,List> me:itor){
			Legs legs = (Legs)commonDao.load(Legs.class,me.getKey());
			Integer sortIndex = Integer.parseInt(me.getValue().get(0).toString());
			legs.setSortIndex(sortIndex);
			commonDao.store(legs);				
		}
	}


	private Boolean autoGenerationLegs(Legs leg,Long platId){
		Organization executer = (Organization)commonDao.get(Organization.class, platId);
		Order o = leg.getOrder();
		try {			 
			Legs newLegs;
			newLegs = createLegs(leg,leg.getFromLocation(),o.getToLocation(),executer);
			newLegs.setFromContact(leg.getToContact());  //将上一单位的到达联系信息转为二次分拨单的提货联系信息
			newLegs.setCarryMode(o.getDeliveryMode());  //送货方式与一次相同
			//分拨中心，提货的不管其什么物流单
			if(newLegs.getNodeIndex()>1){
				newLegs.setSupplier(null);
			}
			if(leg.getShipment()!=null && leg.getShipment().getTransportType().equals("提货")){
				newLegs.setEvaluate("提货");
				commonDao.store(newLegs);
			}
			commonDao.store(leg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public Legs createLegs(Legs leg,TransLocation fromLocation,TransLocation toLocation, Organization executer){
		String hql="from Legs l where l.order.id="+leg.getOrder().getId()+" and l.nodeIndex="+(leg.getNodeIndex()+1);
		List<Legs> ls = commonDao.findByQuery(hql);
		if(ls.size()>0){//只生成一个二次分拨单，如果二次分拨不是打印计数为1的包装
			Legs l = ls.get(0);
			if(leg.getPrintCount()==1){//打印计数为1，表示只能分拨一个包装。重量、体积、数量均为一个包装的重量、体积、数量
				l.setWeight(l.getWeight()+(leg.getWeight()/leg.getQuantity()));
				l.setQuantity(l.getQuantity()+1);
				l.setVolume(l.getVolume()+(leg.getVolume()/leg.getQuantity()));
			}else{
				int node = l.getNodeIndex();
				String hql_s = " from Separate s where s.order.id="+l.getOrder().getId();
				if(node == 2){
					hql_s = hql_s + " and s.quantity1=1";
				}else if(node == 3){
					hql_s = hql_s + " and s.quantity2=1";
				}else if(node == 4){
					hql_s = hql_s + " and s.quantity3=1";
				}
				List<Separate> ss = commonDao.findByQuery(hql_s); //应该不是0
				l.setWeight(l.getWeight()+leg.getWeight());
				l.setQuantity(l.getQuantity()+leg.getQuantity()-ss.size());
				l.setVolume(l.getVolume()+leg.getVolume());
			}
			commonDao.store(l);
			return l;					
		}
		//生成一个包装的第二次分拨单
		Legs newLegs = (Legs)EntityFactory.getEntity(Legs.class);
		try {
			BeanUtils.copyProperties(newLegs, leg);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if(leg.getUnloadRegion()!=null)
			newLegs.setFromCity(leg.getUnloadRegion()); //在二次分拨单置入仓的城市
		if(newLegs.getFromCity()==null && newLegs.getUnloadingCompany()!=null){
			newLegs.setFromCity(newLegs.getUnloadingCompany().getCity());
		}
		if(leg.getPrintCount()==1){ //一计单对应的二次分拨单数量是1
			newLegs.setQuantity(newLegs.getQuantity()+1);
		}
		newLegs.setId(null);
		newLegs.setPrintCount(0);  //新生成的二次分拨单一计单打印次数置为0，不能打印
		newLegs.resetPackageDesc();
		newLegs.setNodeIndex(leg.getNodeIndex()+1);
		newLegs.setEcNo(leg.getLegNo()+"_"+newLegs.getNodeIndex());
		newLegs.setPackages(new HashSet<>());
		newLegs.setShipment(null);
		newLegs.setDispatchTime(null);
		newLegs.setDispatchNode(null);
		newLegs.setDispatchType(null);
		newLegs.setClaim(null);
		newLegs.setStatus("UNDISTRIBUTION");
		newLegs.setDispatchType("送货");  //二次分拨单按照其生成时间置送货二次
		newLegs.setDispatchNode("二次");
		newLegs.setDispatchTime(leg.getArriveTime());  //二次分拨单派送时间与一次分拨到分拨中心签收时间一直
		newLegs.setLeaveTime(null);
		newLegs.setAppOnroadTime(null);
		newLegs.setAppArriveTime(null);
		newLegs.setAppOnroadName(null);
		newLegs.setAppArriveName(null);
		newLegs.setArriveTime(null);
		newLegs.setExecuter(executer);
		newLegs.setVersion(0L);
		newLegs.setPayfee(0D);
		newLegs.setProfit(0D);
		newLegs.setFee1(0D);
		newLegs.setFee2(0D);
		newLegs.setFee3(0D);
		newLegs.setFee4(0D);
		newLegs.setFee5(0D);
		newLegs.setFee6(0D);
		newLegs.setReceivefee(0D);
		newLegs.setPrintCount(0);
		newLegs.setExpense(0D);
		newLegs.setDescription(null);
		newLegs.setImportance(1D);
		newLegs.setCompany(null);
		newLegs.setBeStorage(false);
		newLegs.setBusinessType("");
		newLegs.setTempShipment(null);
		newLegs.setBeSplit(false);
		newLegs.setCurrentPosition(null);
		newLegs.setSignBy(null);
		newLegs.setUnloadLocation(null);
		newLegs.setAppArrive(false);
		newLegs.setAppOnroad(false);
		UpdateInfo info = new UpdateInfo();
		info.setUpdateTime(new Date());
		newLegs.setUpdateInfo(info);
		commonDao.store(newLegs);
		return newLegs;
	}

	private int getLegEcNo(Legs legs) {
		String hql = "select l.ecNo from Legs l where l.order.id="+legs.getOrder().getId()+" order by l.id";
		List<String> codes = commonDao.findByQuery(hql);
		if(codes.size()>0){
			int current=0;
			for(String newCode : codes){
				String[] s = newCode.split("_");
				int i = Integer.valueOf(s[1]);
				if(current<i){
					current = i;
				}
			}
			return current+1;
		}
		return 1;
	}

	/**
	 * feeType 固定为  运输费
	 */
	public void getFeeLegs(Long legsId){
		String feeName="运输费";
		FeeType ft = getFeeType(feeName);//通过被拆分单的运输费
		if(ft==null)
			throw new BusinessException("当前区域未维护"+feeName+"的费用科目项");
		contractGYSFee(legsId, ft);
	}

	@Override
	public void adjustImportance(Long shipmentId, Map map) {
		Set<Map.Entry<Long,List>> itor=map.entrySet();
		for (Map.Entry<Long,List> me:itor){
			Legs legs = (Legs)commonDao.load(Legs.class,me.getKey());
			double oldImportance = legs.getImportance();
			Double importance = Double.parseDouble(me.getValue().get(0).toString());
			legs.setImportance(importance);
			commonDao.store(legs);
			operationHisManager.storeOperationHis(legs.getId(), legs.getLegNo(), null,null, 
					"将重要性从"+oldImportance+"调整到"+importance, null, null, null, 0D, 0D,0D, 0D,
					null, "TMS");
		}	
		feeManager.shareShipmentFee(shipmentId);
	}

	public Map<String,Double> getVtRate(VehicleType vt,double distance){
		Integer fromRange1=vt.getFromRange1()==null?0:vt.getFromRange1().intValue();
		Integer toRange1=vt.getToRange1()==null?99999:vt.getToRange1().intValue();
		Integer fromRange2=vt.getFromRange2()==null?null:Integer.valueOf(vt.getFromRange2().intValue());
		Integer toRange2=vt.getToRange2()==null?99999:vt.getToRange2().intValue();
		Integer fromRange3=vt.getFromRange3()==null?null:Integer.valueOf(vt.getFromRange3().intValue());
		Integer toRange3=vt.getToRange3()==null?99999:vt.getToRange3().intValue();
		Integer fromRange4=vt.getFromRange4()==null?null:Integer.valueOf(vt.getFromRange4().intValue());
		Integer toRange4=vt.getToRange4()==null?99999:vt.getToRange4().intValue();
		Map<String,Double> map=new HashMap<String,Double>();
		double price=0;
		double startingPrice=0;
		double cketAccumulation=0;
		if(fromRange1==0){
			price=vt.getPrice1()==null?0:vt.getPrice1();
			startingPrice=vt.getStartingPrice1()==null?0:vt.getStartingPrice1();			
		}
		if(fromRange1<=distance && distance<toRange1){
			price=vt.getPrice1()==null?0:vt.getPrice1();
			startingPrice=vt.getStartingPrice1()==null?0:vt.getStartingPrice1();
		}else if(fromRange2!=null && fromRange2<=distance && distance < toRange2){
			price=vt.getPrice2()==null?0:vt.getPrice2();
			startingPrice=vt.getStartingPrice2()==null?0:vt.getStartingPrice2();
		}else if(fromRange3!=null && fromRange3<=distance && distance < toRange3){
			price=vt.getPrice3()==null?0:vt.getPrice3();
			startingPrice=vt.getStartingPrice3()==null?0:vt.getStartingPrice3();
		}else if(fromRange4!=null && fromRange4<=distance && distance < toRange4){
			price=vt.getPrice4()==null?0:vt.getPrice4();
			startingPrice=vt.getStartingPrice4()==null?0:vt.getStartingPrice4();
		}else{
			operationHisManager.storeOperationHis(vt.getId(), vt.getCode(), null,vt.getName(), 
					distance+"车型没有找到对应的区间里程价格", null, null, null, 0D, 0D,0D, 0D,
					null, "TMS");
		}
		map.put("price", price);
		map.put("startingPrice", startingPrice);
		map.put("cketAccumulation", vt.getCketAccumulation1()==null?0:vt.getCketAccumulation1());
		return map;
	}

	public FeeType getFeeType(String name){
		List<FeeType> fts = commonDao.findByQuery("from FeeType ft where ft.name=:name", new String[]{"name"},new Object[]{name});
		if(fts.size()==0)
			return null;
		return fts.get(0);
	}

	@Override
	public void batchBeStorage(List<Long> legsID, String library) {
		for(Long id : legsID){
			Legs l = (Legs)commonDao.load(Legs.class, id);
			l.setLibrary(library);
			l.setBeStorage(true);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null,null, 
					"入库确认（车）-车辆入库-仓储", null, null, null, 0D, 0D,0D, 0D,
					null, "TMS");
		}
	}

	@Override
	public void allBeStorage(Long shipmentId, Boolean beStorage,
			String library) {
		List<Legs> ls = commonDao.findByQuery("from Legs l where l.shipment.id=:id", new String[]{"id"},new Object[]{shipmentId});
		for(Legs l : ls){
			l.setBeStorage(beStorage);
			l.setLibrary(library);
			commonDao.store(l);
		}
		wholeArriveComfirm(shipmentId,new Date(),false);
	}

	@Override
	public void vehicleStorage(List<Long> shipmentIds) {
		for(Long id : shipmentIds){
			Shipment s = (Shipment)commonDao.load(Shipment.class, id);
			s.setStatus("ARRIVEWH");
			s.setArriveWHTime(new Date());
			commonDao.store(s);
			for(Legs l : s.getDetails()){
				l.setStatus("ARRIVEWH");
				commonDao.store(l);
				Order o = l.getOrder();
				o.setStatus(l.getStatus());
				o.setArriveWHTime(s.getArriveWHTime());
				commonDao.store(o);
			}
			operationHisManager.storeOperationHis(s.getId(), s.getCode(), null,null, 
					"入库确认（车）-车辆入库", null, null, null, 0D, 0D,0D, 0D,
					null, "TMS");
		}
	}

	@Override
	public void toStorage(List<Long> shipmentIds) {
		for(Long id : shipmentIds){
			Shipment s = (Shipment)commonDao.load(Shipment.class, id);
			s.setStatus("LOADING");
			s.setLoadingTime(new Date());
			commonDao.store(s);
			String orderCode = "";
			for(Legs l : s.getDetails()){
				l.setStatus("LOADING");
				commonDao.store(l);
				Order o = l.getOrder();
				o.setStatus(l.getStatus());
				commonDao.store(o);
				orderCode = orderCode + l.getEcNo() + ";";
			}
			operationHisManager.storeOperationHis(s.getId(), s.getCode(), null,orderCode, 
					"出库确认（车）-车辆装车", null, null, null, 0D, 0D,0D, 0D,
					null, "TMS");
		}
	}

	@Override
	public void storageLegs(Legs legs, String packUnit, boolean beStorage) {
		Legs l = (Legs)commonDao.load(Legs.class, legs.getId());
		Order o = (Order)commonDao.load(Order.class, l.getOrder().getId());
		o.setQuantity(legs.getQuantity());
		o.setVolume(legs.getVolume());
		o.setPackUnit(packUnit);
		o.setBeStorage(beStorage);
		o.setWeight(legs.getWeight());
		l.setQuantity(legs.getQuantity());
		l.setWeight(legs.getWeight());
		l.setVolume(legs.getVolume());
		l.setLibrary(legs.getLibrary());
		l.setDescription(legs.getDescription());
		commonDao.store(o);
		commonDao.store(l);
		List<Long> legsIds = new ArrayList<Long>();
		legsIds.add(legs.getId());
		detailArriveConfirm(legsIds, new Date(), l.getExecuter().getId());
	}

	@Override
	public void turnShipmentDD(List<Long> Ids) {
		for(Long id : Ids){
			Legs l = (Legs)commonDao.load(Legs.class, id);
			if("UNDISTRIBUTION".equals(l.getStatus())){
				String d = l.getEcNo();
				d = d.substring(d.length()-1, d.length());
				//处理以分拨或者二次分拨单
				if("1".equals(d)){
					l.setTurnDelivery(false);
					l.setTurnCar(false);
					l.setSupplier(null);
					l.setSupplierName(null);
					l.setSupplierTime(null);
					l.setShareRouteFee(null);
					l.setUnit(null);
					if(l.getCarryMode()!=null && l.getCarryMode().equals("自提")){
						l.setUnloadLocation(null);
						l.setUnloadAddress(null);					
					}
				}else{
					l.setTurnDelivery(false);
					l.setTurnShipment(true);
					l.setTurnCar(false);
					l.setSupplier(null);
					l.setSupplierName(null);
					l.setSupplierTime(null);
					l.setShareRouteFee(null);
					l.setUnit(null);
					if(l.getCarryMode()!=null && l.getCarryMode().equals("自提")){
						l.setUnloadLocation(null);
						l.setUnloadAddress(null);
					}
					l.setClaim(null);
				}
			}
			commonDao.store(l);
		}
	}
}
