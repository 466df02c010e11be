package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.message.TmsTask;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.message.IMessageService;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {

	private InterfaceLogManager interfaceLogManager;

	private IMessageService messageService;

	protected final ILegMonitorService legMonitorService;

	protected final TmsOperationHisManager operationHisManager;

	protected final FeeManager feeManager;

	/**
	 * Builds payable fees for a leg from the first matching contract rate of its carrier; nothing
	 * is stored when no rate is found.
	 */
	public void createLegsFee(Legs l, double qty, double weight, double volume, Long fId, Long tId, String linkman,
			String toName, Long tZoneId, String planFromDate) {
		FeeType ft;
		Fee feeInfo;
		Double totalFee;
		double price;
		String remark;

		Organization carrier = l.getShipment().getCarrier();
		Long carrierId = carrier.getId();
		if (carrier.getName().indexOf("跨越") >= 0) {
			String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
			List<ContractRate> crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tid" },
					new Object[] { carrierId, tId });

			// 匹配不到城市
			if (crs.size() <= 0) {
				hql = "from ContractRate c where  c.contract.balance.id=:balanceId"
						+ " and c.routeFee.toCity.id is null and " + " c.routeFee.toZone.id=:tZoneId ";
				crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tZoneId" },
						new Object[] { carrierId, tZoneId });
			}
			if (crs.size() > 0) {
				ContractRate cr = crs.get(0);
				double rate = cr.getContract().getRate(); // 从ContractRate取
															// 汇率

				price = 0;
				// For this carrier the charge is by weight only, so the passed quantity is
				// replaced by the weight before minimums and tiers apply.
				qty = weight;
				remark = "";
				// 设置了最低起算
				if (cr.getModels() > 0 && qty < cr.getModels()) {
					qty = cr.getModels();
					remark = weight + "小于最低起算，按最低" + qty + "计算";
				}
				if (cr.getVehiclePrice() > 0) {
					// With a first-weight surcharge set, one unit is taken out of the quantity
					// because the surcharge covers it; the tier lookup below therefore uses the
					// reduced quantity.
					qty = qty - 1;
				}
				// A null first lower bound means a flat price1 for any quantity. Otherwise tiers
				// are checked in order and the first match wins; a null upper bound leaves a tier
				// open-ended. If no tier matches, price stays 0.
				if (cr.getFromRange1() == null) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if (cr.getFromRange1() != null && qty >= cr.getFromRange1()
						&& (cr.getToRange1() == null || qty <= cr.getToRange1())) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if (cr.getFromRange2() != null && qty >= cr.getFromRange2()
						&& (cr.getToRange2() == null || qty <= cr.getToRange2())) {
					price = DoubleUtils.format3Fraction(cr.getPrice2());
				} else if (cr.getFromRange3() != null && qty >= cr.getFromRange3()
						&& (cr.getToRange3() == null || qty <= cr.getToRange3())) {
					price = DoubleUtils.format3Fraction(cr.getPrice3());
				} else if (cr.getFromRange4() != null && qty >= cr.getFromRange4()
						&& (cr.getToRange4() == null || qty <= cr.getToRange4())) {
					price = DoubleUtils.format3Fraction(cr.getPrice4());
				} else if (cr.getFromRange5() != null && qty >= cr.getFromRange5()
						&& (cr.getToRange5() == null || qty <= cr.getToRange5())) {
					price = DoubleUtils.format3Fraction(cr.getPrice5());
				} else if (cr.getFromRange6() != null && qty >= cr.getFromRange6()
						&& (cr.getToRange6() == null || qty <= cr.getToRange6())) {
					price = DoubleUtils.format3Fraction(cr.getPrice6());
				} else if (cr.getFromRange7() != null && qty >= cr.getFromRange7()
						&& (cr.getToRange7() == null || qty <= cr.getToRange7())) {
					price = DoubleUtils.format3Fraction(cr.getPrice7());
				} else if (cr.getFromRange8() != null && qty >= cr.getFromRange8()
						&& (cr.getToRange8() == null || qty <= cr.getToRange8())) {
					price = DoubleUtils.format3Fraction(cr.getPrice8());
				} else if (cr.getFromRange9() != null && qty >= cr.getFromRange9()) {
					price = DoubleUtils.format3Fraction(cr.getPrice9());
				}

				if (cr.getVehiclePrice() > 0) {
					remark = remark + "首重" + cr.getVehiclePrice() + ";" + price + "*" + qty;
				}
				// Charge is the tier price times the adjusted quantity plus the first-weight
				// surcharge, e.g. weight 12, vehiclePrice 8, tier price 2.5 gives qty 11 and
				// 2.5*11+8 = 35.5, later scaled by the contract rate.
				totalFee = price * qty + cr.getVehiclePrice();
				ft = getFeeType("运输费");
				feeInfo = createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, qty, price,
						totalFee * rate, "PAY", cr.getUnit(), l.getExecuter());
				feeInfo.setDescription("运输费=" + price + "*" + qty);
				if (cr.getVehiclePrice() > 0) {
					feeInfo.setDescription(
							"首重" + cr.getVehiclePrice() + ";" + "运输费=" + price + "*" + weight);
				}
				feeInfo.setRemark(remark);
				// The minimum is compared against the already rate-scaled total, but the
				// replacement total is min price times rate, billed as one ticket.
				if (cr.getMinPrice() != null && feeInfo.getTotalFee() < cr.getMinPrice()) {
					totalFee = cr.getMinPrice();
					price = totalFee;
					qty = 1;
					feeInfo.setUnit("TICKET");
					feeInfo.setTotalFee(totalFee * rate);
					feeInfo.setPrice(price);
					feeInfo.setQuantity(qty);
					feeInfo.setRemark(feeInfo.getRemark() + "不足最低价，按最低价算" + cr.getMinPrice());
				}
				commonDao.store(feeInfo);
			}
		} else {
			String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
			// For this carrier a positive quantity selects weight-priced contracts, otherwise
			// quantity-priced ones.
			if (carrier.getName().equals("胜速物流")) {
				if (qty > 0) {
					hql += " and c.unit='WEIGHT'";
				} else {
					hql += " and c.unit='QUANTITY'";
				}

			}

			// The contract lookup first narrows by supervise type taken from the linkman argument
			// and falls back to the route-only query when nothing matches.
			String hql2 = hql + " and c.superviseType=:superviseType";
			List<ContractRate> crs = new ArrayList<ContractRate>();
			crs = commonDao.findByQuery(hql2, new String[] { "balanceId", "tid", "superviseType" },
					new Object[] { carrier.getId(), tId, linkman });
			if (crs.size() <= 0) {
				crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tid" },
						new Object[] { carrier.getId(), tId });
			}

			if (crs.size() > 0) {
				ContractRate cr = crs.get(0);
				double rate = cr.getContract().getRate(); // 从ContractRate取
															// 汇率

				if (cr.getVehiclePrice() > 0) {
					double quantity = 0;
					if (cr.getUnit().equals("VOLUME")) {
						quantity = volume;
					} else if (cr.getUnit().equals("WEIGHT")) {
						// Weight is divided by 1000 here, so a weight of 2500 bills 2.5 units at
						// the vehicle price; an unknown unit leaves quantity 0 and a zero freight
						// total.
						quantity = weight / 1000;
					} else if (cr.getUnit().equals("QUANTITY")) {
						quantity = qty;
					} else if (cr.getUnit().equals("TICKET")) {
						quantity = 1;
					}
					price = cr.getVehiclePrice();
					totalFee = cr.getVehiclePrice() * quantity;
					if (carrier.getName().equals("零贰贰")) {
						if (toName.equals("李明")) {
							if (qty > 11 && qty <= 14) {
								totalFee = 110.0;
							} else if (qty <= 11) {
								price = 10;
								totalFee = price * qty;
							}
						} else if (qty > 11 && qty <= 29) {
							totalFee = 110.0;
						} else if (qty <= 11) {
							price = 10;
							totalFee = price * qty;
						}
					}
					ft = getFeeType("运输费");
					feeInfo = createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, quantity,
							price, totalFee * rate, "PAY", cr.getUnit(), l.getExecuter());
					feeInfo.setDescription("运输费=" + price + "*" + quantity + "*" + rate);
					if (cr.getMinPrice() != null && feeInfo.getTotalFee() < cr.getMinPrice()) {
						totalFee = cr.getMinPrice();
						price = totalFee;
						qty = 1;
						feeInfo.setUnit("TICKET");
						feeInfo.setTotalFee(totalFee * rate);
						feeInfo.setPrice(price);
						feeInfo.setQuantity(qty);
						feeInfo.setRemark(feeInfo.getRemark() + "不足最低价，按最低价算" + cr.getMinPrice());
					}
					commonDao.store(feeInfo);
				}

				double shf = cr.getDeliveryFee() == null ? 0 : cr.getDeliveryFee();
				if(toName.equals("青岛三电")){
					shf = 150d;
				}
				if(toName.equals("青岛进仓")){
					shf = 400d;
				}
				if(toName.equals("青岛海信")){
					shf = 350d;
				}
				
				// The delivery fee is only created when the contract itself has a positive
				// delivery fee; the name-based overrides above only change the amount, they never
				// enable the fee on their own.
				if (cr.getDeliveryFee() != null && cr.getDeliveryFee() > 0) {
					// Looks up every shipped leg for the same contact on the same planned day
					// (compared as yyyy-mm-dd text), so the delivery fee is charged once per
					// contact per day.
					List<Long> sids = commonDao.findByQuery("select l.id from "
							+ "Legs l where l.order.toContact.linkman=:linkman"
							+ " and to_char(l.order.planFromDate,'yyyy-mm-dd')=:planFromDate "
							+ "and l.shipment.id is not null", new String[] { "linkman", "planFromDate" },
							new Object[] { linkman, planFromDate });
					ft = getFeeType("送货费");
					Boolean temp = true;
					List<Fee> fs;
					for (Long id : sids) {
						fs = commonDao.findByQuery("from Fee f where f.billId=" + id
								+ " and f.billObject='LEGS' and f.feeName.id=" + ft.getId() + "");
						// 同一联系人当天已有送货费时不再生成后续费用
						if (fs.size() > 0) {
							temp = false;
							// Returning here also skips the unloading fee below, so a contact who
							// already has a delivery fee that day gets neither a second delivery
							// fee nor a carry fee on this leg.
							return;
						}
					}
					if(linkman.equals("王强")){
						shf= 150.0;
					}
					if (temp) {
						createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, 1, shf,
								shf * rate, "PAY", "TICKET", l.getExecuter());
					}
				}
				
				if (cr.getCarryFee() != null && cr.getCarryFee() > 0) {
					ft = getFeeType("卸货费");
					// Unit price is the carry fee, but the total is multiplied by qty, which may
					// have been changed to 1 by the minimum-price rule above.
					createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, 1, cr.getCarryFee(),
							cr.getCarryFee() * qty * rate, "PAY", "QUANTITY", l.getExecuter());
				}
			}
		}
	}

	@Override
	public void unRefreshOrderFee(List<Long> ids) {
		for (Long id : ids) {
			Order o = commonDao.load(Order.class, id);
			deleteOpFee(o);
			feeManager.refreshBillFee(id, "ORDER", Boolean.TRUE);
		}
	}

	@Override
	public void availableAndPrintOrder(List<Long> ids, Long userId) {
		availableTransOrder(ids);
	}

	/**
	 * 删除订单的系统费用，已对帐的费用不能删除
	 */
	public void deleteOpFee(Order order) {
		List<Fee> fees = commonDao
				.findByQuery(
						"from Fee f where  f.billId=:feeId and f.billCode=:billCode and (f.operator='system' or f.divideWaybill=:divideWaybill)",
						new String[] { "feeId", "billCode", "divideWaybill" },
						new Object[] { order.getId(), order.getRelateBill3(), order.getPaymentMethod() });
		for (Fee fee : fees) {
			if (fee.getBillFee() != null) {
				throw new BusinessException(order.getRelateBill3() + "费用已对帐，不能取消回单");
			}
			commonDao.delete(fee);
		}
	}

	public List<Fee> isOpFee(Order order, FeeType ft) {
		String hql = "from Fee f where  f.billId=" + order.getId() + " and f.billCode=:billCode";
		if (ft != null) {
			hql = hql + " and f.feeName.id=" + ft.getId();
		}
		List<Fee> fees = commonDao.findByQuery(hql, new String[] { "billCode" },
				new Object[] { order.getRelateBill3() });

		return fees;
	}

	/**
	 * Same rule as deleteOpFee: any fee linked to a bill fee stops the whole operation.
	 */
	public void deleteFees(List<Fee> fees) {
		for (Fee fee : fees) {
			if (fee.getBillFee() != null) {
				throw new BusinessException(fee.getBillCode() + "费用已对帐，不能取消回单");
			}
			commonDao.delete(fee);
		}
	}

	/**
	 * Keeps an existing plan. Otherwise takes the lowest-priority-value plan matching order type,
	 * origin, destination city and current platform; with no match the plan is set to null.
	 */
	private void setExecutePlan(Order order) {
		if (order.getExecutePlan() != null) {
			return;
		}
		String hql = " SELECT e.executePlan FROM ExecutePlanOrderType e where e.serviceType.id = "
				+ order.getOrderType().getId() + " and e.executePlan.fromLocation.id = "
				+ order.getFromLocation().getId() + " and e.executePlan.toDirection.citys.id = "
				+ order.getToLocation().getCity().getId() + " and e.executePlan.platForm.id = "
				+ PlatFormHolder.getPlatForm().getId() + " order by e.priority asc ";
		ExecutePlan plan = null;
		List<ExecutePlan> plans = commonDao.findByQuery(hql);
		if (!plans.isEmpty()) {
			plan = plans.get(0);
		}
		order.setExecutePlan(plan);
	}

	/**
	 * Unknown or null values fall back to the current time.
	 */
	private Date getBaseTime(String timeBased) {
		if ("TDAY".equals(timeBased)) {
			return DateUtil.getFirstHourOFDay();
		}
		if ("TWEEK".equals(timeBased)) {
			return DateUtil.getMondayOFWeek();
		}
		if ("TMONTH".equals(timeBased)) {
			return DateUtil.getFirstDayOfMonth();
		}
		return (new Date());
	}

	protected List<Order> loadAllOrder(List<Long> ids) {
		return commonDao.loadAll(Order.class, ids.toArray(new Long[] {}));
	}

	/**
	 * Records the received order as an already finished task, then expands legs and monitoring
	 * from the execute plan.
	 */
	private void publishEdiServerAvailableOrder(Order order) {
		String type = "";
		type = "SHIPPING_ORDER";
		TmsTask t = EntityFactory.getEntity(TmsTask.class);
		t.setMessageId(order.getId());
		t.setMessageType(type);
		t.setType("PO_RECIVED");
		t.setCreateTime(new Date());
		t.setStatus("FINISH");
		commonDao.store(t);
		legMonitorService.expandLegsAndMonitorByExecutePlan(order);
	}

	@Override
	public void unAvailableOrder(List<Long> ids) {
		unAvailableOrderSB(ids, false, null, null, null);
	}

	@Override
	public void unAvailableOrderSB(List<Long> ids, Boolean equipment, Long platFormId, Long userId, String userName) {
		// The status check runs per order, so a bad order fails after earlier orders in the list
		// were already changed.
		for (Order order : loadAllOrder(ids)) {

			// 1. 验证订单状态
			if (!"TRANS_AVAILABLE".equals(order.getStatus())) {
				throw new BusinessException("order.status.error");
			}
			order.setStatus("AVAILABLE");

			// The legs are copied first so that removal does not iterate the collection it
			// changes.
			List<Legs> legs = new ArrayList<Legs>();
			legs.addAll(order.getOrderLegs());
			order.removeAllOrderLegs(legs);

			setUpdateInfo(order);
			messageService.publishMessageRecord(new MessageRecord("ORDER_INVALID", order.getId()));

			// The APP path logs the new status as both before and after, since the status is
			// already AVAILABLE here.
			if (!equipment) {
				operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null,
						"订单管理-订单维护", "失效", OperationHisUtil.operationHisStatus("AVAILABLE"),
						OperationHisUtil.operationHisStatus("INPUT"), order.getQuantity(), order.getWeight(),
						order.getVolume(), 0d, order.getDescription(), "TMS");
			} else {
				operationHisManager.saveOperationHis(order.getId(), order.getRelateBill3(), null, null,
						"订单管理-订单维护", "APP失效", OperationHisUtil.operationHisStatus(order.getStatus()),
						OperationHisUtil.operationHisStatus(order.getStatus()), order.getQuantity(),
						order.getWeight(), order.getVolume(), 0d,
						order.getDescription(), "TMS", true, platFormId, userId, userName);
			}
		}
	}

	@Override
	public void clearOrder(List<Long> ids) {
		for (Order order : loadAllOrder(ids)) {
			// Only locked orders can be cleared; clearing resets every detail's delta quantity to
			// zero.
			if (!order.getStatus().equals("LOCKED")) {
				throw new BusinessException("order.status.error");
			}

			order.setStatus("UNCHECK");
			if (order.getDetails().size() > 0) {
				for (OrderDetail od : order.getDetails()) {
					od.setDeltaQuantity(0D);
				}
			}
			setUpdateInfo(order);
			commonDao.store(order);
			interfaceLogManager.queryInventory(order);
		}
	}

	@Override
	public void cancelOrder(List<Long> ids) {
		for (Order order : loadAllOrder(ids)) {

			// Only INPUT or AVAILABLE orders can be cancelled; the history entry always records
			// AVAILABLE as the prior status.
			if (!order.getStatus().equals("INPUT") && !order.getStatus().equals("AVAILABLE")) {
				throw new BusinessException("order.status.error");
			}
			order.setStatus("CANCEL");
			setUpdateInfo(order);
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null,
					"订单管理-订单管理", "取消", OperationHisUtil.operationHisStatus("AVAILABLE"),
					OperationHisUtil.operationHisStatus("CANCEL"), order.getQuantity(), order.getWeight(),
					order.getVolume(), 0d, order.getDescription(), "TMS");
		}
	}

}
