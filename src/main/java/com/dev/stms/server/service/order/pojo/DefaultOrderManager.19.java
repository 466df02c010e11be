package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Items;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.interfaceLog.ImageFileManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Item;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultOrderManager extends DefaultBaseManager implements
        OrderManager {
    protected final TmsOperationHisManager operationHisManager;
    protected final FeeManager feeManager;
    protected final ImageFileManager imageFileManager;
    protected final ShipmentManager shipmentManager;

    @SuppressWarnings("unchecked")
    public Legs getLegs(String kh, String cys) {
        // The carrier name matches as a substring. If several legs match, the first one returned
        // is used. No match throws.
        List<Legs> ls = commonDao.findByQuery("from Legs o  where   o.order.customerOrderNO=:kh and o.shipment.carrier.name like :cys",
                new String[]{"kh", "cys"}, new Object[]{kh, "%" + cys + "%"});
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            throw new BusinessException("当前区域未维护" + kh + "的承运商：" + cys + "无找到");
        }
    }

    @SuppressWarnings("unchecked")
    public Shipment getShipment(String kh, String cys) {
        // Same lookup rule as getLegs: the first shipment whose carrier name contains cys, or an
        // error if none match.
        List<Shipment> ls = commonDao.findByQuery("from Shipment s  where   s.code=:kh and s.carrier.name like :cys",
                new String[]{"kh", "cys"}, new Object[]{kh, "%" + cys + "%"});
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            throw new BusinessException("这个调度单号" + kh + "，承运商为：" + cys + "无找到");
        }
    }

    @SuppressWarnings("unchecked")
    public Fee getShipmentFee(Long kh, Long feeName) {

        // Returns null rather than throwing when no fee exists, so callers must check for null.
        List<Fee> ls = commonDao.findByQuery("from Fee o  where   o.billId=" + kh + " and o.billObject ='SHIPMENT' AND o.feeName.id=" + feeName + "");
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public Fee getLegsFee(Long kh, Long feeName) {

        List<Fee> ls = commonDao.findByQuery("from Fee o  where   o.billId=" + kh + " and o.billObject ='LEGS' AND o.feeName.id=" + feeName + "");
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            return null;
        }
    }

    public Fee saveLegsFee(Long l, String feeName, double je, String type, Organization o) {
        Fee fee = null;
        FeeType ft = this.getFeeType(feeName);
        // A fee is created only if the lookup finds none. An existing fee is returned as it is,
        // and je is ignored.
        fee = this.getShipmentFee(l, ft.getId());
        if (fee == null) {
            fee = (Fee) EntityFactory.getEntity(Fee.class);
            fee.setAccount(o);
            fee.setFeeName(ft);
            // The fee is one unit at price je, so the amount equals je.
            fee.setQuantity(1d);
            fee.setPrice(je);
            fee.setUnit("TICKET");
            fee.setFeeDate(new Date());
            fee.setOperator(UserHolder.getUser().getName());
            fee.setOperatorDate(new Date());
            fee.setPayOrReceive("PAY");

            fee.setRemark("DR");
            feeManager.saveFee(fee, l, type);

        }
        return fee;
    }

    @Override
    public void batchArrive(List<Long> shipemntId, Date arriveTime) {
        // Each shipment is confirmed in list order with the same arrival time. An exception stops
        // the remaining ids.
        for (Long id : shipemntId) {
            wholeArriveComfirm(id, arriveTime);
        }
    }

    @Override
    public void check_order(
            Order order
            , Long platFormId
            , Long userId
            , String userName
            , Long license_id
    ) {
        order.setStatus("TRANS_AVAILABLE");


        // City and receiver name are filled from the stored location only when the order lacks a
        // city. An order that already has a to-city keeps its current receiver name.
        if (order.getFromCityCountiy() == null && order.getFromLocation() != null) {
            TransLocation fromL = commonDao.get(TransLocation.class, order.getFromLocation().getId());
            order.setFromCityCountiy(fromL.getCity());
        }
        if (order.getToCityCountiy() == null && order.getToLocation() != null) {
            TransLocation toL = commonDao.get(TransLocation.class, order.getToLocation().getId());
            order.setToCityCountiy(toL.getCity());
            if (toL.getName() == null)
                order.setToName("收货");
            else
                order.setToName(toL.getName());
        }
        // fromCity and toCity copy the city/county values, including null when neither the order
        // nor a location gives one.
        order.setFromCity(order.getFromCityCountiy());
        order.setToCity(order.getToCityCountiy());
        // The order is stored before orderPrescription and the leg query, which use the order and
        // its id.
        commonDao.store(order);
        orderPrescription(order);
        order.setFeeTime(new Date());
        order.setActiveTime(new Date());

        // The second quantity, weight and volume start equal to the originals when the order
        // becomes available.
        order.setQuantityTwo(order.getQuantity());
        order.setWeightTwo(order.getWeight());
        order.setVolumeTwo(order.getVolume());

        // Legs are counted before fees are created. The available-order publish happens only when
        // the order has no legs yet.
        List<Legs> legs = commonDao.findByQuery("from Legs l where l.order.id=:orderId", new String[]{"orderId"}, new Object[]{order.getId()});
        if (legs.size() <= 0)
            publishEdiServerAvailableOrder(order);
        createCusFee(order);
        feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);

        // Legs are queried again after the publish and fee refresh, because legs may exist now
        // that did not exist on the first query. A shipment is created for the first leg only, and
        // only when a license id is given.
        List<Legs> legs2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId", new String[]{"orderId"}, new Object[]{order.getId()});
        if (legs2.size() > 0 && license_id != null) {
            shipmentManager.createShipment_demo(legs2.get(0).getId(), license_id, userId, userName);
        }
    }


    @Override
    public void cretate_shipment(String ids, Long platFormId, Long userId, String userName, Long carrier_id, Long license_id, Long driver_id, String driver_tel, String ps_node) {


        // ids is a comma-separated list of leg ids. An empty entry or non-numeric text makes
        // parseLong throw before any shipment is created.
        String[] id = ids.split(",");
        List<Long> leg_id = new ArrayList<Long>();
        for (int i = 0; i < id.length; i++) {
            leg_id.add(Long.parseLong(id[i].toString()));
        }
        shipmentManager.createShipment_demo(leg_id, carrier_id, license_id, driver_id, driver_tel, ps_node);

    }

    @Override
    public void importCurrencyOrderFee(File file) {
        String meg = "";
        try {
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            // Row 0 is the header. Column 1 holds the customer order number, and columns 11 and 12
            // hold the two fee amounts.
            for (int i = 1; i < sheet.getRows(); i++) {
                String dh = sheet.getCell(1, i).getContents();
                String fee = sheet.getCell(11, i).getContents();
                String fee1 = sheet.getCell(12, i).getContents();
                List<Order> ts = commonDao.findByQuery(" from Order o where o.customerOrderNO=:customerOrderNO",
                        new String[]{"customerOrderNO"}, new Object[]{dh});
                if (ts.size() > 0) {
                    // Every order sharing the customer order number gets the same fees.
                    for (Order o : ts) {
                        double f1 = 0.00;
                        double f2 = 0.00;
                        // An empty cell counts as zero. Zero or negative amounts are not saved,
                        // but the bill fee is still refreshed.
                        if (fee != null && !fee.equals(""))
                            f1 = Double.parseDouble(fee);
                        if (fee1 != null && !fee1.equals(""))
                            f2 = Double.parseDouble(fee1);

                        if (f1 > 0) {
                            feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费", f1);
                        }
                        if (f2 > 0) {
                            feeManager.saveInputFee(o.getId(), "ORDER", null, "其他费", f2);
                        }
                        feeManager.refreshBillFee(o.getId(), "ORDER", Boolean.TRUE);
                    }
                } else {
                    // Unmatched order numbers are joined with no separator.
                    meg += dh;
                }
                System.out.println(i);
            }
            System.out.println("不存在的客户订单号---" + meg);
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            meg += "导入失败";
            System.out.println(meg);
        }

    }

    @Override
    public void updateMethod(List<Long> ids, String shipmentMethod) {
        for (Long id : ids) {
            Order o = commonDao.get(Order.class, id);
            o.setShipmentMethod(shipmentMethod);
            commonDao.store(o);
            List<Long> fos = new ArrayList<Long>();
            // Fees are refreshed only for orders that are not TRANS_AVAILABLE. A new list is built
            // for each id, so each refresh covers one order.
            if (!o.getStatus().equals("TRANS_AVAILABLE")) {
                fos.add(id);
                refreshOrderFee(fos);
            }

        }
    }

    @Override
    public void updateIndex(List<Long> ids, int groupIndex) {
        for (Long id : ids) {
            Order o = commonDao.get(Order.class, id);
            o.setGroupIndex(groupIndex);
            commonDao.store(o);
        }

    }

    @Override
    public void saveOrder(Order orders) {
        // A new order takes its code from relateBill3 and starts as AVAILABLE and OPEN, owned by
        // the current platform.
        if (orders.isNew()) {
            orders.setCode(orders.getRelateBill3());
            orders.setStatus("AVAILABLE");
            orders.setCreateTime(new Date());
            orders.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
            orders.setContractor(PlatFormHolder.getPlatForm());
            orders.setOtherStatus("OPEN");
            commonDao.store(orders);
        } else {
            // For an existing order, only the fields listed here are copied onto the stored
            // entity. Any other field sent by the caller is ignored. The contacts are changed in
            // place, so both orders must have contacts that are not null.
            Order newOrder = load(Order.class, orders.getId());
            newOrder.setRelateBill1(orders.getRelateBill1());
            newOrder.setOrderDate(orders.getOrderDate());
            newOrder.setShipmentMethod(orders.getShipmentMethod());
            newOrder.setShipmentWay(orders.getShipmentWay());
            newOrder.setLoading(orders.getLoading());
            newOrder.setPriority(orders.getPriority());
            newOrder.setCurrentPosition(orders.getCurrentPosition());
            newOrder.setFromName(orders.getFromName());
            newOrder.getFromContact().setPhone(orders.getFromContact().getPhone());
            newOrder.getFromContact().setAddress(orders.getFromContact().getAddress());
            newOrder.setDescription1(orders.getDescription1());
            newOrder.setToName(orders.getToName());
            newOrder.getToContact().setPhone(orders.getToContact().getPhone());
            newOrder.getToContact().setAddress(orders.getToContact().getAddress());
            newOrder.setDescription1(orders.getDescription1());
            newOrder.setDescription2(orders.getDescription2());
            commonDao.store(newOrder);
        }
    }

    @Override
    public void addOrderDetail(long orderId, OrderDetail od) {
        // An order id of 0 means no order, and the detail is neither saved nor counted.
        if (orderId != 0) {
            Order orders = commonDao.load(Order.class, orderId);
            if (od.isNew()) {

                od.setItem(od.getItem());
                od.setQuantity(od.getQuantity());
                od.setWeight(od.getWeight());
                od.setVolume(od.getVolume());
                od.setOrder(orders);
                commonDao.store(od);
            } else {
                OrderDetail nod = load(OrderDetail.class, od.getId());
                nod.setItem(od.getItem());
                nod.setQuantity(od.getQuantity());
                nod.setWeight(od.getWeight());
                nod.setVolume(od.getVolume());
                nod.setOrder(orders);
                commonDao.store(nod);
            }
            // Totals are recomputed after every detail save. deleteDetail does not recompute them.
            refreshQuantity(orderId);
        }

    }

    @Override
    public void deleteDetail(List<Long> ids) {
        for (Long id : ids) {
            OrderDetail od = load(OrderDetail.class, id);
            commonDao.delete(od);

        }
    }

    @Override
    public void orderImport(File file) {
        try {


            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);
            Map<String, String> code_map_old = new HashMap<String, String>();
            Map<String, String> code_map = new HashMap<String, String>();
            StringBuffer sb1 = new StringBuffer();
            // The first pass only validates and collects order numbers. It reads every row before
            // anything is stored, so a missing item or customer stops the import with nothing
            // written.
            for (int i = 1; i < sheet.getRows(); i++) {
                String khdm = sheet.getCell(0, i).getContents();
                String relateBill3 = sheet.getCell(2, i).getContents();
                String itemCode = sheet.getCell(3, i).getContents();
                // An empty customer code in column 0 marks the end of the data. Rows below it are
                // not checked.
                if (khdm == null || khdm.length() <= 0)
                    break;
                List<Items> Items = commonDao.findByQuery(" from Items item where item.code=:code ", new String[]{"code"}, new Object[]{
                        itemCode
                });
                if (Items.size() <= 0) {

                    // The sheet row number is i + 1 because row 0 is the header. For example, i =
                    // 4 reports row 5.
                    sb1.append((i + 1) + "行" + itemCode + ";");
                }

                List<Organization> consignors = commonDao.findByQuery(" from Organization o where upper(o.code)=upper(:code) ", new String[]{"code"}, new Object[]{
                        khdm
                });
                if (consignors.size() <= 0) {
                    throw new BusinessException(khdm + "客户不存在!");
                }
                // A relateBill3 already seen in an existing order is skipped on later rows. Values
                // that match no stored order go into code_map.
                if (!code_map_old.containsKey(relateBill3)) {
                    List<Order> Orders = commonDao.findByQuery("from Order o where o.relateBill3=:relateBill3 ", new String[]{"relateBill3"}, new Object[]{relateBill3});
                    if (Orders.size() > 0)
                        code_map_old.put(relateBill3, relateBill3);
                    else
                        code_map.put(relateBill3, relateBill3);
                }
            }
            if (sb1 != null && !sb1.toString().equals("")) {
                throw new BusinessException(sb1.toString() + "货品不存在!");
            }
            // If every relateBill3 in the sheet already belongs to a stored order, nothing is
            // imported.
            if (code_map.size() <= 0) {
                return;
            }

            // The second pass creates the order for the first row of each relateBill3. Later rows
            // with the same value reuse it, found by the same query, and each row adds one detail
            // line.
            for (int i = 1; i < sheet.getRows(); i++) {
                String khdm = sheet.getCell(0, i).getContents();
                String dp = sheet.getCell(1, i).getContents();
                String relateBill3 = sheet.getCell(2, i).getContents();
                String itemCode = sheet.getCell(3, i).getContents();
                String qty = sheet.getCell(4, i).getContents();
                String lxr = sheet.getCell(5, i).getContents();
                String phone = sheet.getCell(6, i).getContents();
                String qy = sheet.getCell(7, i).getContents();
                String address = sheet.getCell(8, i).getContents();
                String bz = sheet.getCell(9, i).getContents();
                // This end-of-data check looks at the item code in column 3, while the first pass
                // looks at the customer code.
                if (khdm == null || itemCode.length() <= 0)
                    break;


                Organization consignor = null;
                List<Organization> consignors = commonDao.findByQuery(" from Organization o where upper(o.code)=upper(:code) ", new String[]{"code"}, new Object[]{
                        khdm
                });
                if (consignors.size() > 0) {
                    consignor = consignors.get(0);
                }
                Item item = null;
                List<Item> Items = commonDao.findByQuery(" from Item item where item.code=:code ", new String[]{"code"}, new Object[]{
                        itemCode
                });
                if (Items.size() > 0) {
                    item = Items.get(0);
                }
                Order order = null;
                List<Order> Orders = commonDao.findByQuery(" from Order o where o.relateBill3=:relateBill3 ", new String[]{"relateBill3"}, new Object[]{relateBill3});
                if (Orders.size() > 0) {
                    order = Orders.get(0);
                } else {
                    // A new order takes its sender name, phone and address from the consignor's
                    // contact. The receiver comes from columns 5, 6 and 8. Code and relateBill3
                    // share the same value, as in saveOrder.
                    order = EntityFactory.getEntity(Order.class);
                    order.setRelateBill3(relateBill3);
                    order.setCode(relateBill3);
                    order.setConsignor(consignor);
                    order.setRelateBill1(dp);
                    order.setOrderDate(new Date());
                    order.setShipmentMethod("TRUCK");
                    order.setFromName(consignor.getContact().getLinkman());
                    Contact fromContact = new Contact();
                    fromContact.setPhone(consignor.getContact().getPhone());
                    fromContact.setAddress(consignor.getContact().getAddress());
                    order.setFromContact(fromContact);
                    order.setToName(lxr);
                    Contact toContact = new Contact();
                    toContact.setPhone(phone);
                    toContact.setAddress(address);
                    order.setToContact(toContact);
                    order.setBusinessType(qy);
                    order.setDescription2(bz);
                    order.setStatus("AVAILABLE");
                    order.setCreateTime(new Date());
                    order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
                    order.setContractor(PlatFormHolder.getPlatForm());
                    order.setOtherStatus("OPEN");
                    commonDao.store(order);
                }


                OrderDetail od = EntityFactory.getEntity(OrderDetail.class);
                od.setOrder(order);
                od.setItem(item);
                // Quantity must parse as a number. An empty or non-numeric cell throws here, and
                // the catch below stops the rest of the import.
                od.setQuantity(Double.parseDouble(qty));
                commonDao.store(od);
                // The order totals are recomputed after every detail, so they include each row as
                // it is added.
                refreshQuantity(order.getId());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void legsImport(File file) {
        try {
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);

            // Row 0 is the header. Column 0 holds the leg id and column 16 the position. The leg
            // and its order get the same position.
            for (int i = 1; i < sheet.getRows(); i++) {
                String legId = sheet.getCell(0, i).getContents();
                String contractCode = sheet.getCell(1, i).getContents();
                String currentPosition = sheet.getCell(16, i).getContents();
                // Rows with an empty leg id are skipped, and the loop goes on to the next row.
                // This differs from orderImport, which stops at the first empty row.
                if (legId != null && legId.length() > 0) {
                    Legs leg = (Legs) this.load(Legs.class, Long.parseLong(legId));
                    if (leg != null) {
                        leg.setCurrentPosition(currentPosition);
                        commonDao.store(leg);
                        Order order = leg.getOrder();
                        order.setCurrentPosition(currentPosition);
                        commonDao.store(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void licenseConfirm(Map map) {
        // Each map key must be a leg id (Long). Each value is a list whose first element is the
        // new current position. An empty list throws.
        Set<Map.Entry<Long, List>> itor = map.entrySet();
        double sum = 0;
        for (Map.Entry<Long, List> me : itor) {
            Legs legs = commonDao.load(Legs.class, me.getKey());
            legs.getPayfee();
            String currentPosition = me.getValue().get(0).toString();
            legs.setCurrentPosition(currentPosition);
            commonDao.store(legs);
            Order order = legs.getOrder();
            order.setCurrentPosition(currentPosition);
            commonDao.store(order);
            // One history record is written per leg, after the leg and its order are stored.
            operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null, "计划表-车号确认", "车号确认", null, null, legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0, legs.getDescription(), "TMS");
        }

    }


    @Override
    public String getSignBy(Map map) {
        return UserHolder.getUser().getName();

    }

    @Override
    public void modifySaveOrder(Order order) {
        // An order that is already SIGNED is rejected, so a receipt can be signed only once.
        if (order.getStatus().equals("SIGNED")) {
            throw new BusinessException("订单已回单!");
        }
        order.setStatus("SIGNED");
        commonDao.store(order);
        // The history entry always records ARRIVED as the previous status, whatever the stored
        // status was.
        operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "回单管理-回单签收管理", "回单签收", OperationHisUtil.operationHisStatus("ARRIVED"), OperationHisUtil.operationHisStatus("SIGNED"), order.getQuantity(), order.getWeight(), order.getVolume(), 0.0, order.getDescription(), "TMS");

    }

    @Override
    public void signOrderUpload(Long id, String imageType, File file, String objectType) {
        try {
            Order order = this.load(Order.class, id);
            // The null file check runs after the order is loaded, and it is inside the try. The
            // exception thrown here is caught below and only printed, so it does not reach the
            // caller.
            if (file == null) {
                throw new BusinessException("请上传回单照!");
            }
            // imageStatus is set only after the image import returns without throwing.
            imageFileManager.importImageZip(id, file, imageType, objectType);
            order.setImageStatus(true);
            commonDao.store(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
