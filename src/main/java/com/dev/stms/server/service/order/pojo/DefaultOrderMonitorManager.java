/*
 * Serves the order-monitoring screens and actions. It builds filtered, paged HQL queries over the
 * current platform's orders and turns each order and its monitor records into transfer objects. It
 * also writes manual handling and record times back to monitors and recalculates statuses. Queries
 * use a template syntax of /~name: clause ~/ blocks, which removeHqlWithNullParam either drops or
 * unwraps depending on whether the named parameter has a value. Write paths share one sequence:
 * change monitor state, have the order recompute its status from its monitor list, store each
 * monitor, then store the order. The platform comes from PlatFormHolder, so callers must run where
 * that holder is set.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.enumerate.Enumerate;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.valuelist.adapter.hib3.ValueListAdapter;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.client.page.model.CustomOrganization;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.model.CustomVehicle;
import com.dev.stms.client.page.monitor.tranferobject.TransimissibleOrder;
import com.dev.stms.client.page.monitor.tranferobject.TransimissibleOrderDetail;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitor;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.MonitorPaging;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderMonitor;
import com.dev.stms.server.model.order.OrderMonitorHandleLog;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.order.OrderMonitorManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import org.apache.commons.lang.StringUtils;

/**
 * Persistence goes through the inherited commonDao and load. The leg monitor service runs only the
 * paged monitor query, and the value-list adapter runs only the polling query.
 */
public class DefaultOrderMonitorManager extends DefaultBaseManager implements
        OrderMonitorManager {

    /**
     * Minute-precision pattern used by getOrderInfo for every order date; a null date is rendered
     * as an empty string instead of being formatted.
     */
    private final DateFormat datetimeFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    protected final ILegMonitorService monitorService;

    protected ValueListAdapter valueListAdapter;

    /**
     * HQL fragment over the alias om. It matches monitors that have a plan time and either have no
     * record time while the current time is past the delay time (or past the plan time when no
     * delay time is set), or have one of the listed status codes.
     */
    public static String ABNORMALEXPRESSION = "and (om.planTime is not null and (((om.delayTime is null and ((om.recordTime is null and current_timestamp()>om.planTime) )) or  (om.delayTime is not null and((om.recordTime is null and current_timestamp()>om.delayTime) ))  ) or om.status in ('2AU','1AE','3AA','4IT')) )\n";

    public DefaultOrderMonitorManager(ValueListAdapter valueListAdapter,
            ILegMonitorService orderMonitorService) {
        this.valueListAdapter = valueListAdapter;
        this.monitorService = orderMonitorService;
    }

    /**
     * The page parameters map becomes the ValueListInfo, so paging and sorting keys in it are read
     * by the adapter together with the query text.
     */
    public ValueList queryByValueList(String hql, Map pageParams) {
        ValueListInfo info = new ValueListInfo(pageParams);
        return valueListAdapter.getValueList(hql, info);
    }

    /**
     * @return the valueListAdapter
     */
    public ValueListAdapter getValueListAdapter() {
        return valueListAdapter;
    }

    /**
     * @param valueListAdapter
     *            the valueListAdapter to set
     */
    public void setValueListAdapter(ValueListAdapter valueListAdapter) {
        this.valueListAdapter = valueListAdapter;
    }

    /**
     * Returns a map with the keys orderMonitors and orderMonitorsPageCount, the stat_all_*,
     * stat_abnormal_* and stat_normal_* totals, and ordertypes when requested. Precondition:
     * params must hold both Boolean flags and the page number and row count.
     */
    @Override
    public Map getAllOrderMonitorsOrderly(Map params) {
        Map result = new HashMap();
        // 返回结果装配
        boolean isQueryAbnormalOnly = (Boolean) params.get("FILTER_SHOW_ABNORMAL_ONLY");
        boolean isQueryOrderType = (Boolean) params.get("IS_QUERY_ORDER_TYPE");
        // 平台
        Organization contractor = PlatFormHolder.getPlatForm();
        // 待查询的订单状态
        List<String> orderStatus = new ArrayList<String>();
        // The same status list limits both the paged query and the totals, so an order in any
        // other status appears in neither.
        orderStatus.add("AVAILABLE");
        orderStatus.add("DISPATCHED");
        orderStatus.add("RECEIVED");
        orderStatus.add("PICKED");
        orderStatus.add("SHIPPED");
        orderStatus.add("ONROAD");
        orderStatus.add("ARRIVED");
        orderStatus.add("PUTAWAY");
        orderStatus.add("DISPATCHED");
        orderStatus.add("ARRIVEWH");
        orderStatus.add("LEAVEWH");
        // 忽略sign off的订单
        Date monitorFinishTime = DateUtil.getAscendDay();
        Map queryParams = new HashMap();
        String hql = "";
        // Concatenating with an empty string accepts any value type, but a missing key becomes the
        // text null and fails to parse. A row count of zero makes the page-count division below
        // throw.
        int num = Integer.valueOf(params.get("FILTER_CURRENT_PAGE_NUM") + "");
        int row = Integer.valueOf(params.get("FILTER_DISPLAY_ROW_COUNT") + "");
        // query orders by mont parameters

        queryParams.put("contractor", contractor);
        queryParams.put("orderStatus", orderStatus);
        queryParams.put("includeConsignorCode", params.get("FILTER_CUSTOMER_CODE_INCLUDE"));
        queryParams.put("excludeConsignorCode", params.get("FILTER_CUSTOMER_CODE_EXCLUDE"));
        queryParams.put("orderTypeCode", params.get("FILTER_ORDER_TYPE_CODE"));
        queryParams.put("includeOrderCode", params.get("FILTER_ORDER_CODE_INCLUDE"));
        queryParams.put("excludeOrderCode", params.get("FILTER_ORDER_CODE_EXCLUDE"));
        queryParams.put("monitorFinishTime", monitorFinishTime);

        StringBuffer sb = new StringBuffer();
        // The same abnormal filter is appended to the page query only in abnormal-only mode, but
        // it is always appended to the second totals query.
        sb.append(" and o.monitorStatus='1AE'");

        // Matches orders contracted by the current platform, or whose monitorExtend text contains
        // the platform code directly followed by its short name. Each /~...~/ block is optional
        // and depends on its parameter.
        hql = "SELECT o FROM Order as o where 1=1  "
                + " AND (o.contractor.id = "
                + PlatFormHolder.getPlatForm().getId() + " OR o.monitorExtend like '%" + PlatFormHolder.getPlatForm().getCode() + PlatFormHolder.getPlatForm().getShortName()
                + "%'" + ") /~orderStatus: AND o.status in ({orderStatus}) ~/\n"
                + " AND o.monitorStatus != '" + "6NU" + "' \n"
                + " AND (o.monitorFinishTime is null "
                + " /~monitorFinishTime: OR o.monitorFinishTime > {monitorFinishTime} ~/ )\n"
                + "/~includeConsignorCode: AND o.consignor.code in ({includeConsignorCode}) ~/\n"
                + "/~excludeConsignorCode: AND o.consignor.code not in ({excludeConsignorCode}) ~/\n"
                + "/~orderTypeCode: AND o.bussinessMode in ({orderTypeCode}) ~/\n"
                + "/~includeOrderCode: AND o.code in ({includeOrderCode}) ~/\n"
                + "/~excludeOrderCode: AND o.code not in ({excludeOrderCode}) ~/\n";

        if (isQueryAbnormalOnly) {
            hql += sb.toString();
        }

        // The ordering is appended after the optional abnormal filter so that the filter stays
        // inside the WHERE clause.
        hql += " order by o.monitorStatus,o.planArriveTime";
        // With isPro set, queryParams is rebuilt to hold only the non-empty parameters, and {name}
        // becomes :name. The map then matches the named parameters left in the query; for example,
        // a null excludeOrderCode drops both its clause and its key.
        hql = removeHqlWithNullParam(hql, queryParams, true);

        // 执行查询分页
        MonitorPaging paging = monitorService.queryValueList(hql, queryParams, num, row);

        List<TransmissibleOrderMonitor> tomList = new ArrayList<TransmissibleOrderMonitor>();
        // totalCount
        int count = paging.getCount().intValue();
        // 放入数据
        for (Object obj : paging.getList()) {
            // One extra monitor query runs per order on the page, and generateTOM combines the
            // order with those monitors into one row.
            Order order = (Order) obj;
            // 获取该order所对应的订单状态列表
            List<OrderMonitor> monitors = getMonitors(order.getId());
            tomList.add(order.generateTOM(monitors));
        }
        result.put("orderMonitors", tomList);
        // 分页个数
        int pageCount = count / row;
        // Rounds the page count up. With 45 orders and 20 rows, 45/20 gives 2 with remainder 5, so
        // there are 3 pages; with 40 orders there are exactly 2.
        if (count % row > 0)
            pageCount += 1;
        result.put("orderMonitorsPageCount", pageCount);

        // 计算执行全部和异常订单的数量以及体积、重量、件数
        Object[] objs = { 0l, 0d, 0d, 0d };
        // The totals are built without the template blocks, so the customer, order type and order
        // code filters do not apply. They cover every monitored platform order in the listed
        // statuses.
        hql = "select count(o), sum(o.volume), sum(o.weight), sum(o.quantity) FROM Order o WHERE 1=1"
                + " AND (o.contractor.id = " + PlatFormHolder.getPlatForm().getId() + " OR o.monitorExtend like '%" + PlatFormHolder.getPlatForm().getCode() + PlatFormHolder.getPlatForm().getShortName() + "%'" + ")"
                + " AND o.status in (:orderStatus)"
                + " AND o.monitorStatus != '" + "6NU" + "'"
                + " AND (o.monitorFinishTime is null"
                + " OR o.monitorFinishTime > :monitorFinishTime)";
        // The aggregate query yields one row, an array of count, volume sum, weight sum and
        // quantity sum.
        List statisticInfoOfAll = commonDao.findByQuery(hql,
                new String[] { "monitorFinishTime", "orderStatus" },
                new Object[] { monitorFinishTime, orderStatus });
        objs = (Object[]) statisticInfoOfAll.get(0);
        // Sums over no rows come back null. The count is replaced with 0L and the sums with 0.0,
        // so the Long and Double casts in the subtraction below do not fail.
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) {
                objs[i] = 0d;
                if (i == 0)
                    objs[i] = 0l;
            }
        }
        result.put("stat_all_count", objs[0]);
        result.put("stat_all_volumn", formatDouble(objs[1]));
        result.put("stat_all_weight", formatDouble(objs[2]));
        result.put("stat_all_quantity", formatDouble(objs[3]));

        Object[] objs1 = { 0l, 0d, 0d, 0d };
        // Appending the abnormal filter to the totals query gives the abnormal subset with the
        // same two parameters.
        hql = hql + sb.toString();
        List statisticInfoOfAbnormal = commonDao.findByQuery(hql,
                new String[] { "monitorFinishTime", "orderStatus" },
                new Object[] { monitorFinishTime, orderStatus });
        objs1 = (Object[]) statisticInfoOfAbnormal.get(0);
        for (int i = 0; i < objs1.length; i++) {
            if (objs1[i] == null) {
                objs1[i] = 0d;
                if (i == 0)
                    objs1[i] = 0l;
            }
        }
        result.put("stat_abnormal_count", objs1[0]);
        result.put("stat_abnormal_volumn", formatDouble(objs1[1]));
        result.put("stat_abnormal_weight", formatDouble(objs1[2]));
        result.put("stat_abnormal_quantity", formatDouble(objs1[3]));

        // Normal totals are all minus abnormal. For example, 10 orders with volume 5.5 minus 3
        // abnormal with volume 2.0 gives a count of 7 and the volume text 3.5.
        result.put("stat_normal_count", (Long) objs[0] - (Long) objs1[0]);
        result.put("stat_normal_volumn", formatDouble((Double) objs[1]
                - (Double) objs1[1]));
        result.put("stat_normal_weight", formatDouble((Double) objs[2]
                - (Double) objs1[2]));
        result.put("stat_normal_quantity", formatDouble((Double) objs[3]
                - (Double) objs1[3]));

        // The order-type list is added only when the caller asks for it, which saves the
        // enumeration query otherwise.
        if (isQueryOrderType) {
            result.putAll(getOrderType());
        }
        return result;
    }

    /**
     * Leaves the caller's map untouched and keeps placeholders in {name} form, for callers that
     * hand the map and query text on unchanged.
     */
    private String removeHqlWithNullParam(String hql, Map params) {
        return removeHqlWithNullParam(hql, params, false);
    }

    /**
     * Loops over the first remaining /~...~/ block until none is left. The text before the first
     * colon, trimmed, is the parameter name; each block must contain that colon. An empty value
     * (null, the empty string or an empty collection) removes the block; otherwise the block is
     * replaced by the text after the colon.
     */
    private String removeHqlWithNullParam(String hql, Map params, boolean isPro) {
        Map map = new HashMap(params);
        if (isPro) {
            params.clear();
        }
        // substringBetween returns the inner text of the first block, or null when no block is
        // left, which ends the loop.
        String clause = StringUtils.substringBetween(hql, "/~", "~/");
        while (StringUtils.isNotEmpty(clause)) {
            String param = StringUtils.substring(clause, 0, clause.indexOf(":"))
                    .trim();
            boolean keep = true;
            Object o = map.get(param);
            // An empty collection counts as absent, so an empty IN list is never produced.
            if (o == null || "".equals(o)
                    || (o instanceof Collection && (((Collection) o).isEmpty() || ((Collection) o)
                            .size() == 0))) {
                map.remove(param);
                hql = StringUtils.remove(hql, "/~" + clause + "~/");

                keep = false;
                // 参数为空，移除string buffer中移除后不可用了
            }
            // For a removed block this replace finds nothing. For a kept block it unwraps the
            // clause text, including its leading space, for every identical copy of the block.
            hql = StringUtils.replace(hql, "/~" + clause + "~/", StringUtils
                    .substring(clause, clause.indexOf(":") + 1));

            // Only in isPro mode is a kept value copied back into the caller's map, and each
            // {name} is turned into a named parameter :name.
            if (keep && isPro) {
                params.put(param, map.get(param));
                hql = StringUtils.replace(hql, "{" + param + "}", ":" + param);
            }
            // 循环
            clause = StringUtils.substringBetween(hql, "/~", "~/");
        }
        return hql;
    }

    /**
     * Loads the AspectType enumerations and builds entries of the form value$$【localized name】,
     * skipping values that have no localized text. The result is returned under the key
     * ordertypes.
     */
    private Map getOrderType() {
        List<String> list = new ArrayList<String>();
        String hql = " FROM Enumerate t  WHERE t.enumType = 'AspectType'  order by t.id";
        List result = commonDao.findByQuery(hql);
        for (Object em : result) {
            Enumerate ot = (Enumerate) em;
            String temp = ot.getEnumValue();
            temp += "$$";
            String cName = LocalizedMessage.getLocalizedMessage(ot
                    .getEnumType()
                    + "." + ot.getEnumValue(),
                    UserHolder.getReferenceModel(), UserHolder.getLanguage());
            // An entry is listed only when the current user's model and language give it a
            // non-empty localized name.
            if (StringUtils.isEmpty(cName)) {
                continue;
            }
            temp += "【";
            temp += cName;
            temp += "】";
            list.add(temp);
        }
        // The entries are sorted as strings, so they end up ordered by enum value text rather than
        // by the query's id order.
        Collections.sort(list);

        Map result1 = new HashMap();
        result1.put("ordertypes", list);
        return result1;
    }

    @Override
    public Map getOrderType(Map params) {
        return getOrderType();
    }

    /**
     * Builds the pattern 0.###, which gives at most three decimals with trailing zeros dropped.
     * For example, 12.34567 becomes 12.346 and 5.0 becomes 5. Any non-number, including null,
     * yields the text unknow.
     */
    private String formatDouble(Object object) {
        String format;
        if (object instanceof Number) {
            int precision = 3;
            format = "0.";
            for (int i = 0; i < precision; i++) {
                format += "#";
            }
            DecimalFormat nf = new DecimalFormat(format);
            return nf.format(object);
        }
        return "unknow";
    }

    /**
     * Reads the order id from params under the key id, which must be a Long. Builds a transfer
     * object holding header fields, details, monitors, shipments and handling logs, with missing
     * references rendered as empty strings.
     */
    @Override
    public Map getOrderInfo(Map params) {
        Map result = new HashMap();
        Long orderId = (Long) params.get("id");
        Order order = (Order) commonDao.load(Order.class, orderId);

        TransimissibleOrder tOrder = new TransimissibleOrder();
        tOrder
                .setArriveTime(order.getArriveTime() == null ? ""
                        : datetimeFormatter.format(order.getArriveTime()));
        tOrder
                .setCarrier((order.getCarrier() == null || order.getCarrier()
                        .getName() == null) ? "" : order.getCarrier()
                        .getName());
        tOrder.setCode(order.getCode());
        tOrder
                .setConsignor((order.getConsignor() == null || order
                        .getConsignor().getName() == null) ? "" : order
                        .getConsignor().getName());
        tOrder
                .setFromAddress((order.getFromContact() == null || order
                        .getFromContact().getAddress() == null) ? "" : order
                        .getFromContact().getAddress());
        tOrder.setFromCode(order.getFromReceiver() == null ? "" : order
                .getFromReceiver().getCode());
        tOrder.setFromEmail(order.getFromContact() == null ? "" : order
                .getFromContact().getEmail());
        tOrder.setFromFax(order.getFromContact() == null ? "" : order
                .getFromContact().getFax());
        tOrder.setFromLinkman(order.getFromContact() == null ? "" : order
                .getFromContact().getLinkman());
        tOrder.setFromLocation(order.getFromLocation() == null ? "" : order
                .getFromLocation().getName());
        tOrder.setFromName(order.getFromName());
        tOrder.setFromPhone(order.getFromContact() == null ? "" : order
                .getFromContact().getPhone());
        tOrder.setFromPostcode(order.getFromContact() == null ? "" : order
                .getFromContact().getPostcode());
        tOrder
                .setLeaveTime(order.getLeaveTime() == null ? ""
                        : datetimeFormatter.format(order.getLeaveTime()));
        tOrder.setLoading(order.getLoading());
        tOrder
                .setOrderDate(order.getOrderDate() == null ? ""
                        : datetimeFormatter.format(order.getOrderDate()));
        tOrder.setOrderType(order.getOrderType() == null ? "" : order
                .getOrderType().getName());
        tOrder.setPlanArriveTime(order.getPlanArriveTime() == null ? ""
                : datetimeFormatter.format(order.getPlanArriveTime()));
        tOrder.setPlanLeaveTime(order.getPlanLeaveTime() == null ? ""
                : datetimeFormatter.format(order.getPlanLeaveTime()));
        tOrder.setPriority(order.getPriority());
        tOrder.setQuantity(String.valueOf(order.getQuantity()));
        tOrder.setRelateBill1(order.getRelateBill1());
        tOrder.setRelateBill2(order.getRelateBill2());
        tOrder.setShipmentMethod(order.getShipmentMethod());
        tOrder.setShipmentType(order.getShipmentType() == null ? "" : order
                .getShipmentType().getName());
        tOrder.setToAddress(order.getToContact() == null ? "" : order
                .getToContact().getAddress());
        tOrder.setToCode(order.getToContact() == null ? "" : order
                .getToReceiver() == null ? "" : order.getToReceiver().getCode());
        tOrder.setToEmail(order.getToContact() == null ? "" : order
                .getToContact().getEmail());
        tOrder.setToFax(order.getToContact() == null ? "" : order
                .getToContact().getFax());
        tOrder.setToLinkman(order.getToContact() == null ? "" : order
                .getToContact().getLinkman());
        tOrder.setToLocation(order.getToLocation() == null ? "" : order
                .getToLocation().getName());
        tOrder.setToName(order.getToName());
        tOrder.setToPhone(order.getToContact() == null ? "" : order
                .getToContact().getPhone());
        tOrder.setToPostcode(order.getToContact() == null ? "" : order
                .getToContact().getPostcode());
        tOrder.setVolume(String.valueOf(order.getVolume()));
        tOrder.setWeight(String.valueOf(order.getWeight()));
        tOrder.setDescription(order.getDescription() == null ? "" : order
                .getDescription());

        // 订单明细的传输
        for (OrderDetail od : order.getDetails()) {
            TransimissibleOrderDetail tod = new TransimissibleOrderDetail();
            tod.setLineNo(String.valueOf(od.getLineNo()));
            tod.setLot(od.getLot());
            tod.setProductCode(od.getProduct().getCode());
            tod.setProductName(od.getProduct().getName());
            // Quantities are cast to int, which drops fractions: a detail quantity of 2.9 is shown
            // as 2.
            tod.setQuantity(String.valueOf((int) od.getQuantity()));
            tod.setSerial(od.getSerial());
            tod.setUnit(od.getUnit());
            tod.setVolume(String.valueOf(DoubleUtils
                    .formateByDefaultPrecesion(od.getVolume())));
            tod.setWeight(String.valueOf(DoubleUtils
                    .formateByDefaultPrecesion(od.getWeight())));

            tod.setPickedQuantity(String.valueOf((int) od.getPickedQuantity()));
            tod.setPutawayQuantity(String.valueOf((int) od.getPutawayQuantity()));
            tod.setReceivedQuantity(String.valueOf((int) od.getReceivedQuantity()));
            tod.setShipedQuantity(String.valueOf((int) od.getShipedQuantity()));
            tOrder.addDetail(tod);
            // The details are re-sorted after each add, so they end in the detail type's natural
            // order.
            Collections.sort(tOrder.getDetails());
        }

        // 订单监控的传输
        List<OrderMonitor> monitors = getMonitors(order.getId());
        // These monitors are loaded once and reused below to collect the handling logs.
        tOrder.setMonitors(order.generateTOM(monitors).getDetails());

        // 装载运单
        for (Legs l : order.getOrderLegs()) {
            // Legs that have no shipment add nothing to the shipment list.
            Shipment ss = l.getShipment();
            if (ss == null) {
                continue;
            }
            CustomShipment cs = new CustomShipment();
            cs.setCode(ss.getCode());

            CustomOrganization ca = new CustomOrganization();
            // Unlike the vehicle and the carrier, the toLocation of a shipment is not null-checked.
            ca.setName(ss.getCarrier() == null ? "" : ss.getCarrier().getName());
            cs.setCusotmCarrier(ca);

            CustomVehicle v = new CustomVehicle();
            String masterDriver = ss.getVehicle() == null
                    || ss.getVehicle().getMasterDriver() == null ? "" : ss
                    .getVehicle().getMasterDriver().getName();
            // Shows the master driver's name. When that is empty, it falls back to the minor
            // driver's name, and otherwise to an empty string.
            v.setMasterDriverName(com.dev.energy.client.utils.StringUtils.isEmpty(masterDriver) ? (ss
                    .getVehicle() == null
                    || ss.getVehicle().getMinorDriver() == null ? "" : ss
                    .getVehicle().getMinorDriver().getName()) : masterDriver);

            cs.setCustomVehicle(v);

            // Shipment volume and weight are formatted to three decimals, matching the totals on
            // the list screen.
            cs.setVolumn(DoubleUtils.formatByPrecision(ss.getVolume(), 3));
            cs.setWeight(DoubleUtils.formatByPrecision(ss.getWeight(), 3));
            cs.setQuantity((int) ss.getQuantity());
            cs.setToLocation(ss.getToLocation().getName());

            tOrder.addShipment(cs);
        }

        // 装载logs

        for (OrderMonitor om : monitors) {
            // Logs are gathered monitor by monitor, each monitor's logs in the order its getLogs
            // returns them.
            for (OrderMonitorHandleLog log : om.getLogs()) {
                tOrder.addLog(log.genClientLog());
            }
        }

        result.put("orderInfo", tOrder);
        return result;
    }

    /**
     * Accepts abnormal monitors at the same node as the given one. Each matching monitor gets the
     * delay, the description, the ABNORMAL_ACCEPTED status and a new handle log, and then its
     * order recomputes its status and is stored.
     */
    @Override
    public void updateOrderMonitor(OrderMonitor om, String handleMethod,
            Integer delayMins) {
        // 产生hql
        OrderMonitor db = (OrderMonitor) commonDao.load(OrderMonitor.class, om
                .getId());
        // Handling again is refused while the stored delay is still running. A delay time of 10:30
        // rejects a call at 10:00 but allows one at 10:31.
        if (db.getDelayTime() != null && db.getDelayTime().after(new Date())) {
            throw new BusinessException("abnormal.rehandle.forbid");
        }

        // Only monitors with status 1AE at the stored monitor's node are candidates; the scope
        // clause appended below narrows them further.
        String hql = "SELECT om FROM OrderMonitor om WHERE om.status = '"
                + "1AE" + "' " + "AND om.node = '"
                + db.getNode() + "'";

        // Scope choice: the current-node method affects only this monitor, the location method
        // affects every monitor at the same position, and any other value affects the whole
        // platform. A null handleMethod throws.
        if (handleMethod.equals("MONITOR_CURRENT_NODE")) {// 处理按钮
            hql += " AND om.id = " + om.getId();
        } else if (handleMethod.equals("MONITOR_LOCATION")) {
            hql += " AND om.positionId = " + om.getPositionId();
        } else {
            hql += " AND om.platFormId = " + om.getPlatFormId();
        }

        List<OrderMonitor> abnormalMonitors = commonDao.findByQuery(hql);
        Order order;
        for (OrderMonitor orderMonitor : abnormalMonitors) {
            orderMonitor.setDelayMins(delayMins);
            orderMonitor.setDescription(om.getDescription());
            orderMonitor
                    .manualSetNodeMonitorStatus("ABNORMAL_ACCEPTED");
            // Each log records the delay minutes, the description and the handling time.
            OrderMonitorHandleLog oml = (OrderMonitorHandleLog) EntityFactory
                    .instanceObject(OrderMonitorHandleLog.class);
            oml.setOrderMonitor(db);
            oml.setMin(delayMins);
            oml.setDescription(om.getDescription());
            oml.setRecordTime(new Date());
            orderMonitor.addLogs(oml);
            // The order and all its monitors are reloaded for every matched monitor, so an order
            // with several matched monitors is recomputed and stored once per monitor.
            order = (Order) load(Order.class, orderMonitor.getOrderId());
            List<OrderMonitor> monitors = getMonitors(order.getId());
            order.updateStatus(monitors);
            storeMonitors(monitors);
            commonDao.store(order);
        }
    }

    /**
     * Only the id of the argument is used; all state comes from the stored order.
     */
    @Override
    public void updateOrderMonitorStatus(Order order) {
        // 查询新的待更新的Order
        Order dbOrder = (Order) load(Order.class, order.getId());
        storeOrder(dbOrder);
    }

    /**
     * Each monitor recomputes its own status first, so that the order's aggregate update sees the
     * new monitor statuses. The monitors are then stored before the order.
     */
    protected void storeOrder(Order dbOrder) {
        // 获取新的OrderMonitor
        List<OrderMonitor> monitors = getMonitors(dbOrder.getId());

        // 更新所有监控状态
        for (OrderMonitor om : monitors) {
            // 更新监控状态和订单整体监控状态
            om.updateStatus();
        }

        dbOrder.updateStatus(monitors, false);
        storeMonitors(monitors);
        commonDao.store(dbOrder);
    }

    /**
     * Orders are processed one by one. An exception from one order propagates, and the orders
     * after it are not processed by this call.
     */
    @Override
    public void batchUpdateOrderMonitorStatus(List<Order> orders) {
        for (Order order : orders) {
            Order dbOrder = (Order) load(Order.class, order.getId());
            storeOrder(dbOrder);
        }
    }

    /**
     * 获取对应Order所对应的所有OrderMonitor
     *
     * @param orderId
     *            订单Id
     * @return 对应的所有订单监控
     */
    protected List<OrderMonitor> getMonitors(Long orderId) {
        // Named query taking only the order id; every recalculation path uses this full monitor
        // list.
        return commonDao.findByNamedQuery("getMonitorsByMonitorAndOrderId",
                new String[] { "orderId" }, new Object[] { orderId });
    }

    /**
     * Like getMonitors, but also restricted to the current platform's id from PlatFormHolder.
     */
    protected List<OrderMonitor> getMonitorsByPlatForm(Long orderId) {
        return commonDao.findByNamedQuery("getMonitorsByPlatForm",
                new String[] { "orderId", "platFormId" }, new Object[] {
                        orderId, PlatFormHolder.getPlatForm().getId() });
    }

    /**
     * Returns the monitors of one leg; manualRecordTime uses it when the monitor belongs to a leg.
     */
    protected List<OrderMonitor> getMonitorsByLegId(Long legId) {
        return commonDao.findByNamedQuery("getMonitorsByLegId",
                new String[] { "legId" }, new Object[] { legId });
    }

    protected void storeMonitors(List<OrderMonitor> monitors) {
        for (OrderMonitor monitor : monitors) {

            // 存储监控信息
            commonDao.store(monitor);
        }
    }

    /**
     * When monitorStatus is absent or empty, its block is removed and every order is returned.
     */
    @Override
    public ValueList loadPollingOrders(Map<String, Object> queryParams) {
        String hql = "SELECT o FROM Order o WHERE 1 = 1"
                + "/~monitorStatus: AND o.monitorStatus not in ({monitorStatus}) ~/";
        // The overload without isPro keeps the whole map, placeholders included, for the
        // value-list query.
        hql = removeHqlWithNullParam(hql, queryParams);
        return queryByValueList(hql, queryParams);
    }

    /**
     * Stores a manually entered record time and moves dynamic plan times. Scope is the monitor's
     * leg when it has a non-zero leg id, otherwise the whole order.
     */
    @Override
    public void manualRecordTime(OrderMonitor orderMonitor) {
        // The submitted time must be read before the reload below replaces the variable with the
        // stored monitor; reading it afterwards would lose the new value.
        Date recordTime = orderMonitor.getRecordTime();
        orderMonitor = (OrderMonitor) load(OrderMonitor.class, orderMonitor
                .getId());
        Order order = (Order) load(Order.class, orderMonitor.getOrderId());
        List<OrderMonitor> monitors;
        // A null or zero leg id means the monitor is not tied to a leg, so all of the order's
        // monitors are used instead.
        if (orderMonitor.getLegId() != null && orderMonitor.getLegId() != 0) {
            monitors = getMonitorsByLegId(orderMonitor.getLegId());
        } else {
            monitors = getMonitors(order.getId());
        }
        // 手动录入后的动态计划时间是否需要调整
        for (OrderMonitor monitor : monitors) {
            // Matching is by id because the list holds loaded entities, not the object passed in.
            if (monitor.getId().equals(orderMonitor.getId())) {
                monitor.manualSetRecordTime(recordTime, false);
            }
            // Each monitor that depends on this node takes the record time as its plan time and
            // passes it on to its related non-dynamic monitors.
            if (monitor.isNeedDynamicUpdatePlanTime(orderMonitor.getNode())) {
                // update plantime
                monitor.manualSetPlanTime(recordTime);
                manualSetPlanTime(monitor, monitors);
            }
        }
        order.updateStatus(monitors);
        storeMonitors(monitors);
        commonDao.store(order);
    }

    /**
     * Passes plan times down a chain. If A gets the record time, a non-dynamic B related to A
     * copies A's plan time, and then a non-dynamic C related to B copies the same time. A loop
     * among related non-dynamic monitors would recurse without end.
     */
    private void manualSetPlanTime(OrderMonitor monitor,
            List<OrderMonitor> monitors) {
        // update plantime
        for (OrderMonitor om : monitors) {
            if (monitor.isRelatedNode(om.getRelatedNode())) {
                // 非动态的节点的计划时间
                if (!om.isNeedDynamic()) {
                    om.manualSetPlanTime(monitor.getPlanTime());
                    // 递归调用
                    manualSetPlanTime(om, monitors);
                }
            }
        }

    }

    /**
     * Sets the time on the given monitor and delegates; the delegate reads the time before
     * reloading by id.
     */
    public void manualRecordTime(OrderMonitor orderMonitor, Date recordTime) {
        orderMonitor.setRecordTime(recordTime);
        manualRecordTime(orderMonitor);
    }

    /**
     * In batch mode, every monitor of the current platform at the same node that is not yet
     * EXECUTED gets the same record time. Each monitor goes through the full single-record path,
     * including plan-time propagation and order recalculation.
     */
    @Override
    public void batchManualRecordTime(OrderMonitor orderMonitor, boolean isBatch) {
        // 如果是批量
        if (isBatch) {
            // 先获取录入时间
            Date recordTime = orderMonitor.getRecordTime();
            // 获取所有需要录入的同一平台的、同一节点的、还没有执行的订单状态

            String hql = "SELECT om FROM OrderMonitor om WHERE  "
                    + " om.platFormId = "
                    + PlatFormHolder.getPlatForm().getId()
                    + " AND om.node = :node"
                    + " AND om.nodeExecuteStatus != 'EXECUTED'";
            // The node is bound as a named parameter, while the platform id is written into the
            // query text.
            List<OrderMonitor> monitors = commonDao.findByQuery(hql,
                    new String[] { "node" },
                    new Object[] { orderMonitor.getNode() });
            // 这里考虑了动态计划时间的调整的情况
            // 这里也考虑了手工录入的同一时间的
            for (OrderMonitor om : monitors) {
                manualRecordTime(om, recordTime);
            }
        }
        // 单条
        else {
            manualRecordTime(orderMonitor);
        }
    }
}
