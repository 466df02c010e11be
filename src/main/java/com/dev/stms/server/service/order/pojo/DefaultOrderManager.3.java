package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import java.util.ArrayList;
import java.util.List;

public class DefaultOrderManager extends DefaultBaseManager implements
        OrderManager {

    protected final FeeManager feeManager;

    @Override
    public void createCarrierFee(Shipment s) {
        List<String> cus_nos = commonDao
                .findByQuery("select distinct(l.order.consignor.code)  from Legs l where l.shipment.id="
                        + s.getId());
        // When the legs on this shipment come from more than one consignor, the fee is charged per
        // shipment. The per-consignor branches below apply only when every leg shares one
        // consignor code. If the query returns no rows, get(0) in the else branch throws, so the
        // shipment is assumed to have at least one leg.
        if (cus_nos.size() > 1) {
            createShipmentFee(s);
            feeManager.refreshBillFee(s.getId(), "SHIPMENT",
                    Boolean.TRUE);
        } else {
            String cus_no = cus_nos.get(0).toString();
            List<Legs> ls = commonDao
                    .findByQuery("from Legs l where l.shipment.id="
                            + s.getId());
            // A shipment with no legs gets no fee and no bill refresh.
            if (ls.size() <= 0)
                return;
            // For this consignor the quantities of all legs are summed into one fee, and that fee
            // is attached to the first leg only. The bill is refreshed for that leg alone.
            if (cus_no.equals("JL")) {
                List<Object[]> objs = commonDao
                        .findByQuery("select sum(l.quantity),sum(l.weight),sum(l.volume),max(l.order.fromCityCountiy.id), max(l.order.toCityCountiy.id),max(l.order.toContact.linkman),max(l.order.toName),max(l.order.toCityCountiy.zone.id), max(to_char(l.order.planFromDate,'yyyy-mm-dd'))  from Legs l where l.shipment.id="
                                + s.getId());
                if (objs.size() > 0) {
                    Object[] obj = objs.get(0);
                    double qty = Double.parseDouble(obj[0].toString()), weight = Double
                            .parseDouble(obj[1].toString()), volume = Double
                            .parseDouble(obj[2].toString());
                    // Missing city or zone ids become 0 rather than null, so the later rate
                    // lookups simply match no row instead of failing.
                    Long fId = Long.parseLong(obj[3] == null ? "0" : obj[3]
                            .toString()), tId = Long
                            .parseLong(obj[4] == null ? "0" : obj[4].toString());
                    String linkman = obj[5] == null ? "" : obj[5].toString();
                    String toName = obj[6] == null ? "" : obj[6].toString();
                    Long tZoneId = Long.parseLong(obj[7] == null ? "0" : obj[7]
                            .toString());
                    String planFromDate = obj[8] == null ? "" : obj[8]
                            .toString();
                    createLegsFee(ls.get(0), qty, weight, volume, fId, tId,
                            linkman, toName, tZoneId, planFromDate);
                    feeManager.refreshBillFee(ls.get(0).getId(),
                            "LEGS", Boolean.TRUE);
                }

            } else if (cus_no.equals("XGGL") || cus_no.equals("XGGLLS")) {
                // Each leg is priced with its own order's quantity, weight and volume. The
                // shipment's otherFee is then rebuilt afterwards from the legs' totals.
                for (Legs l : ls) {
                    Order o = l.getOrder();
                    Long fId = o.getFromCityCountiy() == null ? 0l
                            : o.getFromCityCountiy().getId(), tId = o
                            .getToCityCountiy() == null ? 0l : o
                            .getToCityCountiy().getId();
                    String linkman = o.getToContact() == null ? "" : o
                            .getToContact().getLinkman(), toName = o
                            .getToName();
                    Long tZoneId = o.getToCityCountiy() == null ? 0l : o
                            .getToCityCountiy().getZone().getId();
                    String planFromDate = DateUtil
                            .formatDateYMDToStr(o.getPlanFromDate());
                    this.createLegsFee(ls.get(0), o.getQuantity(),
                            o.getWeight(), o.getVolume(), fId, tId, linkman,
                            toName, tZoneId, planFromDate);
                    feeManager.refreshBillFee(l.getId(),
                            "LEGS", Boolean.TRUE);
                }
                // nvl makes the sum 0 when no leg has otherFee set, so the Double cast never sees
                // null.
                double payfee = (Double) commonDao
                        .findByQuery(
                                "select nvl(sum(otherFee),0) from Legs l where l.shipment.id=:shipmentId",
                                new String[] { "shipmentId" },
                                new Object[] { s.getId() }).get(0);
                s.setOtherFee(DoubleUtils.format3Fraction(DoubleUtils
                        .format3Fraction(payfee)));
                this.commonDao.store(s);
            } else {
                this.createShipmentFee(s);
                feeManager.refreshBillFee(s.getId(), "SHIPMENT",
                        Boolean.TRUE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void createShipmentFee(Shipment s) {
        List<Object[]> objs = commonDao
                .findByQuery("select sum(l.quantity),sum(l.weight),sum(l.volume),max(l.order.fromCityCountiy.id), max(l.order.toCityCountiy.id),max(l.order.toContact.linkman),max(l.order.toName),max(l.order.toCityCountiy.zone.id), max(to_char(l.order.planFromDate,'yyyy-mm-dd'))  from Legs l where l.shipment.id="
                        + s.getId());
        if (objs.size() > 0) {
            Object[] obj = objs.get(0);
            double qty = Double.parseDouble(obj[0].toString()), weight = Double
                    .parseDouble(obj[1].toString()), volume = Double
                    .parseDouble(obj[2].toString());
            Long fId = Long.parseLong(obj[3] == null ? "0" : obj[3].toString()), tId = Long
                    .parseLong(obj[4] == null ? "0" : obj[4].toString());
            String linkman = obj[5] == null ? "" : obj[5].toString();
            String toName = obj[6] == null ? "" : obj[6].toString();
            Long tZoneId = Long.parseLong(obj[7] == null ? "0" : obj[7]
                    .toString());
            String planFromDate = obj[8] == null ? "" : obj[8].toString();
            Long carrierId = s.getCarrier().getId();
            // A substring match on the carrier name selects the weight-tiered pricing path. Every
            // other carrier uses the vehicle-price path in the else branch.
            if (s.getCarrier().getName().indexOf("跨越") >= 0) {
                String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
                List<ContractRate> crs = commonDao.findByQuery(hql,
                        new String[] { "balanceId", "tid" }, new Object[] {
                                carrierId, tId });
                // If there is no rate for the destination city, the lookup falls back to a
                // zone-level rate. That rate must have no city set, so a city-specific rate always
                // wins.
                if (crs.size() <= 0) {
                    hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id is null and  c.routeFee.toZone.id=:tZoneId ";
                    crs = commonDao.findByQuery(hql, new String[] {
                            "balanceId", "tZoneId" }, new Object[] { carrierId,
                            tZoneId });
                }
                if (crs.size() > 0) {
                    ContractRate cr = crs.get(0);
                    double rate = cr.getContract().getRate();
                    double price = 0.0;
                    // In this path the tiers are keyed on weight, not piece count, so qty holds
                    // the weight from here on.
                    qty = weight;
                    String remark = "";
                    // The chargeable weight is raised to the minimum when models is positive. For
                    // example, with models 10 and weight 6, qty becomes 10 and the remark records
                    // the adjustment.
                    if (cr.getModels() > 0 && qty < cr.getModels()) {
                        qty = cr.getModels();
                        remark = weight + "小于最低起算，按最低" + qty + "计算";
                    }
                    // A positive vehiclePrice is the charge for the first unit, so only the
                    // remaining qty - 1 units are priced by tier. For example, with weight 5,
                    // vehiclePrice 12 and a tier price of 2, totalFee = 2*4 + 12 = 20.
                    if (cr.getVehiclePrice() > 0) {
                        qty = qty - 1;
                    }
                    // With no lower bound on tier 1, price1 applies flatly to any qty. Otherwise
                    // the first tier whose range contains qty wins, and a null upper bound is
                    // open-ended. If no tier matches, price stays 0 and only vehiclePrice is
                    // charged.
                    if (cr.getFromRange1() == null)
                        price = DoubleUtils.format3Fraction(cr.getPrice1());
                    else if (cr.getFromRange1() != null
                            && qty >= cr.getFromRange1()
                            && (cr.getToRange1() == null || qty <= cr
                                    .getToRange1()))
                        price = DoubleUtils.format3Fraction(cr.getPrice1());
                    else if (cr.getFromRange2() != null
                            && qty >= cr.getFromRange2()
                            && (cr.getToRange2() == null || qty <= cr
                                    .getToRange2()))
                        price = DoubleUtils.format3Fraction(cr.getPrice2());
                    else if (cr.getFromRange3() != null
                            && qty >= cr.getFromRange3()
                            && (cr.getToRange3() == null || qty <= cr
                                    .getToRange3()))
                        price = DoubleUtils.format3Fraction(cr.getPrice3());
                    else if (cr.getFromRange4() != null
                            && qty >= cr.getFromRange4()
                            && (cr.getToRange4() == null || qty <= cr
                                    .getToRange4()))
                        price = DoubleUtils.format3Fraction(cr.getPrice4());
                    else if (cr.getFromRange5() != null
                            && qty >= cr.getFromRange5()
                            && (cr.getToRange5() == null || qty <= cr
                                    .getToRange5()))
                        price = DoubleUtils.format3Fraction(cr.getPrice5());
                    else if (cr.getFromRange6() != null
                            && qty >= cr.getFromRange6()
                            && (cr.getToRange6() == null || qty <= cr
                                    .getToRange6()))
                        price = DoubleUtils.format3Fraction(cr.getPrice6());
                    else if (cr.getFromRange7() != null
                            && qty >= cr.getFromRange7()
                            && (cr.getToRange7() == null || qty <= cr
                                    .getToRange7()))
                        price = DoubleUtils.format3Fraction(cr.getPrice7());
                    else if (cr.getFromRange8() != null
                            && qty >= cr.getFromRange8()
                            && (cr.getToRange8() == null || qty <= cr
                                    .getToRange8()))
                        price = DoubleUtils.format3Fraction(cr.getPrice8());
                    else if (cr.getFromRange9() != null
                            && qty >= cr.getFromRange9())
                        price = DoubleUtils.format3Fraction(cr.getPrice9());
                    if (cr.getVehiclePrice() > 0) {
                        remark += "首重" + cr.getVehiclePrice() + ";"
                                + price + "*" + qty;
                    }
                    // 计算运输
                    Double totalFee = price * qty + cr.getVehiclePrice();
                    FeeType ft = this.getFeeType("运输费");
                    Fee f = createFeeInfo(s.getCode(), s.getId(),
                            "SHIPMENT", s.getCarrier(), ft,
                            qty, price, totalFee * rate,
                            "PAY", cr.getUnit(),
                            s.getPlatForm());
                    // The description set here is overwritten when a first-unit price exists, and
                    // then it shows the raw weight rather than the reduced qty.
                    f.setDescription("运输费=" + price + "*" + qty);
                    if (cr.getVehiclePrice() > 0) {
                        f.setDescription("首重" + cr.getVehiclePrice() + ";"
                                + "运输费=" + price + "*" + weight);
                    }
                    f.setRemark(remark);
                    // 不足最低价，按最低价算
                    if (cr.getMinPrice() != null
                            && f.getTotalFee() < cr.getMinPrice()) {
                        totalFee = cr.getMinPrice();
                        price = totalFee;
                        qty = 1d;
                        f.setUnit("TICKET");
                        f.setTotalFee(totalFee * rate);
                        f.setPrice(price);
                        f.setQuantity(qty);
                        f.setRemark(f.getRemark() + "不足最低价，按最低价算"
                                + cr.getMinPrice());
                    }
                    this.commonDao.store(f);
                }
            } else {
                String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
                // 胜速物流按重量或件数取费率
                if (s.getCarrier().getName().equals("胜速物流")) {
                    // For this carrier the rate unit is chosen from the summed piece count: any
                    // pieces select the weight-unit rate, otherwise the quantity-unit rate.
                    if (qty > 0) {
                        hql += " and c.unit='WEIGHT'";
                    } else {
                        hql += " and c.unit='QUANTITY'";
                    }
                }
                // 先按监管类型匹配费率，找不到再不限监管类型
                String hql2 = hql + " and c.superviseType=:superviseType";
                List<ContractRate> crs = new ArrayList<ContractRate>();
                // The supervise-type parameter is bound to the destination contact's linkman. If
                // that yields no rate, the query is repeated without the supervise-type condition.
                crs = commonDao.findByQuery(hql2, new String[] { "balanceId",
                        "tid", "superviseType" }, new Object[] {
                        s.getCarrier().getId(), tId, linkman });
                if (crs.size() <= 0) {
                    crs = commonDao
                            .findByQuery(hql, new String[] { "balanceId",
                                    "tid" }, new Object[] {
                                    s.getCarrier().getId(), tId });
                }
                if (crs.size() > 0) {
                    ContractRate cr = crs.get(0);
                    double rate = cr.getContract().getRate();
                    // A transport fee is created only when the rate has a positive vehiclePrice.
                    // The delivery and unloading fees below are still considered without it.
                    if (cr.getVehiclePrice() > 0) {
                        double quantity = 0;
                        if (cr.getUnit().equals("VOLUME"))
                            quantity = volume;
                        else if (cr.getUnit().equals("WEIGHT"))
                            quantity = weight / 1000;
                        else if (cr.getUnit().equals("QUANTITY"))
                            quantity = qty;
                        else if (cr.getUnit().equals("TICKET"))
                            quantity = 1;
                        double price = cr.getVehiclePrice();
                        double totalFee = cr.getVehiclePrice() * quantity;
                        // For this carrier the piece count overrides the unit price. Counts of 11
                        // or fewer cost 10 each. Counts above 11 up to the upper bound cost a flat
                        // 110, where the bound is 14 for one recipient name and 29 otherwise.
                        // Above the bound, vehiclePrice * quantity stays.
                        if (s.getCarrier().getName().equals("零贰贰")) {
                            if (toName.equals("赵一鸣")) {
                                if (qty > 11 && qty <= 14)
                                    totalFee = 110.0;
                                else if (qty <= 11) {
                                    price = 10;
                                    totalFee = price * qty;
                                }
                            } else {
                                if (qty > 11 && qty <= 29)
                                    totalFee = 110.0;
                                else if (qty <= 11) {
                                    price = 10;
                                    totalFee = price * qty;
                                }
                            }
                        }
                        FeeType ft = this.getFeeType("运输费");
                        Fee f = this.createFeeInfo(s.getCode(), s.getId(),
                                "SHIPMENT", s.getCarrier(),
                                ft, quantity, price, totalFee * rate,
                                "PAY", cr.getUnit(),
                                s.getPlatForm());
                        f.setDescription("运输费=" + price + "*" + quantity);
                        // 不足最低价，按最低价算
                        if (cr.getMinPrice() != null
                                && f.getTotalFee() < cr.getMinPrice()) {
                            totalFee = cr.getMinPrice();
                            price = totalFee;
                            qty = 1d;
                            f.setUnit("TICKET");
                            f.setTotalFee(totalFee * rate);
                            f.setPrice(price);
                            f.setQuantity(qty);
                            f.setRemark(f.getRemark() + "不足最低价，按最低价算"
                                    + cr.getMinPrice());
                        }
                        this.commonDao.store(f);
                    }
                    // 送货费
                    double shf = cr.getDeliveryFee() == null ? 0
                            : cr.getDeliveryFee();
                    // Fixed delivery fees for certain recipient names replace the contract value.
                    // They take effect only when the contract itself has a positive delivery fee.
                    if (toName.equals("青岛三电")) {
                        shf = 150.0;
                    }
                    if (toName.equals("青岛进仓")) {
                        shf = 400.0;
                    }
                    if (toName.equals("青岛海信")) {
                        shf = 350.0;
                    }
                    if (cr.getDeliveryFee() != null && cr.getDeliveryFee() > 0) {
                        // This collects every shipment that has a leg for the same contact on the
                        // same planned date, including the current one, to charge the delivery fee
                        // once per contact per day.
                        List<Long> sids = commonDao
                                .findByQuery("select l.shipment.id from Legs l where l.order.toContact.linkman=:linkman and to_char(l.order.planFromDate,'yyyy-mm-dd')=:planFromDate and l.shipment.id is not null",
                                        new String[] { "linkman", "planFromDate" },
                                        new Object[] { linkman, planFromDate });
                        FeeType ft = this.getFeeType("送货费");
                        Boolean temp = Boolean.TRUE;
                        // 同一收货人同一天已收过送货费则不再计费
                        for (Long id : sids) {
                            List<Fee> fs = commonDao
                                    .findByQuery("from Fee f where f.billId="
                                            + id
                                            + " and f.billObject='SHIPMENT' and f.feeName.id="
                                            + ft.getId());
                            if (fs.size() > 0) {
                                temp = Boolean.FALSE;
                                // Finding an existing delivery fee ends the whole method, so the
                                // unloading fee below is also skipped for this shipment.
                                return;
                            }
                        }
                        // One specific contact is charged a fixed delivery fee of 150, overriding
                        // both the contract and recipient-name values.
                        if (linkman.equals("钱立新")) {
                            shf = 150;
                        }
                        if (temp) {
                            this.createFeeInfo(s.getCode(), s.getId(),
                                    "SHIPMENT",
                                    s.getCarrier(), ft, 1, shf, shf * rate,
                                    "PAY",
                                    "TICKET", s.getPlatForm());
                        }
                    }
                    // 卸货费
                    if (cr.getCarryFee() != null && cr.getCarryFee() > 0) {
                        FeeType ft = this.getFeeType("卸货费");
                        // The unloading fee is recorded with quantity 1.0, but its total is
                        // carryFee * qty * rate. In this branch qty is still the summed piece
                        // count, unless the minimum-price step above set it to 1.
                        this.createFeeInfo(s.getCode(), s.getId(),
                                "SHIPMENT", s.getCarrier(),
                                ft, 1.0, cr.getCarryFee(), cr.getCarryFee()
                                        * qty * rate, "PAY",
                                "QUANTITY", s.getPlatForm());
                    }
                }
            }
        }
    }

}
