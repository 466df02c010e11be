package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.SpecialFee;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.text.SimpleDateFormat;
import java.util.List;

public class DefaultOrderManager  extends DefaultBaseManager implements OrderManager {
	
	protected final FeeManager feeManager;

	// 按线路合同费率生成送货费和运输费
	void createGQCQFee(Order order) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		double price = 0.0;
		double zvolume = 0.0;
		double fvolume = 0.0;
		double volume = 0.0;
		String lineName = "";
		if (order.getFromCityCountiy() == null
				|| order.getToCityCountiy() == null)
			throw new BusinessException("城市信息为空!");

		lineName = order.getFromCityCountiy().getName() + "-"
				+ order.getToCityCountiy().getName();
		Contract con = null;
		List<Contract> Contracts = commonDao.findByQuery(
				" from Contract co where co.balance.id=:id ",
				new String[] { "id" }, new Object[] { order.getConsignor()
						.getId() });
		// Only the first contract for the consignor is used when several exist.
		if (Contracts.size() > 0) {
			con = Contracts.get(0);
		} else {
			throw new BusinessException("客户合同不存在，请维护客户合同!");
		}
		ContractRate cr = null;
		List<ContractRate> ContractRates = commonDao
				.findByQuery(
						" from ContractRate cr where  cr.contract.id=:id and cr.routeFee.name=:name ",
						new String[] { "id", "name" }, new Object[] {
								con.getId(), lineName });
		if (ContractRates.size() > 0) {
			cr = ContractRates.get(0);
		} else {
			throw new BusinessException("合同费率不存在,请维护合同费率!");
		}

		zvolume = (Double) commonDao
				.findByQuery(
						"select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toName not in ('三环','盖瑞特') ",
						new String[] { "id", "planFromDate" }, new Object[] {
								order.getConsignor().getId(),
								sdf.format(order.getPlanFromDate()) }).get(0);
		// The 30 threshold applies to the consignor's total volume for that day, excluding 三环 and
		// 盖瑞特 orders. Below it Price1 applies, otherwise Price2.
		if (zvolume < 30) {
			price = cr.getPrice1();
		} else {
			price = cr.getPrice2();
		}

		// 城市+地址
		fvolume = (Double) commonDao
				.findByQuery(
						"select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate and o.toName=:toName and  o.toCityCountiy.name=:name and o.toName not in ('三环','盖瑞特') ",
						new String[] { "id", "planFromDate", "toName", "name" },
						new Object[] { order.getConsignor().getId(),
								sdf.format(order.getPlanFromDate()),
								order.getToName(),
								order.getToCityCountiy().getName() }).get(0);

		// This list, unlike the sums above, does include 三环 and 盖瑞特 orders, so they receive their
		// fixed subsidies. Every matched order, not just the one passed in, gets fees saved and
		// refreshed.
		List<Order> Orders = commonDao
				.findByQuery(
						" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toName=:toName and o.toCityCountiy.name=:name ",
						new String[] { "id", "planFromDate", "toName", "name" },
						new Object[] { order.getConsignor().getId(),
								sdf.format(order.getPlanFromDate()),
								order.getToName(),
								order.getToCityCountiy().getName() });

		if (Orders.size() > 0) {
			for (Order o : Orders) {
				// 补贴
				if (o.getToName().equals("三环")) {
					feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费", 150.0);
				} else if (o.getToName().equals("盖瑞特")) {
					feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费", 480.0);
				} else {
					double shf = 0.0;

					// The 30 delivery fee is charged only per order under volume 2. Orders of 2 or
					// more get no delivery fee here.
					if (o.getVolume() < 2) {
						shf = 30;
						feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费",
								shf);
					}
					// The day's volume is floored at 0.1 before multiplying by price, so a
					// near-zero total still produces a fee.
					if (fvolume < 0.1) {
						fvolume = 0.1;
						double ysf = price * fvolume;
						feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费",
								ysf);
					} else {
						double ysf = price * fvolume;
						feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费",
								ysf);
					}
				}
				feeManager.refreshBillFee(o.getId(), "ORDER", Boolean.TRUE);
			}
		}
	}

	/**
	 * 按平台生成运输费
	 */
	public void createYDSPFJFee(Order order) {

		double money = 0.0;

		if (order.getToCityCountiy() == null
				|| order.getToCityCountiy().getZone() == null)
			return;

		// The bill is refreshed even when the platform name matches none of the three rates and no
		// fee is saved.
		if (PlatFormHolder.getPlatForm().getName().equals("武汉圣达")) {
			// 50元 + 63元 × 体积
			money = 50.0 + 63.0 * order.getVolume();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", money);

		} else if (PlatFormHolder.getPlatForm().getName().equals("长沙圣达")) {

			// 50元 + 70元 × 体积
			money = 50.0 + 70.0 * order.getVolume();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", money);
		} else if (PlatFormHolder.getPlatForm().getName().equals("南昌圣达")) {

			// 50元 + 80元 × 体积
			money = 50.0 + 80.0 * order.getVolume();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", money);
		}
		feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);
	}

	/**
	 * 按车型计算运费
	 */
	public void createYXZCFee(Order order) {

		String VehicleType1 = "";
		if (order.getExtends1() == null)
			return;
		VehicleType1 = order.getExtends1().getName();
		// Only 9.6 and 16.5 carry a fixed fee. Other vehicle names still trigger a refresh with no
		// fee saved.
		if (VehicleType1.trim().equals("9.6")) {
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", 1600.0);
		} else if (VehicleType1.trim().equals("16.5")) {
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", 2000.0);
		}
		feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);
	}

	// 按当天票数分摊运输费
	void createYQFTFee(Order order) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Long piao = 0L;
		List<Order> Orders = null;
		double ysf = 0;

		if (order.getToCityCountiy().getName().equals("九江市")) {
			// The query names two parameters but passes three values; the toName value has no
			// matching name.
			piao = (Long) commonDao
					.findByQuery(
							"select count(o.id) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and  o.toCityCountiy.name='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] { order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()),
									order.getToName() }).get(0);
			// 1500 / piao is Long division, so the share is truncated to a whole number before
			// being stored as a double: 1500 over 7 tickets gives 214, not 214.28. A count of zero
			// throws ArithmeticException.
			ysf = 1500 / piao;
			Orders = commonDao
					.findByQuery(
							" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toCityCountiy.name='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] {
									order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()) });
		} else {
			piao = (Long) commonDao
					.findByQuery(
							"select count(o.id) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and  o.toCityCountiy.name!='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] { order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()),
									order.getToName() }).get(0);
			// Same truncating Long division as the other branch: 900 over 7 gives 128.
			ysf = 900 / piao;
			Orders = commonDao
					.findByQuery(
							" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toCityCountiy.name!='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] {
									order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()) });
		}
		if (Orders.size() > 0) {
			for (Order o : Orders) {
				feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费", ysf);
				feeManager.refreshBillFee(o.getId(), "ORDER", Boolean.TRUE);
			}
		}
	}

	public void createFee(double zj, double volume, Order order) {
		// Prorates a total charge by volume share: zj=900, volume=30 and an order of 6 give 180. A
		// zero volume yields Infinity or NaN rather than an exception.
		double ysf = (double) zj / (double) volume * order.getVolume();
		feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", ysf);
		feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);
	}

	// 生成合同费率费用
	void createContractFee(Order order, Long fid, Long tid,
			String shipmentMethod, String unit, String is_city, double qty) {
		// is_city 1城市 2区域 3区域到城市
		List<ContractRate> crs = null;
		// 大金旧件使用其平台的合同费率
		Boolean DJJJ = order.getContractor().getName().equals("大金旧件") ? Boolean.TRUE
				: Boolean.FALSE;
		// All rates come from platform 1 unless the contractor is the 大金旧件 one, which uses
		// platform 3574.
		Long platFormId = new Long("1");
		if (DJJJ)
			platFormId = new Long("3574");
		// is_city selects how fid and tid are matched: city to city, zone to zone, or zone to
		// city. Any other value leaves crs null, and the loop below throws NullPointerException.
		if (is_city.equals("1")) {
			crs = commonDao
					.findByQuery(
							"from ContractRate c where c.contract.platForm.id=:platFormId and  c.contract.balance.id=:balanceId and c.routeFee.fromCity.id=:fid and c.routeFee.toCity.id=:tid and c.transportMode=:transportMode and  c.unit=:unit ",
							new String[] { "platFormId", "balanceId", "fid",
									"tid", "transportMode", "unit" },
							new Object[] { platFormId,
									order.getConsignor().getId(), fid, tid,
									shipmentMethod, unit });
		} else if (is_city.equals("2")) {
			crs = commonDao
					.findByQuery(
							"from ContractRate c where c.contract.platForm.id=:platFormId and c.contract.balance.id=:balanceId and c.routeFee.fromZone.id=:fid and c.routeFee.toZone.id=:tid and c.transportMode=:transportMode and  c.unit=:unit ",
							new String[] { "platFormId", "balanceId", "fid",
									"tid", "transportMode", "unit" },
							new Object[] { platFormId,
									order.getConsignor().getId(), fid, tid,
									shipmentMethod, unit });
		} else if (is_city.equals("3")) {
			crs = commonDao
					.findByQuery(
							"from ContractRate c where c.contract.platForm.id=:platFormId and c.contract.balance.id=:balanceId and c.routeFee.fromZone.id=:fid and c.routeFee.toCity.id=:tid and c.transportMode=:transportMode and  c.unit=:unit ",
							new String[] { "platFormId", "balanceId", "fid",
									"tid", "transportMode", "unit" },
							new Object[] { platFormId,
									order.getConsignor().getId(), fid, tid,
									shipmentMethod, unit });

		}
		Boolean kd = Boolean.FALSE;
		if (shipmentMethod.equals("ZERO_SINGLE")) {
			kd = Boolean.TRUE;
		}
		// One Fee is stored per matching rate, and each stores over the same order's freight. This
		// means the last rate's freight is what remains on the order.
		for (ContractRate cr : crs) {
			double price = 0.0;
			double ljdj = 0.0;
			String remark = "";
			if (kd) {
				// The two ZERO_SINGLE tiers are checked independently. If qty falls in both, the
				// second tier wins. If it falls in neither, price stays 0.
				if (qty > cr.getFromRange1() && qty <= cr.getToRange1()) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				}
				if (qty >= cr.getFromRange2()) {
					price = DoubleUtils.format3Fraction(cr.getPrice2());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice2());
				}
			} else {
				// For XGGL, when the rate has a vehicle price, qty is decremented once before tier
				// lookup and once again before the remark. That second decrement carries into
				// totalFee and the stored quantity as well.
				if (order.getConsignor().getCode().equals("XGGL")
						&& cr.getVehiclePrice() > 0)
					qty = qty - 1;
				// A rate with no FromRange1 always uses Price1 and never reaches the other tiers.
				// Otherwise the first matching range wins, and a null upper bound means
				// open-ended.
				if (cr.getFromRange1() == null) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if (cr.getFromRange1() != null
						&& qty >= cr.getFromRange1()
						&& (cr.getToRange1() == null || qty <= cr.getToRange1())) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if ((cr.getFromRange2() != null)
						&& qty >= cr.getFromRange2()
						&& (cr.getToRange2() == null || qty <= cr.getToRange2())) {
					price = DoubleUtils.format3Fraction(cr.getPrice2());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice2());
				} else if ((cr.getFromRange3() != null)
						&& qty >= cr.getFromRange3()
						&& (cr.getToRange3() == null || qty <= cr.getToRange3())) {
					price = DoubleUtils.format3Fraction(cr.getPrice3());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice3());
				} else if ((cr.getFromRange4() != null)
						&& qty >= cr.getFromRange4()
						&& (cr.getToRange4() == null || qty <= cr.getToRange4())) {
					price = DoubleUtils.format3Fraction(cr.getPrice4());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice4());
				} else if ((cr.getFromRange5() != null)
						&& qty >= cr.getFromRange5()
						&& (cr.getToRange5() == null || qty <= cr.getToRange5())) {
					price = DoubleUtils.format3Fraction(cr.getPrice5());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice5());
				} else if ((cr.getFromRange6() != null)
						&& qty >= cr.getFromRange6()
						&& (cr.getToRange6() == null || qty <= cr.getToRange6())) {
					price = DoubleUtils.format3Fraction(cr.getPrice6());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice6());
				} else if ((cr.getFromRange7() != null)
						&& qty >= cr.getFromRange7()) {
					price = DoubleUtils.format3Fraction(cr.getPrice7());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice7());
				}
				if (order.getConsignor().getCode().equals("XGGL")
						&& cr.getVehiclePrice() > 0) {
					qty = qty - 1;
					remark = "首重" + cr.getVehiclePrice() + ";" + price + "*"
							+ qty;
				} else
					remark = price + "*" + qty;
			}
			// Night delivery and special-car orders get freight 0. Note that the kd branch below
			// overwrites freight for ZERO_SINGLE.
			if (shipmentMethod.equals("NIGHT_MATH")
					|| shipmentMethod
							.equals("SPECIAL_CAR")) {
				// 夜配单价设为 零单不影响价钱
				order.setFreight(0.0);
			} else {
				order.setFreight(price);
			}
			// For ZERO_SINGLE with a second-tier price, the tier total is recomputed on qty-1
			// below, and the start price and 5.0 receipt fee are added after that. With Price1=20,
			// Price2=3 and qty=10, the total is 3*9+20+5 = 52.
			Double totalFee = price * qty;
			Fee fee = null;
			if (ljdj > 0 && kd) {
				totalFee = price * (qty - 1);
				qty = qty - 1;
			}
			fee = createFeeInfo(order.getRelateBill3(), order.getId(),
					"ORDER", order.getConsignor(), cr.getFeeType(), qty, price,
					totalFee, "RECEIVE", cr.getUnit(),
					order.getContractor());
			if (order.getConsignor().getCode().equals("XGGL")
					&& cr.getVehiclePrice() > 0)
				fee.setTotalFee(DoubleUtils.format2Fraction(fee.getTotalFee() + cr.getVehiclePrice()));
			
			
			if (kd) {// 判断是否是零单

				order.setIncome(cr.getPrice2());
				order.setFreight(cr.getPrice1());
				fee.setRemark("起步价" + cr.getPrice1());
				if (ljdj > 0) {// 超过起步重量 要累加
					fee.setRemark(fee.getRemark() + "+续重" + cr.getPrice2() + "*"
							+ qty);
					fee.setInvQty(cr.getPrice1());// 起步价存入此字段
					fee.setTotalFee(fee.getTotalFee() + cr.getPrice1());
				}

			} else {
				fee.setRemark(remark);
			}
			if (kd) {// 判断是否是零单
				// 增加五元单据费用
				fee.setInvWeight(5.0);
				fee.setTotalFee(fee.getTotalFee() + fee.getInvWeight());
				fee.setRemark(fee.getRemark() + "+5元回单费用");
			}

			// The minimum price replaces the whole fee with one TICKET unit at the minimum. This
			// happens after the receipt fee and vehicle price are already included.
			if (cr.getMinPrice() != null && fee.getTotalFee() < cr.getMinPrice()) {
				totalFee = cr.getMinPrice();
				price = totalFee;
				qty = 1.0;
				fee.setUnit("TICKET");
				fee.setTotalFee(totalFee);
				fee.setPrice(price);
				fee.setQuantity(qty);
				fee.setRemark(fee.getRemark() + "不足最低价，按最低价算"
						+ cr.getMinPrice());
			}
			commonDao.store(fee);
		}
	}

	// 公路费用
	void createGLFee(Order order) {
		// Only XGGL orders with positive weight are charged here. ZERO_SINGLE uses special fees
		// and returns early, while every other method goes through the contract rates by city.
		if (order.getWeight() > 0 && order.getConsignor().getCode().equals("XGGL")) {
			String method = order.getShipmentMethod() == null ? "" : order
					.getShipmentMethod();
			if (method.equals("ZERO_SINGLE")) {
				List<SpecialFee> sfs = commonDao
						.findByQuery(
								" from SpecialFee sf where sf.contract.balance.id=:balanceId",
								new String[] { "balanceId" },
								new Object[] { +order.getConsignor().getId() });
				for (SpecialFee sf : sfs) {
					double totalFee = 0;
					double qty = 0;
					// Units other than WEIGHT leave qty 0, so the fee falls to the minimum price.
					if (sf.getUnit().equals("WEIGHT")) {
						qty = order.getWeightThree();
					}
					totalFee = qty * sf.getPrice();
					Boolean temp = Boolean.FALSE;
					if (totalFee < sf.getMinPrice()) {
						temp = Boolean.TRUE;
					}
					totalFee = totalFee >= sf.getMinPrice() ? totalFee : sf
							.getMinPrice();

					// Freight ends as the price of the last special fee, and the order is stored
					// once per special fee.
					order.setFreight(sf.getPrice());
					commonDao.store(order);
					Fee fee = createFeeInfo(order.getRelateBill3(),
							order.getId(), "ORDER", order.getConsignor(),
							sf.getFeeType(), qty, sf.getPrice(), totalFee,
							"RECEIVE", sf.getUnit(),
							order.getContractor());
					fee.setRemark(fee.getPrice() + "*" + fee.getQuantity());
					if (temp)
						fee.setRemark(fee.getRemark() + "不足最低价，按最低价算"
								+ sf.getMinPrice());
					commonDao.store(fee);
				}
				return;
			}
			if (order.getFromCity()==null || order.getToCity()==null) throw new BusinessException("提货区域和收获区域不能为空");
			createContractFee(order, order.getFromCity().getId(), order.getToCity().getId(), method,
					"WEIGHT", "1", order.getWeight());
		}
	}

	// 代征费用
	void createDZFee(Order order) {
		if (order.getPredictFee() > 0 && order.getToCityCountiy()!=null) {
			// For 武汉市 only the freight is set from the declared value, and no fee is created.
			if (!order.getToCityCountiy().getName().equals("武汉市")) {
				FeeType ft = this.getFeeType("运输费") ;
				// The total is 1.65% of the value taken net of 13%: 11300 gives
				// 1.65*11300/1.13/100 = 165. The quantity passed is that same ratio,
				// 1.65/1.13/100.
				Fee fee2 = createFeeInfo(order.getRelateBill3(), order.getId(),
						"ORDER", order.getConsignor(), ft, 0.014601769911504425,
						order.getPredictFee(), 1.65*order.getPredictFee() / 1.13 / 100,
						"RECEIVE", "TICKET",
						order.getContractor());
				fee2.setDescription(order.getPredictFee()+"货值/1.13*1.65%");
				commonDao.store(fee2);
				order.setFreight(order.getPredictFee());
				commonDao.store(order);
			} else {
				
				order.setFreight(order.getPredictFee());
				commonDao.store(order);
			}
		}
	}
	
}
