package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.ModifyLog;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderPackage;
import com.dev.stms.server.model.order.OrderPackageProduct;
import com.dev.stms.server.model.order.OrderSignedLog;
import com.dev.stms.server.model.roadway.PackDetail;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {

    private InterfaceLogManager interfaceLogManager;

    protected final TmsOperationHisManager operationHisManager;

    @Override
    @SuppressWarnings("unchecked")
    public void canelConfirmSignOrder(List<Long> ids) {
        for (Long id : ids) {
            Order order = (Order) get(Order.class, id);
            // Only SIGNED orders can be unsigned; one failing id throws and stops the rest of the
            // list.
            if (!"SIGNED".equals(order.getStatus())) throw new BusinessException("order.status.error");

            // Sign time, note and signer are cleared so the order goes back to ARRIVED as if never
            // signed.
            order.setSignTime(null);
            order.setStatus("ARRIVED");
            order.setSignNote(null);
            order.setSignBy(null);

            commonDao.store(order);
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "回单管理-取消签收",
                    "取消签收", OperationHisUtil.operationHisStatus("SIGNED"),
                    OperationHisUtil.operationHisStatus("ARRIVED"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0.0, order.getDescription(), "TMS");

        }
    }


    @Override
    public void stockCheck(List<Long> ids) {
        for (Order order : loadAllOrder(ids)) {
            // Only FAILED orders are reset to UNCHECK and queried again; other statuses are
            // skipped.
            if (order.getStatus().equals("FAILED")) {
                order.setStatus("UNCHECK");
                setUpdateInfo(order);
                commonDao.store(order);
                // 单一接口查询
                interfaceLogManager.queryInventory(order);
            }
        }
    }

    @Override
    public void mannulCheckInventory(List<Long> ids) {
        int i = 0;
        for (Long id : ids) {
            Order order = (Order) load(Order.class, id);
            // FAILED, CHECKING and UNCHECK orders go straight to INPUT, and the count feeds the
            // message.
            if ("FAILED".equals(order.getStatus()) || "CHECKING".equals(order.getStatus())
                    || "UNCHECK".equals(order.getStatus())) {
                order.setStatus("INPUT");
                i++;
            }
        }
        LocalizedMessage.addMessage("mannul.check.inentory", new String[]{String.valueOf(i)});
    }

    // 同一团号下的肯定同一个供应商的
    private boolean validateOrderGroupNo(Order orderToValidate) {
        // Orders with no group number need no check.
        if (StringUtils.isEmpty(orderToValidate.getGroupNo())) return true;

        List<Order> orders = commonDao.findByNamedQuery("queryOrderByGroupNo", new String[]{"groupNo"},
                new String[]{orderToValidate.getGroupNo()});
        boolean orderConsistent = true;
        for (Order order : orders) {
            // Every order with the same group number must share order type, consignor and
            // contractor.
            if (!orderToValidate.getOrderType().equals(order.getOrderType()) || // 订单类型一致
                    !orderToValidate.getConsignor().getId().equals(order.getConsignor().getId()) || // 供应商(即委托方)一致
                    !orderToValidate.getContractor().getId().equals(order.getContractor().getId())) { // 承运商一致
                orderConsistent = false;// 找到不一致的情况则为false
                break;
            }
        }

        return orderConsistent;// 最终确认是否一致

    }



    @Override
    public void storeFinalOrder(Order order) {
        // modify log;
        Order old = (Order) commonDao.load(Order.class, order.getId());
        // The change log pairs the stored quantity, weight and volume with the incoming ones, so
        // the old row must load before the store.
        ModifyLog log = new ModifyLog(old.getId(), "ORDER", old.getQuantity(), old.getWeight(),
                old.getVolume(), order.getQuantity(), order.getWeight(), order.getVolume(), UserHolder.getUser());
        store(log);
        this.setUpdateInfo(order);
        store(order);
    }

    @Override
    public void editFinalDetails(Long orderId, OrderDetail orderDetail, String packageUnit) {
        OrderDetail old = (OrderDetail) commonDao.load(OrderDetail.class, orderDetail.getId());
        ModifyLog log = new ModifyLog(old.getId(), "ORDER_DETAIL", old.getQuantity(), old.getWeight(),
                old.getVolume(), orderDetail.getQuantity(), orderDetail.getWeight(), orderDetail.getVolume(),
                UserHolder.getUser());
        store(log);
        store(orderDetail);
    }

    @Override
    public void removeOrders(List<Long> ids) {
        for (Long id : ids) {
            Order order = (Order) this.load(Order.class, id);

            // Only AVAILABLE or CANCEL orders may be deleted.
            if (!order.getStatus().equals("AVAILABLE") && !order.getStatus().equals("CANCEL")) {
                throw new BusinessException(order.getRelateBill3() + "状态错误");
            }
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "运输订单管理-运输订单维护",
                    "删除", OperationHisUtil.operationHisStatus("INPUT"),
                    OperationHisUtil.operationHisStatus("AVAILABLE"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0.0, order.getDescription(), "TMS");
            // 先删除库存
            List<PackDetail> ps = commonDao
                    .findByQuery("from PackDetail d where d.order.id=" + order.getId());

            if (ps.size() > 0) {
                commonDao.deleteAll(ps);
            }

            // 再删除详细
            List<OrderDetail> ds = commonDao.findByQuery("from OrderDetail d where d.order.id=" + order.getId());
            if (ds.size() > 0) {
                commonDao.deleteAll(ds);
            }
            // 删除订单
            commonDao.delete(order);
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "运输订单管理-运输订单维护",
                    "删除", OperationHisUtil.operationHisStatus("INPUT"),
                    OperationHisUtil.operationHisStatus("AVAILABLE"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0.0, order.getDescription(), "TMS");
        }

    }

    @Override
    public void eidtFinalLegs(Legs leg) {
        Legs old = (Legs) commonDao.load(Legs.class, leg.getId());
        ModifyLog log = new ModifyLog(old.getId(), "LEGS", old.getQuantity(), old.getWeight(),
                old.getVolume(), leg.getQuantity(), leg.getWeight(), leg.getVolume(), UserHolder.getUser());
        store(log);
        store(leg);
    }

    @Override
    public void storeContractor(List<Long> parentIds, Long contractorId) {
        Organization contractor = (Organization) load(Organization.class, contractorId);
        for (Long id : parentIds) {
            Legs leg = (Legs) commonDao.load(Legs.class, id);
            // 去除Leg所在的批次
            if (leg.getTempShipment() != null) {
                TempShipment tempShipment = (TempShipment) commonDao.load(TempShipment.class, leg.getTempShipment()
                        .getId());
                tempShipment.removeLegs(leg);
                commonDao.store(tempShipment);
            }

            // A subcontracted leg changes only its subcontractor; otherwise contractor and
            // subcontractor are both set.
            if (leg.beSubContractor()) {
                leg.setSubContractor(contractor);
            } else {
                leg.setContractor(contractor);
                leg.setSubContractor(contractor);
            }
            commonDao.store(leg);
        }
    }

    @Override
    public void saveOrderSignedLog(OrderSignedLog orderSignedLog) {
        OrderDetail od = (OrderDetail) commonDao.load(OrderDetail.class, orderSignedLog.getOrderDetail().getId());

        double newDeltaSignQuantity = orderSignedLog.getDeltaQuantity();
        double newBadSignQuantity = orderSignedLog.getBadQuantity();

        // 如果是车上签收，则发货量为0,设定发货量为运输量
        if (od.getShipedQuantity() <= 0.0) {
            od.setShipedQuantity(od.getQuantity());
        }
        // 增加差异量及坏货量
        od.signQuantity(newDeltaSignQuantity, newBadSignQuantity);
        orderSignedLog.setOrderDetail(od);

        // The shipment is reloaded by id; with no shipment or no id, the link is cleared.
        if (orderSignedLog.getShipment() != null && (orderSignedLog.getShipment().getId() != null)) {
            orderSignedLog.setShipment((Shipment) commonDao.get(Shipment.class, orderSignedLog.getShipment().getId()));
        } else {// 车上签收，则不需要关联shipment
            orderSignedLog.setShipment(null);
        }

        orderSignedLog.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        commonDao.store(orderSignedLog);
    }

    @Override
    public Map getLoginName(Map map) {
        Map name = new HashMap();
        name.put(1, UserHolder.getUser().getLoginName());
        return name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void splitOrder(Map map, Long orderId) {
        Order newOrder = new Order();
        Order order = (Order) this.load(Order.class, new Long(orderId));

        // 分票后只能对INPUT，UNCHECK，CHECKING的订单进行分票操作
        if (!(order.getStatus().equals("INPUT") || order.getStatus().equals("UNCHECK")
                || order.getStatus().equals("CHECKING")) && order.isSplited()) {
            throw new BusinessException("this.is.order.status.error", new String[]{order.getStatus(), order.getCode()});
        }
        // A parent order is found by its code matching this order's relateBill3 plus the same
        // consignor, so an order that is itself a split child is refused.
        if (this.isSplited(order)) {
            throw new BusinessException("this.order.splited");
        }

        Set<Map.Entry<Long, List>> itor = map.entrySet();
        try {
            org.apache.commons.beanutils.BeanUtils.copyProperties(newOrder, order);
            newOrder.setId(null);
            newOrder.setPackages(new HashSet<OrderPackage>());
            newOrder.setOrderLegs(new HashSet<Legs>());
            newOrder.setDetails(new HashSet<OrderDetail>());
            newOrder.setFiles(new HashSet<>());
            newOrder.setStatus("INPUT");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        double quantity = 0.0;
        double weight = 0.0;
        double volume = 0.0;
        for (Map.Entry<Long, List> me : itor) {
            Long id = me.getKey();
            List values = me.getValue();

            for (OrderDetail od : order.getDetails()) {
                if (id.equals(new Long(od.getId()))) {
                    OrderDetail oDetail = new OrderDetail();
                    oDetail.setLineNo(od.getLineNo());
                    oDetail.setProduct(od.getProduct());
                    oDetail.setUnit(od.getUnit());
                    double splitQuantity = Double.parseDouble(values.get(0).toString());
                    // The split may not exceed what is still unsplit on the line; with quantity 10
                    // and 3 already split, at most 7 is allowed.
                    if (splitQuantity > od.getQuantity() - od.getSplitQuantity()) {
                        throw new BusinessException("splitQuantity.bigger.than.detailQuantity", new String[]{od
                                .getLineNo().toString()});
                    }

                    // 单位重量体积在数量改变前计算
                    double unitWeight = od.getWeight() / od.getQuantity();
                    double unitVolume = od.getVolume() / od.getQuantity();
                    od.setWeight(unitWeight * (od.getQuantity() - splitQuantity));
                    od.setVolume(unitVolume * (od.getQuantity() - splitQuantity));
                    od.setQuantity(od.getQuantity() - splitQuantity);
                    oDetail.setQuantity(splitQuantity);
                    oDetail.setWeight(unitWeight * (splitQuantity));
                    oDetail.setVolume(unitVolume * (splitQuantity));
                    quantity = quantity + splitQuantity;
                    weight = weight + unitWeight * (splitQuantity);
                    volume = volume + unitVolume * (splitQuantity);

                    newOrder.addDetail(oDetail);
                    // splitQuantity builds up the amount moved off this line, and cancelSplitOrder
                    // subtracts it again.
                    od.setSplitQuantity(od.getSplitQuantity() + splitQuantity);

                }

            }

        }
        newOrder.setQuantity(quantity);
        newOrder.setWeight(DoubleUtils.formatByPrecision(weight, 5));
        newOrder.setVolume(DoubleUtils.formatByPrecision(volume, 5));

        // 实际厂商订单号新的
        newOrder.setCode(this.getAvailableCode(order));
        // relateBill3 holds the parent's code; isSplited, getAvailableCode and cancelSplitOrder
        // all find related orders through it.
        newOrder.setRelateBill3(order.getCode());
        newOrder.setSplited(false);
        // The new order is stored first so it has an id to pass to enterCheck.
        this.store(newOrder);

        List<Long> ids = new ArrayList<Long>();
        ids.add(newOrder.getId());
        this.enterCheck(ids);
        // 更新旧订单的数量及重量体积
        order.setQuantity(order.getQuantity() - quantity);
        order.setWeight(DoubleUtils.formatByPrecision((order.getWeight() - weight), 5));
        // Volume is rounded to 7 decimals here but to 5 on the new order.
        order.setVolume(DoubleUtils.formatByPrecision(order.getVolume() - volume, 7));
        order.setSplited(true);
        this.store(order);
    }



    private boolean isSplited(Order order) {
        boolean reValue = false;

        String hql = "select count(order.id) from Order order where order.code=:code"
                + " and order.consignor.id=:consignorId";
        Object count = commonDao.findByQueryUniqueResult(hql, new String[]{"code", "consignorId"},
                new Object[]{order.getRelateBill3(), order.getConsignor().getId()});
        if (count != null && ((Number) count).longValue() > 0) {
            reValue = true;
        }
        return reValue;
    }

    private String getAvailableCode(Order order) {
        String code = order.getCode();
        // Taking the longest code first means "A_10" wins over "A_9", which a plain max on the
        // string would get wrong.
        String hql = "select max(length(order.code)) from Order order where order.relateBill3=:relateBill3"
                + " and order.consignor.id=:consignorId";
        // 已经被分票的拆单订单
        Object maxLength = commonDao.findByQueryUniqueResult(hql, new String[]{"relateBill3", "consignorId"},
                new Object[]{order.getCode(), order.getConsignor().getId()});
        // max() over no rows gives null, so a null length means no child order exists yet for this
        // parent code and consignor.
        if (maxLength != null) {
            String lastCode = (String) commonDao.findByQueryUniqueResult(
                    "select max(order.code) from Order order where order.relateBill3=:relateBill3"
                            + " and order.consignor.id=:consignorId and length(order.code)=:codeLength",
                    new String[]{"relateBill3", "consignorId", "codeLength"},
                    new Object[]{order.getCode(), order.getConsignor().getId(), maxLength});
            // Assumes the highest code of that length is "<code>_<n>"; the text after the first
            // "<code>_" is parsed as the counter, so "A_2" yields 2 and the new code is "A_3".
            String[] s = lastCode.split(code + "_");
            int i = Integer.valueOf(s[1]);
            int current = (0 < i) ? i : 0;
            code = code + "_" + (current + 1);

        } else {// 如果为第一次被分票
            code += "_1";
        }
        return code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void cancelSplitOrder(List ids) {
        Order order = (Order) this.load(Order.class, new Long(ids.get(0).toString()));

        if (StringUtils.isEmpty(order.getRelateBill3())) {
            throw new BusinessException("order.isnot.Split");
        }
        if (!(order.getStatus().equals("INPUT") || order.getStatus().equals("UNCHECK") || order
                .getStatus().equals("CHECKING"))) {
            throw new BusinessException("this.is.order.status.error", new String[]{order.getStatus(), order.getCode()});
        }
        // The lowest id with the parent's code and consignor is taken as the parent order.
        String hql = "select min(order.id) from Order order where order.code =:code"
                + " and order.consignor.id=:consignorId";
        Object parentId = commonDao.findByQueryUniqueResult(hql, new String[]{"code", "consignorId"},
                new Object[]{order.getRelateBill3(), order.getConsignor().getId()});

        Order parentOrder = null;

        double quantity = 0.0;
        double weight = 0.0;
        double volume = 0.0;

        if (parentId != null) {
            parentOrder = (Order) this.load(Order.class, Long.valueOf(((Number) parentId).longValue()));
            if (!parentOrder.getStatus().equals("INPUT") && !parentOrder.getStatus().equals("UNCHECK")
                    && !parentOrder.getStatus().equals("CHECKING")) {
                throw new BusinessException("this.is.order.status.error",
                        new String[]{order.getStatus(), order.getCode()});
            }

            Set<OrderDetail> tt = order.getDetails();
            for (OrderDetail od : parentOrder.getDetails()) {
                for (OrderDetail orderDetail : tt) {
                    if (orderDetail.getLineNo().equals(od.getLineNo())) {
                        // Details are matched by line number, and each child line's quantity,
                        // weight and volume go back to the parent line.
                        od.setSplitQuantity(od.getSplitQuantity() - orderDetail.getQuantity());
                        od.setQuantity(od.getQuantity() + orderDetail.getQuantity());
                        od.setWeight(od.getWeight() + orderDetail.getWeight());
                        od.setVolume(od.getVolume() + orderDetail.getVolume());
                        quantity += orderDetail.getQuantity();
                        weight += orderDetail.getWeight();
                        volume += orderDetail.getVolume();

                    }
                }
            }
            // The child order is deleted only once its amounts are added back to the parent.
            commonDao.delete(order);

        }

        // The parent is marked unsplit and its totals restored only when its split quantity is
        // zero.
        if (parentOrder.getSplitQuantity() == 0) {
            parentOrder.setSplited(false);
            parentOrder.setQuantity(quantity + parentOrder.getQuantity());
            parentOrder.setWeight(DoubleUtils.formatByPrecision(weight + parentOrder.getWeight(), 5));
            parentOrder.setVolume(DoubleUtils.formatByPrecision(volume + parentOrder.getVolume(), 7));
            parentOrder.setStatus("INPUT");
        }
        this.store(parentOrder);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void packPackage(Long orderId, Long caseId, Map map, String serial, Integer packQuantity) {
        Order theOrder = (Order) this.load(Order.class, orderId);
        CaseModel caseModel = (CaseModel) this.load(CaseModel.class, caseId);

        // packQuantity is the number of boxes packed and must be at least 1.
        if ((packQuantity == null) || (packQuantity.compareTo(NumberUtils.INTEGER_ONE) < 0)) {
            throw new BusinessException("pack.quantity.must.be.input");
        }

        double productQuantity = 0.0;
        Set<OrderPackageProduct> newPackageProducts = new HashSet<OrderPackageProduct>();
        Set<Map.Entry<Long, List>> selectRowIter = map.entrySet();
        for (Map.Entry<Long, List> row : selectRowIter) {
            Long selectedId = row.getKey();
            double quantity = Double.parseDouble(row.getValue().get(0).toString());

            OrderPackage theOrderPackage = (OrderPackage) this.load(OrderPackage.class, selectedId);
            // Each chosen package must hold at least quantity times packQuantity, since every box
            // takes that many.
            if (theOrderPackage.getQuantity() < (quantity * packQuantity)) {
                throw new BusinessException("input.quantity.must.less.than.package.quantity");
            }
            if (theOrderPackage.isMixPackage()) {
                throw new BusinessException("not.to.pack.mix.package");
            }

            OrderPackageProduct newOpp = new OrderPackageProduct();
            Product product = theOrderPackage.getProdcut();
            newOpp.setQuantity(quantity);
            newOpp.setProduct(product);
            newOpp.setLot(theOrderPackage.getLot());
            newOpp.setSerial(theOrderPackage.getSerial());

            if (theOrderPackage.getUnit().equals("PCS")) {
                newOpp.setUnit(product.getPackageUnit().getMuCode());
                newOpp.setUnitName(product.getPackageUnit().getMuName());
            } else { // CASE
                newOpp.setUnit(product.getPackageUnit().getCaseCode());
                newOpp.setUnitName(product.getPackageUnit().getCaseName());
            }
            newPackageProducts.add(newOpp);

            // A package used up exactly is removed from the order and deleted; a larger one just
            // keeps the rest.
            if (theOrderPackage.getQuantity() == quantity * packQuantity) {
                theOrder.getPackages().remove(theOrderPackage);
                commonDao.delete(theOrderPackage);
            } else if (theOrderPackage.getQuantity() > quantity * packQuantity) {
                theOrderPackage.setQuantity(theOrderPackage.getQuantity() - quantity * packQuantity);
                commonDao.store(theOrderPackage);
            }

            // Only the last row's quantity is kept, and it becomes the product quantity of a new
            // package.
            productQuantity = quantity;
        }

        // 组合产品相同则进行累计数量
        OrderPackage newPackage = null;
        for (OrderPackage originalPackage : theOrder.getPackages()) {
            for (OrderPackageProduct packageProduct : newPackageProducts) {
                // The new products are pointed at each candidate in turn so the Set comparison
                // that follows can match the package field too.
                packageProduct.setOrderPackage(originalPackage);
            }
            // 使用Set集合和equals函数比较两个箱召回的相同性
            if (originalPackage.getDetails().equals(newPackageProducts)) {
                newPackage = originalPackage;
                break;
            }
        }
        if (newPackage == null) {
            newPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);

            // The next line number is the highest on this order plus 1, or 1 when the order has no
            // packages.
            String currentLineNo = ObjectUtils.toString(commonDao.findByQueryUniqueResult(
                    "select max(op.lineNo) as lineNo from OrderPackage op where op.order.id=:orderId",
                    new String[]{"orderId"}, new Object[]{theOrder.getId()}), "");
            int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;
            newPackage.setLineNo(nextLineNo);
            newPackage.setQuantity(packQuantity.intValue());
            newPackage.setSerial(serial);

            newPackage.setPackageDesc(caseModel.getCaseName());
            newPackage.setType(caseModel.getCaseName());
            newPackage.setUnit("CASE");
            newPackage.setProductQuantity(productQuantity);
            // A new package's weight and volume are the case model's per-box values times the
            // number of boxes.
            newPackage.setVolume(caseModel.getVolume() * packQuantity);
            newPackage.setWeight(caseModel.getWeight() * packQuantity);

            newPackage.setOrder(theOrder);
            for (OrderPackageProduct packageProduct : newPackageProducts) {
                packageProduct.setOrderPackage(newPackage);
                newPackage.addDetails(packageProduct);
            }
            theOrder.getPackages().add(newPackage);
        } else {
            newPackage.setQuantity(newPackage.getQuantity() + packQuantity.intValue());
        }
        commonDao.store(theOrder);
    }

}
