/*
 * Builds a modal, fixed-size popup with a shipment info panel on the west and carrier and vehicle
 * grids stacked in the center. The constructor creates the registration list, then the data
 * accessor and child panels, lays them out, and finally calls openWindow on the accessor. The
 * window also acts as a message hub: registered pages receive every message passed to doDispath,
 * and CLOSE_WINDOW additionally closes it.
 */
package com.dev.stms.client.page.shipment.page;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.shipment.page.data.ShipmentRegisterDataAccessor;
import com.dev.stms.client.page.shipment.page.panel.CarrierGridPanel;
import com.dev.stms.client.page.shipment.page.panel.ShipmentInfoPanel;
import com.dev.stms.client.page.shipment.page.panel.VehicleGridPanel;
import com.gwtext.client.core.RegionPosition;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.layout.BorderLayout;
import com.gwtext.client.widgets.layout.BorderLayoutData;
import com.gwtext.client.widgets.layout.RowLayout;
import com.gwtext.client.widgets.layout.RowLayoutData;

import java.util.Vector;

public class ShipmentRegisterPopupWindow extends Window implements
		IMessagePage {

	public static final String CLOSE_WINDOW = "CLOSE_WINDOW";
	public static final String SAVE_SHIPMENT = "SAVE_SHIPMENT";
	public static final String CONFIRM_DATA = "CONFIRM_DATA";
	public static final String OPEN_WINDOW = "OPEN_WINDOW";
	public static final String DATA_RETURNED = "DATA_RETURNED";

	transient ShipmentInfoPanel shipmentInfoPanel;
	transient VehicleGridPanel vehicleGridPanel;
	transient CarrierGridPanel carrierGridPanel;
	transient ShipmentRegisterDataAccessor data;
	// 已注册的消息接收页面
	transient Vector<IMessagePage> composites;
	transient PageConfig pageConfig;
	public static final int HEIGHT = 564;
	public static final int WIDTH = 840;

	public ShipmentRegisterPopupWindow() {
		this(null, null);
	}

	public ShipmentRegisterPopupWindow(CustomShipment customShip,
			PageConfig pageConfig) {
		this.pageConfig = pageConfig;
		// Created before init, because register throws NullPointerException when the list is
		// missing and the child panels are built inside init.
		composites = new Vector<IMessagePage>();
		init(customShip);
		draw();
		// Runs after draw, so the panels already exist when the accessor starts its work.
		data.openWindow();
	}

	private void init(CustomShipment customShip) {
		// 数据存取对象
		data = new ShipmentRegisterDataAccessor(this, customShip);
		setTitle(LocaleUtils
				.getTextWithoutException("shipment.shipmentPopupWindow.title"));
		setLayout(new BorderLayout());
		setHeight(HEIGHT);
		setWidth(WIDTH);
		setModal(true);
		setResizable(false);
		setCloseAction(Window.CLOSE);
		shipmentInfoPanel = new ShipmentInfoPanel(this);
		vehicleGridPanel = new VehicleGridPanel(this);
		carrierGridPanel = new CarrierGridPanel(this);
	}

	private void draw() {

		Panel panel = new Panel() {
			{
				setBorder(true);
				RowLayout rowLayout = new RowLayout();
				setLayout(rowLayout);
			}
		};
		panel.add(carrierGridPanel, new RowLayoutData("50%"));
		panel.add(vehicleGridPanel, new RowLayoutData("50%"));

		add(shipmentInfoPanel, new BorderLayoutData(RegionPosition.WEST));
		add(panel, new BorderLayoutData(RegionPosition.CENTER));
	}

	@Override
	public void doDispath(String message) {
		// Forwards in registration order, and before the CLOSE_WINDOW check, so every page sees
		// the close message while the window is still open.
		for (IMessagePage page : composites) {
			page.doDispath(message);
		}
		if (CLOSE_WINDOW.equals(message)) {
			close();
		}

	}

	public DataAccessor getData() {
		return data;
	}

	@Override
	public void register(IMessagePage widget) {
		if (composites == null) {
			throw new NullPointerException();
		}
		// Duplicates, judged by equals, are ignored, so a page registered twice still receives
		// each message once.
		if (!composites.contains(widget)) {
			composites.addElement(widget);
		}
	}

	public boolean remove(IMessagePage widget) {
		if (composites == null) {
			throw new NullPointerException();
		}
		// Returns false when the page was not registered.
		return composites.removeElement(widget);
	}

	public PageConfig getPageConfig() {
		return pageConfig;
	}

}
