/*
 * Builds a GWT client page that shows a paged list of monitored orders next to a side column
 * holding filter inputs, a statistics table and an icon legend. init creates a MonitorDataAccessor
 * bound to this page, then a MonitorPanel that registers itself with the page. It then draws the
 * widgets, sizing the row count from the browser window and setting the refresh interval before
 * calling filterParamsChange. Results come back through doDispath with DATA_CHANGE: the statistics
 * map fills the side table, and the order list is bound to the pooled MonitorLine rows. The filter
 * controls and the navigation bar write into the accessor's filter parameters and page number, and
 * the page cancels the accessor's timer when unselected or finalized.
 */
package com.dev.stms.client.page.monitor;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.template.BaseCustomMaintainTemplate;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.page.monitor.data.MonitorDataAccessor;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitor;
import com.dev.stms.client.page.monitor.ui.MonitorLine;
import com.dev.stms.client.page.monitor.ui.MonitorTips;
import com.dev.stms.client.page.monitor.ui.MyFocusePanel;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaintainOrderMonitorPage extends BaseCustomMaintainTemplate implements IsSerializable{
	
	public static final String LOAD_DATA = "LOAD_DATA";
	/**
	 * Only this message is acted on in doDispath; any other message string is ignored there.
	 */
	public static final String DATA_CHANGE = "DATA_CHANGE";

	private transient VerticalPanel orderListPanel;
	private transient VerticalPanel subsidiaryPanel;
	private transient PopupPanel showTips;//悬浮提示小窗口
	private transient MonitorTips tipsPanel;

	transient FlexTable statisticsPanel;
	transient CheckBox displayAbnormalOnly;
	transient TextBox customer;
	transient TextBox orderCode;
	transient ListBox orderType;
	transient Button add;
	transient Button reset;
	/**
	 * Pool of row widgets where row i shows item i of the current page; it is filled by
	 * getMonitorLine and reused when the list panel is rebuilt.
	 */
	private List monitorLines;
	transient MyFocusePanel sourceEventPanel;

	/**
	 * Assigned in getOrderListFoot while the list header is built, so it is null until drawWidget
	 * has run.
	 */
	transient NavigateBar nav;
	transient MonitorPanel content;
	
	@Override
	public String getTitle() {
		return LocaleUtils.getText("maintainOrderMonitorPage");
	}
	
	/**
	 * Order matters: drawWidget reads getData() and the content panel, so initData and
	 * initMonitorPanel must run first.
	 */
	public void init() {	
		initData();
		initMonitorPanel();
		drawWidget();
	}
	
	private void drawWidget() {
		// Rows per page come from the usable height at 40 px a row; e.g. a client height of 800
		// gives 660 px and 660/40 = 16 rows.
		int height = Window.getClientHeight() - 140;
		int realCount = height / 40;
		// Must be set before getHPanel below, because getOrderListPanel creates one MonitorLine
		// per counted row.
		getData().setRealCount(realCount);
		content.setStyleName("mmp_container");
		content.setWidth(Window.getClientWidth() - 210 + "px");
		content.setHeight(height + "px");
		content.add(getHPanel());
		//设置刷新时间间隔
		Object interval = ApplicationWindow.context.getGlobalParams().get("refreshInterval");			
		if (null == interval) {
			Window.alert("lack of globalparam[refreshInterval], add it to db and restart the server!");
			return;
		} 
		// Integer.valueOf throws NumberFormatException on non-numeric text; values below 5000 are
		// replaced by 15000, e.g. 3000 becomes 15000 while 20000 is kept.
		Integer gp = Integer.valueOf(interval.toString());
		if (null == gp || gp.intValue() < 5000) {
			gp = new Integer(15*1000);
		}
		// The interval is stored before the accessor is told the filter parameters changed on the
		// next line.
		getData().setRefreshInterval(gp);
		((MonitorDataAccessor)getData()).filterParamsChange();
	}
	
    /**
     * Fills rows 1 to 3 (all, normal, abnormal) and columns 1 to 4 (count, quantity, volume,
     * weight) of the table built in getStatisticsPanel; each of the twelve keys must map to a
     * non-null value, since toString on a null entry throws NullPointerException.
     */
    public void adjustNavigateBar(Map datas) {
		statisticsPanel.setText(1, 1, datas.get("stat_all_count").toString());
		statisticsPanel.setText(1, 2, datas.get("stat_all_quantity").toString());
		statisticsPanel.setText(1, 3, datas.get("stat_all_volumn").toString());
		statisticsPanel.setText(1, 4, datas.get("stat_all_weight").toString());
		
		statisticsPanel.setText(2, 1, datas.get("stat_normal_count").toString());
		statisticsPanel.setText(2, 2, datas.get("stat_normal_quantity").toString());
		statisticsPanel.setText(2, 3, datas.get("stat_normal_volumn").toString());
		statisticsPanel.setText(2, 4, datas.get("stat_normal_weight").toString());
		
		statisticsPanel.setText(3, 1, datas.get("stat_abnormal_count").toString());
		statisticsPanel.setText(3, 2, datas.get("stat_abnormal_quantity").toString());
		statisticsPanel.setText(3, 3, datas.get("stat_abnormal_volumn").toString());
		statisticsPanel.setText(3, 4, datas.get("stat_abnormal_weight").toString());
	}
    
    /**
     * Binds item i of the list to row i of monitorLines, so the list must not be longer than the
     * row pool or get throws IndexOutOfBoundsException; e.g. with 16 rows and 4 items, rows 0 to 3
     * get data and rows 4 to 15 are hidden.
     */
    public void dataChange(List list) {
    	nav.adjustNaviBar();
    	// orderTypeChange fills the list box only while it is empty, so the types are added once
    	// and again only after the box was cleared by reset.
    	orderTypeChange();
    	int loop;
    	for(loop = 0; loop < list.size(); loop++){
    		TransmissibleOrderMonitor dataSource = (TransmissibleOrderMonitor)list.get(loop);
    		((MonitorLine) monitorLines.get(loop)).setDataSource(dataSource);
    	}
    	
    	//隐藏没有数据的行
    	for(; loop < monitorLines.size(); loop++){
    		((MonitorLine) monitorLines.get(loop)).setVisible(false);
    	}
    }
 
	private HorizontalPanel getHPanel() {
		// The popup is created with auto-hide on, so a click outside it closes it; MonitorLine
		// rows reach it through getShowTips and getTipsPanel.
		showTips = new PopupPanel(true);
		tipsPanel = new MonitorTips();
		showTips.setWidget(tipsPanel);
		HorizontalPanel hp = new HorizontalPanel();
		hp.setWidth("100%");
		hp.setHeight("100%");
		
		Panel vp = getOrderListPanel();
		hp.add(vp);
		hp.setCellHorizontalAlignment(vp, HasHorizontalAlignment.ALIGN_LEFT);
		
		hp.setSpacing(2);
		VerticalPanel subsidiaryPanel = getSubsidiaryPanel();
		hp.add(subsidiaryPanel);
		// The right column is fixed at 260 px; the order list takes the rest of the row.
		hp.setCellWidth(subsidiaryPanel, "260px");
		hp.setCellHorizontalAlignment(subsidiaryPanel, HasHorizontalAlignment.ALIGN_RIGHT);
		
		return hp;
	}
	
	private Panel getOrderListPanel() {
		// The focus panel receives this page and wraps the whole list, and it, not orderListPanel,
		// is what the method returns.
		sourceEventPanel = new MyFocusePanel(this);
		orderListPanel = new VerticalPanel();
		orderListPanel.setStyleName("mmp_orderlistpanel");
		sourceEventPanel.add(orderListPanel);
		orderListPanel.add(getOrderListHead());
		
		ScrollPanel sp = new ScrollPanel();
		VerticalPanel vp = new VerticalPanel();
		vp.setWidth("100%");
		vp.setHeight("100%");
		sp.setWidget(vp);
		sp.setStyleName("mmp_orderlistscrollpanel");
		sp.setWidth("100%");
		// Uses the same 140 px offset as drawWidget so the scroll area matches the height used to
		// count rows.
		sp.setHeight((Window.getClientHeight() - 140) + "px");//滚动条
		// Forces a vertical scrollbar at all times, so the layout width does not shift when rows
		// are added.
		DOM.setStyleAttribute(sp.getElement(), "overflowY", "scroll");
		// First build creates realCount rows; on a rebuild only the shortfall is created, then
		// every pooled row is hidden and re-added to the new panel.
		if(null == monitorLines || monitorLines.size() < 1) {
			monitorLines = new ArrayList();
			for (int i = 0; i < getData().getRealCount(); i++) {
	    		// The flag alternates with the absolute row index, true for rows 0, 2, 4, and so
	    		// on.
	    		MonitorLine ml = getMonitorLine(i%2 == 0);
	    		vp.add(ml);
	    	}
		} else {
			// Starts at the current pool size, so with 10 existing rows and realCount 16 only rows
			// 10 to 15 are created here.
			for (int i = monitorLines.size(); i < getData().getRealCount(); i++) {
	    		MonitorLine ml = getMonitorLine(i%2 == 0);
	    		vp.add(ml);
	    	}
			// This loop also covers the rows just created above; re-adding a widget that already
			// has a parent moves it, so all rows end up hidden and in pool order.
			for(int i = 0; i < monitorLines.size(); i++) {
				MonitorLine ml = (MonitorLine) monitorLines.get(i);
				ml.setVisible(false);//先隐藏,有数据时再显示
				vp.add(ml);
			}
		}
		orderListPanel.add(sp);
		return sourceEventPanel;
	}
	
	/**
	 * 订单列表表头
	 */
	public Panel getOrderListHead() {
		// The fixed header cells take 10+8+10+6+6+10 = 50% of the width; the navigation bar cell
		// and the filler share the rest.
		HorizontalPanel head = new HorizontalPanel();
		head.setStyleName("mmp_orderlist_head");
		head.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		head.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		head.setWidth("100%");
		HTML text = new HTML(LocaleUtils.getText("order.code"));
		head.add(text);
		head.setCellWidth(text, "10%");
		text = new HTML(LocaleUtils.getText("orderType"));
		head.add(text);
		head.setCellWidth(text, "8%");
		text = new HTML(LocaleUtils.getText("customer.name"));
		head.add(text);
		head.setCellWidth(text, "10%");
		text = new HTML(LocaleUtils.getText("order.status"));
		head.add(text);
		head.setCellWidth(text, "6%");
		text = new HTML(LocaleUtils.getText("orderposition"));
		head.add(text);
		head.setCellWidth(text, "6%");
		text = new HTML(LocaleUtils.getText("orderlist.procedure"));
		head.add(text);
		head.setCellWidth(text, "10%");
		// Building the header also creates the NavigateBar, so nav is replaced each time the
		// header is rebuilt.
		Widget w = getOrderListFoot();
		head.add(w);
		head.setCellHorizontalAlignment(w, HasHorizontalAlignment.ALIGN_RIGHT);
		text = new HTML("&nbsp;");
		text.setStyleName("headFilling");
		head.add(text);
		return head;
	}
	
	/**
	 * 导航条
	 */
	public Panel getOrderListFoot() {
		// Sets the nav field that dataChange later calls adjustNaviBar on.
		HorizontalPanel hp = new HorizontalPanel();
		hp.setWidth("100%");
		hp.setStyleName("mmp_orderlistfoot");
		nav = new NavigateBar();
		hp.add(nav);
		hp.setCellHorizontalAlignment(nav, HasHorizontalAlignment.ALIGN_RIGHT);
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		return hp;
	}
	/**
	 * Appends to monitorLines as a side effect, so monitorLines must already be non-null and
	 * creation order is pool order.
	 */
	private MonitorLine getMonitorLine(boolean odd) {
		MonitorLine ml = new MonitorLine(this, odd);
		monitorLines.add(ml);
		return ml;
	}
	
	private VerticalPanel getSubsidiaryPanel() {
		// Assigns the field; the local variable of the same name in getHPanel refers to this same
		// object.
		subsidiaryPanel = new VerticalPanel();
		subsidiaryPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		HTML html = new HTML(LocaleUtils.getText("filter.condition.add"));
		html.setStyleName("mmp_querypanel_title");
		subsidiaryPanel.add(html);
		
		Widget w = getQueryPanel();
		subsidiaryPanel.add(w);
		// The three sections take 36%, 22% and 42% of the column, which adds up to 100%.
		subsidiaryPanel.setCellHeight(w, "36%");
		
		html = new HTML(LocaleUtils.getText("order.stat.info"));
		html.setStyleName("mmp_statpanel_title");
		subsidiaryPanel.add(html);
		
		w = getStatisticsPanel();
		subsidiaryPanel.add(w);
		subsidiaryPanel.setCellHeight(w, "22%");
		
		html = new HTML(LocaleUtils.getText("icon.explaining"));
		html.setStyleName("mmp_noticepanel_title");
		subsidiaryPanel.add(html);
		
		w = getNoticePanel();
		subsidiaryPanel.add(w);
		subsidiaryPanel.setCellHeight(w, "42%");
		
		subsidiaryPanel.setStyleName("mmp_subsidiarypanel");
		return subsidiaryPanel;
	}
	
	private Panel getQueryPanel() {
		FlexTable ft = new FlexTable();
		ft.setHeight("95%");
		ft.setStyleName("mmp_querypanel");
		ft.setCellPadding(0);
		ft.setCellPadding(0);
		
		ft.setText(0, 0, LocaleUtils.getText("monitor.condition.customer"));
		customer = new TextBox();
		customer.setStyleName("mmp_queryPanel_text");
		ft.setWidget(0, 1, customer);
		// Focus only swaps the style name, giving the box a highlighted look while it is being
		// edited.
		customer.addFocusListener(new FocusListener() {
			public void onFocus(Widget sender) {
				customer.setStyleName("mmp_queryPanel_text_on");
			}
			public void onLostFocus(Widget sender) {
				customer.setStyleName("mmp_queryPanel_text");
			}
		});
		
		ft.setText(1, 0, LocaleUtils.getText("monitor.condition.ordercode"));
		orderCode = new TextBox();
		ft.setWidget(1, 1, orderCode);
		orderCode.setStyleName("mmp_queryPanel_text");
		orderCode.addFocusListener(new FocusListener() {
			public void onFocus(Widget sender) {
				orderCode.setStyleName("mmp_queryPanel_text_on");
			}
			public void onLostFocus(Widget sender) {
				orderCode.setStyleName("mmp_queryPanel_text");
			}
		});
		
		ft.setText(2, 0, LocaleUtils.getText("monitor.condition.ordertype"));
		// Created empty; orderTypeChange fills it from the accessor's type list the first time
		// dataChange runs.
		orderType = new ListBox();
		orderType.setStyleName("mmp_listorderType");
		ft.setWidget(2, 1, orderType);
		
		ft.setText(3, 0, LocaleUtils.getText("display.abnormal.only"));
		displayAbnormalOnly = new DisplayAbnormalOnlyCheckBox();
		ft.setWidget(3, 1, displayAbnormalOnly);
		ft.getCellFormatter().setAlignment(3, 1,
			      HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_MIDDLE);
		
		add = new AddButton(LocaleUtils.getText("condition.add"));
		ft.setWidget(4, 0, add);
		reset = new ResetButton(LocaleUtils.getText("condition.reset"));
		ft.setWidget(4, 1, reset);
		return ft;
	}
	
	/**
	 * Reads the types from the accessor on each call but adds them only when the list box is
	 * empty.
	 */
	private void orderTypeChange() {
		List types = getData().getOrderTypes();
		// An empty type list leaves the list box untouched, without even the blank first entry;
		// a list box that already holds items is left as it is.
		if(types.isEmpty() || orderType.getItemCount() > 0) {
			return;
		}
		// The blank first entry sits at index 0, which AddButton treats as no type selected.
		orderType.addItem("");
		//每项格式为 "值$$显示文本"
		for(int i = 0; i < types.size(); i++) {
			String[] data = StringUtils.split((String)types.get(i), "$$");
			// ListBox.addItem takes the display text first and the value second, so the part after
			// the separator is shown and the part before it is what AddButton reads with getValue.
			orderType.addItem(data[1], data[0]);
		}
	}
	
	private Panel getStatisticsPanel() {
		statisticsPanel = new FlexTable();
		statisticsPanel.setStyleName("mmp_statpanel");
		statisticsPanel.setWidth("100%");
		statisticsPanel.setHeight("100%");
		statisticsPanel.setCellPadding(0);
		statisticsPanel.setCellPadding(0);
		
		// Row labels use HTML widgets rather than setText so that the cell has a widget element to
		// climb from below.
		statisticsPanel.setWidget(0, 0, new HTML(LocaleUtils.getText("order.statistic")));
		
		statisticsPanel.setText(0, 1, LocaleUtils.getText("order.num"));
		statisticsPanel.setText(0, 2, LocaleUtils.getText("order.pack.sum"));
		statisticsPanel.setText(0, 3, LocaleUtils.getText("order.volumn.sum"));
		statisticsPanel.setText(0, 4, LocaleUtils.getText("order.weight.sum"));
		
		statisticsPanel.setWidget(1, 0, new HTML(LocaleUtils.getText("order.all.num")));
		statisticsPanel.setWidget(2, 0, new HTML(LocaleUtils.getText("order.normal.num")));
		statisticsPanel.setWidget(3, 0, new HTML(LocaleUtils.getText("order.abnormal.num")));
		
		//给每行的行元素设置样式
		DOM.setElementProperty(DOM.getParent(DOM.getParent(statisticsPanel.getWidget(0, 0).getElement())),"className", "order_stat_head");
		DOM.setElementProperty(DOM.getParent(DOM.getParent(statisticsPanel.getWidget(1, 0).getElement())),"className", "order_stat_all");
		DOM.setElementProperty(DOM.getParent(DOM.getParent(statisticsPanel.getWidget(2, 0).getElement())),"className", "order_stat_normal");
		DOM.setElementProperty(DOM.getParent(DOM.getParent(statisticsPanel.getWidget(3, 0).getElement())),"className", "order_stat_abnormal");
		
		return statisticsPanel;
	}
	
	private Widget getNoticePanel() {
		// Builds the legend as one static HTML string; each body row pairs a background image and
		// a state image with a localized status text.
		String html = "<TABLE style=\"line-height:28px;text-align:center;border:0px #cfcfcf solid; background:#ffffff;\" height=100% width=100% cellspacing=0 cellpadding=0>";
		
		// getTextWithoutException is used for every label here, so these lookups do not throw the
		// way getText can.
		html += "<TR style=\"line-height:20px;background:#f3f3f3;font-weight:normal; color:#666666;\"><TD>"+LocaleUtils.getTextWithoutException("notice.single.node")+"</TD><TD>"+LocaleUtils.getTextWithoutException("notice.task")+"</TD><TD>"+LocaleUtils.getTextWithoutException("notice.status")+"</TD></TR>";
		html += "<TR><TD><img src=\"images/monitor/bg003.gif\" /></TD><TD><img src=\"images/monitor/state003.gif\" /></TD><TD>"+LocaleUtils.getTextWithoutException("OrderMonitorStatus.5NE")+"</TD></TR>";
		html += "<TR style=\"background:#f3f3f3;\"><TD><img src=\"images/monitor/bg001.gif\" /></TD><TD><img src=\"images/monitor/state004.gif\" /></TD><TD>"+LocaleUtils.getTextWithoutException("OrderMonitorStatus.8NE")+"</TD></TR>";
		html += "<TR><TD><img src=\"images/monitor/bg005.gif\" /></TD><TD><img src=\"images/monitor/state001.gif\" /></TD><TD>"+LocaleUtils.getTextWithoutException("OrderMonitorStatus.1AE")+"</TD></TR>";
		html += "<TR style=\"background:#f3f3f3;\"><TD><img src=\"images/monitor/bg004.gif\" /></TD><TD><img src=\"images/monitor/state002.gif\" /></TD><TD>"+LocaleUtils.getTextWithoutException("OrderMonitorStatus.3AA")+"</TD></TR>";
		html += "<TR><TD><img src=\"images/monitor/bg002.gif\" /></TD><TD><img src=\"images/monitor/state005.gif\" /></TD><TD>"+LocaleUtils.getTextWithoutException("OrderMonitorStatus.7AE")+"</TD></TR>";
		html += "</TABLE>";
		return new HTML(html);
	}

	/**
	 * 显示订单状态图标提示信息
	 */
	public PopupPanel getShowTips() {
		return showTips;
	}
	/**
	 * 显示订单状态图标提示信息
	 */
	public void setShowTips(PopupPanel showTips) {
		this.showTips = showTips;
	}
	/**
	 * 显示订单状态图标提示信息
	 */
	public MonitorTips getTipsPanel() {
		return tipsPanel;
	}
	/**
	 * 显示订单状态图标提示信息
	 */
	public void setTipsPanel(MonitorTips tipsPanel) {
		this.tipsPanel = tipsPanel;
	}

	class DisplayAbnormalOnlyCheckBox extends CheckBox implements ClickListener {
		
		public DisplayAbnormalOnlyCheckBox() {
			// The checkbox is its own click listener, so each click sends its current checked
			// state under FILTER_SHOW_ABNORMAL_ONLY.
			addClickListener(this);
		}
		
		public void onClick(Widget sender) {	
			((MonitorDataAccessor)getData()).filterParamsChange("FILTER_SHOW_ABNORMAL_ONLY", new Boolean(isChecked()));
		}	
	}
	
	class ResetButton extends Button implements ClickListener {
		
		public ResetButton(String html) {
			super(html);
			setStyleName("mmp_resetbutton");
			addClickListener(this);
		}
		
		/**
		 * Clears only the input widgets; this method itself does not touch the include and exclude
		 * lists, the checkbox or the page number.
		 */
		public void onClick(Widget sender) {
			customer.setText("");
			orderCode.setText("");
			// Removes every entry, including the blank one, so the next dataChange refills the
			// list box through orderTypeChange.
			orderType.clear();
			((MonitorDataAccessor)getData()).filterParamsChange();			
		}	
	}
    
	class AddButton extends Button implements ClickListener {
		
		public AddButton(String html) {
			super(html);
			setStyleName("mmp_addbutton");
			addClickListener(this);
		}
		
		public void onClick(Widget sender) {
			boolean hasParamsToAdd = false;
			String customerCodes = customer.getText().trim();
			String orderCodes = orderCode.getText().trim();
			// Index 0 is the blank entry and -1 means nothing is selected; both leave orderTypes
			// empty.
			int index = orderType.getSelectedIndex();
			String orderTypes = "";
			if(index > 0) {
				orderTypes = orderType.getValue(index);
			}
			hasParamsToAdd = addButtonClick(customerCodes, orderCodes, orderTypes);			
			// Only when something new was added is the page set back to 1 and sent as a Long under
			// FILTER_CURRENT_PAGE_NUM; repeating an existing entry changes nothing.
			if (hasParamsToAdd) {
				((MonitorDataAccessor)getData()).setCurrentPage(1);
				((MonitorDataAccessor)getData()).filterParamsChange("FILTER_CURRENT_PAGE_NUM", new Long(((MonitorDataAccessor)getData()).getCurrentPage()));
			}
			
		}	
	}
	
	/**
	 * Each non-empty input that is not already in its include list is added to it; a customer or
	 * order code is also removed from its exclude list, while order types have no exclude list.
	 * The lists must exist in the filter parameter map under these keys, or the cast value is null
	 * and contains throws. For example, if customer C1 is already included and order code O9 is
	 * new, only O9 is added and the result is true.
	 */
	private boolean addButtonClick(String customerCodes, String orderCodes, String orderTypes) {
		boolean hasParamsToAdd = false;
		if(!StringUtils.isEmpty(customerCodes) && !((List) getData().getFilterParams().get("FILTER_CUSTOMER_CODE_INCLUDE")).contains(customerCodes)) {
			((List) getData().getFilterParams().get("FILTER_CUSTOMER_CODE_INCLUDE")).add(customerCodes);
			((List) getData().getFilterParams().get("FILTER_CUSTOMER_CODE_EXCLUDE")).remove(customerCodes);
			hasParamsToAdd = true;
		}
		if(!StringUtils.isEmpty(orderCodes) && !((List) getData().getFilterParams().get("FILTER_ORDER_CODE_INCLUDE")).contains(orderCodes)) {
			((List) getData().getFilterParams().get("FILTER_ORDER_CODE_INCLUDE")).add(orderCodes);
			((List) getData().getFilterParams().get("FILTER_ORDER_CODE_EXCLUDE")).remove(orderCodes);
			hasParamsToAdd = true;
		}
		if(!StringUtils.isEmpty(orderTypes) && !((List) getData().getFilterParams().get("FILTER_ORDER_TYPE_CODE")).contains(orderTypes)) {
			((List) getData().getFilterParams().get("FILTER_ORDER_TYPE_CODE")).add(orderTypes);
			hasParamsToAdd = true;
			}
		return hasParamsToAdd;
	}

	/**
	 * 监控主面板
	 */
	public MyFocusePanel getSourceEventPanel() {
		return sourceEventPanel;
	}
	/**
	 * 监控主面板
	 */
	public void setSourceEventPanel(MyFocusePanel sourceEventPanel) {
		this.sourceEventPanel = sourceEventPanel;
	}

	/**
	 * Delegates to the accessor; reload uses the same path.
	 */
	public void loadData() {
		getData().loadData();
	}
	
	@Override
	public void reload() {
		loadData();
	}
	
	public void customerizedInit() {
		getData().customerizedInit();
	}
	
	public void cancelTimer() {
		getData().cancelTimer();
	}
	
	/**
	 * Finalizing, cancelTimer and onPageUnselected all stop the accessor's timer in the same way.
	 */
	public void userFinalize() {
		getData().cancelTimer();
	}
	/**
	 * 导航条
	 *
	 */
	class NavigateBar extends HorizontalPanel {
		
		/**
		 * The three image buttons are anonymous PageingImage subclasses defined in the constructor
		 * below.
		 */
		private PageingImage prePage;
		private PageingImage nextPage;
		private PageingImage jump;
		private TextBox num;
		private HTML notice;
		
		public NavigateBar() {
			
			// Children are added left to right as: previous, "current/total" text, next, spacer,
			// label, page number box, label, go.
			setStyleName("mmp_navgatebar");
			setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
			setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			
			//退一页
			prePage = new PageingImage(LocaleUtils.getTextWithoutException("previousPage")) {
				// Ignored on page 1; otherwise it moves back one page, sends the page as an
				// Integer and refreshes the bar at once, which the next button does not do.
				public void onClick(Widget sender) {
					if(((MonitorDataAccessor)getData()).getCurrentPage() < 2) {
						return;
					}
					((MonitorDataAccessor) getData()).addCurrentPage(-1);
					((MonitorDataAccessor)getData()).filterParamsChange("FILTER_CURRENT_PAGE_NUM", new Integer(((MonitorDataAccessor)getData()).getCurrentPage()));
					adjustNaviBar();
				}
				public void onMouseMove(Widget sender, int x, int y) {
					// The hover images change only while the button is usable, so the disabled
					// image stays in place on page 1.
					if(((MonitorDataAccessor)getData()).getCurrentPage() < 2) {
						return;
					}
					setImageName("icon_prev_over.gif");
				}
				public void onMouseLeave(Widget sender) {
					if(((MonitorDataAccessor)getData()).getCurrentPage() < 2) {
						return;
					}
					setImageName("icon_prev.gif");
				}
			};
			// Both arrows start disabled and the text starts as "1/1" until adjustNaviBar runs
			// with real page counts.
			prePage.setImageName("icon_prev_disable.gif");
			
			nextPage = new PageingImage(LocaleUtils.getTextWithoutException("nextPage")) {
				public void onClick(Widget sender) {
					// Ignored when the current page equals the total page count; otherwise it
					// moves forward one page.
					if(((MonitorDataAccessor)getData()).getCurrentPage() == ((MonitorDataAccessor)getData()).getTotalPage()) {
						return;
					}
					((MonitorDataAccessor) getData()).addCurrentPage(1);
					((MonitorDataAccessor)getData()).filterParamsChange("FILTER_CURRENT_PAGE_NUM", new Integer(((MonitorDataAccessor)getData()).getCurrentPage()));
				}
				public void onMouseMove(Widget sender, int x, int y) {
					if(((MonitorDataAccessor)getData()).getCurrentPage() == ((MonitorDataAccessor)getData()).getTotalPage()) {
						return;
					}
					setImageName("icon_next_over.gif");
				}
				public void onMouseLeave(Widget sender) {
					if(((MonitorDataAccessor)getData()).getCurrentPage() == ((MonitorDataAccessor)getData()).getTotalPage()) {
						return;
					}
					setImageName("icon_next.gif");
				}
			};
			
			nextPage.setImageName("icon_next_disable.gif");
			
			jump = new PageingImage(LocaleUtils.getTextWithoutException("GO")) {
				public void onClick(Widget sender) {
					
					// val stays 0 when parsing fails, e.g. on empty or non-numeric text, so the
					// range check below rejects it.
					int val = 0;
					try {
						val = Integer.valueOf(num.getText());
					}
					catch (Exception e) {
						
					}
					//如果非法
					if (val < 1 || val > ((MonitorDataAccessor)getData()).getTotalPage()) {
						
						// For example, with 5 pages an input of 7 shows this alert and clears the
						// box, while an input of 3 jumps to page 3.
						Window.alert(LocaleUtils.getTextWithoutException("jumpto.num.range") + ((MonitorDataAccessor)getData()).getTotalPage() + "!");
						num.setText("");
						return;
					}
					
					((MonitorDataAccessor)getData()).setCurrentPage(val);
					((MonitorDataAccessor)getData()).filterParamsChange("FILTER_CURRENT_PAGE_NUM", new Integer(((MonitorDataAccessor)getData()).getCurrentPage()));
				}
				public void onMouseMove(Widget sender, int x, int y) {
					setImageName("icon_go_over.gif");
				}
				public void onMouseLeave(Widget sender) {
					setImageName("icon_go.gif");
				}
			};
			
			jump.setImageName("icon_go.gif");
			
			num = new TextBox();
			notice = new HTML();
			
			notice.setText("1" + "/1");
			
			add(prePage);
			add(notice);
			add(nextPage);
			add(new HTML("&nbsp;&nbsp;&nbsp;&nbsp;"));
			add(new HTML(LocaleUtils.getTextWithoutException("jumpto")));
			add(num);
			num.setStyleName("input1");
			add(new HTML(LocaleUtils.getTextWithoutException("page")));
			add(jump);
		}
		
		/**
		 * Image states: with one page or fewer both arrows are disabled; on the last page only
		 * previous is enabled; on page 1 only next is enabled; otherwise both are. For example,
		 * 1/3 enables next, 3/3 enables previous and 2/3 enables both.
		 */
		public void adjustNaviBar() {
			
			notice.setText(((MonitorDataAccessor)getData()).getCurrentPage() + "/" + ((MonitorDataAccessor)getData()).getTotalPage());
			
			if(((MonitorDataAccessor)getData()).getTotalPage() <= 1) {
				nextPage.setImageName("icon_next_disable.gif");
				prePage.setImageName("icon_prev_disable.gif");
			} else {
				if(((MonitorDataAccessor)getData()).getCurrentPage() == ((MonitorDataAccessor)getData()).getTotalPage()) {
					nextPage.setImageName("icon_next_disable.gif");
					prePage.setImageName("icon_prev.gif");
				} else {
					if(((MonitorDataAccessor)getData()).getCurrentPage() == 1) {
						nextPage.setImageName("icon_next.gif");
						prePage.setImageName("icon_prev_disable.gif");
					} else {
						nextPage.setImageName("icon_next.gif");
						prePage.setImageName("icon_prev.gif");
					}
				}
			}
		}
		
		//导航条的图片按钮
		abstract class PageingImage extends Image implements ClickListener, MouseListener {
			
			/**
			 * Image names are resolved under this prefix, e.g. "icon_go.gif" becomes
			 * "images/icon_go.gif".
			 */
			public String prefix = "images/";//图片路径前缀
			
			/**
			 * Registers itself for clicks and mouse events; subclasses supply onClick, onMouseMove
			 * and onMouseLeave, while enter, down and up do nothing.
			 */
			public PageingImage(String title) {
				addClickListener(this);
				addMouseListener(this);
				setStyleName("mmp_navi_img");
				setTitle(title);
			}
			public void onMouseEnter(Widget sender) {	
			}
			public void onMouseDown(Widget sender, int x, int y) {				
			}
			public void onMouseUp(Widget sender, int x, int y) {				
			}
			public void setImageName(String name) {                                   
				setUrl(prefix + name);
			}
		}
	}

	public void onPageUnselected() {
		getData().cancelTimer();
	}
	
	private void initMonitorPanel() {
		content = new MonitorPanel(this);
	}

	public void initData() {
		// Assigns the inherited data field; the getData override below casts it back to
		// MonitorDataAccessor.
		data = new MonitorDataAccessor(this);
	}
	
	@Override
	public void doDispath(String message) {
		// Calling equals on the message throws NullPointerException if the message is null;
		// statistics are updated before the rows.
		if (message.equals(DATA_CHANGE)) {
			adjustNavigateBar(((MonitorDataAccessor)getData()).getMonitorData());
	    	dataChange(((MonitorDataAccessor)getData()).getMonitorList());
		} 
	}
	
	@Override
	public MonitorDataAccessor getData() {
		return (MonitorDataAccessor) super.getData();
	}
	
	class MonitorPanel extends VerticalPanel implements IMessagePage {
		
		/**
		 * Registers itself with the page passed in; its own IMessagePage methods do nothing,
		 * getData returns null and remove returns false.
		 */
		public MonitorPanel(IMessagePage page) {
			page.register(this);
		}
		
		@Override
		public void doDispath(String message) {
			
		}
		public DataAccessor getData() {
			return null;
		}
		@Override
		public void register(IMessagePage widget) {
		}
		public boolean remove(IMessagePage widget) {
			return false;
		}
	}
}
