/*
 * Popup grid for choosing a carrier, with a search row of carrier, shipment method and an "all"
 * check box above a paged grid filled by the getCarrierTypeData server call. initUI must run
 * before getFormTable, because getFormTable places the widgets that initUI creates. Each grid load
 * sends the page number, the page size, the page's current custom shipment and the filter values.
 * Clicking a row passes the selected record id to the page's confirmData.
 */
package com.dev.stms.client.page.shipment.page.panel;

import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.rpc.DefineRPCAdapter;
import com.dev.energy.client.ui.CheckBoxUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.RemoteUI;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.core.GWTProxy;
import com.dev.stms.client.page.shipment.page.ui.PopupGridPanel;
import com.dev.stms.client.page.shipment.page.utils.GridUtils;
import com.dev.stms.client.page.shipment.page.utils.GxtUIFactory;
import com.dev.stms.client.page.utils.ArrayUtils;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.Ext;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.widgets.MessageBox;
import com.gwtext.client.widgets.grid.ColumnModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarrierGridPanel extends PopupGridPanel {
	private RemoteUI carrier;
	private ListUI shipmentMethod;
	private CheckBoxUI all;
	/**
	 * Static and mutable: on IE initUI gives the grid 8 less than this value, without changing
	 * the shared value itself.
	 */
	public static int GRID_HEIGHT = 240 - 5;
	/**
	 * Copied into the inherited height field by initUI.
	 */
	public static int SEARCH_HEIGHT = 26;

	public CarrierGridPanel(IMessagePage page, String id) {
		super(page, id);

		setBorder(true);
	}

	public CarrierGridPanel(IMessagePage page) {
		this(page, "carrierGridPanel");
	}

	protected FormTable getFormTable() {
		FormTable formTable = new FormTable();
		// All three inputs share row 1, at columns 1, 3 and 5, and are null until initUI has run.
		carrier.addToTable(formTable, 1, 1);
		shipmentMethod.addToTable(formTable, 1, 3);
		all.addToTable(formTable, 1, 5);
		return formTable;
	}

	protected void initUI() {
		// On IE this panel's grid is 8 shorter than the shared static GRID_HEIGHT, e.g. 235
		// becomes 227 for every instance.
		int panelGridHeight = GRID_HEIGHT;
		if (Ext.isIE()) {
			panelGridHeight -= 8;
		}
		this.height = SEARCH_HEIGHT;
		
		this.gridHeight = panelGridHeight;

		carrier = GxtUIFactory.createCarrierRemoteUI("shipment.carrier", 1);
		shipmentMethod = GxtUIFactory.createShipMethodListUI(
				"shipment.shipmentMethod", false, false, 1);
		all = GxtUIFactory.createCheckBoxUI("shipment.search.all", 1);

		inputUIs.add(carrier);
		inputUIs.add(shipmentMethod);
		inputUIs.add(all);
	}

	protected RecordDef generateRecordDef() {
		return new RecordDef(GridUtils.generateShipRegisterCarrierFiledDefs());
	}

	protected ColumnModel generateColumnModel() {
		return new ColumnModel(GridUtils
				.generateShipRegisterCarrierColumnConfigs(width));
	}

	protected GWTProxy generateGWTProxy() {
		return new GWTProxy() {
			public void load(final int start, final int limit,
					final String sort, final String dir,
					final JavaScriptObject o, UrlParam[] baseParams) {
				Map params = new HashMap();
				// Turns the zero-based start offset into a one-based page number: start 40 with
				// limit 20 gives page 3. A limit of 0 would throw ArithmeticException here.
				params.put("pagingPage", new Integer(start / limit + 1));
				params.put("pagingNumberPer", new Integer(limit));
				params.put("clientEntity", getData().getCustomShip());
				params.put("params", getFilterParams());
				DefineRPCAdapter rcp = new DefineRPCAdapter() {
					public void successProcessor(Map map) {
						// An error entry takes priority: its text is shown as a localized alert
						// and loadResponse is not called for that request.
						if (map.get("error") != null) {
							String error = map.get("error").toString();
							MessageBox.alert(LocaleUtils
									.getTextWithoutException(error));
						} else {
							List items = (List) map.get("items");
							// Unboxing expects totalNumber whenever error is absent, and a missing
							// value would throw NullPointerException.
							int totalNumber = (Integer) map.get("totalNumber");
							loadResponse(o, true, totalNumber, ArrayUtils
									.listToArray(items));
						}
					}
				};
				rcp.rpcCallBackExec("shipment2ClientManager",
						"getCarrierTypeData", params, false);
			}
		};
	}

	protected void onClick() {
		// The chosen carrier goes back through the shared page data, not directly to other panels.
		getData().confirmData(getSelectRecordId(), true);
	}

}
