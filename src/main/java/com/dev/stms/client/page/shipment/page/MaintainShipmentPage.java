/*
 * Concrete shipment page that supplies the west panel, message keys and popup handling. reload
 * refetches the shipment list through the data accessor, getCommitData packs the current custom
 * shipment's ids for a commit, and showShipmentInfoPage loads the edit page configuration
 * asynchronously and opens it as a popup with this page as its parent. Each of these reads the
 * custom shipment from the accessor, so it must be set before they run.
 */
package com.dev.stms.client.page.shipment.page;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.rpc.CatchPageConfigAsync;
import com.dev.energy.client.ui.page.IPopupPage;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.shipment.AbstractShipmentPage;
import com.dev.stms.client.page.shipment.page.data.ShipmentDataAccessor;
import com.dev.stms.client.page.shipment.page.panel.ShipmentWestPanel;

import java.util.HashMap;
import java.util.Map;

public class MaintainShipmentPage extends AbstractShipmentPage {

	/**
	 * Message name strings for this page; callers must use these constants so senders and
	 * receivers agree on the exact text.
	 */
	public static final String MSG_INIT_PAGE = "msgInitPage";
	public static final String MSG_BUSINESS_ON_CHANGE = "msgBusinessOnChange";
	public static final String MSG_SHIPMENT_DATA_CHANGE = "msgShipmentDataChange";
	public static final String MSG_SHIPMENT_RELOAD = "msgShipmentReload";
	public static final String MSG_AREGION_DATA_CHANGE = "msgARegionDataChange";
	public static final String MSG_BREGION_DATA_CHANGE = "msgBRegionDataChange";
	public static final String MSG_CREATE_TEMP_SHIPMENT = "msgCreateTempShipment";
	public static final String MSG_CANCEL_TEMP_SHIPMENT = "msgCancelTempShipment";
	public static final String MSG_CONFIRM_SHIPMENT = "msgConfirmShipment";
	public static final String MSG_MOVE_TO_TEMP_SHIPMENT = "msgMoveToTempShipment";
	public static final String MSG_MOVE_BACK_LEGS = "msgMoveBackLegs";
	public static final String MSG_CLEAR_AREGION = "msgClearARegion";
	public static final String MSG_CLEAR_BREGION = "msgClearBRegion";
	public static final String MSG_AUTO_SHIPMENT_BY_ROUTE = "msgAutoShipmentByRoute";
	public static final String MSG_AUTO_SHIPMENT_BY_REGULAR_PLAN = "msgAutoShipmentByRegularPlan";
	public static final String MSG_AUTO_SHIPMENT_BY_USABLE_VEHICLE = "msgAutoShipmentByUsableVehicle";
	public static final String MSG_MOVE_TO_SORT_INDEX = "msgMoveToSortIndex";
	public static final String MSG_OPEN_UNBIND_LEGS = "msgOpenUnbindLegs";
	public static final String MSG_UNBIND_CONFIRM = "msgUnbindConfirm";
	public static final String MSG_CANCEL_UNBIND = "msgCancelUnbind";

	/**
	 * Key passed to the page-config lookup in showShipmentInfoPage.
	 */
	public static final String EDIT_SHIPMENT_INFO_PAGE = "editShipmentInfoPage";

	@Override
	public String getTitle() {
		return LocaleUtils.getText("shipmentDocPage_custom");
	}

	@Override
	public ShipmentWestPanel getWestPanel() {
		return new ShipmentWestPanel(this);
	}

	@Override
	public void reload() {
		((ShipmentDataAccessor) getData()).findShipmentListByInTown();
	}

	/**
	 * ID holds the custom shipment's shipmentId while PARENT_ID holds its own id; the raw map has
	 * just these two entries.
	 */
	public Map getCommitData() {
		Map map = new HashMap();
		map.put(ShipmentConstant.ID, ((ShipmentDataAccessor) getData())
				.getCustomShip().getShipmentId());
		map.put(ShipmentConstant.PARENT_ID, ((ShipmentDataAccessor) getData())
				.getCustomShip().getId());
		return map;
	}

	public void showShipmentInfoPage() {
		// Declared final so the async callback below can read it; the shipment id is captured now,
		// before the config arrives.
		final Map parentParams = new HashMap();
		parentParams.put("isEditPage", Boolean.TRUE);
		parentParams.put(ShipmentConstant.ID, ((ShipmentDataAccessor) getData())
				.getCustomShip().getShipmentId());
		ApplicationWindow.context.getPageConfig(
				EDIT_SHIPMENT_INFO_PAGE, new CatchPageConfigAsync() {
					public void afterInvotion(PageConfig pageConfig) {
						// Clears the status message before the popup opens; the popup is shown
						// first and only then asked to load its data.
						ApplicationWindow.getCurrentMessageLabel().setText("");
						IPopupPage popupPage = pageConfig.createPage(
								parentParams, MaintainShipmentPage.this);
						popupPage.show();
						popupPage.initData();
					}
				});

	}

}
