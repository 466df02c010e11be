package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.interfaceLog.ImageFileManager;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.message.IMessageService;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang.StringUtils;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {
	
	private final SequenceGenerater sequenceGenerater;
	private IMessageService messageService;
	private ILegMonitorService legMonitorService;
	protected final TmsOperationHisManager operationHisManager;
	
	protected final FeeManager feeManager;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	private AppManager appManager;
	
	protected final ImageFileManager imageFileManager;
	
	private BussinessCodeManager codeManager;
	
	public DefaultShipmentManager(SequenceGenerater sequenceGenerater, IMessageService messageService,ILegMonitorService legMonitorService,
			TmsOperationHisManager operationHisManager, FeeManager feeManager,AppManager appManager, ImageFileManager imageFileManager,
			BussinessCodeManager codeManager) {
		super();
		this.sequenceGenerater = sequenceGenerater;
		this.messageService = messageService;
		this.legMonitorService = legMonitorService;
		this.operationHisManager = operationHisManager;
		this.feeManager = feeManager;
		this.appManager = appManager;
		this.imageFileManager = imageFileManager;
		this.codeManager = codeManager;
	}

	private void setUpdateInfo(Shipment shipment) {
		shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}
	
	@Override
	public void storeShipment(Shipment shipment) {
		// Only new shipments get the initial status and the caller's platform. Updates keep both
		// unchanged.
		if(shipment.isNew()) {
			shipment.setStatus("AVAILABLE");	
			shipment.setPlatForm(PlatFormHolder.getPlatForm());
		} 
		setUpdateInfo(shipment);
		store(shipment);
		
		// The load sheet linked to this shipment mirrors its carrier and vehicle. The lookup
		// expects at most one load sheet per shipment.
		TempShipment ts = (TempShipment)commonDao.findByNamedQueryUniqueResult("getTempShipemntByShipmentId", new String[]{"shipmentId"}, new Object[]{shipment.getId()});
		if(ts != null){
			ts.setCarrier(shipment.getCarrier());
			ts.setVehicle(shipment.getVehicle());
			store(ts);
		}
	}

	@Override
	public void storeShipment(Shipment shipment,Long vehicleId) {
		Shipment shipment2 = (Shipment)load(Shipment.class, shipment.getId());
		
		Vehicle vehicle = (Vehicle)load(Vehicle.class, vehicleId);
		Vehicle vehicle2 = shipment2.getVehicle();
		if(vehicle != null){
			// The busy flag only moves when the vehicle actually changes. When the same vehicle is
			// kept or a vehicle is newly attached, isShipment is left as it was.
			if(vehicle2!=null && !vehicle.equals(vehicle2)){
				vehicle.setIsShipment(true);
				vehicle2.setIsShipment(false);
			}
			shipment2.setVehicle(vehicle);
			
		} else{
			if(vehicle2!=null)
				vehicle2.setIsShipment(false);
			shipment2.setVehicle(null);
		}
		
		// The request's leave time, not the stored one, decides the departure. Setting it marks
		// the shipment and every order on its legs ONROAD. Clearing it sets the shipment's leave
		// time to null, and orders keep their status.
		if(shipment.getLeaveTime() != null) {
			if(vehicle != null){
				// This relies on the shipment already having a to-location and a from-location; a
				// null either way throws here.
				vehicle.setExpectAvaliableTime(shipment2.getPlanArriveTime());
				vehicle.setAvaliableCity(shipment2.getToLocation().getCity());
				vehicle.setCurrentPosition(shipment2.getFromLocation().getName());	
				vehicle.setStatus("INUSE");
				vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			}
			
			shipment2.setStatus("ONROAD");			
			for(Legs leg : shipment2.getDetails()) {
				Order order = leg.getOrder();
				order.setLeaveTime(shipment.getLeaveTime());
				order.setStatus("ONROAD");				
			}			
		} else {
			shipment2.setLeaveTime(null);						
		}		
		shipment2.setCarrierTrackCode(shipment.getCarrierTrackCode());
		shipment2.setLicense(shipment.getLicense());
		shipment2.setDriver(shipment.getDriver());
		shipment2.setDriverName(shipment.getDriverName());
		shipment2.setDriverIdentityCard(shipment.getDriverIdentityCard());
		shipment2.setDriverPhone(shipment.getDriverPhone());
		shipment2.setSecondDriver(shipment.getSecondDriver());
		shipment2.setDriverName(shipment.getDriverName());
		shipment2.setSecondDriverIdentity(shipment.getSecondDriverIdentity());
		
		shipment2.setGps(shipment.getGps());
		shipment2.setQuantity(shipment.getQuantity());
		shipment2.setWeight(shipment.getWeight());
		shipment2.setVolume(shipment.getVolume());
		shipment2.setTracer(shipment.getTracer());
		shipment2.setLeaveTime(shipment.getLeaveTime());
		
		setUpdateInfo(shipment2);
		store(shipment2);
		
	}
	@Override
	public void storeShipmentWithLegs(Shipment shipment, List<Long> legsIds, Long tShipmentId) {
		// Shipments created here start UNAVAILABLE and must be activated before dispatch, unlike
		// storeShipment, which starts them AVAILABLE.
		if(shipment.isNew()) {
			shipment.setStatus("UNAVAILABLE");
			shipment.setPlatForm(PlatFormHolder.getPlatForm());
		} 

		setUpdateInfo(shipment);
		store(shipment);
		
		// The load sheet must exist; it records whether a vehicle or only a carrier was assigned.
		// With neither, its status is left unchanged.
		TempShipment tShipment = (TempShipment)commonDao.load(TempShipment.class, tShipmentId);
		
		tShipment.setCarrier(shipment.getCarrier());
		if(shipment.getVehicle() != null){
			Vehicle vehicle = (Vehicle)commonDao.load(Vehicle.class, shipment.getVehicle().getId());
			
			tShipment.setVehicle(vehicle);
			vehicle.setIsShipment(true);
			
			tShipment.setStatus("VEHICLE");
			commonDao.store(vehicle);
		} else if(shipment.getCarrier() != null){
			tShipment.setStatus("CARRIER");
		}
		tShipment.setShipmentId(shipment.getId());
		commonDao.store(tShipment);
		shipment.setBusinessType(tShipment.getBusinessType());
		
		for(Long id : legsIds) {
			Legs legs = (Legs)commonDao.load(Legs.class, id);		
			shipment.addLegsWithNotProperty(legs);			
		}
		
		// The shipment is stored a second time, because it needs an id before the load sheet can
		// reference it and before the legs are attached.
		commonDao.store(shipment);		
	}
	
	@Override
	public void activeShipment(List<Long> ShipmentIds) {
		int i = 0;
		for(Long id : ShipmentIds) {
			Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
			// A single shipment that is not UNAVAILABLE aborts the batch. Shipments earlier in the
			// list have already been processed in this call.
			if(!shipment.getStatus().equals("UNAVAILABLE")) {
				throw new BusinessException("order.status.error");
			}
			
			//装载单
			TempShipment ts = (TempShipment)commonDao.findByNamedQueryUniqueResult("getTempShipemntByShipmentId", new String[]{"shipmentId"}, new Object[]{id});
			if(ts != null){
				for(Legs legs : ts.getLegss()){
					Order order = legs.getOrder();
					// Only orders still AVAILABLE advance to DISPATCHED; orders further along keep
					// their status.
					if("AVAILABLE".equals(order.getStatus()))
						order.setStatus("DISPATCHED");
				}
				ts.setStatus("SHIPMENT");
				commonDao.store(ts);
			}
			i++;			
			
			shipment.setStatus("AVAILABLE");
			messageService.publishMessageRecord(new MessageRecord("ACTIVE_SHIPMENT", id));			
		}
		LocalizedMessage.addMessage("Shipment.getShipment.success", new String[]{String.valueOf(i)});			
	}

	@Override
	public void cancelShipment(Long shipmentId,List<Long> legIds ) {
		Shipment shipment = (Shipment)commonDao.load(Shipment.class, shipmentId);
		
		Set<Legs> legses = new HashSet<Legs>();
		legses.addAll(commonDao.loadAll(Legs.class,legIds.toArray(new Long[0]) ));
		
		for(Legs legs : legses){
			shipment.removeLegs(legs);
		}
		// The shipment is cancelled as a whole once its last leg is removed. Legs not in this list
		// stay on the shipment.
		shipment.getDetails().removeAll(legses);
		if(shipment.getDetails().size()==0)
		{
			shipment.setStatus("CANCEL");
			cancelShipment(Arrays.asList(new Long[]{shipment.getId()}));
		}
	}
	
	@Override
	public void cancelShipment(List<Long> ShipmentIds) {
		int i = 0;
		for(Long id : ShipmentIds) {
			Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
			List<Fee> fees = commonDao.findByQuery("from Fee f where f.billId =:shipmentId and f.billObject='SHIPMENT'",
					new String[]{"shipmentId"}, new Object[]{id});
			for(Fee f : fees){
				// Any fee already reconciled against a bill stops the cancel before anything else
				// about the shipment changes. Other fees are reopened so they can be billed again.
				if(f.getBillFee() != null)
					throw new BusinessException(shipment.getCode()+"调度单费用已对账，请先相应退回");
				f.setStatus("OPEN");
				commonDao.store(f);
			}
			
			String sourceType = "";
			String standard = "";
			if(shipment.getStatus().equals("AVAILABLE")){
				sourceType = "调度管理-调度单管理";
				standard = "取消";
			}else if(shipment.getStatus().equals("ONROAD")){
				sourceType = "在途监控-运输执行";
				standard = "在途退回";
			}else if(shipment.getStatus().equals("ARRIVE")){
				sourceType = "调度管理-调度单管理";
				standard = "运抵退回";
			}
			// Shipments in any other status are skipped silently. They are not counted in the
			// success message, though their unreconciled fees were still reopened above.
			if("AVAILABLE".equals(shipment.getStatus())
					||"ONROAD".equals(shipment.getStatus()) || "ARRIVE".equals(shipment.getStatus())) {
				for(Legs legs : shipment.getDetails()){
										
					legs.setShipment(null);
					legs.setPlanNo("未配载");
					legs.setStatus("UNDISTRIBUTION");
					commonDao.store(legs);
					// This runs after the leg above was stored with no shipment, so it only finds
					// other legs of the same order that are still assigned. The order is reset
					// only when none are left.
					List<Legs> ls = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.shipment.id is not null",
							new String[]{"orderId"},new Object[]{legs.getOrder().getId()} ) ;
					if(ls.size()==0)
					{
						Order o = legs.getOrder();
						// A signed order blocks the cancel. Fees already reopened and legs already
						// detached in this call depend on the surrounding transaction to be
						// undone.
						if(o.getStatus().equals("SIGNED"))
							throw new BusinessException(o.getRelateBill3()+"对应运输订单已回单，请先取消回单");
						
						o.setStatus("TRANS_AVAILABLE");
						commonDao.store(o);
					}
					
					
				}
				shipment.getDetails().clear();
				
				if("ONROAD".equals(shipment.getStatus())){
					if(shipment.getDescription() != null)
						shipment.setDescription(shipment.getDescription()+" 在途退回！");
					else
						shipment.setDescription(" 在途退回！");
				}
				shipment.setStatus("CANCEL");
				if(shipment.getVehicle() != null) {
					shipment.getVehicle().setStatus("ENABLE");
					shipment.getVehicle().setIsShipment(false);
				}
				setUpdateInfo(shipment);
				commonDao.store(shipment);
				
				// Both status arguments resolve to CANCEL, because the status was set to CANCEL
				// just before this call.
				operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, sourceType,
						standard,OperationHisUtil.operationHisStatus(shipment.getStatus()),
						OperationHisUtil.operationHisStatus("CANCEL"), shipment.getQuantity(), 
						shipment.getWeight(), shipment.getVolume(), 0.0, shipment.getDescription(), "TMS");
				i++;
			}						
		}
		LocalizedMessage.addMessage("Shipment.cancelShipment.success", new String[]{String.valueOf(i)});
	}

	@Override
	public void unactiveShipment(List<Long> ShipmentIds) {
		// The suffix is the day of month, hour and minute, e.g. "_151430" for the 15th at 14:30.
		// Two deactivations of the same load sheet within one minute give the same code.
		SimpleDateFormat sdf = new SimpleDateFormat("ddHHmm");
		String fix = '_' + sdf.format(new Date());
		int i = 0;
		for(Long id : ShipmentIds) {
			Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
			// Only AVAILABLE shipments can be deactivated. Anything else aborts the batch
			// part-way.
			if(!shipment.getStatus().equals("AVAILABLE")) {
				throw new BusinessException("order.status.error");
			}
			
			//装载单
			TempShipment ts = (TempShipment)commonDao.findByNamedQueryUniqueResult(
					"getTempShipemntByShipmentId", 
					new String[]{"shipmentId"}, 
					new Object[]{id});
			
			// Only load sheets in SHIPMENT status fall back, to VEHICLE or CARRIER depending on
			// whether a vehicle is set.
			if(ts != null && ts.getStatus().equals("SHIPMENT")){
				if(ts.getVehicle() != null) {
					ts.setStatus("VEHICLE");
				}
				else {
					ts.setStatus("CARRIER");
				}
				// A code that already carries a suffix after its first underscore has that suffix
				// replaced, so repeated deactivation keeps one timestamp. For example,
				// "T100_011230" becomes "T100" plus the new suffix. A code whose only underscore
				// is at index 0 counts as unsuffixed and gets the suffix appended.
				if(StringUtils.indexOf(ts.getCode(),"_")>0)
					ts.setCode(StringUtils.left(ts.getCode(), StringUtils.indexOf(ts.getCode(),"_"))+fix);
				else
					ts.setCode(ts.getCode()+fix);
				for(Legs legs : ts.getLegss()){
					legs.setPlanNo(ts.getCode());
					
					Order order = legs.getOrder();
					// A signed order aborts the whole call with an exception. Any earlier changes
					// to the code, plan numbers and statuses in this call are then left to the
					// surrounding transaction.
					if("SIGNED".equals(order.getStatus())) {
						throw new BusinessException("shipment.unactive.order.signed");
					}
					
					// This counts the other shipments still active for the order, excluding this
					// one and any UNAVAILABLE or CANCEL shipment. The order only returns to
					// AVAILABLE when none remain, so an order split over several shipments keeps
					// its status while another of them is live.
					String hql = "SELECT COUNT(leg.shipment) FROM Legs leg WHERE leg.order.id = :orderId AND leg.shipment.id != :shipId AND leg.shipment.status not in (:status)";
					List<String> status = new ArrayList<String>();
					status.add("UNAVAILABLE");
					status.add("CANCEL");
					Long count = (Long)commonDao.findByQueryUniqueResult(hql,
							new String[]{"orderId", "shipId", "status"},
							new Object[]{order.getId(), shipment.getId(), status});
					if(count == 0)
						order.setStatus("AVAILABLE");
				}
				commonDao.store(ts);
			}
			
			setUpdateInfo(shipment);
			shipment.setStatus("UNAVAILABLE");
			commonDao.store(shipment);
			i++;
			messageService.publishMessageRecord(new MessageRecord("INACTIVE_SHIPMENT", id));
		}
		LocalizedMessage.addMessage("Shipment.loadShipment.success", new String[]{String.valueOf(i)});
	}
	
	
	/**
	 * Returns true only for the six arrival or in-transit statuses listed. Any other value,
	 * including null, gives false.
	 */
	public Boolean checkArrivedButton(String Status) {
		if(!"ARRIVEWH".equals(Status)&&
				!"SH_ONROAD".equals(Status)&&
						!"FH_ONROAD".equals(Status)&&
								!"RK_ONROAD".equals(Status)&&
										!"ZC_ONROAD".equals(Status)&&
												!"GYS_ONROAD".equals(Status)){
			return false;}
		return true;
	}
	/**
	 * The status follows from the leg's times: no leave time gives DISPATCHED, a leave time
	 * without an arrival gives ONROAD, and both give ARRIVED.
	 */
	public String updateLegsStatus(Legs leg) {
		String status = "";
		if(leg.getLeaveTime() == null){
			status = "DISPATCHED";
		}else if(leg.getArriveTime() == null){
			status = "ONROAD";
		}else if(leg.getArriveTime() != null){
			status = "ARRIVED";
		}
		return status;
	}
	
	void createShareShipmentFee(Long shipmentId,Set<Legs> legs)
	{
		// Shipment fees are shared out first, then each leg's bill is refreshed, and the
		// shipment's own bill last.
		feeManager.shareShipmentFee(shipmentId);
		for(Legs l : legs){
			feeManager.refreshBillFee(l.getId(), "LEGS", true);
		}
		feeManager.refreshBillFee(shipmentId,"SHIPMENT",true);
	}

	@Override
	public void batchArriveComfirm(List<Long> shipmentIds,Date arriveTime) {
		for(Long id : shipmentIds){
			wholeArriveComfirm(id,arriveTime, false);
		}
	}

	@Override
	public void detailSignImage(List<Long> legsIds, Date arriveTime,
			String imageType, String objectType, File signImage, String signBy,
			String description, String sjStar, String ddStar, String carryMode,
			Long city_id, String unloadAddress, Long platFormId) {
		// A missing platform defaults to 1.
		if (platFormId == null)
			platFormId = 1L;
		for(Long id:legsIds){
			Legs l = (Legs) commonDao.load(Legs.class,id);
			l.setPrintCount(0);
			l.setSignBy(signBy);
			// The new description is appended to the existing one. If the leg had no description,
			// this string starts with "null".
			l.setDescription(l.getDescription()+description);
			l.setCarryMode(carryMode);
			l.setUnloadAddress(unloadAddress);
			City c=(City) get(City.class, city_id);
			l.setUnloadRegion(c);
			if(unloadAddress != null && !unloadAddress.equals("")){
				Contact toContact = l.getToContact();
				if(toContact == null)
					toContact = new Contact();
				toContact.setAddress(unloadAddress);
				l.setToContact(toContact);
			}
			Order o = l.getOrder();
			o.setMonitorExtend(signBy);
			o.setMonitorFinishTime(arriveTime);
			if(signImage != null){
				imageFileManager.importImageZip(id, signImage, imageType,objectType);
			}
			commonDao.store(o);
			commonDao.store(l);
		}
		detailArriveConfirm(legsIds,arriveTime,platFormId);
		for(Long id:legsIds){
			Legs l =(Legs) commonDao.load(Legs.class,id);
			// Legs are reloaded after the arrival confirmation, so this update sees the state that
			// confirmation left.
			updateSeparateDetail(l,"","ALL");
		}
	}

	@Override
	public void detailArriveConfirm(List<Long> legsIds, Date arriveTime,Long platFormId) {
		detailArriveConfirmSB(legsIds,arriveTime,Boolean.FALSE,platFormId,null,null);
	}
}
