/*
 * Moves transport orders, their legs, shipments and vehicles through dispatch, warehouse,
 * departure and arrival states, and manages cost review states on fees. Most methods load each id
 * through commonDao, change status fields on the order and cascade the same status to every leg,
 * then write an operation-history record. Arrival also prices the order against the active
 * contracts through contractOrderFee and releases the shipment's vehicle. An empty name_phone
 * marks a web operation stamped with the logged-in user. A non-empty one marks a driver app
 * operation, matched to legs by the driver's phone.
 */
package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractPrice;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.OrderShipmentManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DefaultOrderShipmentManager extends DefaultBaseManager implements OrderShipmentManager {
	protected final ShipmentManager shipmentManager;
	protected final TmsOperationHisManager operationHisManager;
	protected final FeeManager feeManager;

	/**
	 * Formats the event date as yyyyMMdd; the timestamp methods pass the result as the remark
	 * argument of the history record.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Only sendMessage uses this, to push messages to a driver's Android device.
	 */
	private AppManager appManager;

	public DefaultOrderShipmentManager(ShipmentManager shipmentManager, TmsOperationHisManager operationHisManager, FeeManager feeManager, AppManager appManager) {
		this.shipmentManager = shipmentManager;
		this.operationHisManager = operationHisManager;
		this.feeManager = feeManager;
		this.appManager = appManager;
	}

	/**
	 * Stamps the shipment with update info built from the user held by UserHolder for the current
	 * request.
	 */
	private void setUpdateInfo(Shipment shipment) {
		shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	@Override
	public void checkOrderShipmentWW(List<Long> orderIds) {
		// Each order's legs are marked checked one by one, and one history entry is written per
		// order with the order's relateBill3 as the source number.
		for (Long id : orderIds) {
			Order o = (Order) commonDao.load(Order.class, id);
			for (Legs leg : o.getOrderLegs()) {
				leg.setChecked(true);
				commonDao.store(leg);
			}
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), "委外调度单管理", "审核", null, null, 0.00, 0.00,
					0.00, 0.00, null, "TMS");
		}

	}

	@Override
	public void storeDispatchTime(List<Long> orderIds, Date dispatchTime) {
		for (Long id : orderIds) {
			Order o = (Order) commonDao.load(Order.class, id);
			String status = o.getStatus();
			// Only a DISPATCHED order without a dispatch time gets one, so a second call cannot
			// overwrite the first time; the status is written back unchanged.
			if (status.equals("DISPATCHED") && (o.getDispatchTime() == null)) {
				o.setDispatchTime(dispatchTime);
				o.setStatus("DISPATCHED");
				commonDao.store(o);
				for (Legs leg : o.getOrderLegs()) {
					leg.setStatus("DISPATCHED");
					commonDao.store(leg);
				}
			}
			// The history record is written even when the guard above skipped the order, in which
			// case the from and to statuses are equal.
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), "在途监控-运输执行", "承运商派车确认", status,
					o.getStatus(), 0.00, 0.00, 0.00, 0.00, sdf.format(dispatchTime), "TMS");
		}
	}

	@Override
	public void storeArriveWHTime(List<Long> orderIds, Date arriveWHTime) {
		for (Long id : orderIds) {
			Order o = (Order) commonDao.load(Order.class, id);
			String status = o.getStatus();
			// An order must be DISPATCHED and still lack an arrive-at-warehouse time; it then
			// moves to ARRIVEWH along with all of its legs.
			if ((status.equals("DISPATCHED") || status.equals("DISPATCHED")) && (o.getArriveWHTime() == null)) {
				o.setArriveWHTime(arriveWHTime);
				o.setStatus("ARRIVEWH");
				commonDao.store(o);
				for (Legs leg : o.getOrderLegs()) {
					leg.setStatus("ARRIVEWH");
					commonDao.store(leg);
				}
			}
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), "在途监控-运输执行", "承运商派车确认", status,
					o.getStatus(), 0.00, 0.00, 0.00, 0.00, sdf.format(arriveWHTime), "TMS");
		}
	}

	@Override
	public void storeLeaveWHTime(List<Long> orderIds, Date leaveWHTime) {
		for (Long id : orderIds) {
			Order o = (Order) commonDao.load(Order.class, id);
			String status = o.getStatus();
			// DISPATCHED, ARRIVEWH and LEAVEWH are all accepted, so the warehouse-arrival step can
			// be skipped; the null leave time keeps the first recorded time.
			if ((status.equals("DISPATCHED") || status.equals("ARRIVEWH") || status.equals("LEAVEWH"))
					&& (o.getLeaveWHTime() == null)) {
				o.setLeaveWHTime(leaveWHTime);
				o.setStatus("LEAVEWH");
				commonDao.store(o);
				for (Legs leg : o.getOrderLegs()) {
					leg.setStatus("LEAVEWH");
					commonDao.store(leg);
				}
			}
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), "在途监控-运输执行", "承运商派车确认", status,
					o.getStatus(), 0.00, 0.00, 0.00, 0.00, sdf.format(leaveWHTime), "TMS");
		}
	}

	@Override
	public void shipSend(List<Long> orderIds, Date leaveDate, String name_phone) {
		for (Long orderId : orderIds) {
			Order order = (Order) commonDao.load(Order.class, orderId);
			String status = order.getStatus();
			// 出发确认仅预约出发、车辆到仓、装货完成状态可用，无此状态不允许手机或WEB确认
			if ("DISPATCHED".equals(status) || "DISPATCHED".equals(status) || "ARRIVEWH".equals(status)
					|| "LEAVEWH".equals(status)) {
				order.setLeaveTime(leaveDate);
				order.setStatus("ONROAD");
				commonDao.store(order);
				for (Legs leg : order.getOrderLegs()) {
					leg.setStatus("ONROAD");
					leg.setLeaveTime(leaveDate);
					commonDao.store(leg);
					Shipment s = leg.getShipment();
					Vehicle vehicle = s.getVehicle();
					if (vehicle != null) {
						// The vehicle is expected free again at the order's planned arrival time
						// and in the destination city, when that city is known.
						vehicle.setExpectAvaliableTime(order.getPlanArriveTime());
						if (order.getToLocation() != null && order.getToLocation().getCity() != null) {
							vehicle.setAvaliableCity(order.getToLocation().getCity());
						}
						vehicle.setCurrentPosition(order.getFromName());
						vehicle.setStatus("INUSE");
						// Update info is stamped only for web operations; driver app calls leave
						// the vehicle's and shipment's update info as it was.
						if ("".equals(name_phone)) {
							vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
						}
					}
					s.setLeaveTime(leaveDate);
					s.setStatus("ONROAD");
					if ("".equals(name_phone)) {
						s.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
					}

				}
				// On the app path a leg counts as confirmed when the driver phone on its shipment
				// appears anywhere in name_phone; each matching leg gets its own history entry,
				// recorded under name_phone instead of a user.
				if (!"".equals(name_phone)) {
					for (Legs leg : order.getOrderLegs()) {
						Shipment s = leg.getShipment();
						if (s != null && s.getDriverPhone() != null) {
							if (name_phone.indexOf(s.getDriverPhone()) >= 0) {
								leg.setAppArrive(true);
								leg.setAppArriveStatus("ARRIVED");
								leg.setAppArriveTime(new Date());
								leg.setAppArriveName(name_phone);
								commonDao.store(leg);
								storeOperationHis(order, "在途监控-运输执行", "正式发车确认", name_phone);
							}
						}
					}
				} else {
					// Web history goes through operationHisManager with readable from and to
					// statuses and the order's quantity, weight and volume.
					operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, order.getVehicleCode(), "在途监控-运输执行", "正式发车确认",
							OperationHisUtil.operationHisStatus(status), OperationHisUtil.operationHisStatus(order.getStatus()), order.getQuantity(),
							order.getWeight(), order.getVolume(), 0.00, order.getDescription(), "TMS");
				}

			}
		}
	}

	/**
	 * Builds and stores an OperationHis directly rather than through operationHisManager, so it
	 * can record the free-text name_phone as the user name with no user id; the order's contractor
	 * id goes in the warehouse id.
	 */
	public void storeOperationHis(Order order, String sourceType, String actionName, String name_phone) {
		OperationHis his = (OperationHis) EntityFactory.getEntity(OperationHis.class);
		his.setSourceId(order.getId());
		his.setSourceNo(order.getCode());
		his.setDetailId(null);
		his.setDetailNo(order.getVehicleCode());
		his.setSourceType(sourceType);
		his.setActionName(actionName);
		his.setFromStatus(null);
		his.setToStatus(order.getStatus());
		his.setQuantity(order.getQuantity());
		his.setWeight(order.getWeight());
		his.setVolume(order.getVolume());
		his.setExtendN1(0.00);
		his.setExtendStr1(null);
		his.setVolume(0.00);
		his.setRemark(order.getDescription());
		his.setWarehouseId(order.getContractor().getId());
		his.setExtendStr1("TMS");
		his.setUserID(null);
		his.setUserName(name_phone);
		his.setUpdateTime(new Date());
		commonDao.store(his);
	}

	@Override
	public void onroadArrive(List<Long> orderIds) {
		// Runs departure then arrival with the current time, so a DISPATCHED, ARRIVEWH or LEAVEWH
		// order ends ARRIVED in one call; an order already ONROAD skips the first step and still
		// arrives.
		shipSend(orderIds, new Date(), "");
		confirmArrive(orderIds, new Date(), "");
	}

	@Override
	public void orderOnroadArrive(List<Long> orderIds, boolean guard, boolean waitTime, boolean check, boolean other, String remark) {

		// The checklist flags and remark are stored on each order before the departure and arrival
		// steps run on the same ids.
		for (Long id : orderIds) {
			Order order = (Order) commonDao.load(Order.class, id);
			order.setGuard(guard);
			order.setWaitTime(waitTime);
			order.setCheck(check);
			order.setOther(other);
			order.setRemark(remark);
			commonDao.store(order);
		}
		shipSend(orderIds, new Date(), "");
		confirmArrive(orderIds, new Date(), "");

	}

	@Override
	public void confirmArrive(List<Long> orderIds, Date arriveTime, String name_phone) {
		for (Long orderId : orderIds) {
			Order order = (Order) commonDao.load(Order.class, orderId);
			// On the app path only the matching legs are flagged as app-arrived; order, leg and
			// shipment statuses stay as they are.
			if (!"".equals(name_phone)) {
				for (Legs leg : order.getOrderLegs()) {
					Shipment s = leg.getShipment();
					if (s != null && s.getDriverPhone() != null) {
						if (name_phone.indexOf(s.getDriverPhone()) >= 0) {
							leg.setAppArrive(true);
							leg.setAppArriveStatus("ARRIVED");
							leg.setAppArriveTime(new Date());
							leg.setAppArriveName(name_phone);
							commonDao.store(leg);
							storeOperationHis(order, "在途监控-运输执行", "发车运抵", name_phone);
						}
					}
				}

			} else {
				String status = order.getStatus();
				// 仅允许在途运单进行到达操作
				if ("ONROAD".equals(status)) {
					// Arrival prices the order through contractOrderFee before the order is
					// stored, so predictFee and predictRemark are set at the moment the order
					// turns ARRIVED.
					order.setArriveTime(arriveTime);
					order.setStatus("ARRIVED");
					contractOrderFee(orderId);
					commonDao.store(order);
					for (Legs leg : order.getOrderLegs()) {
						leg.setStatus("ARRIVED");
						commonDao.store(leg);
						Shipment s = leg.getShipment();

						// Counts legs on the same shipment whose order is not yet ARRIVED.
						// Example: a shipment carrying orders A and B, with A arriving while B is
						// still ONROAD, finds B's leg, and with two details the vehicle stays in
						// use; when B arrives later the count is zero and the vehicle is released.
						List<Legs> legCount = commonDao.findByQuery("from Legs l where l.shipment.id=:shipmenId and l.order.status!=:orderStatus",
								new String[] { "shipmenId", "orderStatus" }, new Object[] { s.getId(), "ARRIVED" });
						// A shipment with a single detail is always released here, whatever the
						// count.
						if (legCount.size() > 0 && s.getDetails().size() > 1) {
							continue;
						} else {
							Vehicle vehicle = s.getVehicle();
							if (vehicle != null) {
								// The expected free time is first set to the planned arrival time
								// and then replaced with the actual arrive time a few lines down.
								vehicle.setExpectAvaliableTime(order.getPlanArriveTime());
								if (order.getToLocation() != null && order.getToLocation().getCity() != null)
									vehicle.setAvaliableCity(order.getToLocation().getCity());
								vehicle.setCurrentPosition(order.getToName());
								vehicle.setStatus("ENABLE");
								vehicle.setExpectAvaliableTime(arriveTime);
								vehicle.setIsShipment(Boolean.FALSE);
								if ("".equals(name_phone)) {
									vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
								}
							}
							s.setArriveTime(arriveTime);
							// The shipment status word here is ARRIVE, while orders and legs use
							// ARRIVED.
							s.setStatus("ARRIVE");
							if ("".equals(name_phone)) {
								s.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
							}
						}

					}
					// One history entry is written per arrived order, after all of its legs are
					// handled.
					storeOperationHis(order, "在途监控-运输执行", "发车运抵", name_phone);
				}

			}

		}
	}

	/**
	 * Deletes every fee billed to the shipment itself and then every fee billed to each of its
	 * legs, matching on the bill id and the bill object type.
	 */
	private void deleteOpFee(Shipment s) {
		List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId  AND f.billObject='SHIPMENT'", new String[] { "feeId" },
				new Object[] { s.getId() });
		for (Fee fee : fees) {
			commonDao.delete(fee);
		}
		for (Legs l : s.getDetails()) {
			List<Fee> fs = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billObject='LEGS'", new String[] { "feeId" },
					new Object[] { l.getId() });
			for (Fee fee : fs) {
				commonDao.delete(fee);
			}
		}

	}

	@Override
	public void orderPaySubmitCheck(List<Long> ids) {
		// Each id goes through the single-order overload, so one history entry is written per
		// order.
		for (Long id : ids) {
			orderPaySubmitCheck(id);
		}
	}

	/**
	 * 提交运单成本审核
	 */
	@Override
	public void orderPaySubmitCheck(Long id) {
		Order o = (Order) commonDao.get(Order.class, id);
		// The fees of an order are the LEGS fees whose bill id belongs to one of the order's legs;
		// shipment-level fees are left untouched.
		List<Fee> fees = commonDao.findByQuery(
				"from Fee f where f.billId in (select id from Legs l where l.order.id=:orderId) and f.billObject='LEGS'", new String[] { "orderId" },
				new Object[] { id });
		for (Fee f : fees) {
			f.setStatus("SUBMIT_CHECK");
			commonDao.store(f);
		}
		o.setOtherStatus("SUBMIT_CHECK");
		commonDao.store(o);
		// The history action name is the label with the order's payfee appended, and the
		// relateBill3 is repeated as the remark.
		operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), new StringBuilder("成本提交审核").append(o.getPayfee())
				.toString(), null, null, null, 0.00, 0.00, 0.00, 0.00, o.getRelateBill3(), "TMS");
	}

	@Override
	public void orderPayCancelCheck(List<Long> ids) {
		// Returns the order's leg fees and its otherStatus to OPEN, reversing a submitted or
		// checked cost review.
		for (Long id : ids) {
			Order o = (Order) commonDao.get(Order.class, id);
			List<Fee> fees = commonDao.findByQuery(
					"from Fee f where f.billId in (select id from Legs l where l.order.id=:orderId) and f.billObject='LEGS'", new String[] { "orderId" },
					new Object[] { id });
			for (Fee f : fees) {
				f.setStatus("OPEN");
				commonDao.store(f);
			}
			o.setOtherStatus("OPEN");
			commonDao.store(o);
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), new StringBuilder("成本取消审核").append(o.getPayfee())
					.toString(), null, null, null, 0.00, 0.00, 0.00, 0.00, o.getRelateBill3(), "TMS");
		}
	}

	@Override
	public void shipmentPayCheck(List<Long> ids) {
		// Shipment cost review works on fees billed directly to the shipment and sets costStatus,
		// unlike the order methods, which set otherStatus.
		for (Long id : ids) {
			Shipment s = (Shipment) commonDao.get(Shipment.class, id);
			List<Fee> fees = commonDao.findByQuery("from Fee f where f.billId=:shipmentId and f.billObject='SHIPMENT' ", new String[] { "shipmentId" },
					new Object[] { id });
			for (Fee f : fees) {
				f.setStatus("CHECK");
				commonDao.store(f);
			}
			s.setCostStatus("CHECK");
			commonDao.store(s);
			operationHisManager.storeOperationHis(s.getId(), s.getCode(), null, s.getLicense(), new StringBuilder("成本审核").append(s.getPayfee()).toString(),
					null, null, null, 0.00, 0.00, 0.00, 0.00, s.getCode(), "TMS");
		}
	}

	@Override
	public void shipmentPayCancelCheck(List<Long> ids) {
		for (Long id : ids) {
			// Reopens the shipment's own fees and its cost status; leg fees are left as they are.
			Shipment s = (Shipment) commonDao.get(Shipment.class, id);
			List<Fee> fees = commonDao.findByQuery("from Fee f where f.billId=:shipmentId and f.billObject='SHIPMENT' ", new String[] { "shipmentId" },
					new Object[] { id });
			for (Fee f : fees) {
				f.setStatus("OPEN");
				commonDao.store(f);
			}
			s.setCostStatus("OPEN");
			commonDao.store(s);
			operationHisManager.storeOperationHis(s.getId(), s.getCode(), null, s.getLicense(), new StringBuilder("成本取消审核").append(s.getPayfee())
					.toString(), null, null, null, 0.00, 0.00, 0.00, 0.00, s.getCode(), "TMS");
		}
	}

	@Override
	public void orderPayCheck(List<Long> ids) {
		for (Long id : ids) {
			Order o = (Order) commonDao.get(Order.class, id);
			// 营业额未审核的委外运单不能进行成本审核
			if (o.getCostStatus().equals("OPEN")) {
				throw new BusinessException(o.getRelateBill3() + "营业额未审核，不能委外成本审核");
			}

			List<Fee> fees = commonDao.findByQuery(
					"from Fee f where f.billId in (select id from Legs l where l.order.id=:orderId) and f.billObject='LEGS'", new String[] { "orderId" },
					new Object[] { id });
			for (Fee f : fees) {
				f.setStatus("CHECK");
				commonDao.store(f);
			}
			o.setOtherStatus("CHECK");
			commonDao.store(o);
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getVehicleCode(), new StringBuilder("成本审核").append(o.getPayfee())
					.toString(), null, null, null, 0.00, 0.00, 0.00, 0.00, o.getRelateBill3(), "TMS");
		}
	}

	/**
	 * Estimates the order's payable fee from every active contract between the order's consignor
	 * and contractor, adding up the fees from each contract and collecting problems as text in the
	 * remark. The result is set on the order loaded here as predictFee and predictRemark, with no
	 * store in this method.
	 */
	private void contractOrderFee(Long id) {
		Order o = (Order) commonDao.load(Order.class, id);
		String remark = "";
		Double payfee = 0.00;
		// Contracts are checked against the order date, or the current time when the order has
		// none.
		Date computeDate = (o.getOrderDate() == null ? new Date() : o.getOrderDate());
		List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid and disabled=0", new String[] { "id", "pid" },
				new Object[] { o.getConsignor().getId(), o.getContractor().getId() });
		if (contracts.size() >= 1) {
			for (Contract c : contracts) {
				Double totalFee = 0.0;
				remark += feeManager.checkContract(c, computeDate);
				// VEHICLETYPE pricing adds price times count for up to four vehicle types.
				// Example: type 1 at a vehicle price of 500 with a null count gives 500 times 1,
				// type 2 at 300 with a count of 2 gives 600, so this contract adds 1100.
				if (o.getUnit().equals("VEHICLETYPE")) {
					List<ContractRate> rates = null;
					if (o.getExtends1() != null) {
						rates = getContractRate(o, c, "VEHICLETYPE", o.getExtends1());
						// Duplicate matching rates are reported in the remark but all of them are
						// still summed.
						if (rates.size() > 1) {
							remark += o.getExtends1().getCode() + "车型有多条相同费率;";
						}
						for (ContractRate rate : rates) {
							totalFee += rate.getVehiclePrice() * (o.getVehicleNumber1() == null ? 1 : o.getVehicleNumber1().intValue());
						}
						if (rates.size() == 0) {
							remark += "车型1" + o.getExtends1().getCode() + "找不到对应合同费率";
						}
					} else {
						remark += "整车计费车型1为空";
					}
					if (o.getExtends2() != null) {
						rates = getContractRate(o, c, "VEHICLETYPE", o.getExtends2());
						if (rates.size() > 1) {
							remark += o.getExtends2().getCode() + "车型有多条相同费率;";
						}
						for (ContractRate rate : rates) {
							totalFee += (rate.getVehiclePrice() * (o.getVehicleNumber2() == null ? 1 : o.getVehicleNumber2().intValue()));
						}
					}
					if (o.getExtends3() != null) {
						rates = getContractRate(o, c, "VEHICLETYPE", o.getExtends3());
						if (rates.size() > 1) {
							remark += o.getExtends3().getCode() + "车型有多条相同费率;";
						}
						for (ContractRate rate : rates) {
							totalFee += (rate.getVehiclePrice() * (o.getVehicleNumber3() == null ? 1 : o.getVehicleNumber3().intValue()));
						}
					}
					if (o.getExtends4() != null) {
						rates = getContractRate(o, c, "VEHICLETYPE", o.getExtends4());
						if (rates.size() > 1) {
							remark += o.getExtends4().getCode() + "车型有多条相同费率;";
						}
						for (ContractRate rate : rates) {
							totalFee += (rate.getVehiclePrice() * (o.getVehicleNumber4() == null ? 1 : o.getVehicleNumber4().intValue()));
						}
					}
					payfee += totalFee;
				} else {
					// For other units each matching rate adds price times quantity to payfee.
					// Example: unit WEIGHT with weight 2.5 and a price of 40 from feeManager for
					// that quantity adds 100; TICKET uses a quantity of 1 and the rate's vehicle
					// price as is.
					List<ContractRate> rates = getContractRate(o, c);
					for (ContractRate rate : rates) {
						double quantity = 0.00d;
						if ("QUANTITY".equals(o.getUnit())) {
							quantity = o.getQuantity();
						} else if ("WEIGHT".equals(o.getUnit())) {
							quantity = o.getWeight();
						} else if ("TICKET".equals(o.getUnit())) {
							quantity = 1.0d;
						} else if ("VOLUME".equals(o.getUnit())) {
							quantity = o.getVolume();
						}

						Double price = 0.00;
						if ("TICKET".equals(o.getUnit())) {
							price = rate.getVehiclePrice();
						} else {
							price = feeManager.getContractRatePrice(rate, quantity);
						}
						// totalFee holds only the current rate's amount; the running sum is kept
						// in payfee.
						totalFee = price * quantity;

						payfee += totalFee;
					}
					if (rates.size() == 0) {
						// The missing-rate message names the first contract in the list, whichever
						// contract is being processed.
						remark += contracts.get(0).getCode() + "找不到对应合同费率";
					}
				}

			}

		} else {
			remark += "找不到对应的有效合同";
		}
		o.setPredictFee(payfee);
		o.setPredictRemark(remark);
	}

	/**
	 * Finds the vehicle-type rates of the contract that match the given unit, the order's
	 * supervise type, the order's route fee and the vehicle type; an empty list means no price.
	 */
	public List<ContractRate> getContractRate(Order order, Contract contract, String unit, VehicleType vt) {
		List<ContractRate> rates = commonDao
				.findByQuery(
						"from ContractRate c where c.contract.id=:id and unit=:unit and superviseType=:superviseType and c.routeFee.id=:rfId and c.vehicleType.id=:vtId",
						new String[] { "id", "unit", "superviseType", "rfId", "vtId" }, new Object[] { contract.getId(), unit, order.getSuperviseType(),
								order.getRouteFee().getId(), vt.getId() });
		return rates;
	}

	/**
	 * Non-vehicle lookup: matches only the contract, the order's own unit and its route fee, with
	 * no supervise-type filter.
	 */
	public List<ContractRate> getContractRate(Order order, Contract contract) {
		List<ContractRate> rates = commonDao.findByQuery("from ContractRate c where c.contract.id=:id and unit=:unit and c.routeFee.id=:rfId", new String[] {
				"id", "unit", "rfId" }, new Object[] { contract.getId(), order.getUnit(), order.getRouteFee().getId() });
		return rates;
	}

	@Override
	public void autoOrderPredictFee() {
		// Reprices every order currently in ARRIVED status, one contractOrderFee call per order.
		List<Order> os = commonDao.findByQuery("from Order o where o.status='ARRIVED'");
		for (Order o : os) {
			contractOrderFee(o.getId());
		}
	}

	@Override
	public void ShuntArriveComfirm(List<Long> shipmentIds, double quantity, double weight, double volume, boolean guard, boolean waitTime, boolean check,
			boolean other, boolean whetherVent, String remark) {

	}

	@Override
	public void batchArriveComfirm(List<Long> shipmentIds, boolean guard, boolean waitTime, boolean check, boolean other, boolean whetherVent, String remark) {
		// One timestamp is shared by all shipments and legs in the batch, so they all get the same
		// arrive time.
		Date arriveTime = new Date();
		for (Long id : shipmentIds) {
			Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
			shipment.setGuard(guard);
			shipment.setWaitTime(waitTime);
			shipment.setCheck(check);
			shipment.setOther(other);
			// The remark is appended to the existing description, not put in its place.
			shipment.setDescription(shipment.getDescription() + remark);
			shipment.setWhetherVent(whetherVent);
			commonDao.store(shipment);
			// Status is read after the flags are stored but before any status change, so it serves
			// as the from-status in the history entry.
			String status = shipment.getStatus();

			Vehicle vehicle = shipment.getVehicle();

			for (Legs legs : shipment.getDetails()) {
				// Legs already ARRIVED are skipped, so running the batch again keeps their first
				// arrive time.
				if ("ARRIVED".equals(legs.getStatus())) {
					continue;
				}
				legs.setArriveTime(arriveTime);
				legs.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				legs.setStatus("ARRIVED");
				commonDao.store(legs);
				Order order = legs.getOrder();
				order.setStatus("ARRIVED");

				// The order moves to ARRIVED_GOODS and takes the shipment's vent flag only once no
				// leg of the order, on any shipment, still lacks an arrive time.
				List noArriveTimeLegs = commonDao.findByQuery("FROM Legs legs WHERE legs.order.id =:orderId AND legs.arriveTime is null",
						new String[] { "orderId" }, new Object[] { order.getId() });

				if (noArriveTimeLegs.size() <= 0) {
					order.setArriveTime(arriveTime);
					order.setStatus("ARRIVED_GOODS");
					order.setWhetherVent(shipment.isWhetherVent());
					commonDao.store(order);
				}
			}

			// The vehicle is released unconditionally here, unlike confirmArrive, which first
			// checks other orders sharing the shipment.
			if (vehicle != null) {
				vehicle.setStatus("ENABLE");
				vehicle.setAvaliableCity(shipment.getToLocation() == null ? null : shipment.getToLocation().getCity());
				vehicle.setExpectAvaliableTime(arriveTime);
				vehicle.setIsShipment(Boolean.FALSE);
				vehicle.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			}

			shipment.setArriveTime(arriveTime);
			shipment.setStatus("ARRIVE");
			shipment.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			commonDao.store(shipment);

			operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "在途监控-运输执行", "发车运抵",
					OperationHisUtil.operationHisStatus(status), OperationHisUtil.operationHisStatus(shipment.getStatus()), shipment.getQuantity(),
					shipment.getWeight(), shipment.getVolume(), 0.00, shipment.getDescription(), "TMS");
		}
	}

	/**
	 * Creates shipment fees of the platform's CZ fee type from the carrier's active contract
	 * prices on the shipment's route; every path returns 0.
	 */
	private double contractShipmentCZFee(Long id) {
		Shipment s = (Shipment) commonDao.load(Shipment.class, id);
		FeeType ft = getFeeType(s.getPlatForm().getId(), "CZ");
		if (ft != null) {
			List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid and disabled=0", new String[] {
					"id", "pid" }, new Object[] { s.getCarrier().getId(), s.getPlatForm().getId() });
			if (contracts.size() >= 1) {
				for (Contract c : contracts) {
					List<ContractPrice> prices = commonDao.findByQuery("from ContractPrice c where c.contract.id=:id and c.routeFee.id=:rfId", new String[] {
							"id", "rfId" }, new Object[] { c.getId(), s.getRouteFee().getId() });
					for (ContractPrice p : prices) {
						// A price with a depot count applies only when the shipment's branch
						// orders cover exactly that many distinct freight stations. Example: a
						// depot count of 3 with 2 stations skips the price.
						if (p.getDepotNumber() > 0) {
							List depotNumbers = commonDao.findByQuery(
									"select b.freightStstion from BranchOrder b where b.shipment.id=:shipmentId and b.freightStstion is not null group by b.freightStstion ",
									new String[] { "shipmentId" }, new Object[] { s.getId() });
							if ((depotNumbers.size() - p.getDepotNumber()) != 0) {
								continue;
							}
						}
						// Cash and cheque amounts are separate: one price with both positive
						// creates two fees, CASH and CHECK.
						if (p.getCash() > 0.00) {
							createContractPriceFee(s, p, p.getCash(), ft, "CASH");
						}
						if (p.getCheque() > 0.00) {
							createContractPriceFee(s, p, p.getCheque(), ft, "CHECK");
						}
					}
				}
				return 0.00;
			}
		}
		return 0.00;
	}

	/**
	 * Builds and stores one OPEN payable fee of quantity 1 for the shipment, taking the general
	 * department from the order of the shipment's first leg, which throws if the shipment has no
	 * legs.
	 */
	public Fee createContractPriceFee(Shipment s, ContractPrice rate, double price, FeeType ft, String reimbursemengtMode) {
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);
		fee.setBillCode(s.getCode());
		fee.setBillId(s.getId());
		fee.setBillObject("SHIPMENT");
		fee.setGeneralDepartment(((Legs) s.getDetails().iterator().next()).getOrder().getDepartment());
		fee.setAccount(rate.getContract().getBalance());
		fee.setFeeName(ft);
		fee.setQuantity(1.00);
		fee.setUnit("TICKET");
		fee.setPrice(price);
		fee.setTotalFee(DoubleUtils.format4Fraction(price));
		fee.setStatus("OPEN");
		fee.setTax(ft.getTaxRate());
		// Splits the tax-inclusive total using the fee type's rate in percent. Example: a total of
		// 106 at a tax of 6 gives 106 / 1.06 = 100 without tax and 100 × 6 / 100 = 6 tax.
		fee.setNoTaxFee(fee.getTotalFee() / (1f + fee.getTax() / 100f));
		fee.setTaxFee(fee.getNoTaxFee() * fee.getTax() / 100f);
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive("PAY");
		fee.setPlatForm(s.getPlatForm());
		// The rate id holds the price id and amount joined by a colon, e.g. price 12 at 106.0
		// gives "12:106.0".
		fee.setRateId(rate.getId() + ":" + price);
		fee.setBeShare(false);
		fee.setReimbursemengtMode(reimbursemengtMode);
		commonDao.store(fee);
		return fee;
	}

	/**
	 * Returns the first fee type with this code on the platform, or null when none exists; callers
	 * must check for null.
	 */
	public FeeType getFeeType(Long platFormId, String code) {
		List<FeeType> fts = commonDao.findByQuery("from FeeType ft where ft.code=:code and ft.platForm.id=:platFormId",
				new String[] { "code", "platFormId" }, new Object[] { code, platFormId });
		if (fts.size() > 0) {
			return fts.get(0);
		}
		return null;
	}

	/**
	 * 执行发送操作
	 *
	 * @throws Exception
	 */
	public void sendMessage(String phone, String title, String content) throws Exception {
		// When several drivers share the phone, only the first one found receives the push; no
		// match means nothing is sent and no error is raised.
		List<Driver> appDrivers = commonDao.findByQuery("from Driver appDriver where appDriver.contact.phone=:phone", new String[] { "phone" },
				new Object[] { phone });
		if (appDrivers != null && appDrivers.size() > 0) {
			Driver appDriver = appDrivers.get(0);
			// 调用推送接口
			appManager.messagePush(appDriver.getAndroid_token(), title, content, "android");
		}

	}
}
