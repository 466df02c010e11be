/*
 * Holds the string keys this shipment page uses for parameter maps, result entries, paging values,
 * popup page names and further names such as findShipmentListByInTown, on top of the keys
 * inherited from MessageConstants. All fields are implicitly public, static and final.
 */
package com.dev.stms.client.page.shipment.page;

import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.MessageConstants;

public interface ShipmentConstant extends MessageConstants {
	String ID = "id";
	String PARENT_ID = "parentId";
	String CODE = "code";
	/**
	 * RESULT_1 to RESULT_3 and REF_1 to REF_3 extend the base keys with a numeric suffix for extra
	 * entries.
	 */
	String RESULT = "result";
	String RESULT_1 = "result1";
	String RESULT_2 = "result2";
	String RESULT_3 = "result3";
	String IDS = "ids";
	String ITEMS = "items";
	String BUSINESS_TYPE = "businessType";
	String REF = "ref";
	String REF_1 = "ref1";
	String REF_2 = "ref2";
	String REF_3 = "ref3";
	String CLIENT_ENTITY = "clientEntity";
	String SORT_INDEX = "sortIndex";
	String SORT = "sort";
	String TYPE = "type";
	String QUANTITY = "quantity";
	String WEIGHT = "weight";
	String VOLUME = "volume";
	String UNBIND_LEG_PACKAGES = "unbindLegPackages";

	/**
	 * Unlike the literals, these two are looked up through LocaleUtils once, when the interface is
	 * first initialized, so they keep the text of the locale in effect then.
	 */
	String AREGION = LocaleUtils.getText("shipment.aRegion.title");
	String BREGION = LocaleUtils.getText("shipment.bRegion.title");
	/**
	 * Plain keys, separate from the localized titles above.
	 */
	String AREGION_ENTITY = "aRegionEntity";
	String BREGION_ENTITY = "bRegionEntity";

	String SHIP_REGISTER_POPUP_PAGE = "shipmentRegisterPopupPage";
	String SHIPMENT_TO_CLIENT_MANAGER = "shipment2ClientManager";

	String CREATE_TEMP_SHIPMENT = "createTempShipment";
	String FIND_SHIPMENT_LIST_BY_INTOWN = "findShipmentListByInTown";
	String FIND_LEGS_BY_CUSTOM_SHIPMENT = "findLegsByCustomShipment";
	String CANCEL_TEMP_SHIPMENT = "cancelTempShipment";
	String CONFIRM_SHIPMENT = "confirmShipment";
	String MOVE_TO_TEMP_SHIPMENT = "moveToTempShipment";
	String AUTO_SHIPMENT_BY_ROUTE = "autoShipmentByRoute";
	String AUTO_SHIPMENT_BY_USABLE_VEHICLE = "autoShipmentByUsableVehicle";
	String MOVE_TO_SORT_INDEX = "moveToSortIndex";
	String LOAD_LEGSBY_ID = "loadLegsById";
	String UNBIND_LEGS_WITHOUT_DETAIL = "unbindLegsWithoutDetail";
	String UNBIND_LEGS_WITH_DETAIL = "unbindLegsWithDetail";
	String CANCEL_UNBIND_LEG = "cancelUnbindLeg";
	String MOVE_BACK_LEGS = "moveBackLegs";
	String AUTO_SHIPMENT_BY_REGULAR_PLAN = "autoShipmentByRegularPlan";

	String GET_SHIPMENT_REGISTER_DATA = "getShipmentRegisterData";
	String GET_CARRIER_TYPE_DATA = "getCarrierTypeData";
	String GET_VEHCILE_DATA = "getVehcileData";
	String GET_CONFIRM_DATA = "getConfirmData";
	String SAVE_SHIPMENT = "saveShipment";

	String GET_BUSINESS_TYPE = "getBusinessType";

	String TOTAL_NUMBER = "totalNumber";
	String TOTAL_PAGE = "totalPage";
	/**
	 * The key text differs from the constant name: CURRENT_PAGE maps to pagingPage and PAGE_NUMBER
	 * to pagingNumberPer.
	 */
	String CURRENT_PAGE = "pagingPage";
	String PAGE_NUMBER = "pagingNumberPer";

	String PARAMS = "params";
}
