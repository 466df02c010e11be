/*
 * A search popup grid that lists the vehicles of the carrier held by the page's shipment data
 * accessor. initUI creates five search inputs and sets the heights of the search area and the
 * grid, and getFormTable lays those inputs out in two rows. GridUtils supplies the record
 * definition and the column model. The proxy's load turns the grid's paging into a page number and
 * a page size, adds the carrier to the filter values, and calls the remote "getVehcileData"
 * method. It then either alerts the returned error or hands the rows and total back through
 * loadResponse. onClick passes the selected record id to the accessor's confirmData.
 */
package com.dev.stms.client.page.shipment.page.panel;

import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.rpc.DefineRPCAdapter;
import com.dev.energy.client.ui.CheckBoxUI;
import com.dev.energy.client.ui.DateUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.RemoteUI;
import com.dev.energy.client.ui.TextUI;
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

/**
 * 承运商车辆查找 Grid
 * 
 */
public class VehicleGridPanel extends PopupGridPanel {

    private TextUI vehicleCode;

    private DateUI avaliableDay;

    private ListUI status;

    private RemoteUI city;

    private CheckBoxUI all;

    /**
     * Grid Panel's Height
     */
    public static int GRID_HEIGHT = 217;

    /**
     * Grid Panel Search Area's Height
     */
    public static int SEARCH_HEIGHT = 52;

    public VehicleGridPanel(IMessagePage page, String name) {
        super(page, name);
        setBorder(true);
    }

    public VehicleGridPanel(IMessagePage page) {
        this(page, "vehicleGridPanel");
    }

    /**
     * The input fields are null until initUI assigns them, so this must run after initUI. Row 1
     * uses columns 1 and 3, and row 2 uses columns 1, 3 and 5.
     */
    @Override
    protected FormTable getFormTable() {
        FormTable formTable = new FormTable();
        // Row 1
        vehicleCode.addToTable(formTable, 1, 1);
        status.addToTable(formTable, 1, 3);
        // Row 2
        city.addToTable(formTable, 2, 1);
        avaliableDay.addToTable(formTable, 2, 3);
        all.addToTable(formTable, 2, 5);
        return formTable;
    }

    @Override
    protected void initUI() {
        if (Ext.isIE()) {
            GRID_HEIGHT = GRID_HEIGHT - 15;
        }
        // In this class, height is the search area's height and gridHeight is the separate height
        // of the result grid.
        this.height = SEARCH_HEIGHT;
        this.gridHeight = GRID_HEIGHT;

        vehicleCode = GxtUIFactory.createTextUI("shipment.vehicle.code", false, false, 1);
        status = GxtUIFactory.createVehicleStatusListUI("shipment.vehicle.status", false, false,
                1);
        city = GxtUIFactory.createCityRemoteUI("shipment.vehicle.city");
        avaliableDay = GxtUIFactory.createDateUI("shimnent.vehicle.day", false, false, false, 1);
        all = GxtUIFactory.createCheckBoxUI("shipment.search.all", 1);

        inputUIs.add(vehicleCode);
        inputUIs.add(status);
        inputUIs.add(city);
        inputUIs.add(avaliableDay);
        inputUIs.add(all);
    }

    protected RecordDef generateRecordDef() {
        return new RecordDef(GridUtils.generateShipRegisterVehicleFiledDefs());
    }

    @Override
    protected ColumnModel generateColumnModel() {
        return new ColumnModel(GridUtils.generateShipRegisterVehicleColumnConfigs(this.width));
    }

    @Override
    protected GWTProxy generateGWTProxy() {
        return new GWTProxy() {

            @Override
            public void load(int start, int limit, String sort, String dir,
                    final JavaScriptObject jsObject, UrlParam[] baseParams) {
                Map<String, Object> params = new HashMap<String, Object>();
                // Converts the grid's zero-based row offset into a one-based page number. For
                // example, start 40 with limit 20 gives page 3.
                params.put("pagingPage", new Integer(start / limit + 1));
                params.put("pagingNumberPer", new Integer(limit));
                Map<String, Object> filterParams = getFilterParams();
                // Every query is limited to the carrier currently held by the data accessor,
                // whatever the user typed into the search fields.
                filterParams.put("vehicle.carrier.id", getData().getCarrier());
                params.put("params", filterParams);
                DefineRPCAdapter rpc = new DefineRPCAdapter() {
                    // A reply with an "error" entry is shown only as a localized alert, and
                    // loadResponse is not called for it. Any other reply must carry an "items"
                    // list and an Integer "totalNumber".
                    public void successProcessor(Map map) {
                        // Action Error
                        if (map.get("error") != null) {
                            String error = (String) map.get("error").toString();
                            MessageBox.alert(LocaleUtils.getTextWithoutException(error));
                        } else {
                            List items = (List) map.get("items");
                            int totalNumber = ((Integer) map.get("totalNumber")).intValue();
                            loadResponse(jsObject, true, totalNumber, ArrayUtils.listToArray(items));
                        }
                    }
                };
                rpc.rpcCallBackExec("shipment2ClientManager", "getVehcileData", params, false);
            }
        };
    }

    /**
     * Passes the selected record's id to the data accessor, with false as the second argument.
     */
    protected void onClick() {
        getData().confirmData(getSelectRecordId(), false);
    }
}
