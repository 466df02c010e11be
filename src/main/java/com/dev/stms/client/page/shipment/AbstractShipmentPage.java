/*
 * Builds a shipment page split into a west panel and a center area whose two region panels each
 * take half the height. draw runs a fixed sequence: it creates the data accessor in the inherited
 * data field, builds the border-layout container, adds the A and B region panels to the center row
 * layout, attaches the container, then asks the accessor to initialise the page. Subclasses supply
 * only the west panel, through getWestPanel.
 */
package com.dev.stms.client.page.shipment;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.template.BaseCustomMaintainTemplate;
import com.dev.energy.client.ui.page.ICommitPage;
import com.dev.stms.client.page.shipment.page.data.ShipmentDataAccessor;
import com.dev.stms.client.page.shipment.page.panel.ARegionPanel;
import com.dev.stms.client.page.shipment.page.panel.BRegionPanel;
import com.dev.stms.client.page.shipment.page.panel.ShipmentWestPanel;
import com.dev.stms.client.page.shipment.page.ui.RegionPanel;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.gwtext.client.core.RegionPosition;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.layout.BorderLayout;
import com.gwtext.client.widgets.layout.BorderLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.layout.RowLayout;
import com.gwtext.client.widgets.layout.RowLayoutData;

public abstract class AbstractShipmentPage extends BaseCustomMaintainTemplate
		implements ICommitPage, IsSerializable {
	// 主容器
	protected transient Panel container;
	// 子面板存储容器
	protected transient Panel introPanel;
	protected transient RegionPanel aRegionPanel;
	protected transient RegionPanel bRegionPanel;
	protected transient ShipmentWestPanel westPanel;

	@Override
	public void draw(VerticalPanel panel) {
		// The container must exist before the region steps, since they add into introPanel, which
		// initContainer creates; initPage runs last, once every panel is in place.
		super.draw(panel);
		// 初始化数据层
		initDataAccessor();
		// 初始化主容器
		initContainer();
		// 初始化A面板
		initARegionPanel();
		// 初始化B面板
		initBRegionPanel();
		// 把主容器加入展示面板
		panel.add(container);
		// 触发页面初始化
		((ShipmentDataAccessor) data).initPage();
	}

	protected void initContainer() {
		this.container = new Panel();
		// Sized from the browser window: a 1280 by 800 client area gives a 1070 by 680 container.
		this.container.setWidth(Window.getClientWidth() - 210);
		this.container.setHeight(Window.getClientHeight() - 120);
		this.container.setLayout(new BorderLayout());

		Panel centerPanelWrappper = new Panel();
		centerPanelWrappper.setLayout(new FitLayout());
		centerPanelWrappper.setBorder(false);
		centerPanelWrappper.setBodyBorder(false);

		// Called once per initContainer; the subclass decides which west panel fills the WEST
		// region.
		this.westPanel = getWestPanel();
		this.westPanel.setAutoDestroy(true);

		this.introPanel = new Panel();
		final RowLayout layout = new RowLayout();
		introPanel.setLayout(layout);
		this.introPanel.setAutoDestroy(true);
		// introPanel stacks the A and B regions vertically and sits inside the fit-layout wrapper
		// that fills the CENTER region.
		centerPanelWrappper.add(this.introPanel);

		this.container.add(this.westPanel, new BorderLayoutData(
				RegionPosition.WEST));
		this.container.add(centerPanelWrappper, new BorderLayoutData(
				RegionPosition.CENTER));
	}

	protected void initARegionPanel() {
		aRegionPanel = new ARegionPanel(this);

		// 把Region加入到panel
		this.introPanel.add(aRegionPanel, new RowLayoutData("50%"));
	}

	protected void initBRegionPanel() {
		bRegionPanel = new BRegionPanel(this);

		// 把Region加入到panel
		this.introPanel.add(bRegionPanel, new RowLayoutData("50%"));
	}

	protected void initDataAccessor() {
		this.data = new ShipmentDataAccessor(this);
	}

	@Override
	public PageConfig getPageConfig() {
		return pageConfig;
	}

	public abstract ShipmentWestPanel getWestPanel();

	public RegionPanel getARegionPanel() {
		return aRegionPanel;
	}

	/**
	 * Only swaps the stored reference; the panel shown in introPanel is not replaced.
	 */
	public void setARegionPanel(RegionPanel regionPanel) {
		aRegionPanel = regionPanel;
	}

	public RegionPanel getBRegionPanel() {
		return bRegionPanel;
	}

	public void setBRegionPanel(RegionPanel regionPanel) {
		bRegionPanel = regionPanel;
	}

}
