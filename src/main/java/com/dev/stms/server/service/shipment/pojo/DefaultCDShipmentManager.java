/*
 * Moves shipments, their legs, the legs' orders and the assigned vehicle through transport states:
 * departure confirmation per shipment or per leg, arrival confirmation, cancelling a shipment or
 * returning a single leg to the unassigned pool, and submitting or withdrawing cost review. Each
 * public method loops over the given ids, loads entities through the inherited commonDao, changes
 * fields, stores them, and then writes one history entry through operationHisManager. The history
 * entry's old and new statuses are mapped through OperationHisUtil. Cancelling a shipment and
 * returning a leg share the same leg reset and the same blocking checks, which throw
 * BusinessException and stop the loop part way. deleteObjectFee removes the fees of a leg or
 * shipment during cancellation.
 */
package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.CDShipmentManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.OperationHisUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All loading, querying, storing and deleting go through commonDao inherited from
 * DefaultBaseManager; the two injected managers only receive history records and driver messages.
 */
public class DefaultCDShipmentManager extends DefaultBaseManager implements CDShipmentManager {
	/**
	 * Receives one history entry per processed shipment or leg.
	 */
	protected final TmsOperationHisManager operationHisManager;

	/**
	 * Used here only to text the driver when a shipment is cancelled.
	 */
	protected final ShipmentManager shipmentManager;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Both collaborators are final and are set once here.
	 */
	public DefaultCDShipmentManager(ShipmentManager shipmentManager, TmsOperationHisManager operationHisManager) {
		super();
		this.shipmentManager = shipmentManager;
		this.operationHisManager = operationHisManager;
	}

	@Override
	public void shipSend(List<Long> shipmentIds, Date shipmentDate) {
		for (Long shipmentID : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, shipmentID);
			// Captured before any change so the history entry can show old to new status.
			String status = shipment.getStatus();
			Vehicle vehicle = shipment.getVehicle();
			if (shipment.getLeaveTime() == null) {
				if (vehicle != null) {
					// The vehicle is marked in use and expected to be free at the planned arrival
					// time in the destination city.
					vehicle.setExpectAvaliableTime(shipment.getPlanArriveTime());
					vehicle.setAvaliableCity(null == shipment.getToLocation() ? null : shipment.getToLocation()
							.getCity());
					vehicle.setCurrentPosition(null == shipment.getFromLocation() ? null : shipment.getFromLocation()
							.getCity().getName());
					vehicle.setStatus("INUSE");
					vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				}
				shipment.setLeaveTime(shipmentDate);
				// An empty or null transport type leaves the status unchanged, even when a
				// department is set, because this first branch matches first. Three transport-type
				// labels map to RK_ONROAD, FH_ONROAD and SH_ONROAD. Any other type falls back to
				// the department, whose three labels map to SH_ONROAD, ZC_ONROAD and FH_ONROAD.
				// Any other department also keeps the current status.
				if (shipment.getTransportType() == null || "".equals(shipment.getTransportType())) {
				} else if ("提货入库".equals(shipment.getTransportType())) {
					shipment.setStatus("RK_ONROAD");
				} else if ("提发货".equals(shipment.getTransportType())) {
					shipment.setStatus("FH_ONROAD");
				} else if ("直送".equals(shipment.getTransportType())) {
					shipment.setStatus("SH_ONROAD");
				} else if (null != shipment.getShipmentDepartment() && !"".equals(shipment.getShipmentDepartment())) {
					if ("自送".equals(shipment.getShipmentDepartment())) {
						shipment.setStatus("SH_ONROAD");
					}
					if ("专线".equals(shipment.getShipmentDepartment())) {
						shipment.setStatus("ZC_ONROAD");
					}
					if ("发货部".equals(shipment.getShipmentDepartment())) {
						shipment.setStatus("FH_ONROAD");
					}
				}
				shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				this.commonDao.findByQuery("from Legs l where l.shipment.id=:shipmentId", new String[] { "shipmentId" }, new Object[] { shipment.getId() });
				
				// Each leg and its order copy the shipment's new status and leave time, so all
				// three agree after departure.
				for (Legs leg : shipment.getDetails()) {
					Order order = leg.getOrder();
					// For an out-in bill order, quantityTwo is taken from the linked outbound
					// order's quantity, but only when that order exists.
					if(order.isOutInBill()){
						Order o = order.getOutOrder();
						if(o!=null){
							order.setQuantityTwo(o.getQuantity());
						}
					}
					order.setLeaveTime(shipmentDate);
					order.setStatus(shipment.getStatus());
					leg.setStatus(shipment.getStatus());
					leg.setLeaveTime(shipmentDate);
					commonDao.store(order);
				}

			}
			// Runs for every id, including those skipped by the leave-time check.
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "在途监控-运输执行", "正式发车确认", OperationHisUtil.operationHisStatus(status), OperationHisUtil.operationHisStatus(shipment.getStatus()), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d, shipment.getDescription(), "TMS");
		}
	}

	@Override
	public void shipSendLegs(List<Long> legsId, Date shipmentDate) {
		for (Long legId : legsId) {
			Legs leg = (Legs) commonDao.load(Legs.class, legId);
			Order order = leg.getOrder();
			order.setLeaveTime(shipmentDate);
			order.setStatus("GYS_ONROAD");
			leg.setStatus("GYS_ONROAD");
			leg.setLeaveTime(shipmentDate);
			commonDao.store(leg);
			// The order's custom type follows the dispatch type of the leg being sent.
			order.setCustomOrderType(leg.getDispatchType());
			commonDao.store(order);
			commonDao.store(order);
			operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "在途-发车确认", "正式发车确认", "已调度", "供应商在途", leg.getQuantity(), leg.getWeight(), leg.getVolume(), 0d, leg.getDescription(), "TMS");
		}
	}

	/**
	 * Uses one timestamp for the whole batch, so every leg, order, vehicle and shipment confirmed
	 * here shares the same arrival time.
	 */
	public void batchArriveComfirm(List<Long> shipmentIds, boolean guard, boolean waitTime, boolean check, boolean other, boolean whetherVent, String remark) {
		Date arriveTime = new Date();
		List<Order> orderTemps = new ArrayList<Order>();
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			shipment.setGuard(guard);
			shipment.setWaitTime(waitTime);
			shipment.setCheck(check);
			shipment.setOther(other);
			// The remark is appended with no separator, and a null description counts as empty:
			// "A" plus "B" gives "AB".
			shipment.setDescription((shipment.getDescription() == null ? "" : shipment.getDescription()) + remark);
			shipment.setWhetherVent(whetherVent);
			commonDao.store(shipment);
			String status = shipment.getStatus();
			Vehicle vehicle = shipment.getVehicle();
			for (Legs legs : shipment.getDetails()) {
				if ("ARRIVED".equals(legs.getStatus())) { // 如果已经收货跳过
					continue;
				}
				// Setting arriveTime before the query below matters, because that query looks for
				// legs whose arriveTime is null.
				legs.setArriveTime(arriveTime);
				legs.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				legs.setStatus("ARRIVED");
				commonDao.store(legs);
				Order order = legs.getOrder();
				order.setStatus("ARRIVED");
				// 判断如果同一个运单下的所有运输单均已到货，则将运单置为 “到货”
				List noArriveTimeLegs = this.commonDao.findByQuery("FROM Legs legs WHERE legs.order.id =:orderId AND legs.arriveTime is null", new String[] { "orderId" }, new Object[] { order.getId()});
				// The order becomes ARRIVED_GOODS only when none of its legs lacks an arrival
				// time. Example: if legs 1 and 2 belong to the order and only leg 2 arrives now,
				// leg 1 still has no time, so the order keeps ARRIVED. The order is stored here
				// only in this branch.
				if (noArriveTimeLegs.size() <= 0) {
					order.setArriveTime(arriveTime);
					order.setStatus("ARRIVED_GOODS");
					commonDao.store(order);
					orderTemps.add(order);
				}
			}
			// Frees the vehicle at the destination city, available from the arrival time.
			if (vehicle != null) {
				vehicle.setStatus("ENABLE");
				vehicle.setAvaliableCity(null == shipment.getToLocation() ? null : shipment.getToLocation().getCity());
				vehicle.setExpectAvaliableTime(arriveTime);
				vehicle.setIsShipment(Boolean.FALSE); //到货后，调度日志不侯在途
				vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			}
			shipment.setArriveTime(arriveTime);
			// The shipment uses ARRIVE, while its legs use ARRIVED.
			shipment.setStatus("ARRIVE");
			shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(shipment);
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "在途监控-运输执行", "发车运抵", OperationHisUtil.operationHisStatus(status), OperationHisUtil.operationHisStatus(shipment.getStatus()), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d, shipment.getDescription(), "TMS");
		}
	}

	@Override
	public void cancelShipment(List<Long> ShipmentIds) {
		int i = 0;
		for (Long id : ShipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			List<Legs> deleteLegs = new ArrayList<Legs>();
			String sourceType = "";
			String actionName = "";
			String oldStatus = shipment.getStatus();
			for (Legs legs : shipment.getDetails()) {
				int node = legs.getNodeIndex();
				Order o = legs.getOrder();
				if (o.isOutInBill()) {
					o.setQuantityTwo(0d);
				}
				// Later legs of the same order are those with nodeIndex of at least node plus 1;
				// for node 2 that means legs 3, 4 and so on. Any of them already on a shipment
				// blocks the cancel. The others are deleted only after the shipment is stored.
				List<Legs> ls1 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
						new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), node + 1 });
				Long nextLegId = null;
				for (Legs nextLeg : ls1) {
					if (nextLeg.getShipment() != null) {
						throw new BusinessException("下一段运输单" + nextLeg.getLegNo() + "已经调度，不能退回！");
					}
					deleteLegs.add(nextLeg);
					nextLegId = nextLeg.getId();
				}
				// A signed order blocks the cancel.
				if (o.getStatus().equals("SIGNED")) {
					throw new BusinessException(o.getRelateBill3() + "对应运输订单已回单，请先取消回单");
				}
				commonDao.store(o);
				// Puts the leg back to the unassigned plan number and UNDISTRIBUTION, zeroes all
				// fee and profit fields, clears supplier, dispatch and timing data, and resets
				// importance to 1.
				legs.setShipment(null);
				legs.setPlanNo("未配载");
				legs.setStatus("UNDISTRIBUTION");
				legs.setPayfee(0d);
				legs.setProfit(0d);
				legs.setFee1(0d);
				legs.setFee2(0d);
				legs.setFee3(0d);
				legs.setFee4(0d);
				legs.setFee5(0d);
				legs.setFee6(0d);
				legs.setReceivefee(0d);
				legs.setPrintCount(0);
				legs.setExpense(0d);
				legs.setDescription(null);
				legs.setImportance(1d);
				legs.setShareDistance(0);
				legs.setOtherFee(0d);
				legs.setSupplier(null);
				legs.setSupplierName(null);
				legs.setSupplierTime(null);
				legs.setCarryMode(o.getDeliveryMode());// 运输属性初始值赋为运输订单的运输属性
				legs.setShareRouteFee(null);
				legs.setShareRouteName(null);
				legs.setSupplierFee(0d);
				legs.setUnit(null);
				legs.setVt(null);
				legs.setCompany(null);
				legs.setBeStorage(false);
				legs.setDispatchType(null);// 派车类型默认分公司自有车 --》 置为 null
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
				//供应商APP发车与签收状态重置
				legs.setAppOnroad(false);
				legs.setAppArrive(false);
				
				// Only the first leg takes back the order's storage flag; the other legs keep
				// false.
				if (legs.getNodeIndex() == 1) {
					legs.setBeStorage(o.isBeStorage());
				}
				// The destination is copied from the order when the order has one; otherwise the
				// leg keeps its current destination.
				if (o.getToLocation() != null) {
					legs.setToCode(o.getToLocation().getCode());
					legs.setToLocation(o.getToLocation());
					legs.setToContact(o.getToContact());
					legs.setToName(o.getToLocation().getName());
				}
				commonDao.store(legs);
				// The order takes the status of its preceding leg (node minus 1). Example:
				// cancelling node 1 finds no node 0, so the order becomes TRANS_AVAILABLE.
				List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex",
						new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), node - 1 });
				if (ls2.size() > 0) {
					o.setStatus(ls2.get(0).getStatus());
				} else {
					o.setStatus("TRANS_AVAILABLE");
				}
				commonDao.store(o);
				// Throws if any of the leg's fees is already reconciled.
				deleteObjectFee(legs.getId(), "LEGS");
			}
			// Cleared after the loop, so the collection is not changed while it is being iterated.
			shipment.getDetails().clear();
			shipment.setStatus("CANCEL");
			if (shipment.getVehicle() != null) {
				shipment.getVehicle().setStatus("ENABLE");
				shipment.getVehicle().setIsShipment(false); // 取消调度后，调度日志不侯在途
			}
			commonDao.store(shipment);
			deleteObjectFee(shipment.getId(), "SHIPMENT");
			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, shipment.getOrderGroupCode(), "全部调度单", "取消", OperationHisUtil.operationHisStatus(oldStatus), OperationHisUtil.operationHisStatus("CANCEL"), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(),
					0d, shipment.getDescription(), "TMS");
			i++;
			// Each queued leg is fetched again by id before deletion.
			for (Legs l : deleteLegs) {
				Legs leg = (Legs) commonDao.get(Legs.class, l.getId());
				commonDao.delete(leg);
			}
			shipmentManager.sendMessage(shipment.getDriverPhone(), "取消任务", shipment.getOrderGroupCode());
		}
		// Reports how many shipments were cancelled.
		LocalizedMessage.addMessage("Shipment.cancelShipment.success", new String[] { String.valueOf(i) });
	}

	@Override
	public void orderPaySubmitCheck(List<Long> ids) {
		for (Long id : ids) {
			orderPaySubmitCheck(id);
		}
	}

	/**
	 * Deletes every fee attached to the given bill id and type. It throws on the first reconciled
	 * fee, meaning one with non-null billFee; fees earlier in the list have already been passed to
	 * delete by then.
	 */
	public void deleteObjectFee(Long billId, String billType) {
		List<Fee> fs = commonDao.findByQuery("from Fee f where f.billId=:billId and f.billObject=:billType", new String[] { "billId", "billType" },
				new Object[] { billId, billType });
		for (Fee fee : fs) {
			if (fee.getBillFee() != null) {
				throw new BusinessException(fee.getBillCode() + "费用已对帐，不能取消");
			}
			commonDao.delete(fee);
		}
	}

	/**
	 * Sets SUBMIT_CHECK and always logs OPEN to SUBMIT_CHECK, whatever the previous cost status
	 * was.
	 */
	public void orderPaySubmitCheck(Long id) {
		Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
		shipment.setCostStatus("SUBMIT_CHECK");
		commonDao.store(shipment);
		//写日志
 		operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "调度单管理-应付费用审核", "提交审核", OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("SUBMIT_CHECK"), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d, shipment.getDescription(), "TMS");

	}

	@Override
	public void cancelCheck(List<Long> ids) {
		for (Long id : ids) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			shipment.setCostStatus("OPEN");
			commonDao.store(shipment);
			//写日志
	 		operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "调度单管理-应付费用审核", "取消审核", OperationHisUtil.operationHisStatus("SUBMIT_CHECK"), OperationHisUtil.operationHisStatus("OPEN"), shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d, shipment.getDescription(), "TMS");

		}
	}

	@Override
	public void supplierFeeSubmitCheck(List<Long> ids) {
		for (Long id : ids) {
			Legs l = (Legs) commonDao.get(Legs.class, id);
			l.setCostStatus("SUBMIT_CHECK");
			commonDao.store(l);
			List<Fee> fs = commonDao.findByQuery("from Fee f where f.billId=:billId and f.billObject=:billType ", new String[] { "billId", "billType" }, new Object[] { l.getId(),
					"LEGS" });
			for (Fee fee : fs) {
				if (fee.getStatus().equals("OPEN")) {
					fee.setStatus("CHECK");
					commonDao.store(fee);
				}
			}
			//写日志
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "发货供应商费用", "提交审核", OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("SUBMIT_CHECK"), l.getQuantity(), l.getWeight(), l.getVolume(), 0d, l.getDescription(), "TMS");

		}
	}

	@Override
	public void supplierFeeCancelCheck(List<Long> ids) {
		for (Long id : ids) {
			Legs l = (Legs) commonDao.get(Legs.class, id);
			l.setCostStatus("OPEN");
			commonDao.store(l);
			List<Fee> fs = commonDao.findByQuery("from Fee f where f.billId=:billId and f.billObject=:billType ", new String[] { "billId", "billType" }, new Object[] { l.getId(),
					"LEGS" });
			for (Fee fee : fs) {
				if (fee.getBillFee() != null) {
					throw new BusinessException(fee.getBillCode() + "费用已对帐，不能取消");
				}
				commonDao.store(fee);
			}
			//写日志
			operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, null, "发货供应商费用", "取消审核", OperationHisUtil.operationHisStatus("SUBMIT_CHECK"), OperationHisUtil.operationHisStatus("OPEN"), l.getQuantity(), l.getWeight(), l.getVolume(), 0d, l.getDescription(), "TMS");

		}
	}

	@Override
	public void returnLegs(List<Long> ids) {
		for (Long id : ids) {
			Legs legs = (Legs) commonDao.load(Legs.class, id);
			int node = legs.getNodeIndex();
			Order o = legs.getOrder();
			List<Legs> ls1 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex", new String[] { "orderId", "nodeIndex" }, new Object[] {
					o.getId(), node + 1 });
			Long nextLegId = null;
			for (Legs nextLeg : ls1) {
				if (nextLeg.getShipment() != null) {
					throw new BusinessException("下一段运输单" + nextLeg.getLegNo() + "已经调度，不能退回！");
				}
				// Later legs are deleted as they are found, so a dispatched leg further down the
				// list is reached after earlier ones were passed to delete.
				commonDao.delete(nextLeg);
				nextLegId = nextLeg.getId();
			}
			if (o.getStatus().equals("SIGNED")) {
				throw new BusinessException(o.getRelateBill3() + "对应运输订单已回单，请先取消回单");
			}
			commonDao.store(o);
			legs.setShipment(null);
			legs.setPlanNo("未配载");
			legs.setStatus("UNDISTRIBUTION");
			legs.setPayfee(0d);
			legs.setProfit(0d);
			legs.setFee1(0d);
			legs.setFee2(0d);
			legs.setFee3(0d);
			legs.setFee4(0d);
			legs.setFee5(0d);
			legs.setFee6(0d);
			legs.setReceivefee(0d);
			legs.setPrintCount(0);
			legs.setExpense(0d);
			legs.setDescription(null);
			legs.setImportance(1d);
			legs.setShareDistance(0);
			legs.setOtherFee(0d);
			legs.setSupplier(null);
			legs.setSupplierName(null);
			legs.setSupplierTime(null);
			legs.setCarryMode(null);
			legs.setShareRouteFee(null);
			legs.setShareRouteName(null);
			legs.setSupplierFee(0d);
			legs.setUnit(null);
			legs.setVt(null);
			legs.setCompany(null);
			legs.setBeStorage(false);
			legs.setDispatchType(null);// 派车类型默认分公司自有车 --》 置为 null
			legs.setArriveTime(null);
			if (legs.getNodeIndex() == 1) {
				legs.setBeStorage(o.isBeStorage());
			}
			if (o.getToLocation() != null) {
				legs.setToCode(o.getToLocation().getCode());
				legs.setToLocation(o.getToLocation());
				legs.setToContact(o.getToContact());
				legs.setToName(o.getToLocation().getName());
			}
			commonDao.store(legs);
			// Runs after this leg is stored as UNDISTRIBUTION. If any other leg of the order is
			// still assigned, the order is ONROAD; otherwise it is TRANS_AVAILABLE.
			List<Legs> ls = commonDao.findByQuery("from Legs l where l.status!='UNDISTRIBUTION' and l.order.id=:orderId", new String[] { "orderId" }, new Object[] { o.getId() });
			if (ls.size() > 0) {
				o.setStatus("ONROAD");
			} else {
				o.setStatus("TRANS_AVAILABLE");
			}
			commonDao.store(o);
			// The module and action are null here, and the new status is logged as CANCEL.
			operationHisManager.storeOperationHis(legs.getId(), legs.getLegNo(), null, null, null, null, OperationHisUtil.operationHisStatus(legs.getStatus()), OperationHisUtil.operationHisStatus("CANCEL"),
					legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0d, legs.getDescription(), "TMS");

		}
	}

}
