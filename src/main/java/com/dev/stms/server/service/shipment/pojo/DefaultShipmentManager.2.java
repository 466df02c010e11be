package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.model.base.basis.ShipmentType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.ModifyLog;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.message.IMessageService;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.springframework.transaction.annotation.Transactional;

public class DefaultShipmentManager extends DefaultBaseManager implements
		ShipmentManager {

	private final SequenceGenerater sequenceGenerater;
	private IMessageService messageService;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
	protected final TmsOperationHisManager operationHisManager;
	@Override
	public void detailArriveConfirmSB(List<Long> legsIds, Date arriveTime,Boolean equipment,Long platFormId,Long userId,String userName) {
		for (Long id : legsIds) {
			Legs legs = (Legs) commonDao.get(Legs.class, id);
			// Legs that already have an arrive time are skipped, so repeating the call for the
			// same ids leaves those legs untouched.
			if(legs.getArriveTime() != null){
				continue;
			}
			// The arrive time is only written while the leg has never been printed; a printed leg
			// keeps a null arrive time and is counted as not arrived by the shipment query below.
			if(legs.getPrintCount() == 0){
				legs.setArriveTime(arriveTime);
			}
			// equipment true means the call comes from the app, so the operator comes from userId
			// and userName instead of the logged-in user.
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
			// The status is worked out after the arrive time is set, because updateLegsStatus
			// reads the leg as it now stands.
			legs.setStatus(updateLegsStatus(legs));
			commonDao.store(legs);
			Boolean temp = Boolean.FALSE;
			Vehicle vehicle = null;
			Shipment shipment = null;
			Boolean zz = Boolean.FALSE;
			if (legs.getShipment() != null) {
				shipment = legs.getShipment();
				vehicle = shipment.getVehicle();
				// Without a passed platform, an unloading company on the shipment supplies it and
				// also forces the autoGenerationLegs path; otherwise, outside the app path, the
				// current request's platform is used.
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
			// Either the leg has no carry mode and its dispatch type is one of 中转, 干线 or 提货, or
			// its carry mode is one of those three; such a leg goes through autoGenerationLegs
			// instead of pushing its status straight onto the order. With an empty carry mode,
			// dispatchType is read without a null check.
			if (((legs.getCarryMode() == null || legs.getCarryMode().equals(""))
					&& (dispatchType.equals("中转") || dispatchType.equals("干线") || dispatchType.equals("提货")))
					|| (carryMode != null && (!carryMode.equals("")) && (carryMode
							.equals("中转") || carryMode.equals("干线") || carryMode.equals("提货")))) {
				zz = Boolean.TRUE;
			}
			if (zz) {
				 temp = autoGenerationLegs(legs,platFormId);
			}else{
				order.setStatus(legs.getStatus());
				order.setArriveTime(legs.getArriveTime());
				commonDao.store(order);
			}
			commonDao.store(legs);
			if(shipment != null){
				// The shipment is closed out only when no leg on it is left without an arrive
				// time: the vehicle is freed at the shipment's destination city and the shipment
				// takes this leg's status and the passed arrive time.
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
			// The arrival message goes to the number held in the order's cargo type field, and
			// only when that field is not blank.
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
				List<SignFile> ss = commonDao.findByQuery(" FROM SignFile s WHERE s.order.id =:orderId",new String[]{"orderId"},new Object[]{legs.getOrder().getId()});
				if(ss.size() > 0){
					order.setSignTime(order.getArriveTime());
					order.setSignNote("");
					order.setStatus("SIGNED");
				}
			}
			// On the app path the app arrival fields are written a second time, now with a null
			// arrive name, and the history is saved with the passed platform and user; otherwise
			// the history is stored for the current user.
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
		// A whole-vehicle warehousing uses the current time as the arrive time.
		wholeArriveComfirm(shipmentID, new Date(), false);
	}
	/**
	 * 零担进库
	 */
	@Override
	@Transactional
	public void batchWarehousing(List<Long> legsIDs, Map map) {
		// Order quantities are changed before the legs arrive, so the arrival works on the updated
		// quantities.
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

	/**
	 * Swaps the sort index of the leg with the one before it, after sorting by sort index. If the
	 * id is not found, current ends at the list size and get throws; the first leg is left alone.
	 */
	@Override
	public void downLevel(Long shipmentId, Long legId) {
		List<Legs> list = new ArrayList<Legs>(
				((Shipment) load(Shipment.class, shipmentId)).getDetails());
		Collections.sort(list, new Comparator<Legs>() {
			@Override
			public int compare(Legs o1, Legs o2) {
				// Subtraction as a comparator is fine while sort indexes stay small enough not to
				// overflow int.
				return o1.getSortIndex() - o2.getSortIndex();
			}
		});
		int current = 0;
		while (current < list.size()
				&& !list.get(current).getId().equals(legId)) {
			current++;
		}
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

	/**
	 * Swaps the sort index of the leg with the one after it; the last leg, or an id that is not
	 * found, changes nothing.
	 */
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
		return (ShipmentType) commonDao.findByNamedQueryUniqueResult(
				"getShipmentTypeByCode", new String[] { "code" },
				new String[] { code });
	}

	@Override
	public ShipmentType getShipmentTypeByCode(String code, Organization customer) {
		return (ShipmentType) commonDao.findByNamedQueryUniqueResult(
				"getShipmentTypeByCodeAndCustomer", new String[] { "code",
						"customer" }, new Object[] { code, customer });
	}

	@Override
	public void editShipmentType(ShipmentType shipmentType) {
		// Both branches store the same way; only the history action, 新建 or 修改, tells them apart.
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
		for (Long id : ids) {
			ShipmentType shipmentType = (ShipmentType) commonDao.load(
					ShipmentType.class, id);
			// Despite the method name this clears the disabled flag and logs 恢复, so the types are
			// restored.
			shipmentType.setDisabled(false);
			shipmentType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(shipmentType);
			operationHisManager.storeOperationHis(shipmentType.getId(), shipmentType.getCode(), null, null,
					"运输类型管理", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}

	@Override
	public void disabledShipmentType(List<Long> ids) {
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
		// The log records old against new quantity, weight and volume before the new values are
		// saved.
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
		// Only an AVAILABLE shipment without a dispatch time is dispatched; the history entry is
		// written for every id, with before and after status showing whether anything changed.
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			String status = shipment.getStatus();
			if ("AVAILABLE".equals(shipment.getStatus())
					&& shipment.getDispatchTime() == null) {
				shipment.setDispatchTime(dispatchTime);
				shipment.setStatus("DISPATCHED");
				// Only the first leg's order is moved to DISPATCHED. A missing order ends the
				// whole call with a return, so the remaining ids are not processed.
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
				messageService.publishMessageRecord(new MessageRecord(
						"DISPATCH_FINISH", shipment
								.getId()));
			}
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null,
					"在途监控-运输执行", "承运商派车确认", status, shipment.getStatus(), 0.0, 0.0, 0.0, 0.0, sdf.format(dispatchTime), "TMS");
		}
	}

	@Override
	public void storeArriveWHTime(List<Long> shipmentIds, Date arriveWHTime) {
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			String status = shipment.getStatus();
			// Warehouse arrival is accepted from AVAILABLE or DISPATCHED once; as with dispatch, a
			// missing order returns from the whole loop.
			if (("AVAILABLE".equals(shipment.getStatus()) || "DISPATCHED"
					.equals(shipment.getStatus()))
					&& shipment.getArriveWHTime() == null) {
				shipment.setArriveWHTime(arriveWHTime);
				// 入库时将派车单的状态设置为入库
				shipment.setStatus("ARRIVEWH");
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
			// Leaving the warehouse is accepted from AVAILABLE, DISPATCHED or ARRIVEWH once, so a
			// shipment may skip the earlier steps.
			if (("AVAILABLE".equals(shipment.getStatus())
					|| "DISPATCHED".equals(shipment.getStatus()) || "ARRIVEWH"
						.equals(shipment.getStatus()))
					&& shipment.getLeaveWHTime() == null) {
				shipment.setLeaveWHTime(leaveWHTime);
				// 离库时将派车单的状态设置为离库
				shipment.setStatus("LEAVEWH");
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
		// The sequence key is the platform code, 'D' and the date, so numbering runs separately
		// per platform and day; for platform code AB on a given day the key is AB plus D plus the
		// yyMMdd date, with three digits added.
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyMMdd");
		return sequenceGenerater.generateSequence(PlatFormHolder.getPlatForm()
				.getCode()
				+ 'D' + sdf3.format(new Date()), 3);
	}

	@Override
	public Long initLegsPageShipemntId(Map map) {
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
		// An existing shipment can only be edited before it has arrived; the operator date is
		// pushed onto every leg's dispatch time and every order's shipment date.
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
			return;
		}
		//新建
		shipment.setCode(generateShipmentSequence());
		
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
		Legs leg = (Legs) load(Legs.class, legId);
		Shipment ship = leg.getShipment();
		ship.moveToSortIndex(leg.getSortIndex(), sortIndex);
		ship.resetShipmentLocation();
	}

	@Override
	public void upLegs(List<Long> ids) {
		// All ids are taken to belong to the first leg's shipment; an empty list throws here.
		Shipment ship = ((Legs) load(Legs.class, ids.get(0)))
				.getShipment();
		for (Long id : ids) {
			Legs leg = (Legs) load(Legs.class, id);
			// Each leg moves one place up in list order, and the shipment location is reset once,
			// after all the moves.
			ship.moveToSortIndex(leg.getSortIndex(), leg.getSortIndex() - 1);
		}
		ship.resetShipmentLocation();
	}

	@Override
	public void downLegs(List<Long> ids) {
		Shipment ship = ((Legs) load(Legs.class, ids.get(0)))
				.getShipment();
		for (Long id : ids) {
			Legs leg = (Legs) load(Legs.class, id);
			ship.moveToSortIndex(leg.getSortIndex(), leg.getSortIndex() + 1);
		}
		ship.resetShipmentLocation();
	}

	@Override
	public void deleteLegs(List<Long> ids) {
		// Deleting from the web is the non-app case, with no platform or user passed.
		deleteLegsSB(ids, false,null, null, null);
	}
}
