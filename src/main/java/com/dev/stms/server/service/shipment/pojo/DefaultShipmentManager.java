/*
 * Manages dispatch shipments and the transport legs they carry, keeping Shipment, Legs, Order,
 * TempShipment, Vehicle, Driver and Fee records in step through the inherited commonDao. Legs are
 * first grouped on a TempShipment staging record. They then become a Shipment, either through
 * createShipmentSingleConfirmShipent or through storeShipmentWithLegs followed by activeShipment.
 * Shipments then move through departure, warehouse and arrival states, and an arrival can create
 * the order's next-node leg. Status strings gate most transitions, so new values must match the
 * checks made here. Platform and operator are mostly read from PlatFormHolder and UserHolder, and
 * fees come from carrier and supplier contracts through FeeManager.
 */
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
import com.dev.stms.server.model.base.basis.ShipmentType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.ModifyLog;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.utils.CheckUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import org.springframework.transaction.annotation.Transactional;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.KeyFeeDetails;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.LegPackageProduct;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.shipment.ShipmentQuota;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.service.GlobalParamUtils;
import java.math.BigDecimal;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.server.action.StmsCallback;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.utils.DoubleUtils;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import org.apache.commons.beanutils.BeanUtils;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.shipment.TransportBill;
import com.dev.stms.server.model.vehicle.VehicleMileCheckIn;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.SendCar;
import com.dev.stms.server.model.order.BranchOrder;
import jxl.Sheet;
import jxl.Workbook;
import com.dev.stms.server.model.order.Separate;
import com.dev.stms.server.model.complain.StarRating;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {
	
	/**
	 * Produces codes from a prefix plus a counter of the requested width; generateShipmentSequence
	 * uses 3 digits and createShipment_temp uses 2.
	 */
	private final SequenceGenerater sequenceGenerater;
	/**
	 * Receives MessageRecord events such as ACTIVE_SHIPMENT, INACTIVE_SHIPMENT, DISPATCH_FINISH,
	 * IN_WH_FINISH and OUT_WH_FINISH, each carrying the shipment id.
	 */
	private IMessageService messageService;
	/**
	 * Used after a leg is split so that monitoring of the original leg is unbound for the new
	 * leg's id.
	 */
	private ILegMonitorService legMonitorService;
	/**
	 * Audit trail: almost every state change writes a history row through storeOperationHis, or
	 * through saveOperationHis when the call comes from the driver app.
	 */
	protected final TmsOperationHisManager operationHisManager;
	
	/**
	 * Shares shipment fees over legs, refreshes bill totals, and creates contract fees and
	 * zero-fee placeholders.
	 */
	protected final FeeManager feeManager;
	/**
	 * Shared formatter that turns confirmation times into an eight-digit year-month-day string for
	 * the dispatch and warehouse history texts.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Target of sendMessage, which pushes notifications to a driver's Android token.
	 */
	private AppManager appManager;
	
	/**
	 * Imports uploaded image archives (signatures, phone screenshots, load photos, fee receipts)
	 * against a leg or shipment id.
	 */
	protected final ImageFileManager imageFileManager;
	
	/**
	 * Generates codes from a fixed or platform prefix for the demo and driver-created shipments,
	 * separate from sequenceGenerater.
	 */
	private BussinessCodeManager codeManager;
	/**
	 * Instance field read only by addLegsToShipment as the history code; deleteLegsSB,
	 * saveEvaluation and others declare local variables of the same name that hide it.
	 */
	String code = "";
	
	/**
	 * All collaborators arrive here; sequenceGenerater, operationHisManager, feeManager and
	 * imageFileManager are final and are never reassigned after construction.
	 */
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

	/**
	 * Stamps the shipment with the logged-in user from UserHolder; callers without a bound user,
	 * such as the app paths, build their UpdateInfo by hand instead.
	 */
	private void setUpdateInfo(Shipment shipment) {
		shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}
	
	@Override
	public void storeShipment(Shipment shipment) {
		// New shipments start AVAILABLE on the current platform; existing ones keep their status.
		// After saving, the carrier and vehicle are mirrored onto the linked staging record so
		// both stay consistent.
		if(shipment.isNew()) {
			shipment.setStatus("AVAILABLE");	
			shipment.setPlatForm(PlatFormHolder.getPlatForm());
		} 
		setUpdateInfo(shipment);
		store(shipment);
		
		// Finds the TempShipment whose shipmentId points at this shipment; when none exists the
		// named query yields null and the mirroring step is skipped.
		TempShipment ts = (TempShipment)commonDao.findByNamedQueryUniqueResult("getTempShipemntByShipmentId", new String[]{"shipmentId"}, new Object[]{shipment.getId()});
		if(ts != null){
			ts.setCarrier(shipment.getCarrier());
			ts.setVehicle(shipment.getVehicle());
			store(ts);
		}
	}

	@Override
	public void storeShipment(Shipment shipment,Long vehicleId) {
		// The argument only carries form values; every change is copied onto the persistent copy
		// loaded by id, and that copy is the one stored.
		Shipment shipment2 = (Shipment)load(Shipment.class, shipment.getId());
		
		Vehicle vehicle = (Vehicle)load(Vehicle.class, vehicleId);
		Vehicle vehicle2 = shipment2.getVehicle();
		// Flags change only when an old vehicle exists and differs from the new one: the new one
		// is marked as on a shipment and the old one is freed. When the id loads no vehicle, the
		// old vehicle is freed and the shipment is left without one.
		if(vehicle != null){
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
		
		// A leave time means the truck has departed. The vehicle becomes INUSE, is expected free
		// at the planned arrival in the destination city and is placed at the origin, while the
		// shipment and every order on its legs become ONROAD with that leave time.
		if(shipment.getLeaveTime() != null) {
			if(vehicle != null){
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
			// Without a leave time any recorded departure is cleared; the assignment further down
			// writes the same null again.
			shipment2.setLeaveTime(null);						
		}		
		// Driver, tracking, GPS and load figures are copied unconditionally, so blank form fields
		// overwrite the stored values.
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
		// New shipments start UNAVAILABLE and stay out of dispatch until activeShipment moves them
		// to AVAILABLE; existing ones keep their status.
		if(shipment.isNew()) {
			shipment.setStatus("UNAVAILABLE");
			shipment.setPlatForm(PlatFormHolder.getPlatForm());
		} 

		setUpdateInfo(shipment);
		// The shipment is stored first so it has an id to write into the staging record's
		// shipmentId below.
		store(shipment);
		
		// tShipmentId must name an existing staging record. It keeps the chosen carrier and
		// vehicle and, through shipmentId, the shipment it turned into.
		TempShipment tShipment = (TempShipment)commonDao.load(TempShipment.class, tShipmentId);
		
		tShipment.setCarrier(shipment.getCarrier());
		// With a vehicle the staging record moves to VEHICLE and the vehicle is flagged as on a
		// shipment; with only a carrier it moves to CARRIER; with neither, its status is left
		// alone.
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
		
		// Legs are attached after the link is written, and the final store persists the enlarged
		// detail set together with the copied business type.
		for(Long id : legsIds) {
			Legs legs = (Legs)commonDao.load(Legs.class, id);		
			shipment.addLegsWithNotProperty(legs);			
		}
		
		commonDao.store(shipment);		
	}
	
	@Override
	public void activeShipment(List<Long> ShipmentIds) {
		// i counts the shipments activated and is reported through the localized success message
		// after the loop.
		int i = 0;
		for(Long id : ShipmentIds) {
			Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
			// Any shipment not in UNAVAILABLE stops the whole batch with an exception; shipments
			// earlier in the list have already been changed in memory by then.
			if(!shipment.getStatus().equals("UNAVAILABLE")) {
				throw new BusinessException("order.status.error");
			}
			
			//装载单
			TempShipment ts = (TempShipment)commonDao.findByNamedQueryUniqueResult("getTempShipemntByShipmentId", new String[]{"shipmentId"}, new Object[]{id});
			// Orders on the staging record that are still AVAILABLE become DISPATCHED, orders in
			// other statuses keep theirs, and the staging record moves to SHIPMENT.
			if(ts != null){
				for(Legs legs : ts.getLegss()){
					Order order = legs.getOrder();
					if("AVAILABLE".equals(order.getStatus()))
						order.setStatus("DISPATCHED");
				}
				ts.setStatus("SHIPMENT");
				commonDao.store(ts);
			}
			i++;			
			
			shipment.setStatus("AVAILABLE");
			// ACTIVE_SHIPMENT with the shipment id is published once per shipment, after its
			// status has changed.
			messageService.publishMessageRecord(new MessageRecord("ACTIVE_SHIPMENT", id));			
		}
		LocalizedMessage.addMessage("Shipment.getShipment.success", new String[]{String.valueOf(i)});			
	}

	@Override
	public void cancelShipment(Long shipmentId,List<Long> legIds ) {
		// Loads the shipment whose legs are being removed; legIds go into a set so a duplicated id
		// is handled once.
		Shipment shipment = (Shipment)commonDao.load(Shipment.class, shipmentId);
		
		Set<Legs> legses = new HashSet<Legs>();
		legses.addAll(commonDao.loadAll(Legs.class,legIds.toArray(new Long[0]) ));
		
		for(Legs legs : legses){
			shipment.removeLegs(legs);
		}
		// removeAll is applied to the detail collection in addition to removeLegs, so the
		// emptiness test below works on that collection directly.
		shipment.getDetails().removeAll(legses);
		// When the last leg is gone, the shipment is marked CANCEL and handed to the list form of
		// cancelShipment.
		if(shipment.getDetails().size()==0)
		{
			shipment.setStatus("CANCEL");
			cancelShipment(Arrays.asList(new Long[]{shipment.getId()}));
		}
	}
	
	@Override
	public void cancelShipment(List<Long> ShipmentIds) {
		// i counts shipments actually cancelled. Shipments in other statuses are skipped without
		// an error, but their fees have already been reopened by then.
		int i = 0;
		for(Long id : ShipmentIds) {
			Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
			// Fees billed to the shipment are reopened first. A fee already tied to a bill
			// (reconciled) aborts the whole call with the shipment code in the message.
			List<Fee> fees = commonDao.findByQuery("from Fee f where f.billId =:shipmentId and f.billObject='SHIPMENT'",
					new String[]{"shipmentId"}, new Object[]{id});
			for(Fee f : fees){
				if(f.getBillFee() != null)
					throw new BusinessException(shipment.getCode()+"调度单费用已对账，请先相应退回");
				f.setStatus("OPEN");
				commonDao.store(f);
			}
			
			// sourceType and standard label the history entry by starting status: AVAILABLE and
			// ARRIVE are reported from dispatch management, ONROAD from transit monitoring, each
			// with its own action text.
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
			if("AVAILABLE".equals(shipment.getStatus())
					||"ONROAD".equals(shipment.getStatus()) || "ARRIVE".equals(shipment.getStatus())) {
				// Each leg returns to the unassigned pool with planNo 未配载 and status
				// UNDISTRIBUTION, and is stored before its order is examined.
				for(Legs legs : shipment.getDetails()){
										
					legs.setShipment(null);
					legs.setPlanNo("未配载");
					legs.setStatus("UNDISTRIBUTION");
					commonDao.store(legs);
					// Once this leg is detached, the query counts the order's legs still on any
					// shipment. Only when none remain does the order return to TRANS_AVAILABLE,
					// and a SIGNED order blocks the cancel with a message naming its number.
					List<Legs> ls = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.shipment.id is not null",
							new String[]{"orderId"},new Object[]{legs.getOrder().getId()} ) ;
					if(ls.size()==0)
					{
						Order o = legs.getOrder();
						if(o.getStatus().equals("SIGNED"))
							throw new BusinessException(o.getRelateBill3()+"对应运输订单已回单，请先取消回单");
						
						o.setStatus("TRANS_AVAILABLE");
						commonDao.store(o);
					}
					
					
				}
				// Details are cleared after the loop rather than inside it, because removing from
				// the collection while iterating it would break the iteration.
				shipment.getDetails().clear();
				
				// An in-transit cancel also appends a note to the description, or starts one when
				// the description is null.
				if("ONROAD".equals(shipment.getStatus())){
					if(shipment.getDescription() != null)
						shipment.setDescription(shipment.getDescription()+" 在途退回！");
					else
						shipment.setDescription(" 在途退回！");
				}
				shipment.setStatus("CANCEL");
				// The vehicle goes back to ENABLE and loses its shipment flag so it can be
				// dispatched again.
				if(shipment.getVehicle() != null) {
					shipment.getVehicle().setStatus("ENABLE");
					shipment.getVehicle().setIsShipment(false);
				}
				setUpdateInfo(shipment);
				commonDao.store(shipment);
				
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
		// The suffix is an underscore plus day, hour and minute; day 05 at 14:07 gives _051407. It
		// makes the reopened staging code differ from the one used before.
		SimpleDateFormat sdf = new SimpleDateFormat("ddHHmm");
		String fix = '_' + sdf.format(new Date());
		int i = 0;
		for(Long id : ShipmentIds) {
			Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
			// Only AVAILABLE shipments can be deactivated; any other status aborts the batch.
			if(!shipment.getStatus().equals("AVAILABLE")) {
				throw new BusinessException("order.status.error");
			}
			
			//装载单
			TempShipment ts = (TempShipment)commonDao.findByNamedQueryUniqueResult(
					"getTempShipemntByShipmentId", 
					new String[]{"shipmentId"}, 
					new Object[]{id});
			
			// Only staging records already in SHIPMENT are reopened, going back to VEHICLE or
			// CARRIER depending on whether a vehicle was chosen.
			if(ts != null && ts.getStatus().equals("SHIPMENT")){
				if(ts.getVehicle() != null) {
					ts.setStatus("VEHICLE");
				}
				else {
					ts.setStatus("CARRIER");
				}
				// A code holding an underscore after its first character has the old suffix
				// replaced, so T01_041200 becomes T01_051407; otherwise the suffix is appended.
				// Each staged leg then takes the new code as its planNo.
				if(StringUtils.indexOf(ts.getCode(),"_")>0)
					ts.setCode(StringUtils.left(ts.getCode(), StringUtils.indexOf(ts.getCode(),"_"))+fix);
				else
					ts.setCode(ts.getCode()+fix);
				for(Legs legs : ts.getLegss()){
					legs.setPlanNo(ts.getCode());
					
					Order order = legs.getOrder();
					// A signed order on any staged leg aborts the deactivation.
					if("SIGNED".equals(order.getStatus())) {
						throw new BusinessException("shipment.unactive.order.signed");
					}
					
					// Counts this order's other shipments that are neither UNAVAILABLE nor CANCEL.
					// Only a count of zero sends the order back to AVAILABLE, so an order still
					// live on another shipment keeps its status.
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
			// INACTIVE_SHIPMENT is published for each shipment after it has been stored.
			messageService.publishMessageRecord(new MessageRecord("INACTIVE_SHIPMENT", id));
		}
		LocalizedMessage.addMessage("Shipment.loadShipment.success", new String[]{String.valueOf(i)});
	}
	
	
	/**
	 * Returns true only for the six warehouse and in-transit statuses listed; any other value,
	 * null included, gives false.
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
	public String updateLegsStatus(Legs leg) {
		// Status follows the timestamps. No leave time gives DISPATCHED even when an arrival is
		// set, a leave time without arrival gives ONROAD, and both give ARRIVED; the branches
		// cover every case, so the empty default is never returned.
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
		// The shipment fee is shared out to its legs first; then each leg's bill total and finally
		// the shipment's are refreshed, so the refreshed totals include the new shares.
		feeManager.shareShipmentFee(shipmentId);
		for(Legs l : legs){
			feeManager.refreshBillFee(l.getId(), "LEGS", true);
		}
		feeManager.refreshBillFee(shipmentId,"SHIPMENT",true);
	}

	@Override
	public void batchArriveComfirm(List<Long> shipmentIds,Date arriveTime) {
		// Every shipment is confirmed in full at the same arrival time, without the app path;
		// wholeArriveComfirm returns early for shipments that already arrived.
		for(Long id : shipmentIds){
			wholeArriveComfirm(id,arriveTime, false);
		}
	}

	@Override
	public void detailSignImage(List<Long> legsIds, Date arriveTime,
			String imageType, String objectType, File signImage, String signBy,
			String description, String sjStar, String ddStar, String carryMode,
			Long city_id, String unloadAddress, Long platFormId) {
		// Without a platform id, platform 1 is used as the receiving platform for the arrival
		// below.
		if (platFormId == null)
			platFormId = 1L;
		for(Long id:legsIds){
			Legs l = (Legs) commonDao.load(Legs.class,id);
			// printCount is reset to 0 because detailArriveConfirmSB writes the arrival time only
			// for legs whose printCount is 0.
			l.setPrintCount(0);
			l.setSignBy(signBy);
			l.setDescription(l.getDescription()+description);
			l.setCarryMode(carryMode);
			l.setUnloadAddress(unloadAddress);
			City c=(City) get(City.class, city_id);
			l.setUnloadRegion(c);
			// A non-empty unload address replaces the address on the leg's receiving contact, and
			// creates that contact when the leg has none.
			if(unloadAddress != null && !unloadAddress.equals("")){
				Contact toContact = l.getToContact();
				if(toContact == null)
					toContact = new Contact();
				toContact.setAddress(unloadAddress);
				l.setToContact(toContact);
			}
			Order o = l.getOrder();
			// The signer and arrival time are also recorded on the order's monitor fields.
			o.setMonitorExtend(signBy);
			o.setMonitorFinishTime(arriveTime);
			// The signature archive is imported only when a file was uploaded.
			if(signImage != null){
				imageFileManager.importImageZip(id, signImage, imageType,objectType);
			}
			commonDao.store(o);
			commonDao.store(l);
		}
		// Arrival is confirmed for the whole batch only after the sign data is stored. Then every
		// Separate box of each order is linked to the next-node leg that the arrival may have
		// created.
		detailArriveConfirm(legsIds,arriveTime,platFormId);
		for(Long id:legsIds){
			Legs l =(Legs) commonDao.load(Legs.class,id);
			updateSeparateDetail(l,"","ALL");
		}
	}

	@Override
	public void detailArriveConfirm(List<Long> legsIds, Date arriveTime,Long platFormId) {
		// Browser form of arrival: with equipment false, operator and history come from the
		// logged-in user.
		detailArriveConfirmSB(legsIds,arriveTime,Boolean.FALSE,platFormId,null,null);
	}

	@Override
	public void detailArriveConfirmSB(List<Long> legsIds, Date arriveTime,Boolean equipment,Long platFormId,Long userId,String userName) {
		for (Long id : legsIds) {
			// Legs that already have an arrival time are skipped, so repeating the call leaves
			// them unchanged.
			Legs legs = (Legs) commonDao.get(Legs.class, id);
			if(legs.getArriveTime() != null){
				continue;
			}
			// The arrival time is written only when printCount is 0. A leg with a positive
			// printCount keeps an empty arrival, so it stays open for later confirmations of
			// further boxes.
			if(legs.getPrintCount() == 0){
				legs.setArriveTime(arriveTime);
			}
			// App calls (equipment true) stamp the supplied user id and name instead of
			// UserHolder, and record the app arrival and waybill fields.
			if(!equipment){
			legs.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			}else{
				UpdateInfo info = new UpdateInfo();
				info.setOperatorId(userId);
				info.setOperatorName(userName);
				info.setUpdateTime(new Date());
				legs.setUpdateInfo(info);
				legs.setAppArriveTime(new Date());
				legs.setAppArriveName(userName);
				legs.setAppArrive(Boolean.TRUE);
				legs.setAppYdName(userName);
				legs.setAppYdTime(new Date());
				commonDao.store(legs);
			}
			legs.setStatus(updateLegsStatus(legs));
			commonDao.store(legs);
			Boolean temp = Boolean.FALSE;
			Vehicle vehicle = null;
			Shipment shipment = null;
			Boolean zz = Boolean.FALSE;
			// When no platform was passed and the shipment names an unloading company, that
			// company becomes the receiving platform and the next leg is generated there.
			// Otherwise web calls use the current platform. platFormId is a parameter, so a value
			// chosen here carries over to later legs in the loop.
			if (legs.getShipment() != null) {
				shipment = legs.getShipment();
				vehicle = shipment.getVehicle();
				if (platFormId == null && shipment.getUnloadingCompany() != null) {
					platFormId = shipment.getUnloadingCompany().getId();
					zz = Boolean.TRUE;
				}else{
					if(! equipment && platFormId == null){
						platFormId = PlatFormHolder.getPlatForm().getId();
					}
				}
			}
			if (vehicle != null && legs.getToLocation() != null) {
				vehicle.setCurrentPosition(legs.getToLocation().getCity().getName());
			}
			Order order = legs.getOrder();
			String dispatchType = legs.getDispatchType();
			String carryMode = legs.getCarryMode();
			// A non-empty carry mode decides; only when it is empty does dispatchType count, and
			// the values 中转, 干线 and 提货 trigger next-leg creation. An empty carry mode with
			// dispatchType 干线 gives true, while carry mode 送货 gives false whatever dispatchType
			// is.
			if (((legs.getCarryMode() == null || legs.getCarryMode().equals(""))
					&& (dispatchType.equals("中转") || dispatchType.equals("干线") || dispatchType.equals("提货")))
					|| (carryMode != null && (!carryMode.equals("")) && (carryMode
							.equals("中转") || carryMode.equals("干线") || carryMode.equals("提货")))) {
				zz = Boolean.TRUE;
			}
			// Legs that hand over to another node create or extend the next leg and leave the
			// order's status alone. Final legs copy their status and arrival time onto the order.
			if (zz) {
				 temp = autoGenerationLegs(legs,platFormId);
			}else{
				order.setStatus(legs.getStatus());
				order.setArriveTime(legs.getArriveTime());
				commonDao.store(order);
			}
			commonDao.store(legs);
			if(shipment != null){
				// Once no leg of the shipment lacks an arrival time, the shipment closes. The
				// vehicle goes back to ENABLE at the destination city, available from this arrival
				// time, and the shipment takes this leg's status.
				List noArriveLegsOnShipments = commonDao.findByQuery("select id FROM Legs legs WHERE legs.shipment.id =:shipmentId AND legs.arriveTime is null",
						new String[]{"shipmentId"},new Object[]{shipment.getId()});
				//全部运抵后把派车单状态更新
				if(noArriveLegsOnShipments.size() <= 0){
					if(vehicle != null){
						vehicle.setStatus("ENABLE");
						if(shipment.getToLocation() != null){
							vehicle.setAvaliableCity(shipment.getToLocation().getCity());
						}
						vehicle.setExpectAvaliableTime(arriveTime);
						vehicle.setIsShipment(Boolean.FALSE);
					}
					shipment.setArriveTime(arriveTime);
					shipment.setStatus(legs.getStatus());
					if(!equipment){
					shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
					}else{
						UpdateInfo info = new UpdateInfo();
						info.setOperatorId(userId);
						info.setOperatorName(userName);
						info.setUpdateTime(new Date());
						shipment.setUpdateInfo(info);
					}
				}
			}
			// After arrival, the order's cargoType value is used as the phone number for the 运单到货
			// push; an empty value means no push is sent.
			if(order.getArriveTime() != null){
				String ts_tel = "";
				if(order.getCargoType() == null){
					ts_tel = "";
				}else{
					ts_tel = order.getCargoType();
				}
				if(!CheckUtils.isTrimEmpty(ts_tel)){
					sendMessage(ts_tel, "运单到货", order.getRelateBill3());
				}
			}
			//当运单状态为已到货状态，并且存在签收单，更改为已签收状态

			if(order.getStatus().equals("ARRIVED")){
				// The sign time is taken from the order's arrival time and the sign note is
				// emptied.
				List<SignFile> ss = commonDao.findByQuery(" FROM SignFile s WHERE s.order.id =:orderId",new String[]{"orderId"},new Object[]{legs.getOrder().getId()});
				if(ss.size() > 0){
					order.setSignTime(order.getArriveTime());
					order.setSignNote("");
					order.setStatus("SIGNED");
				}
			}
			// App confirmations rewrite the app arrival fields, this time with a null arrival
			// name, and log through saveOperationHis with platform and user. Web confirmations log
			// a 发车运抵 entry with the same before and after status.
			if(equipment){
				legs.setAppArriveTime(new Date());
				legs.setAppArriveName(null);
				legs.setAppArrive(Boolean.TRUE);
				legs.setAppYdName(userName);
				legs.setAppYdTime(new Date());
				commonDao.store(legs);
				operationHisManager.saveOperationHis(
						legs.getId(), legs.getEcNo(), null, null,"App运抵确认",
						"App运抵确认", OperationHisUtil.operationHisStatus(legs.getStatus()),
						OperationHisUtil.operationHisStatus(legs.getStatus()), legs.getQuantity(),
						legs.getWeight(), legs.getVolume(), 0.0, order.getDescription(), "TMS",Boolean.TRUE,platFormId,userId,userName);
			}else{
				operationHisManager.storeOperationHis(
						legs.getId(), legs.getEcNo(), null, null,"在途监控-运输执行",
						"发车运抵", OperationHisUtil.operationHisStatus(legs.getStatus()),
						OperationHisUtil.operationHisStatus(legs.getStatus()), legs.getQuantity(),
						legs.getWeight(), legs.getVolume(), 0.0, legs.getDescription(), "TMS");
			}
		}
	}
	/**
	 * 整车进库
	 */
	@Override
	@Transactional
	public void wholeWarehousing(Long shipmentID) {
		// Uses the current time; wholeArriveComfirm does nothing for a shipment that already has
		// an arrival time.
		wholeArriveComfirm(shipmentID, new Date(), false);
	}
	/**
	 * 零担进库
	 */
	@Override
	@Transactional
	public void batchWarehousing(List<Long> legsIDs, Map map) {
		// Quantities are edited before arrival is confirmed, so the arrival history records the
		// corrected figures.
		modifyOrderQuantity(map);
		detailArriveConfirm(legsIDs, new Date(), PlatFormHolder.getPlatForm().getId());
	}
	
	/**
	 * 更新派车单状态
	 */
	public void updateShipment(long id){
		Legs legs1 = (Legs) commonDao.load(Legs.class, id);
		Shipment shipment = (Shipment) commonDao.load(Shipment.class, legs1.getShipment().getId());
		List<Legs> ls = commonDao.findByQuery("FROM Legs legs WHERE legs.shipment.id =:shipmentId",new String[]{"shipmentId"},new Object[]{legs1.getShipment().getId()});
		// Counts legs in ARRIVE against all others. Only a mix of both sets PART_ARRIVED; all
		// arrived or none arrived leaves the status as it was.
		if(ls.size() > 0){
			int i= 0; 
			int j = 0;
			for(Legs l : ls){
				if("ARRIVE".equals(l.getStatus())){
					i ++;
				}else{
					j++;
				}
			}
			if(i > 0 && j > 0){
				shipment.setStatus("PART_ARRIVED");
			}
		}
			
	}

	@Override
	public void downLevel(Long shipmentId, Long legId) {
		List<Legs> list = new ArrayList<Legs>(
				((Shipment) load(Shipment.class, shipmentId)).getDetails());
		// Legs are ordered by sortIndex so that neighbours in the list are neighbours on the
		// route.
		Collections.sort(list, new Comparator<Legs>() {
			@Override
			public int compare(Legs o1, Legs o2) {
				return o1.getSortIndex() - o2.getSortIndex();
			}
		});
		int current = 0;
		while (current < list.size()
				&& !list.get(current).getId().equals(legId)) {
			current++;
		}
		// The found leg trades sortIndex with the one before it: with indexes 1, 2, 3 and the leg
		// at 2, the leg ends at 1 and the former first at 2. The first leg cannot move.
		if (current > 0) {
			Legs currentOne = list.get(current);
			int tempSortIndex = currentOne.getSortIndex();
			Legs preOne = list.get(current - 1);
			currentOne.setSortIndex(preOne.getSortIndex());
			preOne.setSortIndex(tempSortIndex);
			store(preOne);
			store(currentOne);
		}
	}

	@Override
	public void upLevel(Long shipmentId, Long legId) {
		List<Legs> list = new ArrayList<Legs>(
				((Shipment) load(Shipment.class, shipmentId)).getDetails());
		Collections.sort(list, new Comparator<Legs>() {
			@Override
			public int compare(Legs o1, Legs o2) {
				return o1.getSortIndex() - o2.getSortIndex();
			}
		});
		int current = 0;
		while (current < list.size()
				&& !list.get(current).getId().equals(legId)) {
			current++;
		}
		// Trades sortIndex with the following leg; the last leg, or an id not in the shipment,
		// changes nothing.
		if (current < list.size() - 1) {
			Legs currentOne = list.get(current);
			int tempSortIndex = currentOne.getSortIndex();
			Legs nextOne = list.get(current + 1);
			currentOne.setSortIndex(nextOne.getSortIndex());
			nextOne.setSortIndex(tempSortIndex);
			store(nextOne);
			store(currentOne);
		}
	}

	@Override
	public ShipmentType getShipmentTypeByCode(String code) {
		// The named query must yield at most one type for the code.
		return (ShipmentType) commonDao.findByNamedQueryUniqueResult(
				"getShipmentTypeByCode", new String[] { "code" },
				new String[] { code });
	}

	@Override
	public ShipmentType getShipmentTypeByCode(String code, Organization customer) {
		// Same lookup, narrowed to one customer's types.
		return (ShipmentType) commonDao.findByNamedQueryUniqueResult(
				"getShipmentTypeByCodeAndCustomer", new String[] { "code",
						"customer" }, new Object[] { code, customer });
	}

	@Override
	public void editShipmentType(ShipmentType shipmentType) {
		// New types are stored before the history entry so the entry carries the generated id; the
		// action label is 新建 for new types and 修改 for edits.
		if (shipmentType.isNew()) {
			shipmentType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(shipmentType);
			operationHisManager.storeOperationHis(shipmentType.getId(), shipmentType.getCode(), null, null,
					"运输类型管理-运输类型维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		} else {
			shipmentType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(shipmentType);
			operationHisManager.storeOperationHis(shipmentType.getId(), shipmentType.getCode(), null, null,
					"运输类型管理-运输类型维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void deleteShipmentType(List<Long> ids) {
		// Each type is set to disabled false and logged as 恢复 (restore); nothing is removed.
		for (Long id : ids) {
			ShipmentType shipmentType = (ShipmentType) commonDao.load(
					ShipmentType.class, id);
			shipmentType.setDisabled(false);
			shipmentType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(shipmentType);
			operationHisManager.storeOperationHis(shipmentType.getId(), shipmentType.getCode(), null, null,
					"运输类型管理", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void disabledShipmentType(List<Long> ids) {
		// Marks each type disabled, stamps the user and logs 失效.
		for (Long id : ids) {
			ShipmentType shipmentType = (ShipmentType) commonDao.load(
					ShipmentType.class, id);
			shipmentType.setDisabled(true);
			shipmentType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(shipmentType);
			operationHisManager.storeOperationHis(shipmentType.getId(), shipmentType.getCode(), null, null,
					"运输类型管理", "失效", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void storeFinalShipment(Shipment shipment) {
		Shipment old = (Shipment) commonDao.load(Shipment.class, shipment
				.getId());
		// The log pairs the stored quantity, weight and volume with the incoming ones before the
		// new values are stored, so it records what the edit changed.
		ModifyLog log = new ModifyLog(old.getId(), "SHIPMENT",
				old.getQuantity(), old.getWeight(), old.getVolume(), shipment
						.getQuantity(), shipment.getWeight(), shipment
						.getVolume(), UserHolder.getUser());
		store(log);
		setUpdateInfo(shipment);
		store(shipment);

	}

	@Override
	public void storeDispatchTime(List<Long> shipmentIds, Date dispatchTime) {
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			String status = shipment.getStatus();
			// Only AVAILABLE shipments without a dispatch time move to DISPATCHED. Others are left
			// alone but still get a history entry with the same before and after status.
			if ("AVAILABLE".equals(shipment.getStatus())
					&& shipment.getDispatchTime() == null) {
				shipment.setDispatchTime(dispatchTime);
				shipment.setStatus("DISPATCHED");
				// Only the first leg's order is updated because the iterator is advanced once. A
				// missing order ends the whole method and skips the remaining ids.
				Iterator iterator = shipment.getDetails().iterator();
				if (iterator.hasNext()) {
					Legs leg = (Legs) iterator.next();
					Order order = (Order) commonDao.load(Order.class, leg
							.getOrder().getId());
					if (order == null)
						return;
					order.setStatus("DISPATCHED");
					commonDao.store(order);
				}
				setUpdateInfo(shipment);
				commonDao.store(shipment);
				// DISPATCH_FINISH is published only for shipments that actually changed.
				messageService.publishMessageRecord(new MessageRecord(
						"DISPATCH_FINISH", shipment
								.getId()));
			}
			// The dispatch time goes into the history text through the shared eight-digit date
			// formatter.
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null,
					"在途监控-运输执行", "承运商派车确认", status, shipment.getStatus(), 0.0, 0.0, 0.0, 0.0, sdf.format(dispatchTime), "TMS");
		}
	}

	@Override
	public void storeArriveWHTime(List<Long> shipmentIds, Date arriveWHTime) {
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			String status = shipment.getStatus();
			// Warehouse arrival is accepted from AVAILABLE or DISPATCHED when no warehouse arrival
			// time is stored yet.
			if (("AVAILABLE".equals(shipment.getStatus()) || "DISPATCHED"
					.equals(shipment.getStatus()))
					&& shipment.getArriveWHTime() == null) {
				shipment.setArriveWHTime(arriveWHTime);
				// 入库时将派车单的状态设置为入库
				shipment.setStatus("ARRIVEWH");
				// As with dispatch, only the order of the first leg moves to ARRIVEWH, and a null
				// order ends the method early.
				Iterator iterator = shipment.getDetails().iterator();
				if (iterator.hasNext()) {
					Legs leg = (Legs) iterator.next();
					Order order = (Order) commonDao.load(Order.class, leg
							.getOrder().getId());
					if (order == null)
						return;
					order.setStatus("ARRIVEWH");
					commonDao.store(order);
				}
				setUpdateInfo(shipment);
				commonDao.store(shipment);
				messageService.publishMessageRecord(new MessageRecord(
						"IN_WH_FINISH", shipment.getId()));
			}
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null,
					"在途监控-运输执行", "车辆入库确认", status, shipment.getStatus(), 0.0, 0.0, 0.0, 0.0, sdf.format(arriveWHTime), "TMS");
		}
	}

	@Override
	public void storeLeaveWHTime(List<Long> shipmentIds, Date leaveWHTime) {
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			String status = shipment.getStatus();
			// Leaving the warehouse is accepted from AVAILABLE, DISPATCHED or ARRIVEWH when no
			// leave time exists, so a shipment can skip the warehouse arrival step.
			if (("AVAILABLE".equals(shipment.getStatus())
					|| "DISPATCHED".equals(shipment.getStatus()) || "ARRIVEWH"
						.equals(shipment.getStatus()))
					&& shipment.getLeaveWHTime() == null) {
				shipment.setLeaveWHTime(leaveWHTime);
				// 离库时将派车单的状态设置为离库
				shipment.setStatus("LEAVEWH");
				// Only the first leg's order becomes LEAVEWH before OUT_WH_FINISH is published.
				Iterator iterator = shipment.getDetails().iterator();
				if (iterator.hasNext()) {
					Legs leg = (Legs) iterator.next();
					Order order = (Order) commonDao.load(Order.class, leg
							.getOrder().getId());
					if (order == null)
						return;
					order.setStatus("LEAVEWH");
					commonDao.store(order);
				}
				setUpdateInfo(shipment);
				commonDao.store(shipment);
				messageService.publishMessageRecord(new MessageRecord(
						"OUT_WH_FINISH", shipment.getId()));
			}
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null,
					"在途监控-运输执行", "车辆出库确认", status, shipment.getStatus(), 0.0, 0.0, 0.0, 0.0, sdf.format(leaveWHTime), "TMS");
		}
	}

	/**
	 * 
	 * 产生调度单编号
	 */

	protected String generateShipmentSequence() {
		// The prefix is the platform code, the letter D and today's yyMMdd, and the generator
		// appends a 3-digit counter; a platform coded WH gets codes beginning WHD followed by the
		// date.
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyMMdd");
		return sequenceGenerater.generateSequence(PlatFormHolder.getPlatForm()
				.getCode()
				+ 'D' + sdf3.format(new Date()), 3);
	}

	@Override
	public Long initLegsPageShipemntId(Map map) {
		// Returns the id of the shipment loaded from the shipment.id form key.
		return ((Shipment) load(Shipment.class, (Long) map.get("shipment.id")))
				.getId();
	}

	@Override
	public boolean initLegsPageInTown(Map map) {
		return ((Shipment) load(Shipment.class, (Long) map.get("shipment.id")))
				.isInTown();
	}

	@Override
	public void manualStoreShipment(Shipment shipment,String consignorName) {
		// Edits are allowed only before arrival; ARRIVE, SH_ARRIVED and ARRIVED are refused. The
		// operator date is pushed to each leg's dispatch time and to its order's shipment date.
		if (!shipment.isNew()) {
			if(!(shipment.getStatus().equals("ARRIVE")||shipment.getStatus().equals("SH_ARRIVED")||shipment.getStatus().equals("ARRIVED"))){
				List<Legs> ls = commonDao.findByQuery(" from Legs l where l.shipment.id=:shipmentId ",new String[]{"shipmentId"},new Object[]{shipment.getId()});
				for(Legs l : ls){
					l.setDispatchTime(shipment.getOperatorDate());
					Order o = l.getOrder();
					o.setShipmentDate(shipment.getOperatorDate());
					commonDao.store(o);
					commonDao.store(l);
				}
				commonDao.store(shipment);
			}else{
				throw new BusinessException("调度单状态不正确!");
			}
			// The edit path returns here, so the creation defaults below apply only to new
			// shipments.
			return;
		}
		//新建
		shipment.setCode(generateShipmentSequence());
		
		// New shipments get a generated code, AVAILABLE, the current platform and user, and now as
		// operator, bill and dispatch date; consignorName is stored as the shipment department.
		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setDispatchTime(new Date());
		shipment.setShipmentDepartment(consignorName);
		commonDao.store(shipment);
	}
	@Override
	public void moveToSortIndex(Long legId, Integer sortIndex) {
		// Moving is delegated to the leg's shipment: moveToSortIndex shifts the leg and
		// resetShipmentLocation recomputes the route ends.
		Legs leg = (Legs) load(Legs.class, legId);
		Shipment ship = leg.getShipment();
		ship.moveToSortIndex(leg.getSortIndex(), sortIndex);
		ship.resetShipmentLocation();
	}

	@Override
	public void upLegs(List<Long> ids) {
		// All ids are taken to belong to the shipment of the first one; an empty list fails at
		// get(0).
		Shipment ship = ((Legs) load(Legs.class, ids.get(0)))
				.getShipment();
		// Each leg moves one place earlier. Its sortIndex is read again on every pass because
		// earlier moves may have shifted it.
		for (Long id : ids) {
			Legs leg = (Legs) load(Legs.class, id);
			ship.moveToSortIndex(leg.getSortIndex(), leg.getSortIndex() - 1);
		}
		ship.resetShipmentLocation();
	}

	@Override
	public void downLegs(List<Long> ids) {
		Shipment ship = ((Legs) load(Legs.class, ids.get(0)))
				.getShipment();
		// Mirror of upLegs: each leg moves one place later, then the route ends are recomputed
		// once.
		for (Long id : ids) {
			Legs leg = (Legs) load(Legs.class, id);
			ship.moveToSortIndex(leg.getSortIndex(), leg.getSortIndex() + 1);
		}
		ship.resetShipmentLocation();
	}

	@Override
	public void deleteLegs(List<Long> ids) {
		// Browser removal: history goes through storeOperationHis with the logged-in user.
		deleteLegsSB(ids, false,null, null, null);
	}

	@Override
	public void deleteLegsSB(List<Long> ids,Boolean equipment,Long platFormId,Long userId,String userName) {
		// The shipment comes from the first leg and must not have arrived; the platFormId argument
		// is replaced by the shipment's own platform.
		Shipment ship = ((Legs)load(Legs.class, ids.get(0))).getShipment() ;
		if(ship.getArriveTime() != null){
			throw new BusinessException("调度单状态不正确,不能移除运单!");
		}
		String code = "";
		platFormId = ship.getPlatForm().getId();
		for (Long id : ids) {
			Legs leg = (Legs) load(Legs.class, id);
			// A leg that has arrived is refused. clearLegsInfo then refuses if a later node is
			// already dispatched, and otherwise strips dispatch and fee data.
			if (leg.getArriveTime() != null) {
				throw new BusinessException("运单状态不正确,不能移除运单!");
			}
			ship.removeLegs(leg);
			leg = clearLegsInfo(leg,"调度管理-特殊修改","移除运单","",equipment,platFormId,userId,userName);
			// resetShipment is called only while the shipment still has legs.
			if (ship.getDetails().size() > 0) {
				ship.resetShipment();
			}
			commonDao.store(leg);
			Order o = leg.getOrder() ;
			if (o.getStatus().equals("SIGNED")) {
				throw new BusinessException(o.getRelateBill3() + "对应运输订单已回单，请先取消回单");
			}
			// The order's status falls back to that of its leg one node earlier; when no such leg
			// exists the order becomes TRANS_AVAILABLE.
			List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex",
					new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), leg.getNodeIndex() - 1 });
			if (ls2.size() > 0) {
				o.setStatus(ls2.get(0).getStatus());
			} else {
				o.setStatus("TRANS_AVAILABLE");
			}
			commonDao.store(o);
			// Removed waybill numbers are collected as ecNo plus semicolon for the single history
			// entry.
			code += leg.getEcNo()+";" ;
		}
		// Both history variants read the carrier's short name, so the shipment must have a
		// carrier.
		if(equipment){
			operationHisManager.saveOperationHis(ship.getId(),code,null, ship.getCarrier().getShortName(),
					"App-移除运单","App-移除运单", OperationHisUtil.operationHisStatus(ship.getStatus()), OperationHisUtil.operationHisStatus("UNDISTRIBUTION"),
					ship.getQuantity(), ship.getWeight(),ship.getVolume(), 0.0, ship.getCode()+";"+ship.getLicense(), "TMS",true, platFormId, userId, userName);
		}else{
			operationHisManager.storeOperationHis(ship.getId(),code,null, ship.getCarrier().getShortName(),
					"调度管理-特殊修改","删除运单", OperationHisUtil.operationHisStatus(ship.getStatus()), OperationHisUtil.operationHisStatus("UNDISTRIBUTION"),
					ship.getQuantity(), ship.getWeight(),ship.getVolume(), 0.0, ship.getCode()+";"+ship.getLicense(), "TMS");
		}
	}
	/**
	 * 清空运单的调度信息,后续运单已调度时不能退回
	 * @param legs
	 * @param equipment  为true时按App方式记录操作历史
	 * @param platFormId 关联平台id,当equipment=true
	 * @param userId equipment=true
	 * @param userName equipment=true
	 * @return Legs
	 */
	private Legs clearLegsInfo(Legs legs,String pageInfo,String action,String remark,Boolean equipment,Long platFormId,Long userId,String userName) {
		Order o = legs.getOrder() ;
		// Selects legs at strictly later nodes, nodeIndex + 1 and up, so node 2 checks nodes 3 and
		// beyond. Any of them on a shipment aborts before this leg is touched.
		List<Legs> ls1 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
				new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), legs.getNodeIndex() + 1 });
		for (Legs l : ls1) {
			if (l.getShipment() != null) {
				throw new BusinessException("下一段运输单" + l.getEcNo() + "已经调度，不能退回！");
			}
		}
		// Assignment, fee figures, supplier, timing and app fields all return to undispatched
		// defaults, and the carry mode reverts to the order's delivery mode.
		legs.setShipment(null);
		legs.setPlanNo("未配载");
		legs.setStatus("UNDISTRIBUTION");
		legs.setPayfee(0.0);
		legs.setProfit(0.0);
		legs.setFee1(0.0);
		legs.setFee2(0.0);
		legs.setFee3(0.0);
		legs.setFee4(0.0);
		legs.setFee5(0.0);
		legs.setFee6(0.0);
		legs.setReceivefee(0.0);
		legs.setPrintCount(0);
		legs.setExpense(0.0);
		legs.setDescription(null);
		legs.setImportance(1.0);
		legs.setShareDistance(0);
		legs.setOtherFee(0.0);
		legs.setSupplier(null);
		legs.setSupplierName(null);
		legs.setSupplierTime(null);
		legs.setCarryMode(o.getDeliveryMode());
		legs.setShareRouteFee(null);
		legs.setShareRouteName(null);
		legs.setSupplierFee(0.0);
		legs.setUnit(null);
		legs.setVt(null);
		legs.setCompany(null);
		legs.setBeStorage(false);
		legs.setDispatchType(null);
		legs.setDispatchNode(null);
		legs.setBusinessType(null);
		legs.setTempShipment(null);
		legs.setClaim(null);
		legs.setLeaveTime(null);
		legs.setAppOnroadTime(null);
		legs.setAppArriveTime(null);
		legs.setAppOnroadName(null);
		legs.setAppArriveName(null);
		legs.setArriveTime(null);
		legs.setAppArrive(false);
		legs.setAppOnroad(false);
		legs.setDispatchTime(null);
		// Only the first-node leg takes its storage flag back from the order; later legs keep
		// false.
		if(legs.getNodeIndex() == 1){
			legs.setBeStorage(o.isBeStorage());
		}
		// The destination is restored from the order, undoing any redirection made during
		// dispatch.
		if (o.getToLocation() != null) {
			legs.setToCode(o.getToLocation().getCode());
			legs.setToLocation(o.getToLocation());
			legs.setToContact(o.getToContact());
			legs.setToName(o.getToLocation().getName());
		}
		//清空费用
		List<Long> feeIds = commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType",
				new String[] { "billId", "billType" }, new Object[] { legs.getId(), "LEGS" });
		// The leg's LEGS fees, collection-site records and star ratings are deleted so that a
		// later dispatch starts without them.
		feeManager.deleteFee(feeIds);
		//清空揽货数据
		List<CollectionSite> sites = commonDao.findByQuery(
				"from CollectionSite s where s.legs.id=:legId", 
				new String[] { "legId"}, new Object[] {legs.getId() }) ;
		if(sites.size()>0){
			commonDao.deleteAll(sites);
		}
		//清空评分
		List<CollectionSite> srs = commonDao.findByQuery(
				"from StarRating s where s.leg.id=:legId", 
				new String[] { "legId"}, new Object[] {legs.getId() }) ;
		if(srs.size()>0){
			commonDao.deleteAll(srs);
		}
		// Both history variants record UNDISTRIBUTION as before and after status, because the
		// status was already reset above.
		if(equipment){
			operationHisManager.saveOperationHis(legs.getId(), legs.getEcNo(), null, null, 
					pageInfo, action, 
					OperationHisUtil.operationHisStatus(legs.getStatus()), OperationHisUtil.operationHisStatus(legs.getStatus()) , 
					legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0, action+legs.getEcNo()+remark, "TMS",true,
					platFormId, userId, userName) ;
		}else{
			operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null, 
					pageInfo, action, 
					OperationHisUtil.operationHisStatus(legs.getStatus()), OperationHisUtil.operationHisStatus(legs.getStatus()) , 
					legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0, action+legs.getEcNo()+remark, "TMS") ;
		}
		return legs ;
	}

	private void updateOrderStatusForCancelLegs(Legs l){
		Order o = l.getOrder() ;
		List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
				new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), l.getNodeIndex() - 1 });
		if (ls2.size() > 0) {
			o.setStatus(ls2.get(0).getStatus());
		} else {
			o.setStatus("TRANS_AVAILABLE");
		}
		commonDao.store(o);
	}

	@Override
	public String initOrderGroupCode(Map params) {
		// Returns the order group code of the shipment named by the maintainPrepareVehiclePage.id
		// key.
		Shipment shipment = (Shipment)commonDao.load(Shipment.class, (Long)params.get("maintainPrepareVehiclePage.id"));
		return shipment.getOrderGroupCode() ;
	}
    //包装
    @Override
    public void packPackage(Long shipmentId, Long caseId, Map map, String serial, Integer packQuantity) {
        Shipment shipment = (Shipment)load(Shipment.class, shipmentId);
        CaseModel caseModel = (CaseModel)load(CaseModel.class, caseId);

        // packQuantity is the number of cases to build and must be at least 1.
        if(packQuantity == null || packQuantity.compareTo(NumberUtils.INTEGER_ONE) < 0)
            throw new BusinessException("pack.quantity.must.be.input");

        double productQuantity = 0;
        Set <LegPackageProduct> newPackageProducts = new HashSet();
        Long orderId = null;
        Legs leg = null;

        // Each map entry maps a loose LegPackage id to a list whose first element is how many
        // units go into one case.
        Set<Map.Entry<Long, List>> selectRowIter = map.entrySet();
        for(Map.Entry<Long, List> row: selectRowIter) {
        	Long selectedId = row.getKey();

        	double quantity = Double.parseDouble(row.getValue().get(0).toString());
            LegPackage theLegPackage = (LegPackage)load(LegPackage.class, selectedId);

            Long currentOrderId = theLegPackage.getLeg().getOrder().getId();
            leg = theLegPackage.getLeg();

            // A package must hold the units for all cases: 10 units at 3 per case for 2 cases
            // takes 6 and leaves 4. Mixed packages and packages from different orders are refused.
            if(theLegPackage.getQuantity() < quantity * packQuantity.intValue())
                throw new BusinessException("input.quantity.must.less.than.package.quantity");
            if(theLegPackage.isMixPackage())
                throw new BusinessException("not.to.pack.mix.package");
            if(orderId == null)
                orderId = currentOrderId;
            else if(!orderId.equals(currentOrderId))
                throw new BusinessException("must.same.order");

            LegPackageProduct newOpp = new LegPackageProduct();
            Product product = theLegPackage.getProdcut();
            newOpp.setQuantity(quantity);
            newOpp.setProduct(product);
            newOpp.setLot(theLegPackage.getLot());
            newOpp.setSerial(theLegPackage.getSerial());
            // PCS packages describe their content in the product's piece unit; others use its case
            // unit.
            if(theLegPackage.getUnit().equals("PCS")) {
                newOpp.setUnit(product.getPackageUnit().getMuCode());
                newOpp.setUnitName(product.getPackageUnit().getMuName());
            }
            else {
                newOpp.setUnit(product.getPackageUnit().getCaseCode());
                newOpp.setUnitName(product.getPackageUnit().getCaseName());
            }
            newPackageProducts.add(newOpp);

            // A package used up exactly is deleted; one with units left over is reduced.
            if(theLegPackage.getQuantity() == quantity * packQuantity.intValue())
                commonDao.delete(theLegPackage);
            else if(theLegPackage.getQuantity() > quantity * packQuantity.intValue()) {
                theLegPackage.setQuantity(theLegPackage.getQuantity() - quantity * packQuantity.intValue());
                commonDao.store(theLegPackage);
            }
            // productQuantity ends as the last row's per-case amount, which becomes the new case's
            // product quantity.
            productQuantity = quantity;
        }
        LegPackage newPackage = null;
        List<LegPackage> packages = commonDao.findByQuery(
                "from LegPackage lp  where lp.leg.shipment.id = :shipmentId and lp.leg.order.id = :orderId", 
                new String[] {"shipmentId", "orderId"}, new Object[] {shipment.getId(), leg.getOrder().getId()});
        // Looks for an existing case package of this shipment and order with identical contents.
        // The new product lines are pointed at each candidate before comparing, so their package
        // reference matches as well.
        for(LegPackage originalPackage: packages) {
        	for(LegPackageProduct packageProduct: newPackageProducts)
        		packageProduct.setLegPackage(originalPackage);
        	if(originalPackage.getDetails().equals(newPackageProducts)) {
        		newPackage = originalPackage;
        		break;
        	}
        }
        // No match: a new CASE package gets the leg's next line number (maximum plus 1, or 1 when
        // the leg has none) and weight and volume from the case model times the case count.
        if(newPackage == null) {
            newPackage = (LegPackage)EntityFactory.getEntity(LegPackage.class);

            String currentLineNo = ObjectUtils.toString(
                    commonDao.findByQueryUniqueResult("select max(lp.lineNo) as lineNo from LegPackage lp where lp.leg.id=:legId",
                            new String[]{"legId"}, new Object[]{leg.getId()})
                    , "");
            int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;
            newPackage.setLineNo(nextLineNo);
            newPackage.setQuantity(packQuantity.intValue());
            newPackage.setSerial(serial);
            newPackage.setPackageDesc(caseModel.getCaseName());
            newPackage.setType(caseModel.getCaseName());
            newPackage.setUnit("CASE");
            newPackage.setProductQuantity(productQuantity);
            newPackage.setVolume(caseModel.getVolume() * packQuantity.intValue());
            newPackage.setWeight(caseModel.getWeight() * packQuantity.intValue());
            newPackage.setLeg(leg);
            for(LegPackageProduct packageProduct: newPackageProducts) {
                packageProduct.setLegPackage(newPackage);
                newPackage.addDetail(packageProduct);
            }
            store(newPackage);
        }
        else {
            // Match: the case count grows and weight and volume scale with it, so 2 cases of 20 kg
            // becoming 4 cases weigh 40 kg.
            double originalQty = newPackage.getQuantity();
            double currentQty = newPackage.getQuantity() + packQuantity.intValue();
            newPackage.setQuantity(currentQty);
            newPackage.setWeight(newPackage.getWeight() / originalQty * currentQty);
            newPackage.setVolume(newPackage.getVolume() / originalQty * currentQty);
            commonDao.store(newPackage);
        }
        // Totals are recomputed on the staging record and on the shipment after packing.
        TempShipment tempShipment = (TempShipment)load(TempShipment.class, leg.getShipment().getId());
        tempShipment.updateQuantity();
        commonDao.store(tempShipment);
        //update shipment quantitys
        shipment.updateQuantity();
        commonDao.store(shipment);
    }
    @Override
    public void splitPackage(Long shipmentId, Map map) {
        Shipment shipment = (Shipment)load(Shipment.class, shipmentId);
        // Cases can only be opened while the shipment is AVAILABLE or UNAVAILABLE.
        if(!shipment.getStatus().equals("AVAILABLE") && !shipment.getStatus().equals("UNAVAILABLE"))
            throw new BusinessException("shipment.status.wrong");

        Set<Map.Entry<Long, List>> itor = map.entrySet();
        for(Map.Entry<Long, List> me:itor) {
            Long legPackageId = me.getKey();
            List list = me.getValue();
            // The first list element is how many cases to open; the package must be in CASE units
            // and hold at least that many.
            double quantity = Double.parseDouble(list.get(0).toString());

            LegPackage legPackage = (LegPackage)load(LegPackage.class, legPackageId);
            Legs leg = legPackage.getLeg();

            if(!"CASE".equals(legPackage.getUnit()))
                throw new BusinessException("package.unit.must.be.case");

            if(legPackage.getQuantity() < quantity)
                throw new BusinessException("input.quantity.must.less.than.package.quantity");

            // Each product in the case goes to a PCS package on the same leg described by the
            // product name, reused when one exists.
            for(LegPackageProduct packageProduct: legPackage.getDetails()) {
                Product product = (Product)load(Product.class, packageProduct.getProduct().getId());
                String packageDesc = product.getName();
                LegPackageProduct newLpp = new LegPackageProduct();
                newLpp.setQuantity(1.0);
                newLpp.setProduct(product);
                newLpp.setLot(packageProduct.getLot());
                newLpp.setSerial(packageProduct.getSerial());
                newLpp.setUnit(product.getPackageUnit().getMuCode());
                newLpp.setUnitName(product.getPackageUnit().getMuName());

                LegPackage newPackage = null;
                String queryHql = "from LegPackage lp where lp.leg.id = :legId and lp.packageDesc = :packageDesc and lp.unit = :packageUnit";
                List otherLegPackages = commonDao.findByQuery(queryHql, new String[] {"legId", "packageDesc", "packageUnit"}, new Object[] {leg.getId(), packageDesc, "PCS"});
                if(!otherLegPackages.isEmpty())
                    newPackage = (LegPackage)otherLegPackages.get(0);
                if(newPackage == null) {
                    newPackage = (LegPackage)EntityFactory.getEntity(LegPackage.class);
                    newLpp.setLegPackage(newPackage);
                }
                if(newPackage.isNew()) {
                    newPackage.addDetail(newLpp);
                    newPackage.setProductQuantity(1.0);
                    // A new piece package holds cases times the per-case product quantity, so
                    // opening 3 cases of 4 gives 12 pieces. It also gets the next line number and
                    // the piece unit's dimensions.
                    newPackage.setQuantity(quantity * packageProduct.getQuantity());
                    newPackage.setWeight(quantity * product.getPackageUnit().getMuWeight());
                    newPackage.setVolume(quantity * product.getPackageUnit().getMuVolume());
                    newPackage.setLot(packageProduct.getLot());
                    newPackage.setSerial(packageProduct.getSerial());

                    String currentLineNo = ObjectUtils.toString(
                            commonDao.findByQueryUniqueResult("select max(op.lineNo) as lineNo from LegPackage op where op.leg.id=:legId",
                                    new String[]{"legId"}, new Object[]{leg.getId()})
                            , "");
                    int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;
                    newPackage.setPackageDesc(packageDesc);
                    newPackage.setDimension(product.getPackageUnit().getMuLength() + "*" + product.getPackageUnit().getMuWidth()
                            + "*" + product.getPackageUnit().getMuHeight());
                    newPackage.setUnit("PCS");
                    newPackage.setLineNo(nextLineNo);
                    newPackage.setType(product.getName());
                    newPackage.setLeg(leg);
                    leg.getPackages().add(newPackage);
                }
                else {
                    // An existing piece package grows, and its weight and volume scale in
                    // proportion: 12 pieces becoming 24 double both.
                    double originalQty = newPackage.getQuantity();
                    double currentQty = newPackage.getQuantity() + quantity * packageProduct.getQuantity();
                    newPackage.setQuantity(currentQty);
                    newPackage.setWeight(newPackage.getWeight() / originalQty * currentQty);
                    newPackage.setVolume(newPackage.getVolume() / originalQty * currentQty);
                }
            }
            // The case package is deleted when all its cases were opened, otherwise reduced by the
            // opened count.
            if(legPackage.getQuantity() == quantity) {
                leg.getPackages().remove(legPackage);
                commonDao.delete(legPackage);
            }
            else if(legPackage.getQuantity() > quantity) {
                legPackage.setQuantity(legPackage.getQuantity() - quantity);
                commonDao.store(legPackage);
            }
            TempShipment tempShipment = (TempShipment)load(TempShipment.class, leg.getShipment().getId());
            tempShipment.updateQuantity();
            commonDao.store(tempShipment);
            //update shipment quantitys
            shipment.updateQuantity();
            commonDao.store(shipment);
        }
    }

    @Override
	public void fee(Long id, Long feeTypeId, double moneyFeeamount, String remark) {
		Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
		FeeType feeType = (FeeType)commonDao.load(FeeType.class, feeTypeId);
		FeeDetails fee = new FeeDetails() ;
		KeyFeeDetails keyFee = new KeyFeeDetails(); 
		// feeDetail is a semicolon list of name:amount pairs. An empty or null list starts fresh,
		// otherwise the pair is appended, so A:100.0 plus a 50 fee named B gives A:100.0;B:50.0.
		if ("".equals(shipment.getFeeDetail()) || shipment.getFeeDetail() == null ) {
			shipment.setFeeDetail(feeType.getName()+":"+moneyFeeamount);
		} else {
			shipment.setFeeDetail(shipment.getFeeDetail()+";"+feeType.getName()+":"+moneyFeeamount+"");
		}
	    // The FeeDetails row is tied to the shipment through KeyFeeDetails, with the shipment id
	    // and joint object Shipment.
	    keyFee.setJointId(id);
		fee.setFeeAmount(moneyFeeamount);
		keyFee.setFeeType(feeType);
		keyFee.setJointObject("Shipment");
		fee.setJointC(keyFee) ;
		fee.setRemark(remark);
		commonDao.store(fee) ;
  
	}
	
	@Override
	public void deleteFee(List<Long> ids) { 
		for (Long id:ids) {
		    FeeDetails fee = (FeeDetails)commonDao.load(FeeDetails.class, id);
		    Shipment shipment = (Shipment)commonDao.load(Shipment.class, fee.getJointC().getJointId()) ;
			// The text list is rebuilt without every segment equal to this fee's name:amount, so
			// identical pairs are removed together.
			String[] feeDetail =  shipment.getFeeDetail().split(";") ;
			String details = fee.getJointC().getFeeType().getName()+":"+fee.getFeeAmount() ;
			String remainingDetail = "";
			for (int i = 0 ;i<feeDetail.length;i++) {
				if (!feeDetail[i].equals(details)) {
				   if (i == 0) {
					   remainingDetail+=feeDetail[i] ;
				   } else {
				       remainingDetail+=";"+feeDetail[i] ;
				   }
				}
			}
			shipment.setFeeDetail(remainingDetail);
		    commonDao.delete(fee);
		}
	}

	@Override
	public void updateFee(FeeDetails fee) {
		FeeDetails fe = (FeeDetails) commonDao.load(FeeDetails.class,
				fee.getId());
		KeyFeeDetails keyFee = fe.getJointC();
		FeeType feeType = (FeeType) commonDao.load(FeeType.class, fee
				.getJointC().getFeeType().getId());
		Shipment shipment = (Shipment) commonDao.load(Shipment.class, fee
				.getJointC().getJointId());
		// Segments matching the old name:amount are replaced by the new type name and amount, and
		// all segments are rejoined with semicolons in their original order.
		String[] feeDetail = shipment.getFeeDetail().split(";");
		String castStr = "";
		for (int i = 0; i < feeDetail.length; i++) {

			if (feeDetail[i].equals(fe.getJointC().getFeeType().getName() + ":"
					+ fe.getFeeAmount())) {
				feeDetail[i] = feeType.getName() + ":" + fee.getFeeAmount();
			}

			if (i == 0) {
				castStr = feeDetail[i];
			} else {
				castStr += ";" + feeDetail[i];
			}

		}
		shipment.setFeeDetail(castStr);
		// The stored FeeDetails then takes the type, joint id, joint object and amount from the
		// argument.
		keyFee.setFeeType(fee.getJointC().getFeeType());
		keyFee.setJointId(fee.getJointC().getJointId());
		keyFee.setJointObject(fee.getJointC().getJointObject());
		fe.setJointC(keyFee);
		fe.setFeeAmount(fee.getFeeAmount());
		commonDao.store(fe);
	}

	@Override
	public void saveShipmentQuota(Date startDate, Date endDate) {
		List<Shipment> shipment = commonDao.findByNamedQuery("ShipmentByCode",
				new String[] { "startDate", "endDate" }, new Object[] {
						startDate, endDate });
		// The quota mode comes from the SESSION_SHIPMENT_QUOTA global parameter; only 体积 (by
		// volume) leads to any change.
		String quotaMode = GlobalParamUtils
				.getGloableStringValue("SESSION_SHIPMENT_QUOTA");
		for (Shipment ship : shipment) {
			List<ShipmentQuota> quota = commonDao
					.findByQuery("from ShipmentQuota s where s.shipmentCode=:code",
							new String[] { "code" }, new Object[] { ship.getCode() });
			// Shipments without a quota row are skipped.
			if (quota == null || quota.isEmpty())
				continue;
			for (Legs leg : ship.getDetails()) {
				// 根据配载方式的定额方式 实现各种定额方案
				if (quotaMode.equals("体积")) {
					// A leg's coefficient is its share of shipment volume, rounded half-up to 2
					// places: 3 of 9 gives 0.33, and with a quota total of 300 the leg total is
					// about 99, which is added to its order's legTotal.
					double ratio = leg.getVolume() / ship.getVolume();
					// 截取两位小数
					BigDecimal ratioBd = new BigDecimal(ratio);
					ratio = ratioBd.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					leg.setCoef(ratio);
					leg.setTotal(ratio * quota.get(0).getTotal());
					Order order = leg.getOrder();
					order.setLegTotal(leg.getTotal() + order.getLegTotal());
				}
			}
		}
	}

	// 返厂
	@Override
	public void returnShipment_fh(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license, String unit,
			Long vehicleType_id, Long driver_id, String driverName,
			String driverIdentityCard, String driverPhone,
			String superviseType, Long routeFee_id, double quantityFee,
			double weightFee, double volumeFee, String transportType,
			Long secondDriver_id, String description, Date shipmentDate,
			Long unCompanyId) {

		// Each id is an order id; the order's first unassigned UNDISTRIBUTION leg is used, and an
		// order without one fails at get(0).
		List<Long> ids = new ArrayList<Long>();

		for (Long id : parentIds) {
			List<Long> ls = this.commonDao
					.findByQuery(
							" select l.id from Legs l where l.order.id=:id and l.shipment.id is null and l.status='UNDISTRIBUTION'",
							new String[] { "id" }, new Object[] { id });
			ids.add(ls.get(0));

		}
		// Only carrier, vehicle, driver, fee figures, date, description and transport type are
		// passed on, and the current platform id is given as unloading company.
		if (ids.size()>0) {
			this.createShipment_zd(carrier_id, ids, vehicle_id, license,
					vehicleType_id, driver_id, driverName, driverIdentityCard,
					driverPhone, quantityFee, weightFee, volumeFee, shipmentDate,
					description, transportType,"",PlatFormHolder.getPlatForm().getId(),null);
		}
		
	}

	//纯转单接口
	@Override
	public Shipment createShipment_zd(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license,  
			Long vehicleType_id, Long driver_id, String driverName,
			String driverIdentityCard, String driverPhone, double quantityFee,
			double weightFee, double volumeFee, Date shipmentDate, String des,
			String transportType,String cargoManifest,Long unloadingCompanyId,String shipmentMethod) {
		 
		if (CheckUtils.isTrimEmpty(transportType)&&!transportType.endsWith("干线")&&!transportType.endsWith("派送")&&!transportType.endsWith("提货")) {
			throw new BusinessException("调度方式必填");
		}
		String businessType = "";
		Shipment s =null;
		
		// order ends as the order of the last leg id; its unit, supervise type and route fee apply
		// to the whole shipment.
		Order order=null;
		for (Long legId : parentIds) {
			order=((Legs) this.commonDao.get(Legs.class, legId)).getOrder();
		}
		// Shipment department 一次 marks first-stage dispatch; routeFee_id and second driver are
		// passed as null.
		s=this.createShipment(carrier_id, parentIds,  vehicle_id,license,
				order.getUnit(), vehicleType_id,driver_id,driverName,driverIdentityCard,driverPhone,
				order.getSuperviseType(), null, quantityFee,weightFee, volumeFee, transportType, null, "一次",
				unloadingCompanyId,shipmentDate);
		if(shipmentMethod!=null){
			s.setShipmentMethod(shipmentMethod);
		}
		s.setBusinessType(businessType);
		s.setDescription(des);
		s.setCargoManifest(cargoManifest);
		String  legsDispatchNode="一次";
		int i=1;
		// Legs are ordered by distance descending, then route fee id, then destination name, and
		// numbered from 1 as sortIndex in that order; the first one sets the shipment's origin.
		List<Legs> ls = this.commonDao.findByQuery("from Legs l where l.shipment.id=:sId order by l.distance desc,l.order.routeFee.id,l.toName"
		, new String[]{"sId"}, new Object[] {s.getId()});
		for (Legs l : ls) {
			l.setDispatchType(transportType);
			l.setDispatchNode(legsDispatchNode);
			// Every leg takes the order's route fee, copying miles and route name when present,
			// and the shipment date as its dispatch time.
			l.setRouteFee(order.getRouteFee());
			if(l.getRouteFee()!=null){
			l.setDistance(l.getRouteFee().getMiles());
			l.setRouteName(l.getRouteFee().getName());}
			l.setDispatchTime(shipmentDate);
			if (i==1) {
				s.setFromCode(l.getFromCode());
				s.setFromContact(l.getFromContact());
				s.setFromLocation(l.getFromLocation());
				s.setFromName(l.getFromName());
			}
			if (i==ls.size()-1) {
				s.setRouteFee(l.getRouteFee());
				s.setToCode(l.getToCode());
				s.setToContact(l.getToContact());
				s.setToLocation(l.getToLocation());
				s.setToName(l.getToName());
			}
			s.setRouteFee(order.getRouteFee());
			l.setSortIndex(i);
			i++;
			this.commonDao.store(l);
			order.setCustomOrderType(l.getDispatchType());
			this.commonDao.store(order);
		}
		s.setPoints(i);
		this.commonDao.store(s);
		return s;
	
	}
	
	

	@Override
	public Shipment createShipment_demo(Long legId,Long vehicle_id,Long driver_id,String driver_name) {
		// Vehicle and driver are loaded by id; a found driver's name replaces driver_name.
		Vehicle v = (Vehicle) this.commonDao.get(Vehicle.class, vehicle_id);
		Driver d = (Driver) this.commonDao.get(Driver.class, driver_id);
		if (d!=null) {
			driver_name=d.getName();
		}
		Order order = null;
		Legs l = (Legs) this.commonDao.get(Legs.class, legId);
		order = (Order) this.commonDao.get(Order.class, l.getOrder().getId());
		Shipment shipment = (Shipment) EntityFactory
				.getEntity(Shipment.class);
		//调度单号
		
		shipment.setShipmentDepartment("一次");
		// Codes come from codeManager with prefix WHSDD, not from generateShipmentSequence.
		shipment.setCode(codeManager.generateCode("WHSDD"));
		shipment.setCarrier(v.getCarrier());
		shipment.setVehicle(v);
		shipment.setVehicleType(v.getVehicleType());
		shipment.setStatus("AVAILABLE");
		// The platform is the leg's executer, and carrier and actual carrier are the vehicle's
		// carrier.
		shipment.setPlatForm(l.getExecuter());
		shipment.setActualCarrier(v.getCarrier());
		shipment.setLicense(v.getLicense());
		shipment.setRouteFee(null);
		shipment.setDriver(d);
		shipment.setDriverName(driver_name);
		if(d!=null&&d.getContact()!=null){
			shipment.setDriverIdentityCard(d.getIdCard());
			shipment.setDriverPhone(d.getContact().getPhone());
		}
		shipment.setQuantityFee(order.getQuantity());
		shipment.setVolumeFee(order.getVolume());
		shipment.setWeightFee(order.getWeight());
		shipment.setUnit(order.getUnit());
		shipment.setOperator(driver_name);
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setSuperviseType(order.getSuperviseType());
		shipment.setTransportType("直送");
		shipment.setUnloadingCompany(null );
		// The vehicle's minor driver becomes the second driver, with name and phone when present.
		Driver secondDriver= v.getMinorDriver();		
		shipment.setSecondDriver(secondDriver);
		shipment.setDispatchTime(new Date());
		if(secondDriver!=null){
			shipment.setSecondDriverName(secondDriver.getName());
			shipment.setSecondDriverPhone(secondDriver.getContact()==null?null:secondDriver.getContact().getPhone());
		}
		// Route ends, contacts, method and plan times default from the order.
		if (shipment.getFromLocation()==null) {
			shipment.setFromLocation(order.getFromLocation());
			shipment.setFromCity(order.getFromLocation().getCity());
		}
		if (shipment.getToLocation()==null) {
			shipment.setToLocation(order.getToLocation());
			shipment.setToCity(order.getToLocation().getCity());
		}
		if (shipment.getFromContact()==null) {
			shipment.setFromContact(order.getFromContact());
		}
		if (shipment.getToContact()==null) {
			shipment.setToContact(order.getToContact());
		}
		if (shipment.getShipmentMethod()==null) {
			shipment.setShipmentMethod(order.getShipmentMethod());
		}
		if (shipment.getPlanLeaveTime()==null) {
			shipment.setPlanLeaveTime(order.getPlanLeaveTime());
		}
		if (shipment.getPlanArriveTime()==null) {
			shipment.setPlanArriveTime(order.getPlanArriveTime());
		}
		// Totals add this leg's figures to the new shipment's starting values.
		shipment.setQuantity(shipment.getQuantity()+l.getQuantity());
		shipment.setWeight(shipment.getWeight()+l.getWeight());
		shipment.setVolume(shipment.getVolume()+l.getVolume());
		shipment.setOrderGroupCode(order.getRelateBill3());
		shipment.setPlanArriveTime(shipment.getPlanArriveTime());
		
		shipment.setFromCity(shipment.getFromCity());
		shipment.setToCity(shipment.getToCity());
		shipment.setShipmentMethod(order.getShipmentMethod());
		shipment.setPoints(1);
		this.commonDao.store(shipment);
		l.setStatus("DISPATCHED");
		l.setShipment(shipment);
		l.setChecked(shipment.getCarrier().isBeInCarrier());
		l.setDriver(d);
		l.setSecondDriver(secondDriver);
		l.setDriverName(driver_name);
		l.setSecondDriverName(shipment.getSecondDriverName());
		l.setSecondDriverPhone(shipment.getSecondDriverPhone());
		l.setFromCity(order.getFromCity());
		l.setToCity(order.getToCity());
		l.setShipment(shipment);
		this.commonDao.store(l);
		order.setStatus("DISPATCHED");
		order.setShipmentDate(new Date());
		order.setVehicleCode(v.getLicense());
		order.setDriverName(driver_name);
		order.setOrderGroupCode(shipment.getCode());
		this.commonDao.store(shipment);
		// The driver app gets a 派车任务 push when the shipment has a driver phone.
		if(!CheckUtils.isTrimEmpty(shipment.getDriverPhone())){
			sendMessage(shipment.getDriverPhone(), "派车任务", shipment.getCode());
		}
		
		
		String  legsDispatchType="直送"; 
		String  legsDispatchNode="一次"; 
		// The leg's dispatch type copies the shipment's transport type 直送 with node 一次, and the
		// order records that type.
		l.setDispatchType(shipment.getTransportType());
		l.setDispatchNode(legsDispatchNode);
		l.setRouteFee(order.getRouteFee());
		l.setDispatchTime(new Date());
		this.commonDao.store(l);
		order.setCustomOrderType(l.getDispatchType());
		this.commonDao.store(order);
		List<Long> shipmetids = new ArrayList<Long>();
		shipmetids.add(shipment.getId());
		return shipment;
	}

	@Override
	public Shipment createShipment_demo(List<Long> legIds,Long carrier_id,Long vehicle_id,Long driver_id,String driver_tel,String ps_node) {
		// j only numbers console trace lines.
		int j=0;
		Vehicle v = (Vehicle) this.commonDao.get(Vehicle.class, vehicle_id);
		Driver d = (Driver) this.commonDao.get(Driver.class, driver_id);
		String driver_name ="";
		if (d!=null) {
			driver_name=d.getName();
		}
		// Carrier and actual carrier come from carrier_id here rather than from the vehicle.
		Organization carrier=(Organization)this.commonDao.get(Organization.class, carrier_id);
		
		Shipment shipment = (Shipment) EntityFactory
				.getEntity(Shipment.class);
		//调度单号
		shipment.setShipmentDepartment("一次");
		shipment.setCode(codeManager.generateCode("WHSDD"));
		shipment.setCarrier(carrier);
		shipment.setVehicle(v);
		shipment.setVehicleType(v.getVehicleType());
		shipment.setStatus("AVAILABLE");
		shipment.setActualCarrier(carrier);
		shipment.setLicense(v.getLicense());
		shipment.setRouteFee(null);
		shipment.setDriver(d);
		shipment.setDriverName(driver_name);
		if(d!=null&&d.getContact()!=null){
			shipment.setDriverIdentityCard(d.getIdCard());
			shipment.setDriverPhone(d.getContact().getPhone());
		}
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setTransportType("直送");
		shipment.setUnloadingCompany(null );
		Driver secondDriver= v.getMinorDriver();		
		shipment.setSecondDriver(secondDriver);
		shipment.setDispatchTime(new Date());
		if(secondDriver!=null){
			shipment.setSecondDriverName(secondDriver.getName());
			shipment.setSecondDriverPhone(secondDriver.getContact()==null?null:secondDriver.getContact().getPhone());
		}
		// Points equals the number of leg ids passed in.
		shipment.setPoints(legIds.size());
		this.commonDao.store(shipment);
		// Totals and group code are summed from the orders, not the legs, and written once after
		// the loop; the group code ends with a semicolon, as in B1;B2;.
		double qty=0,weight=0,volume=0;
		String group_code ="";
		int i=0;
		System.out.println(shipment.getId()+"action-j:"+(j++));
		for (Long id : legIds) {
			Legs l =(Legs) this.commonDao.get(Legs.class, id);
			Order o =l.getOrder();
			group_code+=o.getRelateBill3()+";";
			qty+=o.getQuantity();
			weight+=o.getWeight();
			volume+=o.getVolume();
			System.out.println("j:"+(j++));
			// The first leg sets platform, unit, operator and supervise type, and fills any empty
			// route end, contact, method or plan time from its order.
			if(i==0){
				shipment.setPlatForm(l.getExecuter());
				shipment.setUnit(o.getUnit());
				shipment.setOperator(driver_name);
				shipment.setSuperviseType(o.getSuperviseType());
				System.out.println("j:"+(j++));
				if (shipment.getFromLocation()==null) {
					shipment.setFromLocation(o.getFromLocation());
					shipment.setFromCity(o.getFromCity());
				}
				System.out.println("j:"+(j++));
				if (shipment.getToLocation()==null) {
					shipment.setToLocation(o.getToLocation());
					shipment.setToCity(o.getToCity());
				}
				System.out.println("j:"+(j++));
				if (shipment.getFromContact()==null) {
					shipment.setFromContact(o.getFromContact());
				}
				System.out.println("j:"+(j++));
				if (shipment.getToContact()==null) {
					shipment.setToContact(o.getToContact());
				}
				System.out.println("j:"+(j++));
				if (shipment.getShipmentMethod()==null) {
					shipment.setShipmentMethod(o.getShipmentMethod());
				}
				System.out.println("j:"+(j++));
				if (shipment.getPlanLeaveTime()==null) {
					shipment.setPlanLeaveTime(o.getPlanLeaveTime());
				}
				System.out.println("j:"+(j++));
				if (shipment.getPlanArriveTime()==null) {
					shipment.setPlanArriveTime(o.getPlanArriveTime());
				}
			}
			System.out.println("j:"+(j++));
			this.commonDao.store(shipment);
			// Every leg becomes DISPATCHED on this shipment with the vehicle's drivers, and its
			// order becomes DISPATCHED with the license and shipment code.
			l.setStatus("DISPATCHED");
			l.setShipment(shipment);
			l.setChecked(shipment.getCarrier().isBeInCarrier());
			l.setDriver(d);
			l.setSecondDriver(secondDriver);
			l.setDriverName(driver_name);
			l.setSecondDriverName(shipment.getSecondDriverName());
			l.setSecondDriverPhone(shipment.getSecondDriverPhone());
			l.setFromCity(o.getFromCity());
			l.setToCity(o.getToCity());
			System.out.println("j:"+(j++));
			l.setShipment(shipment);
			String  legsDispatchNode="一次"; 
			l.setDispatchType(shipment.getTransportType());
			l.setDispatchNode(legsDispatchNode);
			l.setRouteFee(o.getRouteFee());
			l.setDispatchTime(new Date());
			this.commonDao.store(l);
			o.setStatus("DISPATCHED");
			o.setShipmentDate(new Date());
			o.setVehicleCode(v.getLicense());
			System.out.println("j:"+(j++));
			o.setDriverName(driver_name);
			o.setOrderGroupCode(shipment.getCode());
			o.setCustomOrderType(l.getDispatchType());
			this.commonDao.store(o);
			System.out.println("j:"+(j++));
			i++;
		}
		shipment.setQuantity(qty);
		shipment.setWeight(weight);
		shipment.setVolume(volume);
		shipment.setOrderGroupCode(group_code);
		this.commonDao.store(shipment);
		System.out.println("j:"+(j++));
		if(!CheckUtils.isTrimEmpty(shipment.getDriverPhone())){
			sendMessage(shipment.getDriverPhone(), "派车任务", shipment.getCode());
		}
		List<Long> shipmetids = new ArrayList<Long>();
		shipmetids.add(shipment.getId());
		return shipment;
	}
	
	@Override
	public void createShipment(Shipment shipment){
		// Fills in code, AVAILABLE, platform, operator and the current time as operator, bill and
		// dispatch date on a caller-built shipment before storing it.
		shipment.setCode(generateShipmentSequence());
		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		shipment.setDispatchTime(new Date());
		this.commonDao.store(shipment);
	}

	@Override
	public Shipment create_driver_shipment(Driver d) {
		Shipment s = null;
		s = (Shipment) EntityFactory.getEntity(Shipment.class);
		// The driver's platform supplies the prefix handed to codeManager.
		Organization plat = (Organization) this.commonDao.get(Organization.class,d.getPlatForm().getId());

		s.setCode(this.codeManager.generateCode(plat.getCode()));
		s.setPlatForm(plat);
		s.setStatus("AVAILABLE");
		// The first vehicle that has this driver as master driver provides vehicle, type, license
		// and carrier; without one these stay empty.
		List<Vehicle> vs = commonDao.findByQuery("from Vehicle v where v.masterDriver.id="+d.getId());
		if (vs.size()>0) {
			Vehicle v=vs.get(0);
			s.setVehicle(v);
			s.setVehicleType(v.getVehicleType());
			s.setLicense(v.getLicense());
			s.setCarrier(v.getCarrier());
		}
		s.setDriver(d);
		s.setDriverName(d.getName());
		if (d != null && d.getContact() != null) {
			s.setDriverIdentityCard(d.getIdCard());
			s.setDriverPhone(d.getContact().getPhone());
		}
		s.setTransportType("派送");
		s.setShipmentDepartment("一次");// 第一次装
		s.setShipmentMethod("TRUCK");
		s.setOperator(d.getName());// 操作人
		s.setOperatorDate(new Date());// 操作日期
		s.setBillDate(new Date());// 开票日期
		s.setDispatchTime(new Date());// 派车时间
		this.commonDao.store(s);

		return s;
	}
	public RouteFee getRoute(Long fId,Long tId) {
		// Returns the first route fee between the two city ids, or null when none is found.
		List<RouteFee> rfs = commonDao.findByQuery("from RouteFee rf where rf.fromCity.id=:fId and rf.toCity.id=:tId",new String[]{"fId","tId"},new Object[]{fId,tId});
		
		if (rfs.size()>0) {
			return rfs.get(0);
		}
		
		return null;
	}
	public RouteFee getRouteFee(TransLocation fromLocation, TransLocation toLocation) {
		// Four lookups in order: both cities, origin parent to destination, origin to destination
		// parent, then both parents; the first hit wins. Parents come from City.getCity and are
		// skipped when absent, and null is returned if nothing matches.
		RouteFee rf = this.getRoute(fromLocation.getCity().getId(),
				toLocation.getCity().getId());
		// 找不到时改用出发地的上级城市
		if (rf == null) {
			if (fromLocation.getCity().getCity() != null) {
				rf = this.getRoute(fromLocation.getCity().getCity().getId(),
						toLocation.getCity().getId());
			}
		}
		// 仍找不到时改用目的地的上级城市
		if (rf == null) {
			if (toLocation.getCity().getCity() != null)
				rf = this.getRoute(fromLocation.getCity().getId(),
						toLocation.getCity().getCity().getId());
		}
		if (rf == null) {
			if (fromLocation.getCity().getCity() != null
					&& toLocation.getCity().getCity() != null) {
				rf = this.getRoute(
						fromLocation.getCity().getCity().getId(),
						toLocation.getCity().getCity().getId());
			}
		}
		return rf;
	}
	
	@Override
	public Shipment createShipment_fh(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license, 
			Long vehicleType_id, Long driver_id, String driverName,
			String driverIdentityCard, String driverPhone, double quantityFee,
			double weightFee, double volumeFee, Long secondDriver_id,
			Date shipmentDate, String superviseType) {
		return null;
	}

	@Override
	public Shipment createShipment_zs(Long carrier_id, List<Long> parentIds,Long vehicle_id, String license, Long vehicleType_id,
			Long driver_id, String driverName, String driverIdentityCard, String driverPhone, double quantityFee,
			double weightFee, double volumeFee, Date shipmentDate, String des, String transportType, String cargoManifest,Long unloadingCompanyId,String shipmentMethod){
		Order order = null;		
		// Shipment department is 二次 (second stage), or 三次 when the first leg's node index exceeds
		// 2. It is applied after creation and copied to every leg as its dispatch node.
		String ddbm = "二次";
		if (parentIds.size() > 0){		
			// order comes from the first leg and supplies unit, supervise type and route fee for
			// the whole shipment.
			Legs l = (Legs) commonDao.get(Legs.class, parentIds.get(0));		
			order = l.getOrder();			
			if (l.getNodeIndex() > 2){			
				ddbm = "三次";
			}
		}
		Shipment s = createShipment(carrier_id,parentIds,vehicle_id, license,order.getUnit(), vehicleType_id,driver_id, driverName,  driverIdentityCard,  driverPhone,order.getSuperviseType(),
				null,quantityFee, weightFee,  volumeFee,transportType,null,"二次",unloadingCompanyId,shipmentDate);		
		if(shipmentMethod!=null){			
			s.setShipmentMethod(shipmentMethod);		
		}		
		s.setShipmentDepartment(ddbm);	// 调度单部门		
		int i = 1;		
		List<Legs> ls  = commonDao.findByQuery("from Legs l where l.shipment.id=:sId order by l.distance desc,l.order.routeFee.id,l.toName", new String[]{"sId"}, new Object[]{s.getId()});		
		for(Legs l:ls){								
			// A 直送 transport type is stored on legs as 送货; other types are stored as given.
			if(transportType!= null && transportType.equals("直送")){				
				l.setDispatchType("送货");			
			}else{				
				l.setDispatchType(transportType);			
			}			
	        l.setDispatchNode(s.getShipmentDepartment());			
	        l.setRouteFee(order.getRouteFee());			
	        if(l.getRouteFee() != null){				
	        	l.setDistance(l.getRouteFee().getMiles());				
	        	l.setRouteName(l.getRouteFee().getName());			
	        }			
	        l.setDispatchTime(shipmentDate);			
	        if(i == 1){		// 第一点调运单的起始点				
	        	s.setFromCode(l.getFromCode());				
	        	s.setFromContact(l.getFromContact());				
	        	s.setFromLocation(l.getFromLocation());				
	        	s.setFromName(l.getFromName());	        	
	        }			
	        if(i == ls.size() - 1){		// 最后一点调运单的终点				
	        	s.setRouteFee(l.getRouteFee());				
	        	s.setToCode(l.getToCode());				
	        	s.setToContact(l.getToContact());				
	        	s.setToLocation(l.getToLocation());				
	        	s.setToName(l.getToName());				
	        }			
	        s.setRouteFee(order.getRouteFee());	        			
	        l.setSortIndex(i);	// 调运单中的位置			
	        i++;			
	        commonDao.store(l);			
	        order.setCustomOrderType(l.getDispatchType());		
	        commonDao.store(order);       		
		}		
		s.setPoints(i);		
		s.setCargoManifest(cargoManifest);	// 组货单
		commonDao.store(s);
		return s;	
	}
	@Override
	public Shipment createShipment_zx(Long unloadingCompany_id, Long carrier_id,
			List<Long> parentIds, Long vehicle_id, String license, Long vehicleType_id,
			Long driver_id, String driverName, String driverIdentityCard, String driverPhone,
			double quantityFee, double weightFee, double volumeFee, String transportType,
			Long secondDriver_id,Date shipmentDate,String superviseTypes) {
		
		return null;
	}
	
	public Shipment createShipment(Long carrier_id, List<Long> parentIds,
			Long vehicle_id, String license, String unit,
			Long vehicleType_id, Long driver_id,
			String driverName, String driverIdentityCard, String driverPhone,
			String superviseType,Long routeFee_id, double quantityFee,
			double weightFee, double volumeFee, String transportType,Long secondDriver_id,String shipmentDepartment,Long unloadingCompany_id,Date operatorDate){
		// Carrier and vehicle type are loaded by id, and route fee when given. getDriver and
		// getVehicle may create a driver or an interim vehicle from the typed name or license.
		Organization carrier = (Organization) this.commonDao.load(Organization.class, carrier_id);
		RouteFee routeFee = null;
		if(routeFee_id!=null)
		routeFee = (RouteFee) this.commonDao.load(RouteFee.class, routeFee_id);
		VehicleType vt = (VehicleType) this.commonDao.load(VehicleType.class, vehicleType_id);
		Driver driver = getDriver(driver_id,driverName,driverPhone,driverIdentityCard);
		Driver secondDriver = null;
		// A second driver id of 0 is treated like null.
		if(secondDriver_id != null && !secondDriver_id.equals(0l))
			secondDriver = (Driver) this.commonDao.load(Driver.class, secondDriver_id);
		Vehicle vehicle = getVehicle(vehicle_id,license,carrier,vt,secondDriver);
		
		Organization unloadingCompany = null;
		// An unloading company id of 0 means none.
		if(unloadingCompany_id != null && unloadingCompany_id.longValue() != 0L)
			unloadingCompany = (Organization) this.commonDao.load(Organization.class, unloadingCompany_id);

		Shipment shipment = (Shipment) EntityFactory.getEntity(Shipment.class);
		shipment.setShipmentDepartment(shipmentDepartment);
		// The shipment is stored before the legs are processed so each leg can reference it.
		shipment.setCode(this.generateShipmentSequence());
		shipment.setCarrier(carrier);
		shipment.setVehicle(vehicle);
		shipment.setVehicleType(vt);
		shipment.setStatus("AVAILABLE");		
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setActualCarrier(carrier);
		shipment.setLicense(license);
		shipment.setRouteFee(routeFee);
		shipment.setDriver(driver);
		shipment.setDriverName(driverName);
		shipment.setDriverIdentityCard(driverIdentityCard);
		shipment.setDriverPhone(driverPhone);
		shipment.setQuantityFee(quantityFee);
		shipment.setVolumeFee(volumeFee);
		shipment.setWeightFee(weightFee);
		shipment.setUnit(unit);
		shipment.setOperator(UserHolder.getUser().getName());										//操作人员
		shipment.setOperatorDate(operatorDate);
		shipment.setBillDate(new Date());
		shipment.setSuperviseType(superviseType);
		shipment.setTransportType(transportType);		
		shipment.setUnloadingCompany(unloadingCompany);
		shipment.setSecondDriver(secondDriver);
		shipment.setDispatchTime(new Date());
		if(secondDriver !=null){
			shipment.setSecondDriverName(secondDriver.getName());			shipment.setSecondDriverPhone(secondDriver.getContact()==null ?null:secondDriver.getContact().getPhone());
		}
		this.commonDao.store(shipment);
		String orderGroupCode ="";
		for(Long id : parentIds){
			Legs l = (Legs) this.commonDao.load(Legs.class, id);			
			// The group code grows by relateBill3 and a semicolon per leg, as in B1;B2;, and is
			// written to the shipment and to every order handled so far.
			orderGroupCode += l.getOrder().getRelateBill3()+";";
			// Legs unloading at a company marked beSale get their Separate box records, before the
			// dispatch check below.
			if(l.getUnloadingCompany() != null  && l.getUnloadingCompany().isBeSale())//折让明细
				createSeparateDetail(l);		
			
			Order o = l.getOrder();
			// A leg already on a shipment aborts the whole dispatch.
			if(l.getShipment() != null)
				throw new BusinessException(l.getLegNo() + "该运输订单已被调度,请重新选择");
			l.setStatus("DISPATCHED");
			// Empty header fields take the first leg's values, while plan arrival and from and to
			// cities are overwritten on every pass, so the last leg's values remain.
			if(shipment.getFromLocation()==null)shipment.setFromLocation(l.getFromLocation());
			if(shipment.getToLocation()==null)shipment.setToLocation(l.getToLocation());
			
			if(shipment.getFromContact()==null)shipment.setFromContact(l.getOrder().getFromContact());
			if(shipment.getToContact()==null)shipment.setToContact(l.getOrder().getToContact());
			if(shipment.getShipmentMethod()==null)shipment.setShipmentMethod(l.getOrder().getShipmentMethod());
			if(shipment.getPlanLeaveTime()==null)shipment.setPlanLeaveTime(l.getOrder().getPlanLeaveTime());
			if(shipment.getPlanArriveTime()==null)shipment.setPlanArriveTime(l.getOrder().getPlanArriveTime());
			
			shipment.setQuantity(shipment.getQuantity() + l.getQuantity());
			shipment.setWeight(shipment.getWeight() + l.getWeight());
			shipment.setVolume(shipment.getVolume() + l.getVolume());
			shipment.setOrderGroupCode(orderGroupCode);
			l.setShipment(shipment);			
			// A leg moving off a staging record is removed from it.
			if(l.getTempShipment() != null){
				 TempShipment t = l.getTempShipment();
				 t.removeLegs(l);
				 this.commonDao.store(t);
			}			
			l.setUnloadingCompany(unloadingCompany);
			l.setDispatchType(transportType);
			l.setChecked(shipment.getCarrier().isBeInCarrier());
			l.setDriver(driver);
			l.setSecondDriver(secondDriver);
			l.setDriverName(driverName);
			l.setDriverPhone(driverPhone);
			l.setSecondDriverName(shipment.getSecondDriverName());
			l.setSecondDriverPhone(shipment.getSecondDriverPhone());
			l.setFromCity(o.getFromCity());
			l.setToCity(o.getToCity());
			l.setShipment(shipment);
			this.commonDao.store(l);
			
			//更新订单调运状态
			o.setStatus("DISPATCHED");
			o.setShipmentDate(new Date());
			o.setVehicleCode(license);
			o.setDriverName(driverName);
			o.setOrderGroupCode(orderGroupCode);
			// An order with supervise type DANGEROUS_GOODS writes the superviseType argument onto
			// the shipment again.
			if( "DANGEROUS_GOODS".equals(o.getSuperviseType()))
				shipment.setSuperviseType(superviseType);
			shipment.setPlanArriveTime(o.getPlanArriveTime());
			shipment.setFromCity(o.getFromCity());
			shipment.setToCity(o.getToCity());
			this.commonDao.store(shipment);
		}
		// History and the driver push happen once, after all legs are attached.
		this.operationHisManager.storeOperationHis(shipment.getId(), orderGroupCode, null, shipment.getCarrier().getShortName(),"调度管理-调度配车",
				"单车调度", OperationHisUtil.operationHisStatus("UNDISTRIBUTION"), 
				OperationHisUtil.operationHisStatus(shipment.getStatus()), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 
				0.0, shipment.getCode()+";"+shipment.getLicense(), "TMS");
		if(!CheckUtils.isTrimEmpty(shipment.getDriverPhone()))
			sendMessage(shipment.getDriverPhone(), "派车任务", orderGroupCode);
		return shipment;
	}
	
	@Override
	public void addRegistration(Long shipId, List<Long> ids){
		double quantity = 0;
		double weight = 0;
		double volume = 0;
		Shipment ship = (Shipment) this.commonDao.load(Shipment.class,shipId);
		String code = "";
		// Legs join as DISTRIBUTIONED and their totals are added to the shipment; ecNo values are
		// concatenated without separator for the history entry.
		for(Long id : ids){
			Legs leg = (Legs) this.commonDao.load(Legs.class,id);	
			leg.setShipment(ship);
			leg.setStatus("DISTRIBUTIONED");
			quantity += leg.getQuantity();
			weight += leg.getWeight();
			volume += leg.getVolume();
			code += leg.getEcNo();
		}
		ship.setQuantity(ship.getQuantity() + quantity);
		ship.setWeight(ship.getWeight() + weight);
		ship.setVolume(ship.getVolume() + volume);
		this.operationHisManager.storeOperationHis(ship.getId(), ship.getCode(), null, code,"调度管理-添加明细",
				"添加调度单明细", OperationHisUtil.operationHisStatus(ship.getStatus())	, 
				OperationHisUtil.operationHisStatus(ship.getStatus()), ship.getQuantity(), ship.getWeight(), ship.getVolume(), 
				0.0, ship.getLicense(), "TMS");
		this.commonDao.store(ship);
	}

	@Override
	public Map splitLegs(Map params, Long lId) {
		Map results = new HashMap();
		Legs newLegs = new Legs();
		try {
			Set<Map.Entry<Long, List>> itor = params.entrySet();
			Legs legs = (Legs) this.commonDao.load(Legs.class, lId);
			// The new leg copies every bean property of the original, then gets a null id, no
			// packages, UNDISTRIBUTION and the next free ecNo suffix.
			BeanUtils.copyProperties(newLegs, legs);
			newLegs.setId(null);
			newLegs.setPackages(new HashSet<LegPackage>());
			newLegs.setUnitQuantity((int) newLegs.getQuantity());
			newLegs.setStatus("UNDISTRIBUTION");
			newLegs.resetPackageDesc();
			
			legs.setUnitQuantity((int) legs.getQuantity());
			legs.resetPackageDesc();
			newLegs.setEcNo(this.getAvailableCode(legs));
			
			this.commonDao.store(newLegs);
			this.commonDao.store(legs);
			
			// Monitoring is unbound using the new leg's id, which exists only after the store
			// above.
			legMonitorService.unbindLegsExpandMonitor(legs, newLegs.getId());
			
			// The in-town staging list is put into the result before the quantities below are
			// moved.
			results.put("result", findShipmentListByInTown("InTown"));
			
			double quantity1 = 0;
			double quantity = 0;
			double weight = 0;
			double volume = 0;
			// Map keys are package ids of the original leg; the first list element is the product
			// quantity to move.
			for (Map.Entry<Long, List> me : itor) {
				Long id = me.getKey();
				for (LegPackage lp : legs.getPackages()){
					if ( id.equals(new Long(lp.getId().longValue())) ){
						LegPackage newLPackage = new LegPackage();
						newLPackage.setLineNo(lp.getLineNo());
						newLPackage.setUnit(lp.getUnit());
						newLPackage.setPackageDesc(lp.getPackageDesc());
						newLPackage.setType(lp.getType());
						quantity = Double.parseDouble(me.getValue().get(0).toString());
						quantity1 += quantity;
						newLPackage.setProductQuantity(quantity);
						// Weight and volume move in proportion to product quantity: a package of 5
						// weighing 10 that moves 2 gives 4 to the new leg and leaves 6.
						newLPackage.setWeight(lp.getWeight()/lp.getProductQuantity() *quantity);
						newLPackage.setVolume(lp.getVolume()/lp.getProductQuantity()*quantity);
						lp.setProductQuantity(lp.getProductQuantity() - quantity);
						lp.setQuantity(lp.getProductQuantity());
						lp.setWeight(lp.getWeight() - newLPackage.getWeight());
						lp.setVolume(lp.getVolume() - newLPackage.getVolume());
						weight += newLPackage.getWeight();
						volume += newLPackage.getVolume();
						newLegs.addPackages(newLPackage);
					}
				}
			}
			//调运单,水单,新单
			newLegs.setQuantity(quantity1);
			// The new leg's totals are the moved sums, and it is marked as a split leg.
			newLegs.setWeight(weight);
			newLegs.setVolume(volume);
			newLegs.setBeSplit(Boolean.TRUE);
			this.commonDao.store(newLegs);
			
			//水单,原单
			legs.setQuantity(DoubleUtils.format4Fraction(legs.getQuantity()-quantity1));
			// The original keeps the remainder, rounded to 4 decimals.
			legs.setWeight(DoubleUtils.format4Fraction(legs.getWeight()-weight));
			legs.setVolume(DoubleUtils.format4Fraction(legs.getVolume()-volume));
			this.commonDao.store(legs);
			
			return results;
		} catch (Exception e) {
			// Any exception leaves an error entry in the returned map instead of propagating.
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	@Override
	public void partLegs(Long lId,double quantity,double weight,double volume){
		// Only legs without packages can be cut this way, the leg must not itself be split, and
		// quantity must lie between 0 and the leg's quantity.
		List<LegPackage> lp = this.commonDao.findByQuery("from LegPackage lp where lp.leg.id='"+lId+"'");
		if(lp.size()>0) throw new BusinessException("legPackage.isnot.empty");
		Legs newLegs = new Legs();
		Legs legs = (Legs) this.commonDao.load(Legs.class, lId);
		if(legs.isBeSplit()){	throw new BusinessException("只有主运输订单才可拆分");	}
		if(quantity<0 || quantity>legs.getQuantity())throw new BusinessException("quantity.isnot.right");
		
		try {
			BeanUtils.copyProperties(newLegs, legs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		newLegs.setId(null);
		newLegs.setPackages(new HashSet<LegPackage>());
		newLegs.setUnitQuantity((int)newLegs.getQuantity());		
		newLegs.setStatus("UNDISTRIBUTION");
		newLegs.resetPackageDesc();
		
		legs.setUnitQuantity((int)legs.getQuantity());
		legs.resetPackageDesc();
		
		newLegs.setEcNo(this.getAvailableCode(legs));
		
		this.commonDao.store(newLegs);
		this.commonDao.store(legs);
		
		legMonitorService.unbindLegsExpandMonitor(legs, newLegs.getId());
			
			
		//调运单,水单,新单
		newLegs.setQuantity(DoubleUtils.format3Fraction(quantity));
		// The new leg takes the given figures, quantity to 3 decimals and weight and volume to 4,
		// and the original keeps the difference, so 10 split by 4 leaves 6.
		newLegs.setWeight(DoubleUtils.format4Fraction(weight));
		newLegs.setVolume(DoubleUtils.format4Fraction(volume));
		newLegs.setBeSplit(Boolean.TRUE);
		this.commonDao.store(newLegs);
		
		//水单,原单
		legs.setQuantity(DoubleUtils.format3Fraction(legs.getQuantity()-quantity));
		legs.setWeight(DoubleUtils.format4Fraction(legs.getWeight()-weight));
		legs.setVolume(DoubleUtils.format4Fraction(legs.getVolume()-volume));
		this.commonDao.store(legs);
	}
	
	
	private Map findShipmentListByInTown(String businessType){
    	Map result=new HashMap();
    	Organization platForm=PlatFormHolder.getPlatForm();

    	String organCode=getUserHolderOrgCode();
    	// Staging records on this platform and organisation for the business type, under the 未配载
    	// code.
    	List<TempShipment> tShipments=this.commonDao.findByNamedQuery("getAllTempShipemntWithoutShipment", new String[]{"platFormId","code","businessType","organCode"}, new Object[]{platForm.getId(),"未配载",businessType,organCode});
    	// The organisation's default 未配载 staging record is loaded, or created in status SHIPPING,
    	// and then collects all unassigned legs of this platform, business type and subcontractor
    	// code.
    	TempShipment tempShipmentWithShipping = this.loadTempShipmentWithShipping(businessType);
    	if(tempShipmentWithShipping==null){
    		tempShipmentWithShipping=this.createDefaultTempShipment(businessType);
    		this.commonDao.store(tempShipmentWithShipping);
    	}
    	
    	String legsHql="SELECT l FROM Legs l WHERE l.executer.id=:platFormId AND l.shipment is null"
    		+" AND l.tempShipment is null"
    		+"  AND l.planNo = :planNo"
    		+" AND l.businessType = :businessType"
    		+" AND l.subContractor.code = :organCode";
    	List<Legs> legss=this.commonDao.findByQuery(legsHql, new String[]{"platFormId","planNo","businessType","organCode"}, new Object[]{platForm.getId(),"未配载",businessType,organCode});
    	// addLegs uses the callback to ask for receiver and maximum sort indexes.
    	tempShipmentWithShipping.addLegs(legss,this.getCallback());

    	if(tempShipmentWithShipping.isNew()){
    		this.commonDao.store(tempShipmentWithShipping);
    	}
    	List<CustomShipment> clientShipment =new ArrayList<CustomShipment>();
    	for(TempShipment tempShip : tShipments) {
    		clientShipment.add(getClientTempShipment(tempShip));
		}
    	// clientEntity holds the default record and result the others, each carrying its leg
    	// count.
    	result.put("clientEntity",getClientTempShipment(tempShipmentWithShipping));
		result.put("result", clientShipment);
		return result;
    }
    /**
     * Wraps executeCallback so TempShipment can run queries without a DAO of its own.
     */
    protected StmsCallback getCallback() {
    	return new StmsCallback() {
			@Override
			public Object execute(String type, Object obj) {
				return DefaultShipmentManager.this.executeCallback(type, obj);
			}
		};
	}
    private Object executeCallback(String type, Object obj){   
		// IS_SAME_RECEIVER expects an Object[] of staging id, receiver code and consignor id, and
		// returns that receiver's sort index or null. MAX_SORT_INDEX expects the staging id and
		// returns its highest sort index, or 0 when there is none. Other types give null.
		if ("IS_SAME_RECEIVER".equals(type)) {
			Integer sortIndex=(Integer) this.commonDao.findByNamedQueryUniqueResult("getLegsSortIndexByReceiver",new String[]{"tempShipmentId","toCode","consignorId"}, (Object[])obj);
			if(sortIndex!=null) return sortIndex;
		}else if ("MAX_SORT_INDEX".equals(type)) {
			Integer sortIndex=(Integer) this.commonDao.findByNamedQueryUniqueResult("getMaxSortIndexByTempShipId",new String[]{"tempShipmentId"}, new Object[]{obj});
			if(sortIndex==null) sortIndex=0;
			return sortIndex;
		}
		return null;
	}
	 protected String getUserHolderOrgCode() {
    	// The user's strExtend1 is the organisation code; when it is empty the platform code is
    	// used.
    	String organCode=UserHolder.getUser().getStrExtend1();
    	if(StringUtils.isEmpty(organCode))
    		organCode=PlatFormHolder.getPlatForm().getCode();
		return organCode;
	}
	private TempShipment loadTempShipmentWithShipping(String businessType) {
			return (TempShipment) this.commonDao.findByNamedQueryUniqueResult("getTempShipemntByCodeAndOrganCode", new String[]{"platFormId","code","businessType","organCode"}, new Object[]{PlatFormHolder.getPlatForm().getId(),"未配载",businessType,getUserHolderOrgCode()});
	}
	private TempShipment createDefaultTempShipment(String businessType) {
		TempShipment tmpShipment = new TempShipment();
		tmpShipment.setStatus("SHIPPING");
		tmpShipment.setPlatForm(PlatFormHolder.getPlatForm());
		tmpShipment.setCode("未配载");
		tmpShipment.setOrganization(loadUserOrganization());
		tmpShipment.setBusinessType(businessType);
		return tmpShipment;
	}
	private Organization loadUserOrganization() {
		return (Organization) this.commonDao.findByNamedQueryUniqueResult("getOrganizationByCode", new String[]{"code"}, new Object[]{getUserHolderOrgCode()});
	}
    /**
     * The client view carries the number of legs counted for that staging record.
     */
    protected CustomShipment getClientTempShipment(TempShipment tempShip){
		return tempShip.getClientTempShipment(getLegsSizeByTempShip(tempShip.getId()));
	}
    
    protected Integer getLegsSizeByTempShip(Long tempShipId) {
        // COUNT comes back as a Long and is narrowed to int.
        String sizeHql = "SELECT COUNT(*) FROM Legs leg WHERE leg.tempShipment.id = :tempShipId";
        return ((Long) commonDao.findByQueryUniqueResult(sizeHql, new String[] { "tempShipId" }, new Object[] { tempShipId })).intValue();
    }

    /**
     * 拆零部分点击作废时，数量、重量和体积放回母票
     */
    @Override
    public void cancelSplitlegs(List ids) {
        // Only the first id is used, and ids must not be empty.
        Legs leg = (Legs) load(Legs.class, new Long(ids.get(0).toString()));
        String hql = new StringBuilder("from Legs leg where leg.ecNo = :ecNo")
                .append(" and leg.consignor.id=").append(leg.getConsignor().getId()).toString();
        String hql1 = "from Legs leg where leg.order.relateBill3 = :relateBill3 and leg.beSplit =0";
        // Legs sharing this split leg's ecNo and consignor; when none are found nothing happens.
        List<Legs> legs = commonDao.findByQuery(hql, new String[] { "ecNo" }, new Object[] { leg.getEcNo() });
        Legs parentleg = null;
        if (legs.size() > 0) {
            // Unsplit legs of the same order get the split leg's quantity, weight and volume back.
            List<Legs> ls = commonDao.findByQuery(hql1, new String[] { "relateBill3" },
                    new Object[] { leg.getOrder().getRelateBill3() });
            for (Legs l : ls) {
                l.setQuantity(l.getQuantity() + leg.getQuantity());
                l.setWeight(l.getWeight() + leg.getWeight());
                l.setVolume(l.getVolume() + leg.getVolume());
                commonDao.store(l);
                List<LegPackage> legps = commonDao.findByQuery("from LegPackage l where l.leg.id=:id",
                        new String[] { "id" }, new Object[] { l.getId() });
                for (Legs packages : legs) {
                    parentleg = packages;
                    break;
                }
                for (LegPackage legp : legps) {
                    for (LegPackage lp : parentleg.getPackages()) {
                        // Package lines with the same line number take back the product quantity.
                        if (legp.getLineNo() == lp.getLineNo()) {
                            legp.setProductQuantity(legp.getProductQuantity() + lp.getProductQuantity());
                            legp.setQuantity(legp.getProductQuantity());
                            legp.setWeight(legp.getWeight() + leg.getWeight());
                            legp.setVolume(legp.getVolume() + leg.getVolume());
                            commonDao.store(legp);
                        }
                    }
                }
            }

            Set<LegPackage> tt = leg.getPackages();
            for (LegPackage lp : parentleg.getPackages()) {
                for (LegPackage legPackage : tt) {
                    if (legPackage.getLineNo() == lp.getLineNo()) {
                        lp.setQuantity(lp.getQuantity() - legPackage.getQuantity());
                    }
                }
            }

            // The split leg is deleted last.
            commonDao.delete(leg);
        }
    }

    

    private String getAvailableCode(Legs legs) {
        // Finds the next dash suffix among the order's other legs: with E100-1 and E100-3 present
        // it returns E100-4, and with none it returns E100-1.
        String code = legs.getEcNo();
        String hql = new StringBuilder("select l.ecNo from Legs l where l.order.id=").append(legs.getOrder().getId())
                .append(" and l.id!=").append(legs.getId()).append(" and l.ecNo like :code").append(
                        " order by l.id").toString();
        List<String> codes = commonDao.findByQuery(hql, new String[] { "code" }, new Object[] { code + "%" });
        if (codes.size() < 1) {
            code = new StringBuilder(String.valueOf(code)).append("-1").toString();
        } else {
            int current = 0;
            for (String newCode : codes) {
                String[] s = newCode.split(new StringBuilder(String.valueOf(code)).append("-").toString());
                int i = Integer.valueOf(s[1]).intValue();
                if (current < i) {
                    current = i;
                }
            }
            code = new StringBuilder(String.valueOf(code)).append("-").append(current + 1).toString();
        }
        return code;
    }

    @Override
    public void storeVehicleMileage(Long id, Integer vehicleMileage) {
        Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
        shipment.setVehicleMileage(vehicleMileage);
        commonDao.store(shipment);

        // Each mileage entry also writes a check-in record with the mileage as distance, the
        // carrier and the current user and time.
        VehicleMileCheckIn vmci = (VehicleMileCheckIn) EntityFactory.getEntity(VehicleMileCheckIn.class);
        vmci.setShipment(shipment);
        vmci.setCheckInTime(new Date());
        vmci.setDistance(vehicleMileage);
        vmci.setOperator(UserHolder.getUser().getName());
        vmci.setOperatorDate(new Date());
        vmci.setCarrier(shipment.getCarrier());
        commonDao.store(vmci);
    }

    @Override
    public void addTransportBill(Long id, TransportBill bill) {
        double price = 0;
        Fee fee = (Fee) commonDao.load(Fee.class, id);
        // The fee's billId is used as a Legs id, so the fee must be billed to a leg.
        Legs leg = (Legs) commonDao.load(Legs.class, fee.getBillId());
        bill.setLegs(leg);
        bill.setCreateBy(UserHolder.getUser().getName());
        bill.setCreateDate(new Date());
        bill.setFeeType(fee.getFeeName());
        bill.setFeeId(id);
        commonDao.store(bill);
        List<TransportBill> bills = commonDao.findByQuery("from TransportBill t where t.feeId=:feeId",
                new String[] { "feeId" }, new Object[] { fee.getId() });
        // The fee total becomes the rounded sum of all bills on it, the new one included: 100 and
        // 50 give 150.
        for (TransportBill tb : bills) {
            price += tb.getPrice();
            fee.setTotalFee(DoubleUtils.format4Fraction(price));
        }
        commonDao.store(fee);
    }

    @Override
    public void saveShipmentBillFee(Fee fee, Long id, String ecNo) {
        Legs l = (Legs) commonDao.load(Legs.class, id);
        // New fees are billed to the leg as LEGS with its order and platform, and branchOrderId
        // records the leg's shipment when it has one.
        if (fee.isNew()) {
            fee.setBillCode(ecNo);
            fee.setBillId(id);
            fee.setOrderId(l.getOrder().getId());
            fee.setPlatForm(PlatFormHolder.getPlatForm());
            fee.setBillObject("LEGS");

            Legs leg = (Legs) commonDao.get(Legs.class, id);
            Shipment s = leg.getShipment();
            if (s != null) {
                fee.setBranchOrderId(s.getId());
            }

            fee.setStatus("OPEN");
            // Total is price times quantity rounded to 4 places, and tax fee is that percent of
            // the total: 12.5 by 8 gives 100, and tax 6 gives 6.
            fee.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice() * fee.getQuantity()));
            fee.setTaxFee(fee.getTax() * fee.getTotalFee() / 100.0);
            fee.setOperator(UserHolder.getUser().getName());
            fee.setOperatorDate(new Date());
            commonDao.store(fee);
        } else {
            // Existing fees copy the editable fields onto the loaded fee and recompute both
            // amounts.
            Fee f = (Fee) commonDao.load(Fee.class, fee.getId());
            f.setDepartment(fee.getDepartment());
            f.setGeneralDepartment(fee.getGeneralDepartment());
            f.setAccount(fee.getAccount());
            f.setFeeName(fee.getFeeName());
            f.setPayOrReceive(fee.getPayOrReceive());
            f.setType(fee.getType());
            f.setInvoiceType(fee.getInvoiceType());
            f.setTax(fee.getTax());
            f.setPrice(fee.getPrice());
            f.setQuantity(fee.getQuantity());
            f.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice() * fee.getQuantity()));
            f.setTaxFee(f.getTotalFee() * f.getTax() / 100.0);
            f.setUnit(fee.getUnit());
            f.setFeeDate(fee.getFeeDate());
            f.setInvoiceNo(fee.getInvoiceNo());
            f.setRemark(fee.getRemark());
            commonDao.store(f);
        }
    }

    @Override
    public void delete(List<Long> ids) {
        for (Long id : ids) {
            Fee fee = (Fee) commonDao.load(Fee.class, id);
            // Bill object, bill id and share flag are read before deleting so that the totals they
            // belong to can be refreshed afterwards.
            String billObject = fee.getBillObject();
            Long billId = fee.getBillId();
            boolean beShare = fee.isBeShare();
            // A fee already on a reconciliation statement cannot be deleted.
            if (fee.getBillFee() != null) {
                throw new BusinessException("费用已添加对账单，删除失败!");
            }
            delete(fee);
            // Transport bills attached to the fee are deleted with it.
            List<TransportBill> bills = commonDao.findByQuery("from TransportBill t where t.feeId=:feeId",
                    new String[] { "feeId" }, new Object[] { fee.getId() });
            for (TransportBill bill : bills) {
                delete(bill);
            }
            feeManager.refreshBillFee(billId, billObject, beShare);
            operationHisManager.storeOperationHis(fee.getId(), fee.getFeeName().getName(), null, null, "费用录入-删除", "删除",
                    fee.getStatus(), null, 0.0, 0.0, 0.0, 0.0, fee.getDescription(), "TMS");
        }
    }

    @Override
    public void deletebill(List<Long> ids) {
        for (Long id : ids) {
            TransportBill bill = (TransportBill) commonDao.load(TransportBill.class, id);
            Fee fee = (Fee) commonDao.load(Fee.class, bill.getFeeId());
            // The fee total drops by the bill price, rounded to 4 places.
            fee.setTotalFee(DoubleUtils.format4Fraction(fee.getTotalFee() - bill.getPrice()));
            delete(bill);
        }
    }

    @Override
    public double getQuantityMap(Map map) {
        System.out.println();
        Set<Map.Entry<String, Object>> ens = map.entrySet();
        // parentIds in the map lists leg ids; the result is their summed quantity rounded to 3
        // decimals.
        List<Long> list = (List<Long>) map.get("parentIds");
        double quantity = 0;
        for (Long id : list) {
            Legs l = (Legs) commonDao.load(Legs.class, id);
            commonDao.store(l);
            quantity += l.getQuantity();
        }
        return DoubleUtils.format3Fraction(quantity);
    }

    @Override
    public double getWeightMap(Map map) {
        Set<Map.Entry<String, Object>> ens = map.entrySet();
        List<Long> list = (List<Long>) map.get("parentIds");
        double weight = 0;
        for (Long id : list) {
            Legs l = (Legs) commonDao.load(Legs.class, id);
            weight += l.getWeight();
            commonDao.store(l);
        }
        return DoubleUtils.format3Fraction(weight);
    }

    @Override
    public double getVolumeMap(Map map) {
        Set<Map.Entry<String, Object>> ens = map.entrySet();
        List<Long> list = (List<Long>) map.get("parentIds");
        double volume = 0;
        for (Long id : list) {
            Legs l = (Legs) commonDao.load(Legs.class, id);
            // Each leg's shareWeight is set on the way: its volume, or when volume is 0 or less,
            // weight times 0.003, so 500 gives 1.5.
            if (l.getVolume() <= 0) {
                l.setShareWeight(DoubleUtils.format3Fraction(l.getWeight() * 0.001 * 3));
            } else {
                l.setShareWeight(l.getVolume());
            }
            commonDao.store(l);
            volume += l.getVolume();
        }
        return DoubleUtils.format3Fraction(volume);
    }

    /**
     * 按承运商合同生成委外调度单的应付费用，并回写调度单的应付金额
     */
    public void contractZXFee(Long id, FeeType ft) {
        Shipment s = (Shipment) commonDao.load(Shipment.class, id);
        // Only enabled contracts whose balance party is the shipment's carrier on the current
        // platform count.
        List<Contract> contracts = commonDao.findByQuery(
                "from Contract c where c.disabled=0 and c.balance.id=:id and c.platForm.id=:pid",
                new String[] { "id", "pid" }, new Object[] { s.getCarrier().getId(),
                        PlatFormHolder.getPlatForm().getId() });
        Order o = null;
        // The order comes from the first leg and stays null for a shipment without legs.
        if (s.getDetails().size() > 0) {
            o = ((Legs) s.getDetails().iterator().next()).getOrder();
        }
        // No contract: a zero payable fee records the reason, and an outsourced carrier also gets
        // a history note.
        if (contracts.size() < 1) {
            feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的有效合同", ft);
            Organization carrier = s.getCarrier();
            if (carrier.isBeCarrier()) {
                operationHisManager.storeOperationHis(s.getId(), s.getCode(), null, null, new StringBuilder(String.valueOf(carrier.getCode()))
                        .append("该承运商没有签署对应合同").toString(), null, null, null, 0.0, 0.0, 0.0, 0.0, s.getCode(), "TMS");
            }
        } else {
            for (Contract c : contracts) {
                // checkContract yields a remark for this contract at the arrival time, which is
                // prefixed with the contract code and put on each fee.
                String remark = feeManager.checkContract(c, s.getArriveTime());
                double totalFee = 0d;
                if (s.getRouteFee() != null) {
                    // VEHICLETYPE units are priced by vehicle type; when no rate matches, a zero
                    // fee records the reason.
                    if (s.getUnit().equals("VEHICLETYPE")) {
                        List<ContractRate> rates = null;
                        if (s.getVehicleType() != null) {
                            rates = feeManager.getContractRate(s.getCode(), null, s.getSuperviseType(), s.getRouteFee()
                                    .getId(), c, s.getUnit(), s.getVehicleType());
                        }
                        if (rates.size() <= 0) {
                            feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的整车合同费率", ft);
                        }
                        for (ContractRate rate : rates) {
                            totalFee += rate.getVehiclePrice();

                            Fee fee = feeManager.createContractFee(s.getCode(), s.getId(), "SHIPMENT", o, rate,
                                    totalFee, 1.0, "PAY", s.isWhetherVent(), rate.getFeeType());
                            if (remark != null && !remark.equals("")) {
                                fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                            }
                            commonDao.store(fee);
                        }

                    } else {
                        List<ContractRate> rates = feeManager.getContractRateLD(s.getCode(), null, s.getUnit(), s
                                .getSuperviseType(), s.getRouteFee().getId(), c);
                        if (rates.size() <= 0) {
                            feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的零担合同费率", ft);
                        }
                        for (ContractRate rate : rates) {
                            if (rate != null) {
                                double quantity = 0;
                                // Other units: WEIGHT uses weightFee as quantity, TICKET and
                                // CHARTERED count 1 at the rate's vehicle price, anything else has
                                // quantity 0; the remaining prices come from getContractRatePrice.
                                if ("WEIGHT".equals(s.getUnit())) {
                                    quantity = s.getWeightFee();
                                } else if ("TICKET".equals(s.getUnit())
                                        || "CHARTERED".equals(s.getUnit())) {
                                    quantity = 1;
                                }
                                Double price = 0d;
                                if ("TICKET".equals(s.getUnit())
                                        || "CHARTERED".equals(s.getUnit())) {
                                    price = rate.getVehiclePrice();
                                } else {
                                    price = feeManager.getContractRatePrice(rate, quantity);
                                }
                                totalFee = price * quantity;
                                Fee fee = feeManager.createContractFee(s.getCode(), s.getId(), "SHIPMENT", o, rate,
                                        price, quantity, "PAY", s.isWhetherVent(),rate.getFeeType());
                                if (remark != null && !remark.equals("")) {
                                    fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                                }
                                commonDao.store(fee);
                            }
                        }
                    }
                } else {
                    feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的计费线路", ft);
                }
                // payfee is written after each contract, so with several contracts the last
                // contract's total remains.
                s.setPayfee(DoubleUtils.format3Fraction(totalFee));
                commonDao.store(s);
            }
        }
    }

    /**
     * 按供应商合同生成运段的应付费用，并回写运段的供应商费用
     */
    public void contractGYSFee(Long id, FeeType ft) {
        Legs l = (Legs) commonDao.load(Legs.class, id);
        // Contracts whose balance party is the leg's supplier on the current platform.
        List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid",
                new String[] { "id", "pid" }, new Object[] { l.getSupplier().getId(),
                        PlatFormHolder.getPlatForm().getId() });
        Boolean isSHF = Boolean.FALSE ;
        // Door delivery (送货上门) under 3000 weight and 9000 volume earns an extra delivery fee for
        // each rate.
        if(!CheckUtils.isEmpty(l.getCarryMode())){
        	if(l.getCarryMode().equals("送货上门")
        		&&l.getWeight()<3000
        		&&l.getVolume()<9000){
        		isSHF = Boolean.TRUE;
        	}
        }
        Order o = l.getOrder();
        if (contracts.size() < 1) {
            feeManager.createContractPayZeroFee("LEGS", id, "没找到对应的有效合同", ft);
            Organization carrier = l.getSupplier();
            if (carrier.isBeCarrier()) {
                operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, o.getRelateBill3(), new StringBuilder(String.valueOf(carrier
                        .getCode())).append("该承运商没有签署对应合同").toString(), null, null, null, 0.0, 0.0, 0.0, 0.0, l.getEcNo(),
                        "TMS");
            }
        } else {
            for (Contract c : contracts) {
                String remark = feeManager.checkContract(c, new Date());
                double totalFee = 0d;
                if (l.getShareRouteFee() != null) {
                    if (l.getUnit().equals("VEHICLETYPE")) {
                        List<ContractRate> rates = null;
                        if (l.getVt() != null) {
                            rates = feeManager.getContractRate(l.getEcNo(), o.getRelateBill3(), o.getSuperviseType(), l
                                    .getShareRouteFee().getId(), c, l.getUnit(), l.getVt());
                        }
                        if (rates.size() <= 0) {
                            feeManager.createContractPayZeroFee("LEGS", id, "没找到对应的整车合同费率", ft);
                        }
                        for (ContractRate rate : rates) {
                            totalFee += rate.getVehiclePrice();
                            Fee fee = feeManager.createContractFee(l.getEcNo(), l.getId(), "LEGS", o, rate, totalFee, 1.0,
                                    "PAY", Boolean.FALSE ,rate.getFeeType());
                            if (remark != null && !remark.equals("")) {
                                fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                            }
                            fee.setBelongDep(l.getDispatchNode());
                            commonDao.store(fee);
                        }
                    } else {
                        List<ContractRate> rates = feeManager.getContractRateLD(l.getEcNo(), o.getRelateBill3(), l
                                .getUnit(), o.getSuperviseType(), l.getShareRouteFee().getId(), c);
                        int rateSize = rates.size();
                        for (ContractRate rate : rates) {
                            if (rate != null) {
                                double quantity = 0;
                                // Quantity is the weight for WEIGHT, the volume for VOLUME, 1 for
                                // TICKET and CHARTERED, and 0 otherwise.
                                if ("WEIGHT".equals(l.getUnit())) {
                                    quantity = l.getWeight();
                                } else if ("VOLUME".equals(l.getUnit())) {
                                    quantity = l.getVolume();
                                }else if ("TICKET".equals(l.getUnit())
                                        || "CHARTERED".equals(l.getUnit())) {
                                    quantity = 1;
                                }
                                Double price = 0d;
                                if ("TICKET".equals(l.getUnit())
                                        || "CHARTERED".equals(l.getUnit())) {
                                    price = rate.getVehiclePrice();
                                } else {
                                    price = feeManager.getContractRatePrice(rate, quantity);
                                }
                                // The supplier total accumulates price times quantity over all
                                // rates: a price of 2 at weight 100 adds 200, plus the delivery
                                // fee's stored total when door delivery applies.
                                totalFee += price * quantity;
                                Fee fee = feeManager.createContractFee(l.getEcNo(), l.getId(), "LEGS", o, rate, price,
                                        quantity, "PAY", Boolean.FALSE, rate.getFeeType());
                                if(isSHF){
                                	// 送货上门时另加一笔送货费
                                	Fee f2 = feeManager.createContractFee(l.getEcNo(), l.getId(), "LEGS", o, rate, rate.getDeliveryFee()==null?0.0:rate.getDeliveryFee().doubleValue(), 1.0,
                                            "PAY", Boolean.FALSE, getFeeType("送货费"));
                                	// The delivery fee uses the 送货费 fee type, the ticket unit and
                                	// the rate's deliveryFee, taken as 0 when null.
                                	f2.setRemark("送货费"+rate.getDeliveryFee());
                                	f2.setBelongDep(l.getDispatchNode());
                                	f2.setUnit("TICKET");
                                	commonDao.store(f2);
                                	totalFee += f2.getTotalFee();
                                }
                                
                                if (remark != null && !remark.equals("")) {
                                    fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                                }
                                fee.setBelongDep(l.getDispatchNode());
                                commonDao.store(fee);
                            }
                        }
                    }
                }

                // After each contract the leg's supplier fee is stored and its LEGS bill totals
                // are refreshed.
                l.setSupplierFee(totalFee);
                commonDao.store(l);
                feeManager.refreshBillFee(id, "LEGS", Boolean.TRUE);
            }
        }
    }

    @Override
    public void checkShipment(List<Long> ShipmentIds) {
        // Sets the checked flag and logs an approval for each shipment.
        for (long l : ShipmentIds) {
            Shipment s = (Shipment) commonDao.load(Shipment.class, l);
            s.setChecked(true);
            operationHisManager.storeOperationHis(s.getId(), s.getCode(), null, null, "委外调度单管理", "审核", null, null, 0.0, 0.0, 0.0, 0.0,
                    null, "TMS");
        }
    }
	
	@Override
	public void saveSendCar(SendCar sendCar, String legIds) {
		// legIds is a comma-separated id string, stored unchanged on the SendCar and used as its
		// lookup key.
		String[] idArray = legIds.split(",");
		String carOldValue = "";
		if(sendCar.getVehicle() != null){
			// The same leg string may be paired with the same vehicle only once; the message names
			// the first leg.
			List<SendCar> scs = commonDao.findByQuery("from SendCar car where car.legsIDs=:legIds and car.vehicle.id=:vehicleId",
					new String[]{"legIds","vehicleId"}, 
					new Object[]{legIds,sendCar.getVehicle().getId()});
			Legs leg = null;
			for (String id : idArray) {
				leg = (Legs) commonDao.load(Legs.class, Long.parseLong(id));
				break;
			}
			if(scs.size()>0)
				throw new BusinessException(leg.getEcNo() + "同一车牌" + sendCar.getVehicle().getLicense() + "只能被调度一次");
			carOldValue = carOldValue + "添加车牌号:" + sendCar.getVehicle().getLicense();
		}
		String groupCode = "";
		// Every leg must have isBeSplit true and status UNDISTRIBUTION.
		for (String id : idArray) {
			Long legId = Long.parseLong(id);
			Legs leg = (Legs) commonDao.load(Legs.class, legId);
			groupCode += leg.getOrder().getRelateBill3();	//调度运输订单编号
			if (leg != null) {
				if (!leg.isBeSplit()) {
					throw new BusinessException(leg.getEcNo() + "只有主运输订单才可进行多车调度");	
				}
				
				if (!"UNDISTRIBUTION".equals(leg.getStatus())) {
					throw new BusinessException("该运输订单状态不为未配载");
				}
				
				Organization organi = sendCar.getContractor();
				// For an outsourced carrier a route fee is required, and it is swapped for the
				// carrier's own enabled route of the same name on this platform.
				if (organi != null && organi.isBeCarrier()) { //委外承运商才落地
					if (sendCar.getRouteFee() == null) {
						throw new BusinessException("委外承运商计费线路必填");
					}
					List<RouteFee> rfs = commonDao.findByQuery("from RouteFee r where r.name=:name and customer.id=:customerId and platForm.id=:platFormId and disabled=0",
							new String[]{"name", "customerId", "platFormId"},
							new Object[]{sendCar.getRouteFee().getName(), organi.getId(), PlatFormHolder.getPlatForm().getId()});
					if (rfs.size() > 0) {
						sendCar.setRouteFee(rfs.get(0));
					} else {
						throw new BusinessException("委外承运商没有这条计费线路，请重新选择");
					}
				}				
				sendCar.setContractor(organi);
				sendCar.setLegsIDs(legIds);
				// The same SendCar is stored once per leg, ending with the last leg's settings.
				commonDao.store(sendCar);
			}
		}
		// groupCode concatenates relateBill3 values without separator for the history entry.
		operationHisManager.storeOperationHis(sendCar.getId(), groupCode, null, 
				sendCar.getContractor().getName(), "调度配车", "多车调度-增加车辆", null, null, 0.0, 0.0, 0.0, 0.0, carOldValue+";"+sendCar.getLegsIDs(), "TMS");
	}
	
	@Override
	public void deleteSendCar(List<Long> ids) {
		for (Long id : ids) {
			SendCar sendCar = (SendCar) commonDao.load(SendCar.class, id);
			commonDao.delete(sendCar);
		}
	}


	/**
	 * 根据传递来的修改运输订单多车调度要展示的ids
	 * @param beanMap
	 * @return 以逗号分隔的ids
	 */
	@Override
	public String getLegIds(Map beanMap){
		beanMap.entrySet();
		List<Long> ids = (List<Long>)beanMap.get("ids");
		String modifySendcarPage_legIds = (String)beanMap.get("modifySendcarPage.legIds");
		String legsIds = "";
		// ids are joined with commas in list order, as in 4,7,9.
		if(ids.size() == 1){
			legsIds = ids.get(0).toString();

		}else{
			legsIds = ids.get(0).toString();
			for (Long legId : ids) {
				if(legId == ids.get(0))
					continue;
				legsIds += "," + legId.toString();
			}
		}
		// When the page has no stored leg string, SendCars for this exact string are deleted so
		// the selection starts without vehicles.
		if(modifySendcarPage_legIds==null || modifySendcarPage_legIds.equals("")){

			List<SendCar> scs = commonDao.findByQuery("from SendCar car where car.legsIDs=:legIds",
					new String[]{"legIds"},
					new Object[]{legsIds});
			commonDao.deleteAll(scs);
		}
		return legsIds;
	}

	@Override
	public void splitLegAutoShipment(List<Long> ids, String legIds) {
		// Vehicles assigned to this leg string through saveSendCar; at least one is required.
		List<SendCar> cars = commonDao.findByQuery("from SendCar car where car.legsIDs=:legIds",
				new String[]{"legIds"},
				new Object[]{legIds});
		double total = 0;
		String vehicleTemp = "";
		String driverTemp = "";
		if(cars.size()<= 0)
			throw new BusinessException("请先添加车辆信息");
		else{
			int index = 0;
			for(SendCar car:cars){
				// total is the sum of vehicle type capacities, with a type of 0 or less counting
				// as 1; licenses and master drivers are joined with commas for the orders.
				total += car.getVehicleType().getWeight()<=0?1:car.getVehicleType().getWeight();
				String drName = "";
				if(index == 0){
					vehicleTemp = car.getVehicle().getLicense();
					if(car.getVehicle().getMasterDriver() != null){
						driverTemp = car.getVehicle().getMasterDriver().getName();
					}
				}else{
					vehicleTemp += "," + car.getVehicle().getLicense();
					if(car.getVehicle().getMasterDriver() != null){
						driverTemp += "," + car.getVehicle().getMasterDriver().getName();
					}
				}
				index++;
			}
		}
		int temp = 0;
		String[] idArray = legIds.split(",");
		Boolean endTemp = false;    //是否是最后一次拆分
		
		// All legs are validated before any shipment is created: each must be split,
		// UNDISTRIBUTION and without package details.
		for (String id : idArray) {
			Legs leg = (Legs) commonDao.load(Legs.class, Long.parseLong(id));
			if (leg != null) {
				if (!leg.isBeSplit()) {
					throw new BusinessException("只有主运输订单才可拆分");
				}
				if (!leg.getStatus().equals("UNDISTRIBUTION")) {
					throw new BusinessException("该运输订单状态不为未配载");
				}
				if(leg.getPackages().size() > 0)
					throw new BusinessException("该运输订单有货物明细，请按照货物明细拆分");
			}

		}
		// One shipment per vehicle, built from the first leg; endTemp marks the last vehicle.
		for (SendCar car:cars) {
			temp += 1;
			if(temp==cars.size())
				endTemp = true;
			Shipment s = null;
			if (idArray.length > 0) {
				Long legId = Long.parseLong(idArray[0]);
				Legs leg = (Legs) commonDao.load(Legs.class, legId);
				s = storeShipment(leg, car);   //新建新车次
			}

			String relatebill3 = "";
			
			String relateBill3Groups = "";
			for (String id : idArray) {
				Long l = Long.parseLong(id);
				Legs leg = (Legs) commonDao.load(Legs.class, l);
				relateBill3Groups += leg.getOrder().getRelateBill3()+";";
			}
				
			for (String id : idArray) {
				Long legId = Long.parseLong(id);
				Legs leg = (Legs) commonDao.load(Legs.class, legId);
				relatebill3 += leg.getOrder().getRelateBill3() +";";
					
				if (s.getFromLocation() == null) {
						s.setFromLocation(leg.getFromLocation());
				}
					
				if (s.getToLocation() == null) {
					s.setToLocation(leg.getToLocation());
				}
				
					if (s.getFromContact() == null) {
						s.setFromContact(leg.getOrder().getFromContact());
					}
					if (s.getToContact() == null) {
						s.setToContact(leg.getOrder().getToContact());
					}
					if (s.getShipmentMethod() == null) {
						s.setShipmentMethod(leg.getOrder().getShipmentMethod());
					}
					if (s.getPlanLeaveTime() == null) {
						s.setPlanLeaveTime(leg.getOrder().getPlanLeaveTime());
					}
					if (s.getPlanArriveTime() == null) {
						s.setPlanArriveTime(leg.getOrder().getPlanArriveTime());
					}			
					
					s.setOrderGroupCode(relateBill3Groups);

					// Each leg gives this vehicle its capacity share, and the last vehicle takes
					// the leg itself with what remains. With 12 units and capacities 4 and 8, the
					// first vehicle gets a new leg of 4 and the last takes the original leg, now
					// holding 8.
					if (leg.getStatus().equals("UNDISTRIBUTION")) {
						Legs newLegs = splitLegs(leg, car.getVehicleType().getWeight(), total, endTemp);
						s.addLegs(newLegs);
						newLegs.setStatus("DISTRIBUTIONED");
						newLegs.setShipment(s);
						newLegs.setChecked(s.getCarrier().isBeInCarrier());
						commonDao.store(newLegs);
					}
					
					Order o = leg.getOrder();
					o.setStatus("DISPATCHED");
					o.setShipmentDate(new Date());
					o.setVehicleCode(vehicleTemp);
					o.setDriverName(driverTemp);
					o.setOrderGroupCode(relateBill3Groups);
					commonDao.store(o);
				}
			
			operationHisManager.storeOperationHis(s.getId(), relatebill3, null, 
					s.getCarrier().getName(), "调度配车", "多车调度确认", null, null, 0.0, 0.0, 0.0, 0.0, 
					s.getCode() + ";" + s.getLicense() +";"+ car.getLegsIDs(), "TMS");

			// A 派车任务 push goes to each vehicle's driver phone.
			sendMessage(s.getDriverPhone(), "派车任务", relateBill3Groups);
		}

	}

	public Legs splitLegs(Legs leg, double weight, double total, Boolean endTemp) {
		// For the last vehicle the original leg is returned unchanged.
		if(endTemp)
			return leg;
		Legs newLegs = new Legs();
		try {
			BeanUtils.copyProperties(newLegs, leg);
			newLegs.setId(null);
			newLegs.setPackages(new HashSet<>());
			newLegs.setStatus("UNDISTRIBUTION");
			newLegs.resetPackageDesc();
			newLegs.setEcNo(getAvailableCode(leg));
			// Quantity, weight and volume are cut by weight/total, rounded to 4 places, and taken
			// from the original; unit quantity is the integer part.
			double quantity = DoubleUtils.format4Fraction(leg.getQuantity() * weight/total);
			double wt = DoubleUtils.format4Fraction(leg.getWeight() * weight/total);
			double vol = DoubleUtils.format4Fraction(leg.getVolume() * weight/total);
			newLegs.setQuantity(quantity);
			newLegs.setWeight(wt);
			newLegs.setVolume(vol);
			newLegs.setBeSplit(true);
			newLegs.setUnitQuantity((int)newLegs.getQuantity());
			commonDao.store(newLegs);
			
			legMonitorService.unbindLegsExpandMonitor(leg, newLegs.getId());
			
			leg.setQuantity(leg.getQuantity() - quantity);
			leg.setWeight(leg.getWeight() - wt);
			leg.setVolume(leg.getVolume() - vol);
			leg.setUnitQuantity((int)leg.getQuantity());
			leg.resetPackageDesc();

			commonDao.store(leg);
		} catch (Exception e) {
			// An exception is printed, and the new leg is returned as far as it was built.
			e.printStackTrace();
		}
		return newLegs;
	}

	public Shipment storeShipment(Legs leg, SendCar car) {

		Vehicle v = car.getVehicle();
		// Builds an AVAILABLE shipment for one vehicle assignment: the contractor as carrier; the
		// car's vehicle, type, route fee and supervise type; unit VEHICLETYPE; and the master
		// driver's details when set.
		Shipment shipment = (Shipment) EntityFactory.getEntity(Shipment.class);
		shipment.setCode(generateShipmentSequence());
		shipment.setFromLocation(leg.getFromLocation());
		shipment.setToLocation(leg.getToLocation());
		shipment.setShipmentMethod(leg.getOrder().getShipmentMethod());
		shipment.setActualCarrier(car.getContractor());
		shipment.setCarrier(car.getContractor());
		shipment.setVehicle(v);
		shipment.setVehicleType(car.getVehicleType());
		shipment.setLicense(v.getLicense());
		shipment.setPlanLeaveTime(leg.getOrder().getPlanLeaveTime());
		shipment.setPlanArriveTime(leg.getOrder().getPlanArriveTime());
		shipment.setSuperviseType(car.getSuperviseType());
		shipment.setUnit("VEHICLETYPE");

		shipment.setRouteFee(car.getRouteFee());
		if(v.getMasterDriver() != null){
			shipment.setDriver(v.getMasterDriver());
			shipment.setDriverIdentityCard(v.getMasterDriver().getIdCard());
			shipment.setDriverName(v.getMasterDriver().getName());
			if(v.getMasterDriver().getContact() != null)
				shipment.setDriverPhone(v.getMasterDriver().getContact().getPhone());
		}

		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());
		commonDao.store(shipment);

		return shipment;
	}

	@SuppressWarnings("unchecked")
	public List<Shipment> getUnavailableShipment(Long carrierId, Long vehicleId) {
		// UNAVAILABLE shipments of this carrier and vehicle on the current platform.
		List<Shipment> shs = commonDao.findByQuery("from Shipment s where s.carrier.id=:carrierId and s.vehicle.id=:vehicleId and s.platForm.id=:platFormId and s.status=:status",
				new String[]{"carrierId", "vehicleId", "platFormId", "status"},
				new Object[]{carrierId, vehicleId, PlatFormHolder.getPlatForm().getId(), "UNAVAILABLE"});
		return shs;
	}

	@Override
	public void onroadArrive(List<Long> ids) {
		for (Long id : ids) {
			Shipment s = (Shipment) commonDao.get(Shipment.class, id);
			if ("AVAILABLE".equals(s.getStatus()) || "DISPATCHED".equals(s.getStatus())
					|| "ARRIVEWH".equals(s.getStatus()) || "LEAVEWH".equals(s.getStatus())) {
				List<Long> onIds = new ArrayList<Long>();
				onIds.add(id);
			}
			// Every listed shipment is confirmed as fully arrived at the current time, whatever
			// its status.
			wholeArriveComfirm(id, new Date(), false);
		}
	}
	
	@Override
	public void addPredictionDepartment(List<Long> ids, Long predictionDepartmentId) {
		for (Long id : ids) {
			Legs l = (Legs) commonDao.load(Legs.class, id);
			// The department is loaded for each leg and set as its predicted department.
			Department department = (Department) commonDao.load(Department.class, predictionDepartmentId);
			l.setPredictionDepartment(department);
			commonDao.store(l);
			}
	}
	
	public void deleteOpFee(Shipment s) {
		// Deletes fees whose bill id and bill code match this shipment's id and code.
		List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billCode=:billCode ",
				new String[]{"feeId", "billCode"},
				new Object[]{s.getId(), s.getCode()});
		for (Fee fee : fees) {
				commonDao.delete(fee);
		}
	}

	@Override
	public Date getFeeTime(Map map){
		Date time = new Date();
		// Returns exactly 24 hours (86,400,000 ms) before now; the map is not read.
		Date yesterday = new Date(time.getTime() - 1000 * 60 * 60 * 24);
		return yesterday;
	}
	@Override
	public void checkOrderShipmentWW(List<Long> orderIds) {
		for(long id: orderIds){
			Order order = (Order) commonDao.load(Order.class, id);
			// Marks every leg of each order checked and logs an approval against the order.
			for(Legs leg: order.getOrderLegs()){
				leg.setChecked(true);
				commonDao.store(leg);
			}
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, 
					order.getVehicleCode(), 
					"委外调度单管理", "审核", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void importShipmentlist(File file) {
		try {
			Workbook wb = Workbook.getWorkbook(file);
			Sheet sheet = wb.getSheet(0);
			Shipment s = null;
			String orderGroupCode = "";
			String oldLicense = "";
			List<String> ordercCodes = new ArrayList<String>();
			// Row 0 is the header. Columns 0 to 9 are license, carrier code, order number, driver,
			// vehicle type, two branch numbers, quantity, weight and freight station.
			for (int i = 1; i < sheet.getRows(); i++) {
				String license = sheet.getCell(0, i).getContents();// 配载车牌号
				String carrierCode = sheet.getCell(1, i).getContents();// 承运商代码
				String relateBill3 = sheet.getCell(2, i).getContents();// 运单号
				String driver = sheet.getCell(3, i).getContents();// 司机名
				String vehicletype = sheet.getCell(4, i).getContents();// 车型
				String relateBill1 = sheet.getCell(5, i).getContents();// 分单号1
				String relateBill2 = sheet.getCell(6, i).getContents();// 分单号2
				// Empty quantity or weight cells are stored as null.
				Double quantity = sheet.getCell(7, i).getContents().equals("") ? null : Double.parseDouble(sheet.getCell(7, i).getContents());
				Double weight = sheet.getCell(8, i).getContents().equals("") ? null : Double.parseDouble(sheet.getCell(8, i).getContents());
				String freightStation = sheet.getCell(9, i).getContents();// 货运站(老、国内、国际)
				// 检查必填项
				if (relateBill3 == null || relateBill3.equals(""))
					throw new BusinessException("第" + (i + 1) + "行运输单号必填");
				if (carrierCode == null || carrierCode.equals(""))
					throw new BusinessException("第" + (i + 1) + "行承运商代码必填");
				if (i == 1 && (license == null || license.equals("")))
					throw new BusinessException("第" + (i + 1) + "行车牌号必填");

				// A row with a license starts a new group and forgets the previous shipment. A
				// blank license inherits the last license and adds the order number to the
				// comma-separated group code when it is not already there.
				if (oldLicense.equals(""))
					oldLicense = license;
				if (license != null && !license.equals("")) {
					orderGroupCode = "";
					s = null;
					orderGroupCode = relateBill3;
					oldLicense = license;
				} else {
					if (orderGroupCode.indexOf(relateBill3) < 0) {
						orderGroupCode = orderGroupCode + "," + relateBill3;
					}
					license = oldLicense;
				}

				List<Order> os = commonDao.findByQuery("from Order o where o.relateBill3=:relateBill3", new String[] { "relateBill3" }, new Object[] { relateBill3 });

				if (os.size() <= 0)
					throw new BusinessException(relateBill3 + "运输订单号不存在");
				Order o = os.get(0);
				if (o.getStatus().equals("SIGNED"))
					throw new BusinessException(relateBill3 + "运输订单已回单，不能再导分单信息");

				// Any leg of the order already on a shipment must carry this license; the last leg
				// seen is remembered for linking.
				Boolean temp = false;
				Legs leg = null;
				// 检查子单已有调度的配载车牌号
				for (Legs l : o.getOrderLegs()) {
					leg = l;
					if (l.getShipment() == null)
						continue;
					s = l.getShipment();
					if (s == null)
						continue;
					temp = true;
					if (s.getLicense() == null || !s.getLicense().equals(license))
						throw new BusinessException(relateBill3 + "运输订单" + "配载车牌号和现有不符");
				}

				// 没有调度单时新建
				if (s == null) {
					// No shipment yet: one is created from the row and the driver is notified. A
					// shipment carried over from the group instead receives this order's leg
					// through storeShipmentInfo.
					s = createShipment(carrierCode, license, vehicletype, o);
					sendMessage(s.getDriverPhone(),"派车任务",orderGroupCode);
				} else if (!temp && leg != null) {// 需要关联子单
					storeShipmentInfo(o,s,leg,orderGroupCode);
				}

				// Rows without branch numbers stop here.
				if ((relateBill1 == null || relateBill1.equals("")) && (relateBill2 == null || relateBill2.equals("")))
					continue;
				
				//再次导入要删除之前的分单数据
				if(!ordercCodes.contains(relateBill3)){
					// The first time an order appears in a file, its old BranchOrders are deleted,
					// so importing again replaces them rather than adding copies.
					List<BranchOrder> branchorders = commonDao.findByQuery("from BranchOrder b where b.order.id=:orderId",
							new String[] {"orderId"},new Object[] {o.getId()});
					for(BranchOrder b:branchorders){
						commonDao.delete(b);
					}
					ordercCodes.add(relateBill3);
				}
				
				// Station text 老, 国际 and 国内 becomes OLD, INTER and DOMESTIC; any other text is
				// kept as it is.
				if (freightStation.equals("老"))
					freightStation = "OLD";
				else if (freightStation.equals("国际"))
					freightStation = "INTER";
				else if (freightStation.equals("国内"))
					freightStation = "DOMESTIC";
				// 关联分单号
				BranchOrder branchorder = EntityFactory.getEntity(BranchOrder.class);
				branchorder.setShipment(s);
				branchorder.setRelateBill1(relateBill1);
				branchorder.setRelateBill2(relateBill2);
				branchorder.setWeight(weight);
				branchorder.setQuantity(quantity);
				branchorder.setFreightStstion(freightStation);
				branchorder.setOrder(o);
				commonDao.store(branchorder);

			}

		} catch (Exception ex) {
			// Any exception, the validation messages above included, ends the import and is
			// printed, not rethrown.
			ex.printStackTrace();

		}
	}

	public Shipment createShipment(String carrierCode,String license,String vehicletype,Order o) {
		String orderGroupCode = o.getRelateBill3();
		Shipment shipment = EntityFactory.getEntity(Shipment.class);
		shipment.setCode(generateShipmentSequence());
		shipment.setStatus("AVAILABLE");
		shipment.setPlatForm(PlatFormHolder.getPlatForm());
		shipment.setOperator(UserHolder.getUser().getName());
		shipment.setOperatorDate(new Date());
		shipment.setBillDate(new Date());

		// The carrier must match the code and be marked as an outsourced or in-house carrier.
		List<Organization> carriers = commonDao.findByQuery("from Organization org where org.code=:code and (org.beCarrier=1 or org.beInCarrier=1)",
				new String[] { "code" }, new Object[] { carrierCode });
		if (carriers.size() <= 0)
			throw new BusinessException("承运商" + carrierCode + "不存在");
		Organization carrier = carriers.get(0);

		RouteFee routeFee = o.getRouteFee();// 可能为null

		// A vehicle of that carrier with this license supplies its master driver's name, id card
		// and phone.
		List<Vehicle> vehicles = commonDao.findByQuery("from Vehicle v where v.carrier.id=:carrierId and license=:license", new String[] { "carrierId", "license" }, new Object[] {
				carrier.getId(), license });
		Vehicle vehicle = null;
		if (vehicles.size() > 0) {
			vehicle = vehicles.get(0);
			shipment.setVehicle(vehicle);
			Driver driver = vehicle.getMasterDriver();
			shipment.setDriver(driver);
			if (driver != null) {
				shipment.setDriverName(driver.getName());
				shipment.setDriverIdentityCard(driver.getIdCard());
				if (driver.getContact() != null) {
					shipment.setDriverPhone(driver.getContact().getPhone());
				}

			}
		}

		List<VehicleType> vts = commonDao.findByQuery("from VehicleType vt where vt.code=:code and vt.platForm.id=:platFormId", new String[] { "code", "platFormId" }, new Object[] {
				vehicletype, PlatFormHolder.getPlatForm().getId() });

		VehicleType vt = null;
		if (vts.size() > 0)
			vt = vts.get(0);

		shipment.setCarrier(carrier);
		shipment.setActualCarrier(carrier);
		shipment.setLicense(license);
		shipment.setUnit(o.getUnit());
		shipment.setVehicleType(vt);
		shipment.setSuperviseType(o.getSuperviseType());// 监管类型
		// For units VEHICLETYPE and WEIGHT, an outsourced carrier needs the order's route fee,
		// mapped to its own enabled route of the same name, and also a vehicle type for
		// VEHICLETYPE. Otherwise a missing type falls back to the vehicle's type.
		shipment.setRouteFee(routeFee);

		// 需要修改routeFee
		if (o.getUnit().equals("VEHICLETYPE") || o.getUnit().equals("WEIGHT")) {
			if (carrier != null && carrier.isBeCarrier()) {// 如果是外包的需要计费
				if (shipment.getRouteFee() == null)
					throw new BusinessException("委外承运商按重量按整车计费时，计费线路必填");
				// 再去该承运商下找对应的计费线路
				List<RouteFee> rfs = commonDao.findByQuery(
						"from RouteFee r where r.name=:name and customer.id=:customerId and platForm.id=:platFormId and disabled=0",
						new String[] { "name", "customerId", "platFormId" }, new Object[] { routeFee.getName(),carrier.getId(), PlatFormHolder.getPlatForm().getId() });
				if (rfs.size() <= 0)
					throw new BusinessException("委外承运商" + carrier.getCode() + "没有这条计费线路" + routeFee.getName() + "，请重新选择");
				shipment.setRouteFee(rfs.get(0));
				if(o.getUnit().equals("VEHICLETYPE") && vt == null)
					throw new BusinessException("委外承运商按整车计费时，计费车型必填");
			}else{
				if(vt==null) {
					vt = vehicle==null?null:vehicle.getVehicleType();
					shipment.setVehicleType(vt);
				}
			}
		}
		// Every leg of the order must be unassigned; each becomes DISTRIBUTIONED and adds its
		// totals.
		for (Legs l : o.getOrderLegs()) {
			if (l.getShipment() != null)
				throw new BusinessException(l.getLegNo() + "该运输订单已被调度,请重新选择");
			l.setStatus("DISTRIBUTIONED");
			if (shipment.getFromLocation() == null)
				shipment.setFromLocation(l.getFromLocation());
			if (shipment.getToLocation() == null)
				shipment.setToLocation(l.getToLocation());
			if (shipment.getFromContact() == null)
				shipment.setFromContact(l.getOrder().getFromContact());
			if (shipment.getToContact() == null)
				shipment.setToContact(l.getOrder().getToContact());
			if (shipment.getShipmentMethod() == null)
				shipment.setShipmentMethod(l.getOrder().getShipmentMethod());

			if (shipment.getPlanLeaveTime() == null)
				shipment.setPlanLeaveTime(l.getOrder().getPlanLeaveTime());
			if (shipment.getPlanArriveTime() == null)
				shipment.setPlanArriveTime(l.getOrder().getPlanArriveTime());

			shipment.setQuantity(shipment.getQuantity() + l.getQuantity());
			shipment.setWeight(shipment.getWeight() + l.getWeight());
			shipment.setVolume(shipment.getVolume() + l.getVolume());
			l.setShipment(shipment);
			shipment.setOrderGroupCode(orderGroupCode);
			commonDao.store(l);
			commonDao.store(shipment);

			o.setStatus("DISPATCHED");
			o.setShipmentDate(new Date());
			o.setVehicleCode(license);
			o.setDriverName(shipment.getDriverName());
			o.setOrderGroupCode(orderGroupCode);
			commonDao.store(o);
		}

		return shipment;
	}

	public void storeShipmentInfo(Order o,Shipment shipment, Legs l, String orderGroupCode) {
		// Only an AVAILABLE shipment can take more legs. The leg's totals are added, and the order
		// becomes DISPATCHED with the shipment's license and driver.
		if (!shipment.getStatus().equals("AVAILABLE"))
			throw new BusinessException(shipment.getLicense() + "该车牌号对应调度状态不正确");
		shipment.setQuantity(shipment.getQuantity() + l.getQuantity());
		shipment.setWeight(shipment.getWeight() + l.getWeight());
		shipment.setVolume(shipment.getVolume() + l.getVolume());
		l.setStatus("DISTRIBUTIONED");
		l.setShipment(shipment);
		commonDao.store(l);

		shipment.setOrderGroupCode(orderGroupCode);
		commonDao.store(shipment);

		o.setStatus("DISPATCHED");
		o.setShipmentDate(new Date());
		o.setVehicleCode(shipment.getLicense());
		o.setDriverName(shipment.getDriverName());
		o.setOrderGroupCode(orderGroupCode);
		commonDao.store(o);

	}

	@Override
	public void sendMessage(String phone,String title,String content){
		// The driver is found by contact phone, and the first match gets an Android push through
		// its token; failures are printed, not thrown, and no match sends nothing.
		List<Driver> appDrivers = commonDao.findByQuery("from Driver appDriver where appDriver.contact.phone=:phone", new String[] { "phone" }, new Object[] { phone });
		if (appDrivers != null && appDrivers.size() > 0) {
			Driver appDriver = appDrivers.get(0);
			try {
				appManager.messagePush(appDriver.getAndroid_token(), title, content, "android");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void saveOrderSupper(List<Long> parentIds, Long legs_supplier_id, String carryMode, Long legs_company_id, Long rf_id, String unit,String unloadAddress,Boolean beSupplier) {
		List<Long> ids=new ArrayList<Long>();
		// Order ids are mapped to their first unassigned UNDISTRIBUTION leg; orders without one
		// are skipped.
		for (Long id : parentIds) {
			List< Long> ls = commonDao.findByQuery(" select l.id from Legs l where l.order.id=:id and l.shipment.id is null and l.status='UNDISTRIBUTION'", new String[] { "id" }, new Object[] {id });
			if(ls.size()>0){
				ids.add(ls.get(0));
			}
		}
		if(ids.size()>0){
			saveLegsSupper(ids, legs_supplier_id, carryMode, legs_company_id, rf_id, unit,unloadAddress,beSupplier);
		}
	}
	
	@Override
	public void saveLegsSupper(List<Long> parentIds, Long legs_supplier_id, String carryMode, Long legs_company_id, Long rf_id, String unit,String unloadAddress,Boolean beSupplier) {

		for (Long id : parentIds) {
			Legs leg = commonDao.load(Legs.class, id);
			// With beSupplier, a leg already on a shipment is refused.
			if(leg.getShipment()!=null && beSupplier){
				throw new BusinessException(leg.getEcNo() + "提发货订单不能选择供应商直送");
			}else{
				// Supplier, carry mode, unit, route fee and unload address are recorded with the
				// current user and time. legs_company_id is loaded as a TransLocation, and null
				// clears the unload location.
				Organization supplier = commonDao.load(Organization.class, legs_supplier_id);
				RouteFee rf = commonDao.load(RouteFee.class, rf_id);
				leg.setSupplier(supplier);
				leg.setSupplierName(UserHolder.getUser().getName());
				leg.setSupplierTime(new Date());
				leg.setCarryMode(carryMode);
				leg.setUnit(unit);
				leg.setShareRouteFee(rf);
				leg.setUnloadAddress(unloadAddress);
				if (legs_company_id != null) {
					TransLocation unloadLocation = commonDao.load(TransLocation.class, legs_company_id);
					leg.setUnloadLocation(unloadLocation);
				}else{
					leg.setUnloadLocation(null);
				}
				commonDao.store(leg);
				// A leg already on a shipment is confirmed as arrived straight away on its
				// executer platform.
				if(leg.getShipment() != null){
					List<Long> ids = new ArrayList<Long>();
					ids.add(leg.getId());
					detailArriveConfirm(ids,new Date(),leg.getExecuter().getId());
				}

				operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "调度派车", "指派供应商", null, null, leg.getQuantity(), leg.getWeight(), leg.getVolume(), 0.0, leg.getDescription(),
						"TMS");
			}
			
		}
		// With beSupplier, all legs then move to direct supplier dispatch.
		if(beSupplier){
			turnSupplierZS(parentIds);
		}
	}

	// 转专线操作流程
	@Override
	public void turnCar(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			// The three routing flags are exclusive here: turnCar on, turnDelivery and
			// turnShipment off.
			l.setTurnCar(true);
			l.setTurnDelivery(false);
			l.setTurnShipment(false);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车", "转专线", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(), "TMS");
		}
	}

	// 转发货部
	@Override
	public void turnDelivery(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			// Sets turnDelivery and the claim text 转发货部 without touching the other flags.
			l.setTurnDelivery(true);
			l.setClaim("转发货部");
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车", "转发货部", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(), "TMS");
		}
	}

	@Override
	public void turnDelivery(List<Long> legsIds, Long secondDriver_id, Long driver_id, String license, String claim, boolean beSupplier) {
		Driver secondDriver = null;
		Driver driver = null;
		secondDriver = commonDao.load(Driver.class, secondDriver_id);
		driver = commonDao.load(Driver.class, driver_id);
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			l.setTurnDelivery(true);
			// Driver, second driver, license and claim are written to each leg, and turnShipment
			// is cleared.
			l.setDriver(driver);
			l.setSecondDriver(secondDriver);
			l.setLicense(license);
			l.setClaim(claim);
			l.setTurnShipment(false);
			commonDao.store(l);
		}
	}

	// 转调度
	@Override
	public void turnShipment(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			// Sets turnShipment alone and logs 转调度.
			l.setTurnShipment(true);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车", "转调度", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(), "TMS");
		}
	}

	// 指派供应商直送
	@Override
	public void turnSupplierZS(List<Long> legsIds) {
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			// Legs go straight to DISPATCHED with type and node 自提 (self pickup), and their orders
			// follow.
			l.setStatus("DISPATCHED");
			l.setDispatchTime(new Date());
			l.setDispatchType("自提");
			l.setDispatchNode("自提");
			l.setSupplierName(UserHolder.getUser().getName());
			l.setSupplierTime(new Date());
			commonDao.store(l);
			
			Order order = l.getOrder();
			order.setCustomOrderType(l.getDispatchType());
			order.setStatus("DISPATCHED");
			commonDao.store(order);
			
			
			// getFeeLegs computes the supplier's contract fees for the leg, and a five-star rating
			// from 发货部 to 供应商 is stored.
			getFeeLegs(l.getId());
			
			operationHisManager.storeStarRating(id, "LEGS", "发货部", "供应商", "五星级", null);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车-总调派车", "指派供应商-直送", null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0, l.getDescription(),
					"TMS");
		}
	}

	@Override
	public void turnSubsidiary(List<Long> legsIds, Long executerId) {
		Organization executer = commonDao.load(Organization.class, executerId);
		for (Long id : legsIds) {
			Legs l = commonDao.load(Legs.class, id);
			// Moves each leg to another executing organisation and logs that organisation's name.
			l.setExecuter(executer);
			commonDao.store(l);
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "调度派车-总调派车", "转分公司:" + executer.getName(), null, null, l.getQuantity(), l.getWeight(), l.getVolume(), 0.0,
					l.getDescription(), "TMS");
		}
	}

	@Override
	public void modifyOrderQuantity(Map map) {
		Set<Map.Entry<Long,List>> itor=map.entrySet();
		// Each entry maps a leg id to [quantity, pack unit, weight, volume, library]; non-numeric
		// figures produce a specific message.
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
			// Order totals move by the difference, so an order of 20 whose leg goes from 8 to 10
			// becomes 22; each change is described in the history text.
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
			// The first list element is the new sortIndex; no other legs are renumbered.
			Integer sortIndex = Integer.parseInt(me.getValue().get(0).toString());
			legs.setSortIndex(sortIndex);
			commonDao.store(legs);				
		}
	}


	private Boolean autoGenerationLegs(Legs leg,Long platId){
		// platId names the organisation that will execute the next leg.
		Organization executer = (Organization)commonDao.get(Organization.class, platId);
		Order o = leg.getOrder();
		try {			 
			Legs newLegs;
			// The next leg's pickup contact is this leg's receiving contact, and its carry mode is
			// the order's delivery mode.
			newLegs = createLegs(leg,leg.getFromLocation(),o.getToLocation(),executer);
			newLegs.setFromContact(leg.getToContact());  //将上一单位的到达联系信息转为二次分拨单的提货联系信息
			newLegs.setCarryMode(o.getDeliveryMode());  //送货方式与一次相同
			//分拨中心，提货的不管其什么物流单
			if(newLegs.getNodeIndex()>1){
				// From node 2 on, the supplier is cleared.
				newLegs.setSupplier(null);
			}
			// A pickup shipment marks the next leg's evaluation as 提货.
			if(leg.getShipment()!=null && leg.getShipment().getTransportType().equals("提货")){
				newLegs.setEvaluate("提货");
				commonDao.store(newLegs);
			}
			commonDao.store(leg);
		} catch (Exception e) {
			// Exceptions are printed, and the method still returns true.
			e.printStackTrace();
		}
		return true;
	}

	public Legs createLegs(Legs leg,TransLocation fromLocation,TransLocation toLocation, Organization executer){
		// If the order already has a leg at the next node, that leg absorbs this one instead of a
		// new one being created.
		String hql="from Legs l where l.order.id="+leg.getOrder().getId()+" and l.nodeIndex="+(leg.getNodeIndex()+1);
		List<Legs> ls = commonDao.findByQuery(hql);
		if(ls.size()>0){//只生成一个二次分拨单，如果二次分拨不是打印计数为1的包装
			Legs l = ls.get(0);
			// printCount 1 forwards one package: a leg of 5 weighing 50 adds 1 to quantity and 10
			// to weight.
			if(leg.getPrintCount()==1){//打印计数为1，表示只能分拨一个包装。重量、体积、数量均为一个包装的重量、体积、数量
				l.setWeight(l.getWeight()+(leg.getWeight()/leg.getQuantity()));
				l.setQuantity(l.getQuantity()+1);
				l.setVolume(l.getVolume()+(leg.getVolume()/leg.getQuantity()));
			}else{
				// Otherwise all of this leg is added except boxes already forwarded at that node,
				// so 5 units with 2 flagged Separate rows adds 3. Node 2 checks quantity1, node 3
				// quantity2 and node 4 quantity3; other nodes count every Separate of the order.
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
		// No next leg yet: a copy of this leg becomes the next-node leg.
		try {
			BeanUtils.copyProperties(newLegs, leg);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Its origin city is the unload region, or else the unloading company's city.
		if(leg.getUnloadRegion()!=null)
			newLegs.setFromCity(leg.getUnloadRegion()); //在二次分拨单置入仓的城市
		if(newLegs.getFromCity()==null && newLegs.getUnloadingCompany()!=null){
			newLegs.setFromCity(newLegs.getUnloadingCompany().getCity());
		}
		// With printCount 1, one is added to the copied quantity.
		if(leg.getPrintCount()==1){ //一计单对应的二次分拨单数量是1
			newLegs.setQuantity(newLegs.getQuantity()+1);
		}
		newLegs.setId(null);
		newLegs.setPrintCount(0);  //新生成的二次分拨单一计单打印次数置为0，不能打印
		newLegs.resetPackageDesc();
		newLegs.setNodeIndex(leg.getNodeIndex()+1);
		// ecNo is legNo, an underscore and the node index, as in L9_2.
		newLegs.setEcNo(leg.getLegNo()+"_"+newLegs.getNodeIndex());
		newLegs.setPackages(new HashSet<>());
		newLegs.setShipment(null);
		newLegs.setDispatchTime(null);
		newLegs.setDispatchNode(null);
		newLegs.setDispatchType(null);
		newLegs.setClaim(null);
		// Status UNDISTRIBUTION, dispatch 送货 at node 二次, and dispatch time equal to this leg's
		// arrival; fees, app fields and flags are reset and version starts at 0.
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
		// The 运输费 fee type must exist; otherwise the current area is told to maintain it.
		FeeType ft = getFeeType(feeName);//通过被拆分单的运输费
		if(ft==null)
			throw new BusinessException("当前区域未维护"+feeName+"的费用科目项");
		contractGYSFee(legsId, ft);
	}

	@Override
	public void adjustImportance(Long shipmentId, Map map) {
		Set<Map.Entry<Long,List>> itor=map.entrySet();
		// The first list value is the new importance; after all legs are stored, the shipment fee
		// is shared out again.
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
		// Four distance bands. A missing start disables bands 2 to 4, a missing end means 99999,
		// and band 1 starts at 0 by default.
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
		// When band 1 starts at 0, its price and starting price are preset, so they remain when no
		// band matches.
		if(fromRange1==0){
			price=vt.getPrice1()==null?0:vt.getPrice1();
			startingPrice=vt.getStartingPrice1()==null?0:vt.getStartingPrice1();			
		}
		// Bands are half-open [from, to): with bands 0-100 and 100-300, both 150 and exactly 100
		// fall in band 2. No match logs a history note.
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
		// cketAccumulation always comes from band 1.
		map.put("cketAccumulation", vt.getCketAccumulation1()==null?0:vt.getCketAccumulation1());
		return map;
	}

	public FeeType getFeeType(String name){
		// First fee type with this name, or null.
		List<FeeType> fts = commonDao.findByQuery("from FeeType ft where ft.name=:name", new String[]{"name"},new Object[]{name});
		if(fts.size()==0)
			return null;
		return fts.get(0);
	}

	@Override
	public void batchBeStorage(List<Long> legsID, String library) {
		for(Long id : legsID){
			// Marks each leg as stored with the library and logs it.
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
		// The storage flag and library go to every leg of the shipment before whole arrival is
		// confirmed at the current time.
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
			// Shipment, legs and orders all become ARRIVEWH, and the orders take the shipment's
			// warehouse arrival time.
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
			// Shipment, legs and orders become LOADING, and the leg ecNo values are listed in the
			// history.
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
		// Order totals are replaced by the submitted leg figures rather than adjusted by the
		// difference; then arrival is confirmed on the leg's executer platform.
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
			// Only UNDISTRIBUTION legs are reset, judged by the last character of ecNo. L9_1 ends
			// in 1 and loses supplier, route fee and unit; any other ending also gets turnShipment
			// on and the claim cleared. Self-pickup legs lose their unload location and address.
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
			// Every leg is stored, including ones left unchanged.
			commonDao.store(l);
		}
	}

	public TempShipment createShipment_temp(List<Long> parentIds,
			Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName,
			String driverPhone, String businessNode) {
		TempShipment tempShipment = null;
		// Carrier, vehicle type, driver and vehicle are resolved as in createShipment; the driver
		// becomes master driver of any newly created vehicle.
		Organization carrier = (Organization) commonDao.load(Organization.class,
				carrierId);

		VehicleType vt = (VehicleType) commonDao.load(VehicleType.class,
				vehicleTypeId);
		Driver driver = getDriver(driverId, driverName, driverPhone, "");
		Vehicle vehicle = getVehicle(vehicleId, license, carrier, vt, driver);
		// Reuses the carrier's open VEHICLE staging record without a shipment for this business
		// node, narrowed to the vehicle when there is one.
		String hql = new StringBuilder("from TempShipment t where t.carrier.id=").append(carrierId)
				.append(" and t.shipmentId is null and t.status='").append("VEHICLE")
				.append("' ").append(" and t.businessNode='").append(businessNode).append("'")
				.toString();
		if (vehicle != null) {
			hql = new StringBuilder(String.valueOf(hql)).append(" and t.vehicle.id=").append(vehicle.getId())
					.toString();
		}
		List<TempShipment> ts = this.commonDao.findByQuery(hql);
		if (ts.size() > 0) {
			tempShipment = ts.get(0);
		} else {
			// A new record gets a code from prefix Temp, the platform code and yyMMdd, with a
			// 2-digit counter.
			tempShipment = (TempShipment) EntityFactory.getEntity(TempShipment.class);
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyMMdd");

			tempShipment.setCode(this.sequenceGenerater.generateSequence(new StringBuilder("Temp")
					.append(PlatFormHolder.getPlatForm().getCode())
					.append(sdf3.format(new Date())).toString(), 2));
		}
		tempShipment.setStatus("VEHICLE");
		tempShipment.setPlatForm(PlatFormHolder.getPlatForm());
		tempShipment.setOrganization(loadUserOrganization());
		tempShipment.setCarrier(carrier);
		tempShipment.setVehicle(vehicle);
		tempShipment.setDriver(driver);
		this.commonDao.store(tempShipment);
		// Each leg leaves any previous staging record before joining this one.
		for (Long id : parentIds) {
			Legs leg = (Legs) this.commonDao.get(Legs.class, id);
			if (leg.getTempShipment() != null) {
				TempShipment oldTemp = leg.getTempShipment();
				oldTemp.removeLegs(leg);
			}
			tempShipment.addLegs(leg);
		}
		return tempShipment;
	}

	private Driver getDriver(Long driverId, String driverName, String driverPhone, String idCard) {
		Driver driver = null;
		// With an id of null or 0, the driver is looked up by cleaned name, plus id card when
		// given. An unknown name creates and stores a driver with default sex and type on this
		// platform, and an empty name returns null. Otherwise the driver is loaded by id.
		if ((driverId == null) || (driverId.longValue() == 0L)) {
			driverName = CheckUtils.extractChar(driverName);
			if (!CheckUtils.isTrimEmpty(driverName)) {
				String dHql = "from Driver d where d.name=:driverName";

				idCard = CheckUtils.extractChar(idCard);
				List<Driver> ds;
				if (!CheckUtils.isTrimEmpty(idCard)) {

					dHql = new StringBuilder(String.valueOf(dHql)).append(" and idCard=:idCard").toString();
					ds = this.commonDao.findByQuery(dHql, new String[] { "driverName", "idCard" },
							new Object[] { driverName, idCard });
				} else {
					ds = this.commonDao.findByQuery(dHql, new String[] { "driverName" }, new Object[] { driverName });
				}
				if (ds.size() > 0) {
					driver = ds.get(0);
				} else {
					driver = (Driver) EntityFactory.getEntity(Driver.class);
					driver.setName(driverName);
					driver.setSex("男");
					Contact contact = new Contact();
					contact.setLinkman(driverName);
					contact.setPhone(driverPhone);
					driver.setContact(contact);
					driver.setDriverType("驾驶员");
					driver.setPlatForm(PlatFormHolder.getPlatForm());
					this.commonDao.store(driver);
				}
			}
		} else {
			driver = (Driver) this.commonDao.load(Driver.class, driverId);
		}
		return driver;
	}

	private Vehicle getVehicle(Long vehicleId, String license, Organization carrier, VehicleType vt, Driver driver) {
		Vehicle vehicle = null;
		// With an id of null or 0, the vehicle is looked up by cleaned license within the carrier.
		// An unknown license creates an interim regular vehicle with the type's capacity and the
		// driver as master, which needs a vehicle type. An empty license returns null.
		if ((vehicleId == null) || (vehicleId.longValue() == 0L)) {
			license = CheckUtils.extractChar(license);
			if (!CheckUtils.isEmpty(license)) {
				List<Vehicle> vs = this.commonDao.findByQuery("from Vehicle v where v.license=:license and v.carrier.id=:carrierId",
						new String[] { "license", "carrierId" }, new Object[] { license, carrier.getId() });
				if (vs.size() > 0) {
					vehicle = vs.get(0);
				} else {
					vehicle = (Vehicle) EntityFactory.getEntity(Vehicle.class);
					vehicle.setIsRegular(Boolean.valueOf(true));
					vehicle.setCarrier(carrier);
					vehicle.setOrg(PlatFormHolder.getPlatForm());
					vehicle.setVehicleType(vt);
					vehicle.setLicense(license);
					vehicle.setWeight(vt.getWeight());
					vehicle.setMasterDriver(driver);
					vehicle.setInterim(true);
					this.commonDao.store(vehicle);
				}

			}

		} else {
			vehicle = (Vehicle) this.commonDao.load(Vehicle.class, vehicleId);
		}
		return vehicle;
	}

	@Override
	public void createShipmentSingleConfirmShipent(Long shipmentId, Long carrierId, Long vehicleId, String license, Long vehicleTypeId, Long driverId,
			String driverName, String idCard, String driverPhone, Date shipmentDate) {
		TempShipment temp = (TempShipment) this.commonDao.get(TempShipment.class, shipmentId);
		String superviseType = null;
		List<Long> ids = new ArrayList();
		// Collects the staged leg ids; superviseType ends as the last leg's order value.
		for (Legs l : temp.getLegss()) {
			ids.add(l.getId());
			superviseType = l.getOrder().getSuperviseType();
		}
		Shipment s = null;

		String superviseTypes = null;
		Vehicle v = temp.getVehicle();
		Long secondDriver_id = null;

		if ((v != null) && (v.getMinorDriver() != null)) {
			secondDriver_id = v.getMinorDriver().getId();

		}

		// The business node picks the creator: ZD for first stage, FL for second stage, FH and ZX
		// their own. The staging record then links the new shipment and becomes SHIPMENT.
		if (temp.getBusinessNode().equals("ZD")) {
			s = createShipment_zd(carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), shipmentDate, "",
					temp.getTransportType(), "", PlatFormHolder.getPlatForm().getId(), null);

		} else if (temp.getBusinessNode().equals("FL")) {
			s = createShipment_zs(carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), shipmentDate, "",
					temp.getTransportType(), null, PlatFormHolder.getPlatForm().getId(), null);

		} else if (temp.getBusinessNode().equals("FH")) {
			s = createShipment_fh(carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), secondDriver_id, shipmentDate, superviseType);
		} else if (temp.getBusinessNode().equals("ZX")) {
			s = createShipment_zx(temp.getUnloadingCompanyId(), carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), temp.getTransportType(), secondDriver_id, shipmentDate, superviseTypes);
		}

		temp.setShipmentId(s.getId());
		temp.setStatus("SHIPMENT");
		this.commonDao.store(temp);
	}

	@Override
	public void createShipmentMutilConfirmShipent(List<Long> parentIds) {
		TempShipment t;
		for (Long id : parentIds) {
			t = (TempShipment) this.commonDao.load(TempShipment.class, id);
			Long vehicleId = null;
			String license = null;
			Long vehicleTypeId = null;
			Long driverId = null;
			String driverName = null;
			String idCard = null;
			String driverPhone = null;
			Date shipmentDate = new Date();
			// Vehicle and driver come from each staging record, the current time is the shipment
			// date, and no id card is passed.
			if (t.getVehicle() != null) {
				vehicleId = t.getVehicle().getId();
				license = t.getVehicle().getLicense();
				vehicleTypeId = t.getVehicle().getVehicleType().getId();
			}
			if (t.getDriver() != null) {
				driverId = t.getDriver().getId();
				driverName = t.getDriver().getName();
				driverPhone = t.getDriver().getContact() == null ? null : t.getDriver().getContact().getPhone();
			}
			createShipmentSingleConfirmShipent(id, t.getCarrier().getId(), vehicleId, license, vehicleTypeId, driverId, driverName, idCard, driverPhone, shipmentDate);
		}
	}

	@Override
	public void cancelShipmentConfirmShipent(List<Long> parentIds) {
		for (Long id : parentIds) {
			TempShipment t = (TempShipment) this.commonDao.load(TempShipment.class, id);
			// The staging record becomes CANCEL, and all its legs are released from it.
			t.setStatus("CANCEL");
			this.commonDao.store(t);

			for (Legs l : t.getLegss()) {
				l.setTempShipment(null);
				this.commonDao.store(l);
			}
		}
	}

	@Override
	public void cancelShipmentConfirmLegs(List<Long> parentIds) {
		for (Long id : parentIds) {
			Legs l = (Legs) this.commonDao.load(Legs.class, id);
			TempShipment t = l.getTempShipment();
			// Only legs not yet on a real shipment are taken off their staging record.
			if ((t != null) && (l.getShipment() == null)) {
				t.removeLegs(l);
			}
		}
		System.out.println();
	}

	@Override
	public void testExport(List<Long> parentIds, Map map, String hql) {
		System.out.println();
	}

	@Override
	public void saveLegsFee(Long shipmentId, Map map) {
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		for (Map.Entry<Long, List> me : itor) {
			Legs legs = (Legs) this.commonDao.load(Legs.class, me.getKey());
			// The four list values become fee3 to fee6, and FeeManager rebuilds the leg's input
			// fees after the leg is stored.
			Double fee3 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(0).toString()));
			Double fee4 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(1).toString()));
			Double fee5 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(2).toString()));
			Double fee6 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(3).toString()));
			legs.setFee3(fee3);
			legs.setFee4(fee4);
			legs.setFee5(fee5);
			legs.setFee6(fee6);
			this.commonDao.store(legs);
			this.feeManager.saveLegsInputFee(legs);
		}
	}

	@Override
	public void createShipment_temp_zd(List<Long> parentIds,
			Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName,
			String driverPhone, String transportType, Long unCompanyId) {
		String businessNode = "ZD";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		// The business node is written here because createShipment_temp searches by it without
		// setting it on new records. ZD records also keep the unloading company and transport type
		// for confirmation.
		ts.setUnloadingCompanyId(unCompanyId);
		ts.setBusinessNode(businessNode);
		ts.setTransportType(transportType);
		this.commonDao.store(ts);
	}

	@Override
	public void createShipment_temp_fh(List<Long> parentIds, Long carrierId,
			Long vehicleId, String license, Long vehicleTypeId, Long driverId,
			String driverName, String driverPhone) {
		String businessNode = "FH";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setBusinessNode(businessNode);
		this.commonDao.store(ts);
	}

	@Override
	public void createShipment_temp_zx(Long unloadingCompanyId, List<Long> parentIds, Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName, String driverPhone) {
		String businessNode = "ZX";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setBusinessNode(businessNode);
		this.commonDao.store(ts);
	}

	@Override
	public void createShipment_temp_fl(List<Long> parentIds,
			Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName,
			String driverPhone) {
		String businessNode = "FL";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setBusinessNode(businessNode);
		this.commonDao.store(ts);
	}

	@Override
	public void updateLegsSupper(Legs leg) {

		// After the leg is saved, its LEGS fees are deleted so supplier fees can be generated
		// again, and a history note is written.
		this.commonDao.store(leg);
		List<Long> feeIds = this.commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType ",
				new String[] { "billId", "billType" }, new Object[] { leg.getId(), "LEGS" });
		this.feeManager.deleteFee(feeIds);

		this.operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "发车运抵-供应商费用", "修改供应商", OperationHisUtil.operationHisStatus(leg.getStatus()),
				OperationHisUtil.operationHisStatus(leg.getStatus()), leg.getQuantity(), leg.getWeight(), leg.getVolume(), Double.valueOf(0.0D),
				new StringBuilder("删除该下面供应商费用").append(leg.getDescription()).toString(), "TMS");
	}

	@Override
	public void cancelLegs(List<Long> ids) {
		for (Long id : ids) {
			String des = "";
			Legs legs = (Legs) this.commonDao.get(Legs.class, id);
			Order o = legs.getOrder();
			// For a supplier leg past node 1, the previous node's leg is cancelled instead, unless
			// that leg's shipment is of type 提货入库.
			if ((legs.getSupplier() != null) && (legs.getNodeIndex() > 1)) {
				List<Legs> upLegs = this.commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex and (l.shipment.transportType!='提货入库' or l.shipment.transportType is null)",
						new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), Integer.valueOf(legs.getNodeIndex() - 1) });
				if (upLegs.size() > 0) {
					legs = (Legs) upLegs.get(0);
				}

			}

			Shipment s = legs.getShipment();
			if (s != null) {
				// The leg leaves its shipment before later legs are checked.
				s.removeLegs(legs);
			}
			int node = legs.getNodeIndex();

			List<Legs> deleteLegs = new ArrayList();

			// Later-node legs must be undispatched; they are deleted below together with their
			// fees, sites and ratings.
			List<Legs> ls1 = this.commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
					new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), Integer.valueOf(node + 1) });
			for (Legs nextLeg : ls1) {
				if (nextLeg.getShipment() == null) {
					deleteLegs.add(nextLeg);
				} else {
					throw new BusinessException(new StringBuilder("下一段运输单").append(nextLeg.getEcNo())
							.append("已经调度，不能退回！").toString());
				}
			}

			List<Long> feeIds = this.commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType",
					new String[] { "billId", "billType" }, new Object[] { legs.getId(), "LEGS" });
			des = new StringBuilder(String.valueOf(des)).append("删除").append(legs.getEcNo()).append("及费用;状态为").append(legs.getDispatchNode()).append("-")
					.append(legs.getStatus()).append(";").toString();

			// Fees are deleted, and the shipment's cost is shared out again after the removal.
			this.feeManager.deleteFee(feeIds);
			if (s != null) {
				this.feeManager.shareShipmentFee(s.getId());
				des = new StringBuilder(String.valueOf(des)).append("从").append(s.getCode()).append("中强制移除，成本").append(s.getPayfee())
						.append("重新均摊；").toString();
			}

			// Same reset as clearLegsInfo, written out in full here.
			legs.setShipment(null);
			legs.setPlanNo("未配载");
			legs.setStatus("UNDISTRIBUTION");
			legs.setPayfee(Double.valueOf(0.0D));
			legs.setProfit(Double.valueOf(0.0D));
			legs.setFee1(Double.valueOf(0.0D));
			legs.setFee2(Double.valueOf(0.0D));
			legs.setFee3(Double.valueOf(0.0D));
			legs.setFee4(Double.valueOf(0.0D));
			legs.setFee5(Double.valueOf(0.0D));
			legs.setFee6(Double.valueOf(0.0D));
			legs.setReceivefee(Double.valueOf(0.0D));
			legs.setPrintCount(Integer.valueOf(0));
			legs.setExpense(Double.valueOf(0.0D));
			legs.setDescription(null);
			legs.setImportance(Double.valueOf(1.0D));
			legs.setShareDistance(Integer.valueOf(0));
			legs.setOtherFee(Double.valueOf(0.0D));

			legs.setSupplier(null);
			legs.setSupplierName(null);
			legs.setSupplierTime(null);
			legs.setCarryMode(o.getDeliveryMode());
			legs.setShareRouteFee(null);
			legs.setShareRouteName(null);
			legs.setSupplierFee(Double.valueOf(0.0D));

			legs.setUnit(null);
			legs.setVt(null);
			legs.setCompany(null);
			legs.setBeStorage(Boolean.valueOf(false));

			legs.setDispatchType(null);
			legs.setDispatchNode(null);
			legs.setBusinessType(null);
			legs.setTempShipment(null);
			legs.setClaim(null);
			legs.setLeaveTime(null);
			legs.setAppOnroadTime(null);
			legs.setAppArriveTime(null);
			legs.setAppOnroadName(null);
			legs.setAppArriveName(null);

			legs.setArriveTime(null);
			legs.setDispatchTime(null);
			if (legs.getNodeIndex() == 1) {
				legs.setBeStorage(o.isBeStorage());
			}
			if (o.getToLocation() != null) {
				legs.setToCode(o.getToLocation().getCode());
				legs.setToLocation(o.getToLocation());
				legs.setToContact(o.getToContact());
				legs.setToName(o.getToLocation().getName());
			}
			this.commonDao.store(legs);

			// The order's status falls back to the leg one node earlier, or to TRANS_AVAILABLE
			// when there is none.
			List<Legs> ls2 = this.commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex",
					new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), Integer.valueOf(node - 1) });
			if (ls2.size() > 0) {
				o.setStatus(((Legs) ls2.get(0)).getStatus());
			} else {
				o.setStatus("TRANS_AVAILABLE");
			}
			this.commonDao.store(o);

			for (Legs l : deleteLegs) {
				Legs leg = (Legs) this.commonDao.get(Legs.class, l.getId());

				List<Long> feeIds2 = this.commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType",
						new String[] { "billId", "billType" }, new Object[] { leg.getId(), "LEGS" });
				this.feeManager.deleteFee(feeIds2);

				List<CollectionSite> sites = this.commonDao.findByQuery("from CollectionSite s where s.legs.id=:legId",
						new String[] { "legId" }, new Object[] { l.getId() });
				if (sites.size() > 0) {
					this.commonDao.deleteAll(sites);
				}
				List<StarRating> srs = this.commonDao.findByQuery("from StarRating s where s.leg.id=:legId",
						new String[] { "legId" }, new Object[] { l.getId() });
				if (srs.size() > 0) {
					this.commonDao.deleteAll(srs);
				}
				this.operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "发车运抵-所有运单明细", "取消运单", OperationHisUtil.operationHisStatus(leg.getStatus()),
						OperationHisUtil.operationHisStatus(leg.getStatus()), leg.getQuantity(), leg.getWeight(), leg.getVolume(), Double.valueOf(0.0D),
						new StringBuilder("取消运单").append(legs.getEcNo()).append("时自动删除下一段运单").append(leg.getEcNo()).append(leg.getDescription()).toString(), "TMS");

				this.commonDao.delete(leg);
			}

			this.operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null, "发车运抵-所有运单明细", "取消运单", OperationHisUtil.operationHisStatus(legs.getStatus()),
					OperationHisUtil.operationHisStatus(legs.getStatus()), legs.getQuantity(), legs.getWeight(), legs.getVolume(), Double.valueOf(0.0D),
					new StringBuilder(String.valueOf(des)).append("删除该下面费用").append(legs.getDescription()).toString(), "TMS");
		}
	}

	@Override
	public void transferFL(List<Long> ids) {
		for (Long id : ids) {
			String des = "";
			Legs legs = (Legs) this.commonDao.get(Legs.class, id);
			legs.getOrder();
		}
	}

	@Override
	public void saveEvaluation(StarRating sr) {
		String code = "";
		// For a LEGS rating, the waybill number labels the history entry.
		if (sr.getObjectType().equals("LEGS")) {
			Legs l = (Legs) this.commonDao.get(Legs.class, sr.getObjectId());
			code = l.getEcNo();
		}
		this.commonDao.store(sr);

		this.operationHisManager.storeOperationHis(sr.getId(), code, null, sr.getEvaluateTpye(), new StringBuilder("星级评价：").append(sr.getEvaluateTpye()).toString(),
				"修改星级", null, null, Double.valueOf(0.0D), Double.valueOf(0.0D), Double.valueOf(0.0D), Double.valueOf(0.0D), null, null);
	}

	public void shipAllSeparate(Long id) {
		Legs l=commonDao.load(Legs.class, id);
		List<Separate> separates=commonDao.findByQuery(" from Separate s where s.order.id=:order_id  ", new String[]{"order_id"}, new Object[]{l.getOrder().getId()});
		
		// Every box of the order is forwarded past this leg's node: createLegs creates or extends
		// the next leg and the box is flagged at that node. Node 5 is only flagged.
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
			// A box moves to the first node whose quantity is still 0, so quantity1 1 and
			// quantity2 0 moves it to node 3. That node's leg is reused, or created, and gains
			// separateQty.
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
	
	
	void createSeparateDetail(Legs l){
		Order o=l.getOrder();
		List<Separate> ss=commonDao.findByQuery("from Separate s where s.order.id="+o.getId());
		// Creates the missing boxes up to the order quantity, so an order of 5 with 2 boxes gets
		// boxes 3 to 5. Each box holds 1, with container number relateBill3_n.
		for(int i=ss.size();i<(int)o.getQuantity();i++){
			Separate separate=new Separate();
			separate.setBoxNumber(i+1);
			separate.setSeparateQty(1);
			
			separate.setContainerNo(l.getOrder().getRelateBill3()+"_"+(i+1));
			separate.setOperator(UserHolder.getUser().getName());
			separate.setOperatorDate(new Date());
			separate.setOrder(l.getOrder());
			// The box is linked to this leg in its node slot, 1 to 4.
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
	
	
	void updateSeparateDetail(Legs l,String no,String type){
		Legs newLegs=null;
		Order o=l.getOrder();
		int node=l.getNodeIndex();
		// Without a next-node leg, nothing is linked.
		List<Legs> newLegss=commonDao.findByQuery("from Legs l where l.order.id="+o.getId()+" and l.nodeIndex="+(node+1));
		if(newLegss.size()>0){
			newLegs=newLegss.get(0);
		}else{
			return;
		}
		List<Separate> ss=new ArrayList<Separate>();
		// FD links only the box whose container number is no; any other type links every box of
		// the order.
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
				// The leg's carry mode is cleared, and its order gets the current time as monitor
				// finish time.
				Legs l=commonDao.get(Legs.class, legId);
				l.setCarryMode(carryMode);
				Order o=l.getOrder();
				o.setMonitorFinishTime(new Date());
				commonDao.store(o);
			
			int node=l.getNodeIndex();
			// Counts the boxes already forwarded at this node.
			String hql_s=" from Separate s where s.order.id="+l.getOrder().getId();
			if(node==1){
				hql_s+=" and s.quantity1=1";
			}else if(node==2){
				hql_s+=" and s.quantity2=1";
			}else if(node==3){
				hql_s+=" and s.quantity3=1";
			}
			List<Separate> ss=commonDao.findByQuery(hql_s);
			// printCount 1 forwards only one box. When this box is the last one (forwarded plus 1
			// equals quantity) printCount is 0, so arrival is finally set and the remainder moves;
			// 5 boxes with 4 forwarded gives 0.
			l.setPrintCount(1);
			if(ss.size()+1==(int)l.getQuantity()){
				l.setPrintCount(0);
			}
			commonDao.store(l);
			List<Long> legsIds=new ArrayList<Long>();
			legsIds.add(legId);
			// Arrival runs on the unloading company's platform, then this box is linked to the
			// next leg.
			detailArriveConfirm(legsIds, new Date(), l.getUnloadingCompany().getId());
			updateSeparateDetail(l, s.getContainerNo(), "FD");
		}
	}
	@Override
	public void regionTransfer(long platformId,List<Long> legIds) {
		// A platform id of 0 or below does nothing, and moving to the current platform is refused.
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
		// New: generated code, AVAILABLE, TRUCK, and the current time as dispatch and bill date;
		// the vehicle is flagged in use and the drivers are flagged busy.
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
			// Existing: carrier, vehicle, drivers and operator date are copied onto the loaded
			// shipment, and the new vehicle and drivers are flagged.
			Shipment newShipment = load(Shipment.class,shipment.getId());
			newShipment.setCarrier(shipment.getCarrier());
			Vehicle vehicle = null;
			if (shipment.getVehicle() !=null){
				vehicle = shipment.getVehicle();
				vehicle.setIsShipment(true);
				commonDao.store(vehicle);
			}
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
			// Vehicle and drivers are released before the shipment is deleted.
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
				// Legs become DISPATCHED, and their orders take the shipment's driver, vehicle and
				// driver name; totals are recomputed afterwards.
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
			shuaxinShpment(shipId);
			// The history code is the instance field code.
			operationHisManager.storeOperationHis(ship.getId(),code,null,ship.getCarrier().getShortName(),"调度管理-添加计划","添加计划",OperationHisUtil.operationHisStatus("UNDISTRIBUTION"),
					OperationHisUtil.operationHisStatus(ship.getStatus()),ship.getQuantity(),ship.getWeight(),ship.getVolume(),
					0,ship.getCode()+";"+ship.getLicense(),"TMS");
	}

	@Override
	public void deleteLegs(long shipmentId,List<Long> legIds) {
		Shipment s = load(Shipment.class, shipmentId);
		for(Long id:legIds){
			// Legs return to UNDISTRIBUTION, their orders lose driver and vehicle, and totals are
			// recomputed.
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
		// A shipment with no legs left keeps its old totals, since nothing is written when the
		// query is empty.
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
		// Ids of 0 or below are ignored.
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
			// The missing-file message and any upload error are caught below and printed; the
			// guard flag is set only after a successful upload.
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
    	// Every leg and its order become ONROAD with the leave time; a shipment without legs is
    	// refused.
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
			// The update stamp names the driver as operator.
			UpdateInfo info = new UpdateInfo();
			info.setOperatorName(shipment.getDriverName());
			info.setUpdateTime(new Date());
			shipment.setUpdateInfo(info);
			commonDao.store(shipment);
    		// The load photo is uploaded after the status change is stored. A missing file or
    		// upload failure is printed and waitTime stays unset, but the departure stands.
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
		// A shipment that already has an arrival time is left as it is.
		if(shipment.getArriveTime()!=null){
			return;
		}
		List<Legs> legss =commonDao.findByQuery("from Legs l where l.shipment.id="+shipmentId);
		// Only legs without an arrival take the time and ARRIVED, and so do their orders.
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
		// The vehicle and drivers are released, and the vehicle is expected free from the arrival
		// time.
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
		// The submitted shipment is stored first; then each of five fees with an amount above 0
		// needs its receipt uploaded once.
		commonDao.store(shipment);
		// Proof flags: needSinglePrice for fee2 (toll), needBackVehicle for fee3 (parking),
		// isShortBarge for fee4 (collection), whetherVent for fee6 (violation) and whetherSign for
		// fee7 (copy fee). A flag already set skips that upload on later calls.
		if (!shipment.isNeedSinglePrice()&&shipment.getFee2()>0) {
			// Each upload has its own catch, so a missing file for one fee is printed and the next
			// fee is still handled.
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
