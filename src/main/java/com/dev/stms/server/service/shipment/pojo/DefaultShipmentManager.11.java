package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.Separate;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.interfaceLog.ImageFileManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each Separate row tracks one box of an order through up to five legs. legsN is the leg the box
 * is on, and quantityN is non-zero once it has left node N.
 */
public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {
	protected final TmsOperationHisManager operationHisManager;
	protected final ImageFileManager imageFileManager;

	String code = "";

	/**
	 * Ships every box of the order out of node l.getNodeIndex(). For nodes 1 to 4, each box gets a
	 * new next leg from createLegs, so N boxes create N separate legs. Node 5 is the last stage,
	 * so it only sets the quantity. Any other node index only re-stores the boxes.
	 */
	public void shipAllSeparate(Long id) {
		Legs l=commonDao.load(Legs.class, id);
		List<Separate> separates=commonDao.findByQuery(" from Separate s where s.order.id=:order_id  ", new String[]{"order_id"}, new Object[]{l.getOrder().getId()});
		
		for(Separate s:separates){
			if(l.getNodeIndex() ==1){
				Legs l2=createLegs(l, l.getFromLocation(), l.getFromLocation(), l.getOrder().getContractor());
				s.setLegs2(l2);
				s.setQuantity1(1);
				commonDao.store(l2);
			}else if(l.getNodeIndex() ==2){
				Legs l2=createLegs(l, l.getFromLocation(), l.getFromLocation(), l.getOrder().getContractor());
				s.setLegs3(l2);
				s.setQuantity2(1);
				commonDao.store(l2);
			}else if(l.getNodeIndex() ==3){
				Legs l2=createLegs(l, l.getFromLocation(), l.getFromLocation(), l.getOrder().getContractor());
				s.setLegs4(l2);
				s.setQuantity3(1);
				commonDao.store(l2);
			}else if(l.getNodeIndex() ==4){
				Legs l2=createLegs(l, l.getFromLocation(), l.getFromLocation(), l.getOrder().getContractor());
				s.setLegs5(l2);
				s.setQuantity4(1);
				commonDao.store(l2);
			}else if(l.getNodeIndex() ==5){
				s.setQuantity5(1);
			}
			
			commonDao.store(s);
		}
	}
	
	
	
	
	@Override
	public void shipSeparate(List<Long> ids) {
		for(Long id:ids){
			Separate s=commonDao.load(Separate.class, id);
			// Boxes at the same stage share one next leg: the first leg found for the order at the
			// next node index. A leg is created from the current leg only when none exists yet.
			// The shared leg's quantity grows by each box's separateQty. For example, a leg
			// holding 3 that receives a box of 1 becomes 4.
			if(s.getQuantity1()==0){
				List<Legs> legs=commonDao.findByQuery(" from Legs l where l.order.id=:orderid and l.nodeIndex=2",new String[]{"orderid"},new Object[]{s.getOrder().getId()});
				Legs l=null;
				if(legs.size()>0){
					l=legs.get(0);
				}else{
					l=createLegs(s.getLegs1(), s.getLegs1().getFromLocation(), s.getLegs1().getFromLocation(), s.getLegs1().getOrder().getContractor());	
				}
				s.setLegs2(l);
				l.setQuantity(l.getQuantity()+s.getSeparateQty());
				s.setQuantity1(s.getSeparateQty());
				commonDao.store(l);
			}else if(s.getQuantity2()==0){
				List<Legs> legs=commonDao.findByQuery(" from Legs l where l.order.id=:orderid and l.nodeIndex=3",new String[]{"orderid"},new Object[]{s.getOrder().getId()});
				Legs l=null;
				if(legs.size()>0){
					l=legs.get(0);
				}else{
					l=createLegs(s.getLegs2(), s.getLegs2().getFromLocation(), s.getLegs2().getFromLocation(), s.getLegs2().getOrder().getContractor());	
				}
				
				s.setLegs3(l);
				l.setQuantity(l.getQuantity()+s.getSeparateQty());
				s.setQuantity2(s.getSeparateQty());
				commonDao.store(l);
			}else if(s.getQuantity3()==0){
				List<Legs> legs=commonDao.findByQuery(" from Legs l where l.order.id=:orderid and l.nodeIndex=4",new String[]{"orderid"},new Object[]{s.getOrder().getId()});
				Legs l=null;
				if(legs.size()>0){
					l=legs.get(0);
				}else{
					l=createLegs(s.getLegs3(), s.getLegs3().getFromLocation(), s.getLegs3().getFromLocation(), s.getLegs3().getOrder().getContractor());	
				}
				s.setLegs4(l);
				l.setQuantity(l.getQuantity()+s.getSeparateQty());
				s.setQuantity3(s.getSeparateQty());
				commonDao.store(l);
			}else if(s.getQuantity4()==0){
				List<Legs> legs=commonDao.findByQuery(" from Legs l where l.order.id=:orderid and l.nodeIndex=5",new String[]{"orderid"},new Object[]{s.getOrder().getId()});
				Legs l=null;
				if(legs.size()>0){
					l=legs.get(0);
				}else{
					l=createLegs(s.getLegs4(), s.getLegs4().getFromLocation(), s.getLegs4().getFromLocation(), s.getLegs4().getOrder().getContractor());	
				}
				s.setLegs5(l);
				l.setQuantity(l.getQuantity()+s.getSeparateQty());
				s.setQuantity4(s.getSeparateQty());
				commonDao.store(l);
			}else if(s.getQuantity5()==0){
				s.setQuantity5(s.getSeparateQty());
			}
			
			commonDao.store(s);
		}
	}
	
	
	/**
	 * Tops up the order's boxes to o.getQuantity(), starting after those already present, so
	 * repeat calls add no duplicates. For example, with 3 existing boxes and an order quantity of
	 * 5, boxes 4 and 5 are created with container numbers relateBill3 + "_4" and "_5". The
	 * quantity is truncated to int.
	 */
	void createSeparateDetail(Legs l){
		Order o=l.getOrder();
		List<Separate> ss=commonDao.findByQuery("from Separate s where s.order.id="+o.getId());
		for(int i=ss.size();i<(int)o.getQuantity();i++){
			Separate separate=new Separate();
			separate.setBoxNumber(i+1);
			separate.setSeparateQty(1);
			
			separate.setContainerNo(l.getOrder().getRelateBill3()+"_"+(i+1));
			separate.setOperator(UserHolder.getUser().getName());
			separate.setOperatorDate(new Date());
			separate.setOrder(l.getOrder());
			// A leg at node 5 or above creates boxes without attaching any leg.
			int node=l.getNodeIndex();
			if(node==1){
				separate.setLegs1(l);
			}else if(node==2){
				separate.setLegs2(l);
			}else if(node==3){
				separate.setLegs3(l);
			}else if(node==4){
				separate.setLegs4(l);
			}
			
			commonDao.store(separate);
		}
	}
	
	
	/**
	 * Moves boxes from leg l to the order's leg at the next node index and marks them as departed
	 * from l's node. If that next leg does not exist yet, nothing changes. The type "FD" limits
	 * this to the box with container number no. Any other type moves every box of the order.
	 */
	void updateSeparateDetail(Legs l,String no,String type){
		Legs newLegs=null;
		Order o=l.getOrder();
		int node=l.getNodeIndex();
		List<Legs> newLegss=commonDao.findByQuery("from Legs l where l.order.id="+o.getId()+" and l.nodeIndex="+(node+1));
		if(newLegss.size()>0){
			newLegs=newLegss.get(0);
		}else{
			return;
		}
		List<Separate> ss=new ArrayList<Separate>();
		if(type.equals("FD")){
			ss=commonDao.findByQuery("from Separate s where s.order.id="+l.getOrder().getId()+" and s.containerNo=:containerNo",new String[]{"containerNo"},new Object[]{no});
		}else{
			ss=commonDao.findByQuery("from Separate s where s.order.id="+l.getOrder().getId());
		}
		for(Separate s:ss){
			if(node==1){
				s.setQuantity1(1);
				s.setLegs2(newLegs);
				
			}else if(node==2){
				s.setQuantity2(1);
				s.setLegs3(newLegs);
			}else if(node==3){
				s.setQuantity3(1);
				s.setLegs4(newLegs);
			}else if(node==4){
				s.setQuantity4(1);
				s.setLegs5(newLegs);
			}
			commonDao.store(s);
		}
	}
	@Override
	public void detailYdSeparate(Long legId, List<Long> ids) {
		for(Long id:ids){
			Separate s=commonDao.load(Separate.class, id);
			String carryMode=null;
				Legs l=commonDao.get(Legs.class, legId);
				// carryMode is always null here, so the leg's carry mode is cleared.
				l.setCarryMode(carryMode);
				Order o=l.getOrder();
				o.setMonitorFinishTime(new Date());
				commonDao.store(o);
			
			int node=l.getNodeIndex();
			// Counts the order's boxes already marked as departed from this node. For node 4 or
			// above, no filter is added and every box of the order is counted.
			String hql_s=" from Separate s where s.order.id="+l.getOrder().getId();
			if(node==1){
				hql_s+=" and s.quantity1=1";
			}else if(node==2){
				hql_s+=" and s.quantity2=1";
			}else if(node==3){
				hql_s+=" and s.quantity3=1";
			}
			List<Separate> ss=commonDao.findByQuery(hql_s);
			l.setPrintCount(1);
			// printCount becomes 0 only when this box completes the leg. For example, 4 boxes
			// already counted plus this one equals a leg quantity of 5. Otherwise it stays 1.
			if(ss.size()+1==(int)l.getQuantity()){
				l.setPrintCount(0);
			}
			commonDao.store(l);
			List<Long> legsIds=new ArrayList<Long>();
			legsIds.add(legId);
			detailArriveConfirm(legsIds, new Date(), l.getUnloadingCompany().getId());
			// Runs after the arrival confirmation, and only for this box's container, because of
			// the "FD" type.
			updateSeparateDetail(l, s.getContainerNo(), "FD");
		}
	}
	@Override
	public void regionTransfer(long platformId,List<Long> legIds) {
		if(platformId>0l){
			for(Long id:legIds){
				Legs l=commonDao.load(Legs.class, id);
				if(PlatFormHolder.getPlatForm().getId()==platformId){
					throw new BusinessException("当前区域与转移区域一致，转移失败!");
				}
				Organization executer=commonDao.load(Organization.class, platformId);
				l.setExecuter(executer);
				commonDao.store(l);
				
			}
		}
		
	}

	@Override
	public void saveShipment(Shipment shipment){
		if(shipment.isNew()){
			shipment.setCode(generateShipmentSequence());
			shipment.setStatus("AVAILABLE");
			shipment.setPlatForm(PlatFormHolder.getPlatForm());
			shipment.setOperator(UserHolder.getUser().getName());
			shipment.setShipmentMethod("TRUCK");
			shipment.setDispatchTime(new Date());
			shipment.setBillDate(new Date());
			Vehicle vehicle = null;
			if (shipment.getVehicle() !=null){
				vehicle = shipment.getVehicle();
				// Vehicle and drivers are flagged as busy. They are flagged free again in
				// deleteShipment and wholeArriveComfirm.
				vehicle.setIsShipment(true);
				commonDao.store(vehicle);
			}
			Driver driver = null;
			if (shipment.getDriver() !=null){
				driver = shipment.getDriver();
				driver.setDrivers(true);
				commonDao.store(driver);
			}
			Driver secondDriver = null;
			if (shipment.getSecondDriver() !=null){
				secondDriver = shipment.getSecondDriver();
				secondDriver.setDrivers(true);
				commonDao.store(secondDriver);
			}
			commonDao.store(shipment);
		}else{
			Shipment newShipment = load(Shipment.class,shipment.getId());
			newShipment.setCarrier(shipment.getCarrier());
			Vehicle vehicle = null;
			if (shipment.getVehicle() !=null){
				vehicle = shipment.getVehicle();
				vehicle.setIsShipment(true);
				commonDao.store(vehicle);
			}
			// A null vehicle or driver in the input clears it on the stored shipment.
			newShipment.setVehicle(vehicle);
			newShipment.setLicense(shipment.getLicense());
			Driver driver = null;
			if (shipment.getDriver() !=null){
				driver = shipment.getDriver();
				driver.setDrivers(true);
				commonDao.store(driver);
			}
			newShipment.setDriver(driver);
			newShipment.setDriverName(shipment.getDriverName());
			newShipment.setDriverPhone(shipment.getDriverPhone());
			newShipment.setDriverIdentityCard(shipment.getDriverIdentityCard());
			Driver secondDriver = null;
			if (shipment.getSecondDriver() !=null){
				secondDriver = shipment.getSecondDriver();
				secondDriver.setDrivers(true);
				commonDao.store(secondDriver);
			}
			newShipment.setSecondDriver(secondDriver);
			newShipment.setSecondDriverName(shipment.getSecondDriverName());
			newShipment.setSecondDriverPhone(shipment.getSecondDriverPhone());
			newShipment.setSecondDriverIdentity(shipment.getSecondDriverIdentity());
			newShipment.setOperatorDate(shipment.getOperatorDate());
			commonDao.store(newShipment);
		}
	}  

	@Override
	public void deleteShipment(List<Long> ids) {
		for(Long id:ids){
			Shipment s = load(Shipment.class, id);
			Vehicle vehicle = s.getVehicle();
			if (vehicle != null) {
				vehicle.setIsShipment(false);
			}
			if (s.getDriver() !=null ){
				Driver driver = s.getDriver();
				driver.setDrivers(false);
				commonDao.store(driver);
			} 
			if(s.getSecondDriver()!=null){
				Driver secondDriver = s.getSecondDriver();
				secondDriver.setDrivers(false);
				commonDao.store(secondDriver);
			}
			commonDao.delete(s);
		}
	}

	@Override
	public void addLegsToShipment(Long shipId,List<Long> legIds) {
			Shipment ship = load(Shipment.class, shipId);
			for(Long id:legIds){
				Legs leg = load(Legs.class,id);
				leg.setShipment(ship);
				leg.setStatus("DISPATCHED"); 
				commonDao.store(leg);
				Order order = leg.getOrder();
				order.setDriver(ship.getDriver());
				order.setVehicle(ship.getVehicle());
				order.setDriverName(ship.getDriverName());
				order.setVehicleCode(ship.getDriverPhone());
				commonDao.store(order);
			}
			// Totals are refreshed before the history entry so that it records the new quantity,
			// weight and volume.
			shuaxinShpment(shipId);
			operationHisManager.storeOperationHis(ship.getId(),code,null,ship.getCarrier().getShortName(),"调度管理-添加计划","添加计划",OperationHisUtil.operationHisStatus("UNDISTRIBUTION"),
					OperationHisUtil.operationHisStatus(ship.getStatus()),ship.getQuantity(),ship.getWeight(),ship.getVolume(),
					0,ship.getCode()+";"+ship.getLicense(),"TMS");
	}

	@Override
	public void deleteLegs(long shipmentId,List<Long> legIds) {
		Shipment s = load(Shipment.class, shipmentId);
		for(Long id:legIds){
			Legs legs = commonDao.load(Legs.class, id);
			legs.setShipment(null);
			legs.setStatus("UNDISTRIBUTION");
			commonDao.store(legs);
			Order order = legs.getOrder();
			order.setDriver(null);
			order.setVehicle(null);
			order.setDriverName(null);
			order.setVehicleCode(null);
			commonDao.store(order);
			
		}
		shuaxinShpment(shipmentId);
	}
	
	// Recomputes the shipment's quantity, weight and volume from its legs
	public void shuaxinShpment(long shipmentId){
		double quantity = 0;
		double weight = 0;
		double volume = 0;
		Shipment s = load(Shipment.class, shipmentId);
		List<Legs> Legss = commonDao.findByQuery(" from Legs l where l.shipment.id=:id ", new String[]{"id"}, new Object[]{shipmentId});
		// With no legs left, the stored totals are kept as they were, not reset to 0.
		if(Legss.size()>0){
			for(Legs l:Legss){
				quantity +=l.getQuantity();
				weight +=l.getWeight();
				volume +=l.getVolume();
			}
			s.setQuantity(quantity);
			s.setWeight(weight);
			s.setVolume(volume);
			commonDao.store(s);
		}
	}
	
	@Override
	public void inputLoadeSeqNumber(long shipmentId,int distance,String cargoManifest) {
		if(shipmentId>0){
			Shipment s = load(Shipment.class, shipmentId);
			s.setDistance(distance);
			s.setCargoManifest(cargoManifest);
			commonDao.store(s);
			 
		}
	}
	@Override
	public void phoneScreen(long shipmentId,String imageType, File file, String objectType) {
		try {
			Shipment shipment = commonDao.load(Shipment.class,shipmentId);
			if(file==null){
				throw new BusinessException("请上传电话截图!");
			}
			imageFileManager.importImageZip(shipmentId,file, imageType, objectType);
			shipment.setGuard(true);
			commonDao.store(shipment);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}   
	 
	
    @Override
	public void shipSend(long shipmentId,String imageType, File file, String objectType,Date leaveTime) {
    	Shipment shipment = commonDao.load(Shipment.class,shipmentId);
    	List<Legs> legs = commonDao.findByQuery("from Legs l where l.shipment.id=:shipmentId" , new String[]{"shipmentId"},new Object[]{shipment.getId()});
    	String legsStatus = "ONROAD";
    	// A shipment with no legs is rejected, and its status stays unchanged.
    	if(legs.size()>0){
    		for(Legs leg:legs){
    			leg.setLeaveTime(leaveTime);
    			leg.setStatus(legsStatus); 
    			commonDao.store(leg);
    			Order order = leg.getOrder();
    			order.setLeaveTime(leaveTime);
    			order.setStatus(legsStatus);
    			commonDao.store(order);
    		}
    		shipment.setStatus(legsStatus);
			shipment.setLeaveTime(leaveTime);
			UpdateInfo info = new UpdateInfo();
			info.setOperatorName(shipment.getDriverName());
			info.setUpdateTime(new Date());
			shipment.setUpdateInfo(info);
			commonDao.store(shipment);
    		try {
				if (file == null) {
					throw new BusinessException("请上传装车照!");
				}
				imageFileManager.importImageZip(shipmentId, file,imageType, objectType);
				shipment.setWaitTime(true);
				commonDao.store(shipment);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		throw new BusinessException("该"+shipment.getCode()+"调度单号，未添加任务计划，操作失败!");
    	}
	}

	@Override
	public void wholeArriveComfirm(Long shipmentId, Date arriveTime,boolean equipment) {
		Shipment shipment = commonDao.load(Shipment.class,shipmentId);
		Vehicle vehicle = shipment.getVehicle();
		Driver driver = shipment.getDriver();
		Driver secondDriver = shipment.getSecondDriver();
		String legsStatus = "ARRIVED";  
		if(shipment.getArriveTime()!=null){
			return;
		}
		List<Legs> legss =commonDao.findByQuery("from Legs l where l.shipment.id="+shipmentId);
		for(Legs legs :legss){
			if(legs.getArriveTime()==null){
				legs.setArriveTime(arriveTime);
				legs.setStatus(legsStatus);
				commonDao.store(legs);
				Order order = legs.getOrder();
				order.setStatus(legsStatus);
				order.setArriveTime(arriveTime);
				commonDao.store(order); 
			}
		}
		// Marks the vehicle and drivers as available again from arriveTime.
		if(vehicle !=null){
			vehicle.setExpectAvaliableTime(arriveTime);
			vehicle.setIsShipment(Boolean.FALSE);
		}
		if(driver !=null){
			driver.setDrivers(Boolean.FALSE);
		}
		if(secondDriver !=null){
			secondDriver.setDrivers(Boolean.FALSE);
		}
		shipment.setStatus(legsStatus);
    	shipment.setArriveTime(arriveTime);
    	commonDao.store(shipment);
	}
 
	@Override
	public void extraFee(Shipment shipment,  String imageType, File file, String imageType2, File file2,  
			String imageType3,File file3, String imageType4, File file4,  String imageType5,
			File file5, String objectType) {
		commonDao.store(shipment);
		if (!shipment.isNeedSinglePrice()&&shipment.getFee2()>0) {
			try {
				if (file == null) {
					throw new BusinessException("请上传过路费凭证!");
				}
				imageFileManager.importImageZip(shipment.getId(),file, imageType, objectType);
				shipment.setNeedSinglePrice(true);
				commonDao.store(shipment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!shipment.isNeedBackVehicle()&&shipment.getFee3()>0) {
			try {
				if(file2 == null){
					throw new BusinessException("请上传停车费凭证!");
				}
				imageFileManager.importImageZip(shipment.getId(),file2, imageType2, objectType);
				shipment.setNeedBackVehicle(true);
				commonDao.store(shipment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(!shipment.getIsShortBarge()&&shipment.getFee4()>0){
			try {
				if(file3==null){
					throw new BusinessException("请上传代收费凭证!");
				}
				imageFileManager.importImageZip(shipment.getId(),file3, imageType3, objectType);
				shipment.setIsShortBarge(true);
				commonDao.store(shipment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!shipment.isWhetherVent()&&shipment.getFee6()>0) {
			try {
				if (file4 == null) {
					throw new BusinessException("请上传违章费凭证!");
				}
				imageFileManager.importImageZip(shipment.getId(),file4, imageType4, objectType);
				shipment.setWhetherVent(true);
				commonDao.store(shipment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!shipment.isWhetherSign()&&shipment.getFee7()>0) {
			try {
				if (file5 == null) {
					throw new BusinessException("请上传抄件费凭证!");
				}
				imageFileManager.importImageZip(shipment.getId(),file5, imageType5, objectType);
				shipment.setWhetherSign(true);
				commonDao.store(shipment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
