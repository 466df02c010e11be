/*
 * Builds one horizontal row of the order monitor: five summary cells (order code, order type,
 * company, a status image, current city), followed by a flow container of MonitorNodeWithText
 * nodes. The constructor lays out the cells and creates a set number of nodes up front, all
 * hidden. setDataSource then fills the cells from a TransmissibleOrderMonitor and picks the status
 * image. It then maps each entry of the details list onto the node at the same index, adding nodes
 * when there are too few and hiding any extra. The nodes reach back through getPageRef and
 * getPageConfig to the owning page for its tips popup and config.
 */
package com.dev.stms.client.page.monitor.ui;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.stms.client.page.monitor.MaintainOrderMonitorPage;
import com.dev.stms.client.page.monitor.tranferobject.OrderMonitorStatus;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitor;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;

import java.util.ArrayList;
import java.util.List;

public class MonitorLine extends HorizontalPanel {

	/**
	 * Number of nodes the two-argument constructor creates up front; ensureNodeIsEnough grows the
	 * row past it when the data needs more.
	 */
	public static int DEFAULT_MONITOR_NODE_COUNT = 8;
	private int monitorNodeCount = 0;
	MaintainOrderMonitorPage pageRef = null;

	private HTML orderInfo;
	private HTML orderType;//物流类型
	private HTML customerName;//客户
	private Image orderStatus;//状态
	private HTML currentCity;//当前城市
	
	private Panel nodeContainer;

	/**
	 * MonitorNodeWithText instances in display order. addMonitorNodes indexes it in step with the
	 * data source's details, so it must match the child order of nodeContainer.
	 */
	private List monitorNodeList;
	/**
	 * Null until setDataSource; setLineContent, addMonitorNodes and getId all dereference it.
	 */
	private TransmissibleOrderMonitor dataSource;

	public MonitorLine(MaintainOrderMonitorPage page, boolean odd) {
		this(page, DEFAULT_MONITOR_NODE_COUNT, odd);
	}

	public MonitorLine(MaintainOrderMonitorPage page, int nodeCount, boolean odd) {
		super();
		sinkEvents(Event.ONMOUSEDOWN | Event.ONMOUSEOVER | Event.ONMOUSEUP
				| Event.ONMOUSEOUT | Event.ONMOUSEMOVE);// 订阅鼠标事件
		this.setHorizontalAlignment(ALIGN_CENTER);
		this.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		this.monitorNodeCount = nodeCount;
		this.monitorNodeList = new ArrayList();
		this.pageRef = page;
		orderInfo = new HTML();
		orderStatus = new Image();
		orderType = new HTML();
		currentCity = new HTML();
		customerName = new HTML();
		nodeContainer = new FlowPanel();
		// The caller passes odd so that neighbouring rows get different styles.
		if (odd) {
			this.setStyleName("ml_container_odd");
		} else
			this.setStyleName("ml_container_even");
		// Must run after every widget field is created, since it adds those fields to the panel.
		afterPropertiesSet();
	}

	private MonitorNodeWithText makeMonitorNode() {
		MonitorNodeWithText node = new MonitorNodeWithText(this);
		monitorNodeList.add(node);
		return node;
	}

	protected void afterPropertiesSet() {

		this.add(orderInfo);
		this.setCellWidth(orderInfo, "10%");

		this.add(orderType);
		this.setCellWidth(orderType, "8%");
		
		this.add(customerName);
		this.setCellWidth(customerName, "10%");
		
		this.add(orderStatus);
		this.setCellWidth(orderStatus, "6%");
		
		this.add(currentCity);
		this.setCellWidth(currentCity, "6%");

		this.add(nodeContainer);
		nodeContainer.setStyleName("nodecontainer");
		this.setCellHorizontalAlignment(nodeContainer, ALIGN_LEFT);
		
		// Creates the first nodes; each MonitorNodeWithText hides itself until setDetail gives it
		// data.
		for (int i = 0; i < monitorNodeCount; i++) {
			nodeContainer.add(makeMonitorNode());
		}

		// Goes through the overridden setVisible below, so it hides the six children until data
		// arrives.
		setVisible(false);
	}

	public List getMonitorNodeList() {
		return monitorNodeList;
	}

	public TransmissibleOrderMonitor getDataSource() {
		return dataSource;
	}

	public Label getOrderInfo() {
		return orderInfo;
	}

	public void setDataSource(TransmissibleOrderMonitor orderData) {
		this.dataSource = orderData;
		afterDataSourceSet();
	}

	public void afterDataSourceSet() {
		// Undoes the hiding done at construction, so a row becomes visible on its first data
		// source.
		this.setVisible(true);
		setLineContent();
		addMonitorNodes();
	}

	public void setLineContent() {
		orderInfo.setText(dataSource.getCode());
		orderType.setText(dataSource.getOrderType());
		customerName.setText(dataSource.getCompanyName());
		
		orderStatus.setVisible(true);
		orderStatus.setUrl(generateImageUrl());
		
		currentCity.setText(dataSource.getCurrentCity());
	}

	/**
	 * Maps the order status to a numbered state image. For example, NORMAL_EXECUTED gives
	 * "images/monitor/state004.gif". The constant is the receiver of equals, so a null status is
	 * fine.
	 */
	private String generateImageUrl() {
		String prefix = "images/monitor/state";
		String extention = ".gif";
		String type="";

		if(OrderMonitorStatus.NORMAL_EXECUTED.equals(dataSource.getStatus())){
			type="004";
		}else if(OrderMonitorStatus.ABNORMAL_EXECUTING.equals(dataSource.getStatus())){
			type="001";
		}else if(OrderMonitorStatus.ABNORMAL_ACCEPTED.equals(dataSource.getStatus())){
			type="002";
		}else if(OrderMonitorStatus.NORMAL_EXECUTING.equals(dataSource.getStatus())){
			type="003";
		}else if(OrderMonitorStatus.NORMAL_UNEXECUTE.equals(dataSource.getStatus())){
			type="006";
		}else{
			type="005";
		}

		return new StringBuilder(prefix).append(type).append(extention)
				.toString();
	}

	/**
	 * Fills nodes in the same order as the details. For example, with 8 nodes and 5 details, nodes
	 * 0 to 4 get data and nodes 5 to 7 are hidden. Entries that are not detail objects become
	 * separator images in setDetail.
	 */
	private void addMonitorNodes() {
		ensureNodeIsEnough();
		int loop = 0; // loop through the data source
		for (; loop < dataSource.getDetails().size(); loop++) {
			MonitorNodeWithText mn = (MonitorNodeWithText) monitorNodeList.get(loop);
			mn.setDetail(dataSource.getDetails().get(loop));
		}
		// Carries on from the index where the first loop stopped, hiding nodes left over from a
		// longer earlier data source.
		for (; loop < monitorNodeList.size(); loop++) {
			MonitorNodeWithText mn = (MonitorNodeWithText) monitorNodeList.get(loop);
			mn.setVisible(false);
		}
	}

	/**
	 * 保证节点容器内的节点数量不少于数据源的数量
	 */
	private void ensureNodeIsEnough() {
		// Takes the size before adding, because makeMonitorNode grows the list. With 8 nodes and
		// 11 details this adds 3. If the bound used the live size it would add only 2. Nodes are
		// never removed, so the list only grows.
		int currentSize = monitorNodeList.size();
		for (int i = 0; i < dataSource.getDetails().size() - currentSize; i++) {
			nodeContainer.add(makeMonitorNode());
		}
	}

	public MaintainOrderMonitorPage getPageRef() {
		return pageRef;
	}

	public void setPageRef(MaintainOrderMonitorPage pageRef) {
		this.pageRef = pageRef;
	}

	public MonitorLine getContainer() {
		return this;
	}

	public HTML getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(HTML currentCity) {
		this.currentCity = currentCity;
	}

	public HTML getCustomerName() {
		return customerName;
	}

	public void setCustomerName(HTML customerName) {
		this.customerName = customerName;
	}

	public Image getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Image orderStatus) {
		this.orderStatus = orderStatus;
	}

	public HTML getOrderType() {
		return orderType;
	}

	public void setOrderType(HTML orderType) {
		this.orderType = orderType;
	}

	public void setMonitorNodeList(List monitorNodeList) {
		this.monitorNodeList = monitorNodeList;
	}

	public void setOrderInfo(HTML orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * Throws NullPointerException before setDataSource has been called.
	 */
	public Long getId() {
		return dataSource.getId();
	}
	
	/**
	 * Overrides the widget's setVisible without calling super. The row's own element stays
	 * displayed, and only the six children are shown or hidden.
	 */
	public void setVisible(boolean visible){
		orderInfo.setVisible(visible);
		orderStatus.setVisible(visible);
		orderType.setVisible(visible);
		currentCity.setVisible(visible);
		customerName.setVisible(visible);
		nodeContainer.setVisible(visible);
	}
	
	public PageConfig getPageConfig() {
		return pageRef.getPageConfig();
	}
	
}
