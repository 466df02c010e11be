package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.SpecialFee;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.swms.server.model.base.Item;
import com.dev.swms.server.model.base.PackageUnit;
import java.text.SimpleDateFormat;
import java.util.List;

public class DefaultOrderManager extends DefaultBaseManager implements
        OrderManager {

    void createSpecialFee(Order order) {
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();
        Boolean DJJJ = order.getContractor().getName().equals("大金旧件") ? true : false;
        List<OrderDetail> ods = commonDao.findByQuery("from OrderDetail od where od.order.id=" + order.getId());
        double wwxs = 1d, ggxs = 1d, mxsl = 0d;
        //包装费、保险费、基础运费
        double bxf = 0d, hjw = 0d, bzf = 0d;
		//基础运费
        if (order.getConsignor().getCode().equals("DJKT")) {
            for (OrderDetail od : ods) {
                Item item = od.getItem();
                // The stored item is replaced by a lookup on the materiel code when it is missing
                // or its code no longer matches. The first match wins. If there is no match, the
                // line keeps its old item, which may be null.
                if (item == null || (item != null && !item.getCode().equals(od.getMaterielCode()))) {
                    List<Item> items = commonDao.findByQuery("from Item i  where i.code=:code ", new String[]{"code"}, new Object[]{od.getMaterielCode()});
                    if (items.size() > 0) {
                        item = items.get(0);
                        od.setItem(item);
                    }
                }
                if (item != null) {
                    od.setReceivedQuantity(item.getPrice());
                    //计算估算运输费，重量(取包装后体积/3000以及包装后重量各自较大值)
                    PackageUnit unit = item.getMinPackageUnit();
                    od.setWeight2(DoubleUtils.format4Fraction(unit.getWeight()));
                    double weight = unit.getWeight();
                    double volume = unit.getLength() * unit.getWidth() * unit.getHeight();
                    od.setVolume2(DoubleUtils.format4Fraction(unit.getLength() * unit.getWidth() * unit.getHeight()));
                    wwxs = item.getRatio();
                    // A specs ratio of 0 is treated as 1, so the divisions by ggxs below never
                    // divide by zero.
                    ggxs = item.getSpecsRatio() == 0d ? 1 : item.getSpecsRatio();
                    // The chargeable weight is the larger of the packed weight and the packed
                    // volume divided by 3000. For a 30 x 20 x 10 unit, the volume is 6000, which
                    // gives 2.0. For ZERO_SINGLE and KD_DF the divisor becomes 6000, so the same
                    // unit gives 1.0.
                    double jfv = (volume / 3000d);
                    if (order.getShipmentMethod() != null && !order.getShipmentMethod().equals("")
                            && (order.getShipmentMethod().equals("ZERO_SINGLE") || order.getShipmentMethod().equals("KD_DF"))) {
                        jfv = (volume / 6000d);
                    }
                    if (shipmentMethod.equals("ZERO_SINGLE") || shipmentMethod.equals("KD_DF") || !item.isBeMarkWeight()) {
                        // Chargeable weight is the larger of weight and volume weight, times the
                        // quantity, times the item ratio, divided by the specs ratio. For example,
                        // 2.0 * 5 * 1 / 1 = 10.00. Items with isBeMarkWeight set use three times
                        // the actual weight instead, unless the method is ZERO_SINGLE or KD_DF.
                        od.setJfWeight(DoubleUtils.format2Fraction((weight > jfv ? weight : jfv) * od.getQuantity() * wwxs / ggxs));
                    } else {
                        od.setJfWeight(DoubleUtils.format2Fraction((weight * 3) * od.getQuantity()));
                    }
                    //保险费
                    if (!DJJJ) {
                        // Self-delivery and SPECIAL_CAR orders carry neither fee. NIGHT_MATH
                        // orders carry only insurance.
                        if (order.getSelfDelivery()
                                || shipmentMethod.equals("SPECIAL_CAR")) {
                            od.setFee1(0d);
                            od.setFeeDes1("不收取保险费");
                            od.setFee2(0d);
                            od.setFeeDes1("不收取包装费");
                        } else {
                            if (shipmentMethod.equals("NIGHT_MATH")) {
                                od.setFee2(0d);
                                od.setFeeDes1("不收取包装费");
                            } else {
                                // The packing fee is 0.60 per unit of chargeable weight. For
                                // example, 10 * 0.60 = 6.00.
                                od.setFee2(DoubleUtils.format2Fraction(od.getJfWeight() * 0.60d));
                                od.setFeeDes1(od.getJfWeight() + "*" + 0.60d);
                            }
                            // The insurance fee is 0.5% of price times quantity. For example, 200
                            // * 3 * 0.005 = 3.00.
                            od.setFee1(DoubleUtils.format2Fraction(item.getPrice() * od.getQuantity() * 0.005));
                            od.setFeeDes1(od.getQuantity() + "*" + item.getPrice());
                        }
                    }
                }
                hjw += od.getJfWeight();
                bxf += od.getFee1();
                // These totals also include lines whose item could not be resolved. Those lines
                // add whatever fees and weight they already carry. ggxs keeps the value from the
                // last resolved item.
                mxsl += od.getQuantity() / ggxs;
                bzf += od.getFee2();
            }
            // For consignor DJKT, the summed chargeable weight replaces the order weight as the
            // base for WEIGHT-unit special fees. For every other consignor, the order's own weight
            // is copied.
            order.setWeightThree(DoubleUtils.format2Fraction(hjw));//基础运费重量
        } else {
            order.setWeightThree(DoubleUtils.format2Fraction(order.getWeight()));
        }
        // The packing fee type is always excluded here because it is created separately from the
        // bzf total. The filters added below narrow the fee types by contractor and shipment
        // method.
        String hql = "from SpecialFee s where s.contract.balance.id=:balanceId and s.feeType.name!='包装费' and  s.contract.platForm.id=:platFormId";
        if (DJJJ) {
            // This line dereferences the shipment method directly, so it fails on orders without
            // one. The earlier null-safe copy is not used here.
            if (order.getShipmentMethod().equals("ZERO_SINGLE") || order.getShipmentMethod().equals("SPECIAL_CAR")) {
                hql += " and s.feeType.name ='服务费'";
            }
            if (order.getToName() != null && (order.getToName().equals("武汉圣达") || order.getToName().equals("成都圣达"))) {
                hql += " and s.feeType.name !='送货费'";
            } else {
                hql += " and s.feeType.name !='服务费'";
            }
        } else if (order.getSelfDelivery()) {
            hql += " and s.feeType.name ='服务费'";
        } else if (order.getShipmentMethod().equals("NIGHT_MATH") || order.getShipmentMethod().equals("SPECIAL_CAR")) {
            hql += " and s.feeType.name ='服务费'";
        } else if ((order.getShipmentMethod().equals("KD_DF") || order.getShipmentMethod().equals("TRUCK_DF") || order.getShipmentMethod().equals("ZERO_SINGLE"))) {
            hql += " and s.feeType.name !='送货费'";
        }
        // Special fees are looked up under platform 1, or platform 3574 for the "大金旧件" contractor.
        Long platFormId = new Long("1");
        if (DJJJ) {
            platFormId = new Long("3574");
        }
        List<SpecialFee> sfs = commonDao.findByQuery(hql,
                new String[]{"balanceId", "platFormId"},
                new Object[]{order.getConsignor().getId(), platFormId});
        for (SpecialFee sf : sfs) {
            double totalFee = 0d,
                    qty = 0d;
            // Special fees with a unit other than WEIGHT or QUANTITY are charged on a quantity of
            // 0. This means they always end up at the minimum price.
            if (sf.getUnit().equals("WEIGHT")) {
                qty = order.getWeightThree();
            } else if (sf.getUnit().equals("QUANTITY")) {
                qty = mxsl;
            }
            totalFee = qty * sf.getPrice();
            Boolean temp = false;
            if(totalFee<sf.getMinPrice()){
              temp = true;
            }
            // The fee is raised to the minimum price. temp records that this happened, so the
            // remark can say so.
            totalFee = totalFee>=sf.getMinPrice()?totalFee:sf.getMinPrice();
            Fee fee = createFeeInfo(
                    order.getRelateBill3(),
                    order.getId(),
                    "ORDER",
                    order.getConsignor(),
                    sf.getFeeType(),
                    qty, sf.getPrice(),
                    totalFee, "RECEIVE",
                    sf.getUnit(),
                    order.getContractor());
            fee.setRemark(fee.getPrice()+"*"+fee.getQuantity());
            if(temp){fee.setRemark(fee.getRemark()+"不足最低价，按最低价算"+sf.getMinPrice());}
            commonDao.store(fee);
        }
		//创建保险费
        if (bxf > 0) {
            List<FeeType> fts = commonDao.findByQuery(
                    "from FeeType ft where ft.name=:name",
                    new String[]{"name"}, new Object[]{"保险费"});
            if (fts.size() > 0) {
                createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        fts.get(0), 1d, bxf, bxf, "RECEIVE", "TICKET", order.getContractor());
            } else {
                throw new BusinessException("请维护费用科目项‘保险费’");
            }
        }
        //创建包装费
        if (bzf > 0) {
            List<FeeType> fts = commonDao.findByQuery(
                    "from FeeType ft where ft.name=:name ",
                    new String[]{"name"}, new Object[]{"包装费", order.getContractor().getId()});
            if (fts.size() > 0) {
                createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        fts.get(0), 1d, bzf, bzf, "RECEIVE", "TICKET", order.getContractor());
            } else {
                throw new BusinessException("请维护费用科目项‘包装费’");
            }
        }
    }

    List<Contract> getContract(Long balanceId, Long platId) {
        List<Contract> cs = commonDao.findByQuery(
                "from Contract c where c.balance.id=:balanceId and c.platForm.id=:platFormId",
                new String[]{"balanceId", "platFormId"}, new Object[]{balanceId, platId});
        return cs;
    }

    void createDJFee(Order order) {
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();
        // A contract fee is created when there is a positive base weight, or when the method is
        // SPECIAL_CAR or NIGHT_MATH. KD_DF and TRUCK_DF never get one from this method.
        if (order.getWeightThree() > 0.0 || shipmentMethod.equals("SPECIAL_CAR")
                || shipmentMethod.equals("NIGHT_MATH")) {
            if (shipmentMethod.equals("KD_DF") || shipmentMethod.equals("TRUCK_DF")) {
                return;
            } else {
                //计算基础费用
                double qty = order.getWeightThree();
                String unit = "WEIGHT";
                // SPECIAL_CAR and NIGHT_MATH are charged per ticket with a quantity of 1, not by
                // weight.
                if (shipmentMethod.equals("SPECIAL_CAR") || shipmentMethod.equals("NIGHT_MATH")) {
                    qty = 1.0;
                    unit = "TICKET";
                }
                createContractFee(order, order.getFromCity().getId(),
                        order.getToCity().getId(),
                        shipmentMethod,
                        unit, "1", qty);
            }
        } else {
            // With no chargeable weight, a zero-amount freight fee is stored if the type exists.
            // The order is marked "无此线路" either way.
            List<FeeType> fts = commonDao.findByQuery(
                    "from FeeType ft where ft.name=:name and ft.platForm.id=:platFormId",
                    new String[]{"name", "platFormId"}, new Object[]{"运输费", order.getContractor().getId()});
            if (fts.size() > 0) {
                Fee fee = createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        fts.get(0), 1d, 0d, 0d, "RECEIVE", "WEIGHT",
                        order.getContractor());
                fee.setDescription(fee.getDescription() + "无此线路");
                commonDao.store(fee);
            }
            order.setDescription(order.getDescription() + "无此线路");
        }
    }

    void createQKCusFee(Order order) {
        List<ContractRate> crs = null;
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();

        // This method creates no fees unless both county-level cities are set.
        if (order.getFromCityCountiy() == null || order.getToCityCountiy() == null) {
            return;
        }
        crs = commonDao.findByQuery("from ContractRate c where   c.contract.balance.id=:balanceId and "
                        + "c.routeFee.transfer=0 and c.routeFee.fromCity.id=:fid and c.routeFee.toCity.id=:tid and "
                        + "c.transportMode=:transportMode ",
                new String[]{"balanceId", "fid", "tid", "transportMode"},
                new Object[]{order.getConsignor().getId(),
                    order.getFromCityCountiy().getId(),
                    order.getToCityCountiy().getId(),
                    shipmentMethod});
        for (ContractRate cr : crs) {
            double price, pricew, pricev,
                    ljdj = 0,
                    qty,
                    weight, volume;
            pricew = DoubleUtils.format3Fraction(cr.getPrice1() == null ? 0d : cr.getPrice1());//标准计价重量单价
            pricev = DoubleUtils.format3Fraction(cr.getPricet1() == null ? 0d : cr.getPricet1());//标准计价体积单价
            weight = order.getWeight();
            volume = order.getVolume();
            Boolean temp = false;
            //大于阶段1,且不大于阶段二
            if (weight > (cr.getFromRange1() == null ? 0d : cr.getFromRange1())
                    && (cr.getToRange1() == null || weight <= cr.getToRange1())) {
                pricew = DoubleUtils.format3Fraction(cr.getPrice1() == null ? 0d : cr.getPrice1());//标准计价重量单价
            }
            //大于二阶段
            if ((cr.getFromRange2() != null && weight >= cr.getFromRange2())) {
                pricew = DoubleUtils.format3Fraction(cr.getPrice2() == null ? 0d : cr.getPrice2());//标准计价重量单价
                temp = true;
            }
            // Volume tiers reuse the weight tier bounds divided by 300. For example, a weight tier
            // starting at 600 starts at 2.0 for volume.
            if (volume > ((cr.getFromRange1() == null ? 0d : cr.getFromRange1()) / 300D)
                    && (cr.getToRange1() == null || volume <= cr.getToRange1() / 300D)) {
                pricev = DoubleUtils.format3Fraction(cr.getPricet1() == null ? 0d : cr.getPricet1());//标准计价体积单价
            }
            if (cr.getFromRange2() != null && volume >= cr.getFromRange2() / 300D) {
                pricev = DoubleUtils.format3Fraction(cr.getPricet2() == null ? 0d : cr.getPricet2());
                temp = true;
            }
            //算出用哪个单价
            double tw = pricew * weight, tv = pricev * volume;
            qty = 0d;
            price = 0d;
            String remark = "", unit = "WEIGHT";
            // Whichever of weight charge or volume charge is higher sets the unit. A tie is
            // charged by volume.
            if (tw > tv) {
                //用重量单价
                qty = weight;
                price = pricew;
                remark = pricew + "*" + weight + "大于" + pricev + "*" + volume + "按重量计算";
            } else {
                //用体积单价
                unit = "VOLUME";
                qty = volume;
                price = pricev;
                remark = pricew + "*" + weight + "小于" + pricev + "*" + volume + "按体积计算";
            }
            Double totalFee = price * qty;
            if (cr.getFeeType().getName().equals("运输费")) {
                order.setFreight(price);
            }
            Fee fee = null;
            fee = createFeeInfo(
                    order.getRelateBill3(),
                    order.getId(),
                    "ORDER",
                    order.getConsignor(),
                    cr.getFeeType(),
                    qty, price,
                    totalFee, "RECEIVE",
                    unit,
                    order.getContractor());
            fee.setRemark(remark);


            // The minimum and maximum adjustments turn the fee into one TICKET, with the capped
            // amount as its price. The minimum is checked first, so a maximum below the minimum
            // still wins.
            if (cr.getMinPrice() != null && fee.getTotalFee() < cr.getMinPrice()) {
                totalFee = cr.getMinPrice();//小于最低收费取最低收费
                price = totalFee;
                qty = 1d;
                fee.setUnit("TICKET");
                fee.setTotalFee(totalFee);
                fee.setPrice(price);
                fee.setQuantity(qty);
                fee.setRemark(fee.getRemark() + "不足最低价，按最低价算" + cr.getMinPrice());
            }
            if (!temp) {
                //大于第一阶段最高收费取最高阶段
                if (cr.getMaxPrice1() != null && cr.getMaxPrice1() > 0d && fee.getTotalFee() > cr.getMaxPrice1()) {
                    totalFee = cr.getMaxPrice1();
                    price = totalFee;
                    qty = 1d;
                    fee.setUnit("TICKET");
                    fee.setTotalFee(totalFee);
                    fee.setPrice(price);
                    fee.setQuantity(qty);
                    fee.setRemark(fee.getRemark() + "大于阶段1最高价，按最高价算" + cr.getMaxPrice1());
                }
            } else {
                //大于第二阶段最高收费取最高阶段
                if (cr.getMaxPrice2() != null && cr.getMaxPrice2() > 0d && fee.getTotalFee() > cr.getMaxPrice2()) {
                    totalFee = cr.getMaxPrice2();
                    price = totalFee;
                    qty = 1d;
                    fee.setUnit("TICKET");
                    fee.setTotalFee(totalFee);
                    fee.setPrice(price);
                    fee.setQuantity(qty);
                    fee.setRemark(fee.getRemark() + "大于阶段2最高价，按最高价算" + cr.getMaxPrice2());
                }
            }
            commonDao.store(fee);
        }
    }

    void createZQMSCusFee(Order order) {
        List<ContractRate> crs = null;
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();
        //专线配送查询合同规则

        String hql = "from ContractRate c where   c.contract.balance.id=:balanceId and "
                    + "c.routeFee.fromCity.id=:fid and c.routeFee.toCity.id=:tid and "
                    + "c.transportMode=:transportMode ";
            // Consignor LF only matches transfer routes, and it is always looked up as TRUCK,
            // whatever the order's own method is.
            if(order.getConsignor().getCode().equals("LF")){
              hql+=" and  c.routeFee.transfer=1";
              shipmentMethod="TRUCK";
            }
            crs = commonDao.findByQuery(hql,
                    new String[]{"balanceId", "fid", "tid", "transportMode"},
                    new Object[]{order.getConsignor().getId(),
                        order.getFromCityCountiy().getId(),
                        order.getToCityCountiy().getId(),
                        shipmentMethod});
        for (ContractRate cr : crs) {
            // With no matching tier, the price stays at tier 1.
            double price = DoubleUtils.format3Fraction(cr.getPrice1()),
                    ljdj = 0,
                    qty = 1.0;
            //计算运输费
            if (cr.getUnit().equals("WEIGHT")) {
                qty = order.getWeight();
            } else if (cr.getUnit().equals("VOLUME")) {
                qty = order.getVolume();
            } else if (cr.getUnit().equals("QUANTITY")) {
                qty = order.getQuantity();
            }
            if (cr.getFromRange1() != null && qty > cr.getFromRange1() && (cr.getToRange1() == null || qty <= cr.getToRange1())) {
                price = DoubleUtils.format3Fraction(cr.getPrice1());//标准计价重量单价
            }
            // If tier 2 has no upper bound, it applies whenever its start is set, even for
            // quantities below that start.
            if (cr.getFromRange2() != null && (cr.getToRange2() == null || qty >= cr.getFromRange2())) {
                //如果大于阶梯2以阶梯2为准
                price = DoubleUtils.format3Fraction(cr.getPrice2());//标准计价重量单价
                ljdj = DoubleUtils.format3Fraction(cr.getPrice2());//累计单价
            }
            if (cr.getFeeType().getName().equals("运输费")) {
                order.setFreight(price);
            }
            Double totalFee = price * qty;
            String remark = price + "*" + qty;
            Fee fee = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            //同一发货人、同一收货方、同一计划发货日已有送货费时不再收取送货费
            List<Fee> Fees = null;
            // The delivery fee is charged once per consignor, receiver and planned ship date. If
            // any order in that group already has one, this order's delivery fee rule is skipped,
            // but freight is still created.
            Fees = commonDao.findByQuery(" from Fee f where f.billId in "
                    + "(select o.id from Order o where o.consignor.id=:id and o.toName=:toName and to_char(o.planFromDate,'yyyy-MM-dd')='"
                    + sdf.format(order.getPlanFromDate()) + "' ) "
                    + "and f.billObject='ORDER' and f.feeName.name='送货费'  ",
                    new String[]{"id", "toName"},
                    new Object[]{order.getConsignor().getId(), order.getToName()});
            if (!(Fees.size() > 0)) {
                if (cr.getFeeType().getName().equals("送货费")) {
                    createFeeInfo(
                            order.getRelateBill3(),
                            order.getId(),
                            "ORDER",
                            order.getConsignor(),
                            cr.getFeeType(),
                            qty,
                            price,
                            totalFee,
                            "RECEIVE",
                            cr.getUnit(),
                            order.getContractor());
                    // After a delivery fee, this skips to the next rate.
                    continue;
                } else if (cr.getFeeType().getName().equals("运输费")) {
                    createFeeInfo(
                            order.getRelateBill3(),
                            order.getId(),
                            "ORDER",
                            order.getConsignor(),
                            cr.getFeeType(),
                            qty, price,
                            totalFee, "RECEIVE",
                            cr.getUnit(),
                            order.getContractor());
                }
            } else if (cr.getFeeType().getName().equals("运输费")) {
                createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        cr.getFeeType(),
                        qty, price,
                        totalFee, "RECEIVE",
                        cr.getUnit(),
                        order.getContractor());
            }


        }

    }
}
