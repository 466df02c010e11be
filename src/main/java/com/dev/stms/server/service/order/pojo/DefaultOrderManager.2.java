package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderMonitor;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.OperationHisUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {
    private InterfaceLogManager interfaceLogManager;
    protected final ILegMonitorService legMonitorService;
    protected final TmsOperationHisManager operationHisManager;
    protected final FeeManager feeManager;

    @Override
    public void setExecutePlan(List<Long> orderIds, Long executePlanId) {
        for (Long id : orderIds) {
            Order order = load(Order.class, id);
            if (!"INPUT".equals(order.getStatus()) && !"UNCHECK".equals(order.getStatus())
                    && !"FAILED".equals(order.getStatus()) && !"LOCKED".equals(order.getStatus())) {
                continue;
            }
            order.setExecutePlan(load(ExecutePlan.class, executePlanId));

            if ("AVAILABLE".equals(order.getStatus())) {
                changTransPlan(order);
            }
            setUpdateInfo(order);
            commonDao.store(order);
        }
    }

    protected List<OrderMonitor> getMonitorsByOrderId(Long orderId) {
        return commonDao.findByNamedQuery("getMonitorsByOrderId", new String[] { "orderId" },
                new Object[] { orderId });
    }

    protected void deleteDetails(Order o) {
        List<OrderMonitor> monitors = getMonitorsByOrderId(o.getId());
        for (OrderMonitor monitor : monitors) {
            // The parent link and logs are cleared before delete so the order no longer points at
            // a monitor that is being removed.
            monitor.setParent(null);
            monitor.removeAllLogs();
            delete(monitor);
        }

        // Legs are copied into a separate list so that removeAllOrderLegs can change the order's
        // own collection after the loop without disturbing the iteration.
        List<Legs> legs = new ArrayList<Legs>();
        legs.addAll(o.getOrderLegs());
        for (Legs leg : legs) {
            if (leg.getTempShipment() != null) {
                TempShipment tempShip = (TempShipment)load(TempShipment.class, leg.getTempShipment().getId());
                tempShip.removeLegs(leg);
                commonDao.store(tempShip);
            }
        }

        o.removeAllOrderLegs(legs);

        // Once legs and monitors are gone, the monitor status is reset to 6NU.
        o.setMonitorStatus("6NU");
    }

    protected void changTransPlan(Order o) {

        //已生成运输单的订单不能变更执行方案
        if (o.checkShipment()) {
            throw new BusinessException("current.orderLegs.isShipment");
        }

        // Old monitors are read before deleteDetails removes them, so their state can still be
        // matched onto the monitors rebuilt from the new plan.
        List<OrderMonitor> backMonitors = getMonitorsByOrderId(o.getId());
        deleteDetails(o);

        //执行方案
        legMonitorService.expandLegsAndMonitorByExecutePlan(o);
        //重组操作状态信息
        List<OrderMonitor> newMonitors = o.getMonitors();
        // With no new monitors there is nothing to match the old ones against, so the comparison
        // is skipped.
        if (!newMonitors.isEmpty()) {
            for (OrderMonitor om : backMonitors) {
                om.compartorMonitor(newMonitors);
            }
        }
        storeOrderAndMonitors(o, newMonitors);
    }

    protected void storeOrderAndMonitors(Order order, List<OrderMonitor> monitors) {
        // The shipment update status is worked out from the monitor list before anything is
        // stored; monitors are stored before the order.
        order.changShipUpdateStatus(monitors);
        for (OrderMonitor monitor : monitors) {
            commonDao.store(monitor);
        }
        commonDao.store(order);
    }

    @Override
    public void lockOrder(List<Long> ids) {
        for (Order order : loadAllOrder(ids)) {
            // The first order that is neither FAILED nor INPUT throws, so orders earlier in the
            // list have already been set to LOCKED in memory by then.
            if (order.getStatus().equals("FAILED") || "INPUT".equals(order.getStatus())) {
                order.setStatus("LOCKED");
                setUpdateInfo(order);
            } else {
                throw new BusinessException("order.status.error");
            }
        }
    }

    @Override
    public void availableOrder(List<Long> ids) {
        for (Order order : loadAllOrder(ids)) {
            availableOrder(order);
            // *------------------------------------------------------------------------------
            // * 所属功能：保存操作历史
            // *------------------------------------------------------------------------------
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "订单管理-订单维护",
                    "生效", OperationHisUtil.operationHisStatus("INPUT"),
                    OperationHisUtil.operationHisStatus("AVAILABLE"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0D, order.getDescription(), "TMS");
        }
    }

    protected void availableOrder(Order order) {
        // Inbound and outbound interface calls are made before the status check, so they still run
        // for an order that then fails with order.status.error.
        if (order.getOrderType().getIsInStorage()) {
            interfaceLogManager.activeToAsn(order);
        }
        if (order.getOrderType().getIsOutStorage()) {
            interfaceLogManager.activeToPickTicket(order);
        }

        // Only INPUT orders can become AVAILABLE; the active time is set at the same moment.
        if (order.getStatus().equals("INPUT")) {
            order.setStatus("AVAILABLE");
            order.setActiveTime(new Date());
            setUpdateInfo(order);
            commonDao.store(order);
        } else {
            throw new BusinessException("order.status.error");
        }
    }

    @Override
    public void availableTransOrder(List<Long> ids) {
        availableTransOrderSB(ids,false,UserHolder.getUser().getName());
    }

    /**
     * 订单生效
     * @param ids
     * @param equipment（设备对接：true,页面操作：false）
     * @param userName 用户名
     */
    @Override
    public void availableTransOrderSB(List<Long> ids,Boolean equipment,String userName) {
        // Elapsed time of the whole batch is measured from here and written to standard output at
        // the end.
        Long startTime = System.currentTimeMillis();

        // Only AVAILABLE orders move to TRANS_AVAILABLE; ids in any other status are skipped
        // without an error, unlike lockOrder and availableOrder.
        for (Long id : ids) {
            Order order = (Order)commonDao.get(Order.class, id);
            if (order.getStatus().equals("AVAILABLE")) {
                order.setStatus("TRANS_AVAILABLE");
                order.setActiveTime(new Date());

                publishEdiServerAvailableOrder(order);

                //设备对接生效时不记录操作历史
                if(!equipment){
                    operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "订单管理-订单维护", "生效",
                            OperationHisUtil.operationHisStatus("AVAILABLE"), OperationHisUtil.operationHisStatus("AVAILABLE"),
                        order.getQuantity(), order.getWeight(), order.getVolume(), 0D, order.getDescription(), "TMS");
                }

            }
        }

        Long endTime = System.currentTimeMillis();

        Long tempTime = endTime - startTime;

        System.out.println(tempTime);
    }


    /**
     * 订单重新计算费用
     *
     * @param ids
     */
    @Override
    public void refreshOrderFee(List<Long> ids) {
        for (Long id : ids) {
            Order order = commonDao.load(Order.class, id);
            //DKN 发往以下城市的订单不在此重新计算费用
            Boolean temp = true;
            // DKN orders bound for these six cities are left out here because refreshShipmentFee
            // prices them by vehicle type and receiver instead.
            if (order.getConsignor().getCode().equals("DKN")) {
                City toC = order.getToCity();
                if (toC != null) {
                    String name = toC.getName();
                    if (name.equals("长沙市") || name.equals("萍乡市") || name.equals("株洲市")
                            || name.equals("湘潭市") || name.equals("常德市") || name.equals("衡阳市")) {
                        temp = false;
                    }
                }
            }
            if (temp == true) {

                // Old operation fees are removed before customer fees are rebuilt, so a refresh
                // replaces the fees rather than adding to them.
                deleteOpFee(order);
                createCusFee(order);
                feeManager.refreshBillFee(order.getId(), "ORDER", true);
            }
        }
    }

    @Override
    public void refreshShipmentFee(List<Long> ids) {
        for (Long id : ids) {
            Shipment s = commonDao.load(Shipment.class, id);
            //删除运输单费用
            List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billCode=:billCode and f.operator='system' ",
                    new String[]{"feeId", "billCode"}, new Object[]{s.getId(), s.getCode()});
            for (Fee fee : fees) {
                if (fee.getBillFee() != null) {
                    throw new BusinessException(s.getCode() + "费用已对帐，不能取消回单");
                }
                commonDao.delete(fee);
            }
            //删除分段费用
            List<Fee> f2s = commonDao.findByQuery("from Fee f where  f.billId in (select id from Legs l where l.shipment.id=:sId) and f.billObject='LEGS' and f.operator='system' "
                    , new String[]{"sId"}, new Object[]{s.getId()});
            for (Fee fee : f2s) {
                if (fee.getBillFee() != null) {
                    throw new BusinessException(s.getCode() + "费用已对帐，不能取消回单");
                }
                commonDao.delete(fee);
            }
            //重新创建费用
            createCarrierFee(s);
            //按车型计算运费
            List<Legs> ls = commonDao.findByQuery("from Legs l where l.shipment.id=" + s.getId()
                            + " and l.order.consignor.code='DKN'"
                            + " and l.order.toCity.name in ('长沙市','常德市','湘潭市','株洲市','萍乡市','衡阳市') "
                            + " and l.order.toName in ('梅溪湖','芙蓉北','芙蓉南','湘江路','秋收广场','红旗广场','岳塘店','柳叶店','衡州大道') "
                            + " and l.shipment.vehicleType.name in ('17米5半挂','19米半挂','9米6厢式货车','7米6厢式货车')"
            );
            // Freight is charged once per shipment, not once per order: 17米5半挂 or 19米半挂 4300,
            // 9米6厢式货车 3000, 7米6厢式货车 2800.
            if (ls.size() > 0) {
                VehicleType vt = s.getVehicleType();
                double price = 0;
                if (vt.getName().equals("17米5半挂") || vt.getName().equals("19米半挂")) {
                    price = 4300;
                } else if (vt.getName().equals("9米6厢式货车")) {
                    price = 3000;
                } else if (vt.getName().equals("7米6厢式货车")) {
                    price = 2800;
                }
                Boolean ysf = false;
                FeeType ft = this.getFeeType("运输费");
                // The first order that already has a freight fee gets its fees replaced by one new
                // fee at the shipment price; every later order only loses its freight fees. Each
                // order touched has its bill fee refreshed.
                for (Legs l : ls) {
                    Order o = l.getOrder();

                    List<Fee> fs = this.isOpFee(o, ft);
                    if (fs.size() > 0) {
                        if (ysf) {
                            //删
                            this.deleteFees(fs);
                        } else {
                            //删，添加
                            this.deleteFees(fs);
                            createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                                    o.getCarrier(), ft, 1, price, 1 * price, "RECEIVE", "TICKET", o.getContractor());
                        }
                        feeManager.refreshBillFee(o.getId(), "ORDER", true);
                        ysf = true;
                    }
                }
                // When no order had a freight fee yet, the single fee goes to the order of the
                // first matching leg.
                if (ysf == false) {
                    Order o = ls.get(0).getOrder();
                    createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                            o.getCarrier(), ft, 1, price, 1 * price, "RECEIVE", "TICKET", o.getContractor());
                    feeManager.refreshBillFee(o.getId(), "ORDER", true);
                }

                //送货费
                //按收货方分组计算送货费
                List<String> mans = commonDao.findByQuery("select l.order.toName from Legs l where l.shipment.id=" + s.getId()
                        + " and l.order.toCity.name in ('长沙市','常德市','湘潭市','株洲市','萍乡市','衡阳市') "
                        + " and l.order.toName in ('梅溪湖','芙蓉北','芙蓉南','湘江路','秋收广场','红旗广场','岳塘店','柳叶店','衡州大道') "
                        + " and l.order.toName  is not null group by l.order.toName");
                ft = this.getFeeType("送货费");
                for (String man : mans) {
                    Boolean shf = false;
                    double price2 = 0;
                    // Delivery price by receiver: 340, 540 or 880; a name outside these groups is
                    // priced at 0.
                    if (man.equals("梅溪湖") || man.equals("芙蓉北") || man.equals("芙蓉南") || man.equals("湘江路")) {
                        price2 = 340;
                    } else if (man.equals("秋收广场") || man.equals("岳塘店") || man.equals("红旗广场")) {
                        price2 = 540;
                    } else if (man.equals("柳叶店") || man.equals("衡州大道")) {
                        price2 = 880;
                    }
                    // The receiver names come from legs of this same shipment, so this query
                    // returns at least one leg and get(0) below has an element.
                    List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.shipment.id=" + s.getId() + " and l.order.toName='" + man + "'");
                    for (Legs l : ls2) {
                        Order o = l.getOrder();

                        List<Fee> fs = this.isOpFee(o, ft);
                        if (fs.size() > 0) {
                            if (shf) {
                                //删
                                this.deleteFees(fs);
                            } else {
                                //删，添加
                                this.deleteFees(fs);
                                createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                                        o.getCarrier(), ft, 1, price2, 1 * price2, "RECEIVE", "TICKET", o.getContractor());
                            }
                            feeManager.refreshBillFee(o.getId(), "ORDER", true);
                            shf = true;
                        }
                    }
                    if (shf == false) {
                        Order o = ls2.get(0).getOrder();
                        createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                                o.getCarrier(), ft, 1, price2, 1 * price2, "RECEIVE", "TICKET", o.getContractor());
                        feeManager.refreshBillFee(o.getId(), "ORDER", true);
                    }
                }
            }
        }
    }

    public void createCusFee(Order order) {
        String cusCode = order.getConsignor().getCode();
        if (cusCode.equals("DJKT")) {
            createSpecialFee(order);
            if (!order.getSelfDelivery()) {
                createDJFee(order);
            }
        } else if (cusCode.equals("XGGL")) {
            // WeightThree is copied from the weight before the customer-specific fee builders run.
            order.setWeightThree(order.getWeight());
            createGLFee(order);
            if (order.isUpside()) {
                //加急费
                FeeType ft = getFeeType("加急费");
                // The urgent fee is a fixed single charge of 500, billed to the consignor.
                Fee fee = createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER", order.getConsignor(), ft, 1, 500,
                        500, "RECEIVE", "TICKET", order.getContractor());
                fee.setDescription("加急收取费用500");
                commonDao.store(fee);
            }

            // 托盘费：按收货方确定每托数量计算托盘数，另收护脚费 1.2*8*托盘数
            if (order.getShipmentMethod().equals("TRUCK") && order.getQuantity() > 10
                    && order.getToName() != null && !order.getToName().equals("")) {
                String toName = order.getToName();
                double qms = 0;
                // Pieces per pallet depend on the receiver name; a name that matches none of these
                // leaves qms at 0, and then no pallet fee is created.
                if (order.getToName().indexOf("比亚迪") >= 0) {
                    qms = 20;
                } else if (toName.indexOf("史密斯") >= 0 || toName.indexOf("苏泊尔") >= 0
                        || toName.indexOf("松芝") >= 0 || toName.indexOf("中广电器") >= 0) {
                    qms = 30;
                } else if (toName.indexOf("三电") >= 0 || toName.indexOf("奥克斯") >= 0
                        || toName.indexOf("TCL") >= 0) {
                    qms = 21;
                } else if (order.getToName().indexOf("柳州五菱") >= 0) {
                    qms = 16;
                } else if (order.getToName().indexOf("法雷奥") >= 0) {
                    qms = 15;
                }
                if (qms > 0) {
                    double price = 35;
                    // Worked example: 45 pieces at 20 per pallet gives ceil(2.25) = 3 pallets; the
                    // unit price is 35 + 1.2*8 = 44.6, so the total is 3 * 44.6 = 133.8.
                    double tps = Math.ceil(order.getQuantity() / qms);
                    FeeType ft = getFeeType("托盘费");
                    Fee fee = createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER", order.getConsignor(), ft, tps,
                            price + 1.2 * 8, tps * (price + 1.2 * 8), "RECEIVE", "TICKET", order.getContractor());
                    fee.setDescription("托盘费=" + tps + "*" + price + ";护脚=1.2*8*" + tps);
                    commonDao.store(fee);
                }
            }

        } else if (cusCode.equals("YQDZ")) {
            order.setWeightThree(order.getWeight());
            createDZFee(order);
        }
        // 电子运单费用计算
        else if (cusCode.equals("DZYD")) {
            order.setWeightThree(order.getWeight());
            createDZYDFee(order);
        } else if (cusCode.equals("YK")) {
            order.setWeightThree(order.getWeight());
            createQKCusFee(order);
        } else if (cusCode.equals("LF")) {
            order.setWeightThree(order.getWeight());
            createQKCusFee(order);
            createQTCusFee(order, true, false);
        } else if (order.getConsignor().getCode().equals("ZQMS")) {
            createNewZQMSFee(order);
        } else if (order.getConsignor().getCode().equals("YYK")) {
            createYYKFee(order);
        } else if (order.getConsignor().getCode().equals("GQFT") || order.getConsignor().getCode().equals("GQBT")) {
            createFTAndBTFee(order);

        } else if (order.getConsignor().getCode().equals("JZST")) {
            createJZSTFee(order);
        } else if (cusCode.equals("GQCQ")) {
            createGQCQFee(order);
        } else if (cusCode.equals("YDSPFJ")) {
            createYDSPFJFee(order);
        } else if (cusCode.equals("YXZC")) {
            createYXZCFee(order);
        } else if (cusCode.equals("YQFT")) {
            createYQFTFee(order);
        } else {
            // All other customers get WeightThree set to the weight first; JL and lk use their own
            // fee builder, and everyone else uses the general one.
            order.setWeightThree(order.getWeight());
            if (cusCode.equals("JL") || cusCode.equals("lk")) {
                createJLandLKCusFee(order);
            } else {
                createQTCusFee(order, true, false);
            }
        }
    }



}
