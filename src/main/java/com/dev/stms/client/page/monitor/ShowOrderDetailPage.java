/*
 * Builds a popup that shows one order in full and fills it from a single server call. draw()
 * creates the text boxes and lays out a top form plus four tabs: order lines, shipments, monitor
 * records and handling log. initData() then asks the "orderMonitorManager" service for
 * "getOrderInfo" with the page's params. On success, initAllControlKit copies the returned order
 * into the boxes and tables. draw() must therefore run before the reply is handled, because every
 * setter writes into widgets and FlexTable fields that draw() creates. Table rows are written as
 * HTML after escaping, and empty cells are padded with a non-breaking space.
 */
package com.dev.stms.client.page.monitor;

import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.dev.energy.client.rpc.CommitServiceAsync;
import com.dev.energy.client.template.BaseCustomPopupTemplate;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.monitor.tranferobject.TransimissibleOrder;
import com.dev.stms.client.page.monitor.tranferobject.TransimissibleOrderDetail;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitorDetail;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitorLog;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

/**
 * Popup page whose widget fields are marked transient, so GWT RPC serialization, which the
 * IsSerializable marker opts into, skips them and carries only width and height.
 */
public class ShowOrderDetailPage extends
        BaseCustomPopupTemplate implements IsSerializable {

    /**
     * Holds the order-line rows. The scroll panel built in getScrollOrderDetailPanel owns it, and
     * setOrderDetailInfo writes into it starting at row 0.
     */
    transient FlexTable orderDetailPanel;
    transient FlexTable orderMonitorPanel;
    transient FlexTable orderMonitorLogPanel;
    transient FlexTable shipmentPanel;
    /**
     * The upper form grid: labels sit in even cell indexes and value widgets in odd ones, ten
     * cells per full row. setOrderInfo also uses it to set the address column spans again.
     */
    transient FlexTable orderPanel;

    /**
     * Popup size in pixels, derived from the browser window in draw(); both stay 0 until draw()
     * runs.
     */
    int width = 0;
    int height = 0;

    /**
     * The tab container; onSuccess selects its first tab, so it must exist before the server reply
     * is handled.
     */
    transient TabPanel tp;

    /**
     * Read-only display slots for the order header. Each box is created in draw(), placed once by
     * getOrderInfoPanel and filled once by setOrderInfo; for example t17 sits at row 1, cell 7 and
     * shows the localized shipment method.
     */
    transient TextBox t01;
    transient TextBox t03;
    transient TextBox t05;
    transient TextBox t07;
    transient TextBox t09;
    transient TextBox t11;
    transient TextBox t13;
    transient TextBox t15;
    transient TextBox t17;
    transient TextBox t19;

    transient TextBox t21;
    transient TextBox t23;
    transient TextBox t25;
    transient TextBox t27;
    transient TextBox t31;
    transient TextBox t33;
    transient TextBox t35;
    transient TextBox t37;
    transient TextBox t39;

    transient TextBox t51;
    transient TextBox t53;
    transient TextBox t55;
    transient TextBox t57;
    transient TextBox t59;

    transient TextBox t61;
    transient TextBox t63;
    transient TextBox t65;
    transient TextBox t81;
    transient TextBox t83;
    transient TextBox t85;
    transient TextBox t87;
    transient TextBox t89;
    transient TextBox t91;
    transient TextBox t93;
    transient TextBox t95;

    /**
     * Multi-line box for the order description; it spans nine cells of row 10 so that, with its
     * label, it fills the ten-cell width.
     */
    transient TextArea ta;

    /**
     * Public no-argument constructor, which GWT RPC needs to create IsSerializable types. All
     * setup happens in draw().
     */
    public ShowOrderDetailPage() {
    }

    @Override
    public String getTitle() {
        // The title comes from the localized text table under the key "showOrderDetailPage".
        return LocaleUtils.getText("showOrderDetailPage");
    }


    /**
     * Builds the whole popup into content. The boxes are created first because getOrderInfoPanel
     * only places existing fields; if it ran first, it would add null widgets.
     */
    public void draw(VerticalPanel content) {
        t01 = new TextBox();
        t03 = new TextBox();
        t05 = new TextBox();
        t07 = new TextBox();
        t09 = new TextBox();
        t11 = new TextBox();
        t13 = new TextBox();
        t15 = new TextBox();
        t17 = new TextBox();
        t19 = new TextBox();

        t21 = new TextBox();
        t23 = new TextBox();
        t25 = new TextBox();
        t27 = new TextBox();
        t31 = new TextBox();
        t33 = new TextBox();
        t35 = new TextBox();
        t37 = new TextBox();
        t39 = new TextBox();

        t51 = new TextBox();
        t53 = new TextBox();
        t55 = new TextBox();
        t57 = new TextBox();
        t59 = new TextBox();

        t61 = new TextBox();
        t63 = new TextBox();
        t65 = new TextBox();

        t81 = new TextBox();
        t83 = new TextBox();
        t85 = new TextBox();
        t87 = new TextBox();
        t89 = new TextBox();
        t91 = new TextBox();
        t93 = new TextBox();
        t95 = new TextBox();
        // The description box shows two text lines and stretches to its cell, which spans most of
        // the form width.
        ta = new TextArea();
        ta.setVisibleLines(2);
        ta.setWidth("100%");

        content.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        content.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        content.setStyleName("sodp_container");
        // Sizes the popup relative to the window. For example, a 1280×800 client area gives a
        // 1080px by 650px container.
        width = Window.getClientWidth() - 200;
        height = Window.getClientHeight() - 150;
        content.setWidth(width + "px");
        content.setHeight(height + "px");
        Widget w = null;
        //上半部：订单信息
        w = this.getOrderInfoPanel();
        content.add(w);
        // The form gets a fixed 200px cell. The tab area below takes "100%", so it absorbs
        // whatever height the container has left.
        content.setCellHeight(w, "200px");
        //下半部：明细标签页
        w = this.getSubOrderInfoPanel();
        content.add(w);
        content.setCellHeight(w, "100%");

    }


    /**
     * Loads the data. The reply arrives later, so the widgets from draw() must already exist when
     * onSuccess fires.
     */
    public void initData() {
        asynGetData();
    }


    //订单
    protected Widget getOrderInfoPanel() {
        //订单
        orderPanel = new MyFlexTable();
        // The form stretches to the popup width. Column styling is applied at the end of this
        // method, once all rows exist.
        orderPanel.setWidth("100%");
        orderPanel.setStyleName("sodp_orderpanel");
        // Each label gets a trailing full-width colon. getTextWithoutException looks up the key,
        // and the same pattern repeats for every label below.
        orderPanel.setText(0, 0, LocaleUtils.getTextWithoutException("order.code") + "：");
        orderPanel.setWidget(0, 1, t01);
        orderPanel.setText(0, 2, LocaleUtils.getTextWithoutException("order.orderDate") + "：");
        orderPanel.setWidget(0, 3, t03);
        orderPanel.setText(0, 4, LocaleUtils.getTextWithoutException("order.orderType") + "：");
        orderPanel.setWidget(0, 5, t05);
        orderPanel.setText(0, 6, LocaleUtils.getTextWithoutException("order.fromLocation") + "：");
        orderPanel.setWidget(0, 7, t07);
        orderPanel.setText(0, 8, LocaleUtils.getTextWithoutException("order.toLocation") + "：");
        orderPanel.setWidget(0, 9, t09);
        orderPanel.setText(1, 0, LocaleUtils.getTextWithoutException("order.priority") + "：");
        orderPanel.setWidget(1, 1, t11);
        orderPanel.setText(1, 2, LocaleUtils.getTextWithoutException("order.consignor") + "：");
        orderPanel.setWidget(1, 3, t13);
        orderPanel.setText(1, 4, LocaleUtils.getTextWithoutException("order.shipmentType") + "：");
        orderPanel.setWidget(1, 5, t15);
        orderPanel.setText(1, 6, LocaleUtils.getTextWithoutException("order.shipmentMethod") + "：");
        orderPanel.setWidget(1, 7, t17);
        orderPanel.setText(1, 8, LocaleUtils.getTextWithoutException("order.loading") + "：");
        orderPanel.setWidget(1, 9, t19);

        orderPanel.setText(2, 0, LocaleUtils.getTextWithoutException("order.planLeaveTime") + "：");
        orderPanel.setWidget(2, 1, t21);
        orderPanel.setText(2, 2, LocaleUtils.getTextWithoutException("order.leaveTime") + "：");
        orderPanel.setWidget(2, 3, t23);
        orderPanel.setText(2, 4, LocaleUtils.getTextWithoutException("order.planArriveTime") + "：");
        orderPanel.setWidget(2, 5, t25);
        orderPanel.setText(2, 6, LocaleUtils.getTextWithoutException("order.arriveTime") + "：");
        orderPanel.setWidget(2, 7, t27);

        orderPanel.setText(3, 0, LocaleUtils.getTextWithoutException("order.weight") + "：");
        orderPanel.setWidget(3, 1, t31);
        orderPanel.setText(3, 2, LocaleUtils.getTextWithoutException("order.volume") + "：");
        orderPanel.setWidget(3, 3, t33);
        orderPanel.setText(3, 4, LocaleUtils.getTextWithoutException("order.quantity") + "：");
        orderPanel.setWidget(3, 5, t35);
        orderPanel.setText(3, 6, LocaleUtils.getTextWithoutException("order.relateBill1") + "：");
        orderPanel.setWidget(3, 7, t37);
        orderPanel.setText(3, 8, LocaleUtils.getTextWithoutException("order.relateBill2") + "：");
        orderPanel.setWidget(3, 9, t39);

        // A horizontal rule separates the order block from the sender block. The span of 10 lets
        // it cover all ten cells of a full row.
        orderPanel.setHTML(4, 0, "<hr width='98%' size='1'>");
        orderPanel.getFlexCellFormatter().setColSpan(4, 0, 10);

        orderPanel.setText(5, 0, LocaleUtils.getTextWithoutException("order.fromCode") + "：");
        orderPanel.setWidget(5, 1, t51);
        orderPanel.setText(5, 2, LocaleUtils.getTextWithoutException("order.fromName") + "：");
        orderPanel.setWidget(5, 3, t53);
        orderPanel.setText(5, 4, LocaleUtils.getTextWithoutException("contact.linkman") + "：");
        orderPanel.setWidget(5, 5, t55);
        orderPanel.setText(5, 6, LocaleUtils.getTextWithoutException("contact.phone") + "：");
        orderPanel.setWidget(5, 7, t57);
        orderPanel.setText(5, 8, LocaleUtils.getTextWithoutException("contact.fax") + "：");
        orderPanel.setWidget(5, 9, t59);

        orderPanel.setText(6, 0, LocaleUtils.getTextWithoutException("contact.address") + "：");
        orderPanel.setWidget(6, 1, t61);
        // The address box spans three columns. FlexTable indexes count cells, not grid columns, so
        // the postcode label at index 2 appears after those three spanned columns.
        orderPanel.getFlexCellFormatter().setColSpan(6, 1, 3);
        orderPanel.setText(6, 2, LocaleUtils.getTextWithoutException("contact.postcode") + "：");
        orderPanel.setWidget(6, 3, t63);
        orderPanel.setText(6, 4, LocaleUtils.getTextWithoutException("contact.email") + "：");
        orderPanel.setWidget(6, 5, t65);

        orderPanel.setHTML(7, 0, "<hr width='98%' size='1'>");
        orderPanel.getFlexCellFormatter().setColSpan(7, 0, 10);

        // Receiver block, laid out exactly like the sender block in rows 5–6 but bound to the
        // to-side boxes.
        orderPanel.setText(8, 0, LocaleUtils.getTextWithoutException("order.toCode") + "：");
        orderPanel.setWidget(8, 1, t81);
        orderPanel.setText(8, 2, LocaleUtils.getTextWithoutException("order.toName") + "：");
        orderPanel.setWidget(8, 3, t83);
        orderPanel.setText(8, 4, LocaleUtils.getTextWithoutException("contact.linkman") + "：");
        orderPanel.setWidget(8, 5, t85);
        orderPanel.setText(8, 6, LocaleUtils.getTextWithoutException("contact.phone") + "：");
        orderPanel.setWidget(8, 7, t87);
        orderPanel.setText(8, 8, LocaleUtils.getTextWithoutException("contact.fax") + "：");
        orderPanel.setWidget(8, 9, t89);

        orderPanel.setText(9, 0, LocaleUtils.getTextWithoutException("contact.address") + "：");
        orderPanel.setWidget(9, 1, t91);
        orderPanel.getFlexCellFormatter().setColSpan(9, 1, 3);
        orderPanel.setText(9, 2, LocaleUtils.getTextWithoutException("contact.postcode") + "：");
        orderPanel.setWidget(9, 3, t93);
        orderPanel.setText(9, 4, LocaleUtils.getTextWithoutException("contact.email") + "：");
        orderPanel.setWidget(9, 5, t95);

        orderPanel.setText(10, 0, LocaleUtils.getTextWithoutException("order.description") + "：");
        orderPanel.setWidget(10, 1, ta);
        // Nine columns plus the label cell make up the ten columns of the widest rows.
        orderPanel.getFlexCellFormatter().setColSpan(10, 1, 9);
        //设置样式
        for (int i = 0; i < orderPanel.getCellCount(0); i++) {
            if (i % 2 == 0) {//偶数列为标题列，从0开始
                orderPanel.getColumnFormatter().setStyleName(i, "sodp_order_title");
            } else {
                orderPanel.getColumnFormatter().setStyleName(i, "sodp_order_content");
            }
        }

        return orderPanel;
    }


    //详细订单
    protected Widget getSubOrderInfoPanel() {
        // Tab order decides the index: 0 is order lines, 1 shipments, 2 monitor records and 3
        // handling log. onSuccess relies on index 0.
        tp = new TabPanel();
        tp.setWidth("98%");
        tp.setHeight("100%");
        tp.setStyleName("sodp_sub");
        tp.add(getOrderDetailInfoPanel(),
                LocaleUtils.getText("log.order.detail"));
        tp.add(getShipmentInfoPanel(),
                LocaleUtils.getText("log.shipment"));
        tp.add(getOrderMonitorInfoPanel(),
                LocaleUtils.getText("log.ordermonitor"));
        tp.add(getOrderMonitorLogInfoPanel(),
                LocaleUtils.getText("log.handle.log"));
        return tp;
    }


    /**
     * Stacks a fixed header row over a scrolling body. The header lies outside the ScrollPanel, so
     * it stays visible while rows scroll.
     */
    protected Widget getOrderDetailInfoPanel() {
        VerticalPanel vOrderDetailPanel = new VerticalPanel();
        vOrderDetailPanel.setWidth("100%");
        vOrderDetailPanel.setHeight("100%");
        vOrderDetailPanel.add(getOrderDetailTitle());
        Widget w = getScrollOrderDetailPanel();
        vOrderDetailPanel.add(w);
        // The scroll area is given the rest of the tab height, though its own height is fixed at
        // 260px.
        vOrderDetailPanel.setCellHeight(w, "100%");
        return vOrderDetailPanel;
    }


    /**
     * Header cells use the same percentage widths as row 0 of orderDetailPanel (4, 9, 9, 9, 9, 8,
     * 8, 8, 8, 7, 7, 7, 7, totalling 100), so header and data columns line up.
     */
    protected Widget getOrderDetailTitle() {
        HorizontalPanel title = new HorizontalPanel();
        title.setStyleName("sodp_title");
        title.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        title.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        title.setWidth("100%");

        HTML html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.lineNo"));
        title.add(html);
        title.setCellWidth(html, "4%");
        html =
                new HTML(LocaleUtils.getTextWithoutException("product.code"));
        title.add(html);
        title.setCellWidth(html, "9%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("product.name"));
        title.add(html);
        title.setCellWidth(html, "9%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.lot"));
        title.add(html);
        title.setCellWidth(html, "9%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.serial"));
        title.add(html);
        title.setCellWidth(html, "9%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.unit"));
        title.add(html);
        title.setCellWidth(html, "8%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.quantity"));
        title.add(html);
        title.setCellWidth(html, "8%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.volume"));
        title.add(html);
        title.setCellWidth(html, "8%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.weight"));
        title.add(html);
        title.setCellWidth(html, "8%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.pickedQuantity"));
        title.add(html);
        title.setCellWidth(html, "7%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.putawayQuantity"));
        title.add(html);
        title.setCellWidth(html, "7%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.receivedQuantity"));
        title.add(html);
        title.setCellWidth(html, "7%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderDetail.shipedQuantity"));
        title.add(html);
        title.setCellWidth(html, "7%");

        // A 30px trailing spacer lines up with the body's always-present vertical scrollbar, so
        // the percentage columns above it match the body.
        html =
                new HTML("&nbsp;");
        title.add(html);
        title.setCellWidth(html, "30");
        //去掉最后一列的边框
        DOM.setElementProperty(DOM.getParent(html.getElement()), "className", "noborder");
        return title;
    }

    protected Widget getScrollOrderDetailPanel() {
        ScrollPanel sp = new ScrollPanel();
        sp.setStyleName("sodp_orderdetailpanel");
        sp.setWidth("100%");
        // The body is 260px high and scrolls inside it. Rows beyond that height need the
        // scrollbar.
        sp.setHeight("260px");
        // Forcing overflowY to scroll keeps the scrollbar shown even with few rows, so the body
        // width never changes and the spacer in the header stays correct.
        DOM.setStyleAttribute(sp.getElement(), "overflowY", "scroll");
        orderDetailPanel = new MyFlexTable();
        orderDetailPanel.setWidth("100%");
        // These calls create row 0's thirteen cells and fix their widths before any data arrives.
        // setOrderDetailInfo then writes its first line into this same row 0, so the widths carry
        // over.
        orderDetailPanel.getCellFormatter().setWidth(0, 0, "4%");
        orderDetailPanel.getCellFormatter().setWidth(0, 1, "9%");
        orderDetailPanel.getCellFormatter().setWidth(0, 2, "9%");
        orderDetailPanel.getCellFormatter().setWidth(0, 3, "9%");
        orderDetailPanel.getCellFormatter().setWidth(0, 4, "9%");
        orderDetailPanel.getCellFormatter().setWidth(0, 5, "8%");
        orderDetailPanel.getCellFormatter().setWidth(0, 6, "8%");
        orderDetailPanel.getCellFormatter().setWidth(0, 7, "8%");
        orderDetailPanel.getCellFormatter().setWidth(0, 8, "8%");
        orderDetailPanel.getCellFormatter().setWidth(0, 9, "7%");
        orderDetailPanel.getCellFormatter().setWidth(0, 10, "7%");
        orderDetailPanel.getCellFormatter().setWidth(0, 11, "7%");
        orderDetailPanel.getCellFormatter().setWidth(0, 12, "7%");
        sp.setWidget(orderDetailPanel);
        return sp;
    }

    protected Widget getShipmentInfoPanel() {
        // This local shadows the orderDetailPanel field. The field still points at the order-line
        // FlexTable, and this method builds only the shipments tab.
        VerticalPanel orderDetailPanel = new VerticalPanel();
        orderDetailPanel.setWidth("100%");
        orderDetailPanel.setHeight("100%");
        orderDetailPanel.add(getShipmentTitle());
        Widget w = getScrollShipmentPanel();
        orderDetailPanel.add(w);
        orderDetailPanel.setCellHeight(w, "100%");
        return orderDetailPanel;
    }


    /**
     * Shipment header widths are 15, 15, 15, 15, 12, 14 and 14 percent, totalling 100, followed by
     * the same 30px scrollbar spacer.
     */
    protected Widget getShipmentTitle() {
        HorizontalPanel title = new HorizontalPanel();
        title.setStyleName("sodp_title");
        title.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        title.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        title.setWidth("100%");

        HTML html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.code"));
        title.add(html);
        title.setCellWidth(html, "15%");
        html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.carrier"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.driver"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.toLocation"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.quantity"));
        title.add(html);
        title.setCellWidth(html, "12%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.volume"));
        title.add(html);
        title.setCellWidth(html, "14%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("shipment.weight"));
        title.add(html);
        title.setCellWidth(html, "14%");
        html =
                new HTML("&nbsp;");
        title.add(html);
        title.setCellWidth(html, "30");
        DOM.setElementProperty(DOM.getParent(html.getElement()), "className", "noborder");
        return title;
    }


    protected Widget getScrollShipmentPanel() {
        ScrollPanel sp = new ScrollPanel();
        sp.setStyleName("sodp_shipmentpanel");
        sp.setWidth("100%");
        sp.setHeight("260px");
        DOM.setStyleAttribute(sp.getElement(), "overflowY", "scroll");
        shipmentPanel = new MyFlexTable();
        shipmentPanel.setWidth("100%");
        // Only cells 0 to 5 get a width here. Column 6, weight, has no explicit width in the body
        // table.
        shipmentPanel.getCellFormatter().setWidth(0, 0, "15%");
        shipmentPanel.getCellFormatter().setWidth(0, 1, "15%");
        shipmentPanel.getCellFormatter().setWidth(0, 2, "15%");
        shipmentPanel.getCellFormatter().setWidth(0, 3, "15%");
        shipmentPanel.getCellFormatter().setWidth(0, 4, "12%");
        shipmentPanel.getCellFormatter().setWidth(0, 5, "14%");
        sp.setWidget(shipmentPanel);
        return sp;
    }

    /**
     * Monitor tab, built the same way as the order-line tab, with an extra panel style.
     */
    protected Widget getOrderMonitorInfoPanel() {
        VerticalPanel orderDetailPanel = new VerticalPanel();
        orderDetailPanel.setWidth("100%");
        orderDetailPanel.setHeight("100%");
        orderDetailPanel.setStyleName("sodp_subrightpanel");
        orderDetailPanel.add(getOrderMonitorTitle());
        Widget w = getScrollOrderMonitorPanel();
        orderDetailPanel.add(w);
        orderDetailPanel.setCellHeight(w, "100%");
        return orderDetailPanel;
    }


    /**
     * Eight monitor columns: 10, 10, 13, 15, 13, 13, 13 and 13 percent, totalling 100.
     * setOrderMonitorInfo writes cells 0–7 in this order.
     */
    protected Widget getOrderMonitorTitle() {
        HorizontalPanel title = new HorizontalPanel();
        title.setStyleName("sodp_title");
        title.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        title.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        title.setWidth("100%");

        HTML html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.node"));
        title.add(html);
        title.setCellWidth(html, "10%");
        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.position"));
        title.add(html);
        title.setCellWidth(html, "10%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.shipmentMethod"));
        title.add(html);
        title.setCellWidth(html, "13%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.planTime"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.recordTime"));
        title.add(html);
        title.setCellWidth(html, "13%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.recordPlace"));
        title.add(html);
        title.setCellWidth(html, "13%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.delayTime"));
        title.add(html);
        title.setCellWidth(html, "13%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitor.status"));
        title.add(html);
        title.setCellWidth(html, "13%");

        html =
                new HTML("&nbsp;");
        title.add(html);
        title.setCellWidth(html, "30");
        DOM.setElementProperty(DOM.getParent(html.getElement()), "className", "noborder");
        return title;
    }


    protected Widget getScrollOrderMonitorPanel() {
        ScrollPanel sp = new ScrollPanel();
        sp.setStyleName("sodp_ordermonitorpanel");
        sp.setWidth("100%");
        sp.setHeight("260px");
        DOM.setStyleAttribute(sp.getElement(), "overflowY", "scroll");
        orderMonitorPanel = new MyFlexTable();
        orderMonitorPanel.setWidth("100%");
        // Widths match the header for cells 0–6. The status column, cell 7, has no explicit width
        // in the body.
        orderMonitorPanel.getCellFormatter().setWidth(0, 0, "10%");
        orderMonitorPanel.getCellFormatter().setWidth(0, 1, "10%");
        orderMonitorPanel.getCellFormatter().setWidth(0, 2, "13%");
        orderMonitorPanel.getCellFormatter().setWidth(0, 3, "15%");
        orderMonitorPanel.getCellFormatter().setWidth(0, 4, "13%");
        orderMonitorPanel.getCellFormatter().setWidth(0, 5, "13%");
        orderMonitorPanel.getCellFormatter().setWidth(0, 6, "13%");
        sp.setWidget(orderMonitorPanel);
        return sp;
    }


    /**
     * Handling-log tab, using the same header-over-scroll-body layout as the other tabs.
     */
    protected Widget getOrderMonitorLogInfoPanel() {
        VerticalPanel orderDetailPanel = new VerticalPanel();
        orderDetailPanel.setWidth("100%");
        orderDetailPanel.setHeight("100%");
        orderDetailPanel.setStyleName("sodp_subrightpanel");
        orderDetailPanel.add(getOrderMonitorLogTitle());
        Widget w = getScrollOrderMonitorLogPanel();
        orderDetailPanel.add(w);
        orderDetailPanel.setCellHeight(w, "100%");
        return orderDetailPanel;
    }


    /**
     * Five log columns: four at 15 percent and the description at 40, totalling 100.
     */
    protected Widget getOrderMonitorLogTitle() {
        HorizontalPanel title = new HorizontalPanel();
        title.setStyleName("sodp_title");
        title.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        title.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        title.setWidth("100%");
        HTML html =
                new HTML(LocaleUtils.getTextWithoutException("log.orderMonitorPlace"));
        title.add(html);
        title.setCellWidth(html, "15%");
        html =
                new HTML(LocaleUtils.getTextWithoutException("log.orderMonitorNode"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitorHandleLog.recordTime"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitorHandleLog.min"));
        title.add(html);
        title.setCellWidth(html, "15%");

        html =
                new HTML(LocaleUtils.getTextWithoutException("orderMonitorHandleLog.description"));
        title.add(html);
        title.setCellWidth(html, "40%");
        html =
                new HTML("&nbsp;");
        title.add(html);
        title.setCellWidth(html, "30");
        DOM.setElementProperty(DOM.getParent(html.getElement()), "className", "noborder");
        return title;
    }

    /**
     * This reuses the monitor panel's style name, so both scroll bodies share one look.
     */
    protected Widget getScrollOrderMonitorLogPanel() {
        ScrollPanel sp = new ScrollPanel();
        sp.setStyleName("sodp_ordermonitorpanel");
        sp.setWidth("100%");
        sp.setHeight("260px");
        DOM.setStyleAttribute(sp.getElement(), "overflowY", "scroll");
        orderMonitorLogPanel = new MyFlexTable();
        orderMonitorLogPanel.setWidth("100%");
        // All five body widths match the header, and row 0 later receives the first log entry.
        orderMonitorLogPanel.getCellFormatter().setWidth(0, 0, "15%");
        orderMonitorLogPanel.getCellFormatter().setWidth(0, 1, "15%");
        orderMonitorLogPanel.getCellFormatter().setWidth(0, 2, "15%");
        orderMonitorLogPanel.getCellFormatter().setWidth(0, 3, "15%");
        orderMonitorLogPanel.getCellFormatter().setWidth(0, 4, "40%");
        sp.setWidget(orderMonitorLogPanel);
        return sp;
    }

    /**
     * Sends the single request that feeds every part of the popup.
     */
    protected void asynGetData() {
        AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            // The service call runs in this override and passes the adapter itself as the
            // callback, so the reply comes back to onSuccess below.
            protected void exec() {
                CommitServiceAsync serviceAsync =
                        AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);
                // This asks the server-side "orderMonitorManager" for "getOrderInfo", passing the
                // params that the template holds for this popup.
                serviceAsync.executeCustom("orderMonitorManager", "getOrderInfo",
                        ShowOrderDetailPage.this.params, this);
            }

            public void onSuccess() {
                // The inherited result field holds the reply; it is read as a Map, and
                // initAllControlKit takes the order from it.
                Map resultParam = (Map) result;
                initAllControlKit(resultParam);
                // Shows the order-line tab after filling, whichever tab was active before.
                tp.selectTab(0);
            }
        };
        // This hands the callback to the adapter's exec(String) entry point; the request itself is
        // made by the exec() override above.
        callBack.exec("");
    }

    /**
     * Expects the reply map to hold a TransimissibleOrder under "orderInfo". The five setters each
     * fill a separate widget group, so their order does not matter.
     */
    @SuppressWarnings("unchecked")
    protected void initAllControlKit(Map data) {
        TransimissibleOrder order = (TransimissibleOrder) data.get("orderInfo");
        setOrderInfo(order);
        setOrderDetailInfo(order);
        setShipmentInfo(order);
        setOrderMonitorInfo(order);
        setOrderMonitorLogInfo(order);
    }

    /**
     * Copies the order's fields into the boxes by plain setText. Only shipment method and loading
     * type go through a localized lookup.
     */
    protected void setOrderInfo(TransimissibleOrder order) {
        t01.setText(order.getCode());
        t03.setText(order.getOrderDate());
        t05.setText(order.getOrderType());
        t07.setText(order.getFromLocation());
        t09.setText(order.getToLocation());
        t11.setText(order.getPriority());
        t13.setText(order.getConsignor());
        t15.setText(order.getShipmentType());
        // The value becomes part of a text key. A method value of M, for example, is shown as the
        // localized text for "ShipmentMethod.M".
        t17.setText(LocaleUtils.getTextWithoutException("ShipmentMethod." + order.getShipmentMethod()));
        t19.setText(LocaleUtils.getTextWithoutException("LoadingType." + order.getLoading()));
        t21.setText(order.getPlanLeaveTime());
        t23.setText(order.getLeaveTime());
        t25.setText(order.getPlanArriveTime());
        t27.setText(order.getArriveTime());
        t31.setText(order.getWeight());
        t33.setText(order.getVolume());
        t35.setText(order.getQuantity());
        t37.setText(order.getRelateBill1());
        t39.setText(order.getRelateBill2());
        t51.setText(order.getFromCode());
        t53.setText(order.getFromName());
        t55.setText(order.getFromLinkman());
        t57.setText(order.getFromPhone());
        t59.setText(order.getFromFax());
        t61.setText(order.getFromAddress());
        // This applies the same three-column span that getOrderInfoPanel already gave the sender
        // address cell.
        orderPanel.getFlexCellFormatter().setColSpan(6, 1, 3);
        t63.setText(order.getFromPostcode());
        t65.setText(order.getFromEmail());
        t81.setText(order.getToCode());
        t83.setText(order.getToName());
        t85.setText(order.getToLinkman());
        t87.setText(order.getToPhone());
        t89.setText(order.getToFax());
        t91.setText(order.getToAddress());
        orderPanel.getFlexCellFormatter().setColSpan(9, 1, 3);
        t93.setText(order.getToPostcode());
        t95.setText(order.getToEmail());
        ta.setText(order.getDescription());
    }

    /**
     * Writes one table row per order line, with list index i as the row index. Row 0 is the row
     * whose cell widths were fixed when the panel was built.
     */
    protected void setOrderDetailInfo(TransimissibleOrder order) {
        for (int i = 0; i < order.getDetails().size(); i++) {
            TransimissibleOrderDetail detail = (TransimissibleOrderDetail) order.getDetails().get(i);
            // Rows are striped by position: i = 0 gets "odd" and i = 1 gets "even", so the first
            // visible row counts as row one.
            if (i % 2 == 0) {
                orderDetailPanel.getRowFormatter().setStyleName(i, "odd");
            } else {
                orderDetailPanel.getRowFormatter().setStyleName(i, "even");
            }
            // Every value goes through escapeHtml before setHTML, so characters such as '<' in
            // product names show up as text.
            orderDetailPanel.setHTML(i, 0, escapeHtml(detail.getLineNo()));
            orderDetailPanel.setHTML(i, 1, escapeHtml(detail.getProductCode()));
            orderDetailPanel.setHTML(i, 2, escapeHtml(detail.getProductName()));
            orderDetailPanel.setHTML(i, 3, escapeHtml(detail.getLot()));
            orderDetailPanel.setHTML(i, 4, escapeHtml(detail.getSerial()));
            // The unit is shown through a localized lookup under "ProductPackageUnit.", then
            // escaped like the other cells.
            orderDetailPanel.setHTML(i, 5, escapeHtml(LocaleUtils.getTextWithoutException("ProductPackageUnit." + detail.getUnit())));
            orderDetailPanel.setHTML(i, 6, escapeHtml(detail.getQuantity()));
            orderDetailPanel.setHTML(i, 7, escapeHtml(detail.getVolume()));
            orderDetailPanel.setHTML(i, 8, escapeHtml(detail.getWeight()));
            orderDetailPanel.setHTML(i, 9, escapeHtml(detail.getPickedQuantity()));
            orderDetailPanel.setHTML(i, 10, escapeHtml(detail.getPutawayQuantity()));
            orderDetailPanel.setHTML(i, 11, escapeHtml(detail.getReceivedQuantity()));
            orderDetailPanel.setHTML(i, 12, escapeHtml(detail.getShipedQuantity()));
        }
    }

    /**
     * Fills one shipment per row in the same striped pattern. Carrier and driver come from nested
     * objects that may be absent.
     */
    protected void setShipmentInfo(TransimissibleOrder order) {
        for (int i = 0; i < order.getShipments().size(); i++) {
            if (i % 2 == 0) {
                shipmentPanel.getRowFormatter().setStyleName(i, "odd");
            } else {
                shipmentPanel.getRowFormatter().setStyleName(i, "even");
            }
            // Each list element is cast to CustomShipment, so the list must hold only that type.
            CustomShipment detail = (CustomShipment) order.getShipments().get(i);
            shipmentPanel.setHTML(i, 0, escapeHtml(detail.getCode()));
            // A shipment without a carrier or vehicle gets a blank cell for that column.
            shipmentPanel.setHTML(i, 1, escapeHtml(detail.getCusotmCarrier() == null ? null
                    : detail.getCusotmCarrier().getName()));
            shipmentPanel.setHTML(i, 2, escapeHtml(detail.getCustomVehicle() == null ? null
                    : detail.getCustomVehicle().getMasterDriverName()));
            shipmentPanel.setHTML(i, 3, escapeHtml(detail.getToLocation()));
            // Quantity, volume and weight go through String.valueOf instead of escapeHtml. The
            // volume getter is used as getVolumn.
            shipmentPanel.setHTML(i, 4, String.valueOf(detail.getQuantity()));
            shipmentPanel.setHTML(i, 5, String.valueOf(detail.getVolumn()));
            shipmentPanel.setHTML(i, 6, String.valueOf(detail.getWeight()));
        }
    }

    /**
     * A null monitor list leaves the monitor table as drawn, with only the row 0 width cells.
     */
    protected void setOrderMonitorInfo(TransimissibleOrder order) {
        if (order.getMonitors() == null) {
            return;
        }

        for (int i = 0; i < order.getMonitors().size(); i++) {
            if (i % 2 == 0) {
                orderMonitorPanel.getRowFormatter().setStyleName(i, "odd");
            } else {
                orderMonitorPanel.getRowFormatter().setStyleName(i, "even");
            }
            // Elements of any other type still get a stripe style on their row, but no cells are
            // written for them.
            Object obj = order.getMonitors().get(i);
            if (obj instanceof TransmissibleOrderMonitorDetail) {
                TransmissibleOrderMonitorDetail detail = (TransmissibleOrderMonitorDetail) obj;
                orderMonitorPanel.setHTML(i, 0, escapeHtml(detail.getNodeName()));
                orderMonitorPanel.setHTML(i, 1, escapeHtml(detail.getTransLocationName()));
                // Shipment method and status are shown through localized lookups under
                // "ShipmentMethod." and "OrderMonitorStatus." respectively.
                orderMonitorPanel.setHTML(i, 2, escapeHtml(LocaleUtils.getTextWithoutException("ShipmentMethod." + detail.getShipmentMethod())));
                orderMonitorPanel.setHTML(i, 3, escapeHtml(detail.getPlanTime()));
                orderMonitorPanel.setHTML(i, 4, escapeHtml(detail.getRecordTime()));
                orderMonitorPanel.setHTML(i, 5, escapeHtml(detail.getRecordPlace()));
                orderMonitorPanel.setHTML(i, 6, escapeHtml(detail.getDelayTime()));
                orderMonitorPanel.setHTML(i, 7, escapeHtml(LocaleUtils.getTextWithoutException("OrderMonitorStatus." + detail.getStatus())));
            }
        }
    }

    /**
     * Fills one handling-log entry per row. Columns are place, node name, record time, minutes
     * value and description.
     */
    protected void setOrderMonitorLogInfo(TransimissibleOrder order) {
        for (int i = 0; i < order.getLogs().size(); i++) {
            if (i % 2 == 0) {
                orderMonitorLogPanel.getRowFormatter().setStyleName(i, "odd");
            } else {
                orderMonitorLogPanel.getRowFormatter().setStyleName(i, "even");
            }
            // Each element is cast to TransmissibleOrderMonitorLog, so the list must hold only
            // that type.
            TransmissibleOrderMonitorLog detail = (TransmissibleOrderMonitorLog)
                    order.getLogs().get(i);
            orderMonitorLogPanel.setHTML(i, 0,
                    escapeHtml(detail.getOrderMonitorPlace()));
            orderMonitorLogPanel.setHTML(i, 1,
                    escapeHtml(detail.getOrderMonitorNodeName()));
            orderMonitorLogPanel.setHTML(i, 2,
                    escapeHtml(detail.getRecordTime()));
            orderMonitorLogPanel.setHTML(i, 3,
                    escapeHtml(detail.getMin()));
            orderMonitorLogPanel.setHTML(i, 4,
                    escapeHtml(detail.getDescription()));
        }
    }

    /**
     * Escapes the five HTML-special characters so server strings are shown as text, not markup,
     * once passed to setHTML. The ampersand must be replaced first; doing it later would turn
     * "&lt;" produced for "<" into "&amp;lt;". A null input returns null, and MyFlexTable.setHTML
     * then fills the cell with a blank.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * An inner table type used for all five tables on this page. Only setHTML is changed, so the
     * setText labels and setWidget boxes in orderPanel pass through untouched.
     */
    class MyFlexTable extends FlexTable {
        public MyFlexTable() {
        }

        /**
         * 内容为空时用&nbsp;填充单元格
         */
        @Override
        public void setHTML(int row, int column, String html) {
            // Any value that StringUtils.isEmpty reports as empty is replaced by a non-breaking
            // space before the cell is written, so striped rows keep content in every cell.
            if (StringUtils.isEmpty(html)) {
                html = "&nbsp;";
            }
            super.setHTML(row, column, html);
        }
    }
}
