/*
 * Side form for editing a shipment's carrier, driver, schedule and cost details and saving them
 * through the page's data accessor. The constructor builds the widgets in init and then lays them
 * out in draw, and draw also adds the save button, so init must come first. Saving validates
 * first: it reconciles the typed vehicle text with the hidden license, then checks the input
 * widgets in order and stops at the first message. When the page reports DATA_RETURNED, the form
 * is refilled from the accessor's result.
 */
package com.dev.stms.client.page.shipment.page.panel;

import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.ui.ButtonUI;
import com.dev.energy.client.ui.CheckBoxUI;
import com.dev.energy.client.ui.DateUI;
import com.dev.energy.client.ui.HiddenUI;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.NumberTextUI;
import com.dev.energy.client.ui.RemoteUI;
import com.dev.energy.client.ui.TextAreaUI;
import com.dev.energy.client.ui.TextUI;
import com.dev.energy.client.ui.event.ListenerKey;
import com.dev.energy.client.ui.panel.AbstractSupportPanel;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.page.shipment.page.data.ShipmentRegisterDataAccessor;
import com.dev.stms.client.page.shipment.page.utils.GxtUIFactory;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.Panel;

import java.util.List;

public class ShipmentInfoPanel extends AbstractSupportPanel {
	private TextUI carrierServiceType;
	private TextUI carrier;
	private TextUI vehicle;
	private TextUI masterDriverName;
	private TextUI secondDriverName;
	private NumberTextUI planFee;
	private NumberTextUI expense;
	private ListUI shipmentMethod;
	private RemoteUI masterDriver;
	private RemoteUI secondDriver;
	private DateUI planLeaveTime;
	private DateUI planArriveTime;
	private CheckBoxUI isSinglePrice;
	private CheckBoxUI isBackVehicle;
	private TextAreaUI description;

	/**
	 * Hidden values hold ids and the license text without showing them, and validate compares
	 * license against the typed vehicle.
	 */
	private HiddenUI shipmentId;
	private HiddenUI carrierServiceTypeId;
	private HiddenUI carrierId;
	private HiddenUI vehicleId;
	private HiddenUI license;

	/**
	 * Built in init and then used by draw, validate and doDispath; saveShipment receives its form
	 * data.
	 */
	private FormTable formTable;
	/**
	 * Fixed pixel width applied by the constructor.
	 */
	public static final int WIDTH = 222;

	public ShipmentInfoPanel(IMessagePage data) {
		this(data, "shipmentInfoPanel");
	}

	public ShipmentInfoPanel(IMessagePage data, String ID) {
		super(data, ID);
		this.setHeight("100%");
		setWidth(ShipmentInfoPanel.WIDTH);
		this.setBorder(true);

		// init must run first, because draw only places the widgets that init creates and would
		// fail on null fields.
		init();
		draw();
	}

	private void init() {
		formTable = new FormTable();

		shipmentId = GxtUIFactory.createHiddenUI("shipment.id", true);
		carrierServiceTypeId = GxtUIFactory.createHiddenUI(
				"shipment.serviceType.id", true);
		carrierId = GxtUIFactory.createHiddenUI("shipment.carrier.id", true);
		vehicleId = GxtUIFactory.createHiddenUI("shipment.vehicle.id", true);
		license = GxtUIFactory.createHiddenUI("license", true);

		carrierServiceType = GxtUIFactory.createTextUI(
				"shipment.serviceType.name", true, true, 1);
		carrier = GxtUIFactory
				.createTextUI("shipment.carrier.name", true, true, 1);
		shipmentMethod = GxtUIFactory.createShipMethodListUI(
				"shipment.shipmentMethod", false, true, 1);
		vehicle = GxtUIFactory.createTextUI("shipment.license", false, false, 1);
		masterDriver = GxtUIFactory.createDriverRemoteUI(
				"shipment.driver.id", false, false, 1);
		masterDriverName = GxtUIFactory.createTextUI("shipment.driverName",
				false, false, 1);
		// event type 3: the driver name follows changes of the driver selection
		ListenerKey key = new ListenerKey("shipment.driverName", 3);
		key.setListener(masterDriverName);
		masterDriver.addEventListener(key);
		secondDriver = GxtUIFactory.createDriverRemoteUI(
				"shipment.secondDriver.id", false, false, 1);
		secondDriverName = GxtUIFactory.createTextUI(
				"shipment.secondDriverName", false, false, 1);
		key = new ListenerKey("shipment.secondDriverName", 3);
		key.setListener(secondDriverName);
		secondDriver.addEventListener(key);
		planLeaveTime = GxtUIFactory.createDateUI("shipment.planLeaveTime",
				false, false, true, 1);
		planArriveTime = GxtUIFactory.createDateUI("shipment.planArriveTime",
				false, false, false, 1);
		expense = GxtUIFactory.createNumberTextUI("shipment.expense", false,
				false, 1);
		planFee = GxtUIFactory.createNumberTextUI("shipment.imprest", false,
				false, 1);
		isBackVehicle = GxtUIFactory.createCheckBoxUI("shipment.needBackVehicle", 1);
		description = GxtUIFactory.createTextAreaUI("shipment.description", 5,
				16, 1);
	}

	public void draw() {
		// Hidden fields get no row or column, unlike every visible field below.
		shipmentId.addToTable(formTable);
		carrierServiceTypeId.addToTable(formTable);
		carrierId.addToTable(formTable);
		vehicleId.addToTable(formTable);
		license.addToTable(formTable);

		// Visible inputs take rows 1 to 19 of column 1, and rows 5, 10, 13, 15 and 17 hold
		// separators between the groups.
		carrierServiceType.addToTable(formTable, 1, 1);
		carrier.addToTable(formTable, 2, 1);
		shipmentMethod.addToTable(formTable, 3, 1);
		vehicle.addToTable(formTable, 4, 1);
		GxtUIFactory.createSeparatorUI(5).addToTable(formTable);

		masterDriver.addToTable(formTable, 6, 1);
		masterDriverName.addToTable(formTable, 7, 1);
		secondDriver.addToTable(formTable, 8, 1);
		secondDriverName.addToTable(formTable, 9, 1);
		GxtUIFactory.createSeparatorUI(10).addToTable(formTable);

		planLeaveTime.addToTable(formTable, 11, 1);
		planArriveTime.addToTable(formTable, 12, 1);
		GxtUIFactory.createSeparatorUI(13).addToTable(formTable);

		expense.addToTable(formTable, 14, 1);
		GxtUIFactory.createSeparatorUI(15).addToTable(formTable);

		planFee.addToTable(formTable, 16, 1);
		GxtUIFactory.createSeparatorUI(17).addToTable(formTable);

		isBackVehicle.addToTable(formTable, 18, 1);

		description.addToTable(formTable, 19, 1);

		formTable.addButton(new ButtonUI("shipment.save", "shipment.save",
				null, null, null) {
			public void onClick(Object form) {
				// getFormData is read only after validate succeeds, so a rejected form never
				// reaches saveShipment.
				if (ShipmentInfoPanel.this.validate())
					ShipmentInfoPanel.this.getData().saveShipment(formTable.getFormData());
			}
		});
		// The styled table panel is the widget actually added to this panel.
		Panel panel = formTable.getPanel();
		panel.setStyleName("srp_shipmentInfo");
		add(panel);
	}

	protected boolean validate() {
		// These locals shadow the fields of the same name, which are reached through this.
		String vehicle, license;
		// Null values become empty strings, so the comparison below needs no null checks.
		if (this.vehicle.getValue() == null) {
			vehicle = "";
		} else {
			vehicle = this.vehicle.getValue().toString();
		}
		if (this.license.getValue() == null) {
			license = "";
		} else {
			license = this.license.getValue().toString();
		}
		// a typed license that no longer matches the selected vehicle drops the vehicle id
		if (StringUtils.isEmpty(vehicle) || StringUtils.isEmpty(license)
				|| !vehicle.equals(license)) {
			// The id is also cleared when either value is empty, for example a typed vehicle with
			// no license picked; only equal non-empty values keep it.
			vehicleId.setValue(null);
		}
		// Widgets are checked in the order getInputWidgets returns them, and only the first
		// failure is reported and focused.
		List inputs = formTable.getInputWidgets();
		for (int i = 0; i < inputs.size(); i++) {
			InputUI customUI = (InputUI) inputs.get(i);
			String msg = customUI.validate();
			if (msg != null) {
				// Focus moves only when the input is itself a FocusWidget; other inputs still get
				// the alert.
				if (customUI instanceof FocusWidget) {
					FocusWidget focusWidget = (FocusWidget) customUI;
					focusWidget.setFocus(true);
				}
				Window.alert(msg);
				return false;
			}

		}
		return true;
	}

	public void doDispath(String message) {
		if ("DATA_RETURNED".equals(message)) {
			// Refills the form's inputs from the accessor's result; all other messages are
			// ignored.
			formTable.initInputUI(getData().getResult(), null);
		}
	}

	/**
	 * Narrows the inherited data so that saveShipment and getResult can be called; the cast throws
	 * ClassCastException if the data is of another type.
	 */
	public ShipmentRegisterDataAccessor getData() {
		return (ShipmentRegisterDataAccessor) super.getData();
	}

}
