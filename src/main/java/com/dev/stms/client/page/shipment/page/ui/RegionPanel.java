/*
 * Shows one region of the shipment page: a collapsible search strip above a paged, drag-enabled
 * grid of the legs that belong to the shipment currently open in that region. Every load goes
 * through a GWTProxy that sends the current shipment, the page and the search values to the
 * server, so reload, reset, the search button and the paging toolbar all end in the same RPC. A
 * right-click menu, whose items are shown and enabled from the selection and shipment state,
 * drives moves between regions, reordering by sortIndex, splitting and un-splitting legs, and each
 * of these is handed to the page data object returned by getData. Drops from the shipment tree
 * open a shipment in this region, and rows dropped from a grid are either reordered within it or
 * moved into this region's shipment. Two modal windows, one for splitting a leg and one for typing
 * a target position, gather input before calling the same data operations.
 */
package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.rpc.DefineRPCAdapter;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.TextUI;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.core.GWTProxy;
import com.dev.stms.client.page.model.CustomLegs;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.shipment.AbstractShipmentPage;
import com.dev.stms.client.page.shipment.page.ShipmentConstant;
import com.dev.stms.client.page.shipment.page.ShipmentRegisterPopupWindow;
import com.dev.stms.client.page.shipment.page.panel.ShipmentWestPanel;
import com.dev.stms.client.page.shipment.page.utils.GridUtils;
import com.dev.stms.client.page.shipment.page.utils.GxtUIFactory;
import com.dev.stms.client.page.utils.ArrayUtils;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.EventCallback;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.core.RegionPosition;
import com.gwtext.client.core.UrlParam;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.MemoryProxy;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.dd.DragData;
import com.gwtext.client.dd.DragSource;
import com.gwtext.client.dd.DropTarget;
import com.gwtext.client.dd.DropTargetConfig;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.MessageBox;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.ToolTip;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.event.WindowListenerAdapter;
import com.gwtext.client.widgets.form.Checkbox;
import com.gwtext.client.widgets.form.Field;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.Label;
import com.gwtext.client.widgets.form.NumberField;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.form.event.CheckboxListenerAdapter;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;
import com.gwtext.client.widgets.grid.BaseColumnConfig;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.EditorGridPanel;
import com.gwtext.client.widgets.grid.GridDragData;
import com.gwtext.client.widgets.grid.GridEditor;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.GridView;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.GridCellListenerAdapter;
import com.gwtext.client.widgets.grid.event.GridRowListenerAdapter;
import com.gwtext.client.widgets.layout.BorderLayout;
import com.gwtext.client.widgets.layout.BorderLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.layout.HorizontalLayout;
import com.gwtext.client.widgets.layout.VerticalLayout;
import com.gwtext.client.widgets.menu.BaseItem;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;
import com.gwtext.client.widgets.tree.TreeDragData;
import com.gwtext.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state shared by one region. currentShip and regionName decide what is loaded and which
 * menu items apply, and both stay unset until reload or setRegionTitle assigns them.
 */
public abstract class RegionPanel extends AbstractPanel {

    protected SearchPanel searchPanel;               //查询条件面板
    protected DropTargetGridPanel gridPanel;         //数据面板
    protected Store store;                           //缓存数据
    /**
     * While this is null, the proxy answers loads with an empty page and showGridMenu shows no
     * menu.
     */
    protected CustomShipment currentShip;            //当前配置单
    /**
     * Set only by setRegionTitle, and compared with ShipmentConstant.AREGION and BREGION to decide
     * which region an operation targets.
     */
    protected String regionName;                     //A区或者B区

    /**
     * Unchecked on every reload and reset, so it never claims a selection over a freshly loaded
     * page.
     */
    Checkbox selectAll;                              //全选复选框
    /**
     * Assigned only when an UnbindWindow with package details is built; showUnbindWindow and the
     * window's unbind handler read it from this field.
     */
    EditorGridPanel editGridPanel;                   //可编辑的gridPanel

    /**
     * Static, so one value is shared by every region panel. It falls back to 50 when the global
     * SHIPMENT_PAGE_SIZE parameter is absent, otherwise it parses that parameter's string form.
     * The page-size field below overwrites it for all panels.
     */
    protected static int NUMBER_PAGE = ApplicationWindow.context.getGlobalParams().get(
            "SHIPMENT_PAGE_SIZE") == null ? 50 : Integer.valueOf(
            ApplicationWindow.context.getGlobalParams().get("SHIPMENT_PAGE_SIZE").toString()).intValue();

    /**
     * 构造器
     *
     * @param page 页面
     * @param name 组件名称
     */

    public RegionPanel(IMessagePage page, String name) {
        super(page, name);
    }

    protected void init() {
        // The menu factory is created here, and showGridMenu later asks it for the region menu.
        rightContextMenu = new RightContextMenu(this);
        setLayout(new BorderLayout());
        setCollapsible(true);
        setAutoDestroy(true);

        // Built before the grid, so searchPanel is already in place whenever a load reads its
        // input values.
        this.searchPanel = new SearchPanel();

        initGridPanel();
    }

    /**
     * Must follow init: it only places the searchPanel and gridPanel that init creates into the
     * north and center regions.
     */
    public void draw() {
        add(searchPanel, new BorderLayoutData(RegionPosition.NORTH) {
            {
                setCollapseModeMini(true);
            }
        });

        add(gridPanel, new BorderLayoutData(RegionPosition.CENTER));
    }


    private void initGridPanel() {

        // Rows arrive as arrays, so ArrayReader, with the id at index 0, maps each array onto the
        // record definition from GridUtils. The GWTProxy built below is what every store.load goes
        // through.
        this.store = new Store(generateGWTProxy(), new ArrayReader(0, generateRecordDef()));

        this.gridPanel = new DropTargetGridPanel(name) {
            {
                setStore(RegionPanel.this.store);
                setColumnModel(generateColumnModel());
                setSelectionModel(new RowSelectionModel());
                // Sizes follow the browser window at build time. For example, a 1280 by 968 window
                // gives a width of 770 and a height of (968 - 168) / 2 - 30 = 370.
                setWidth(Window.getClientWidth() - 510);
                setHeight((Window.getClientHeight() - 168) / 2 - 30);
                setAutoScroll(true);
                setLoadMask(true);
                setStripeRows(true);
                setEnableColumnHide(false);
                setEnableHdMenu(false);
                setEnableColumnMove(false);
                setBorder(false);
                // Dragging uses the group gtGroup, the same group the drop target in
                // addDropTargetConfig listens on, so rows can move between grids that share it.
                setEnableDragDrop(true);
                setDdGroup("gtGroup");
            }
        };

        PagingToolbar pagingToolbar = new PagingToolbar(store) {
            {
                // The page size comes from the shared NUMBER_PAGE, the same value every store.load
                // in this class passes as its limit.
                setPageSize(NUMBER_PAGE);
                setDisplayInfo(true);
                setDisplayMsg("显示记录 {0} - {1} 总计 {2}");
                setEmptyMsg("没有查询到相关数据!");
                setLastText("最后一页");
                setNextText("下一页");
                setFirstText("首页");
                setPrevText("上一页");
                setRefreshText("刷新");
                setAfterPageText("共 {0} 页");
                setBeforePageText("当前页");
            }
        };

        // Acts only on the rows the store holds, which is the current page, not on every leg of
        // the shipment.
        selectAll = new Checkbox("全选", new CheckboxListenerAdapter() {
            public void onCheck(Checkbox field, boolean checked) {
                if (checked) {
                    gridPanel.getSelectionModel().selectAll();
                } else {
                    gridPanel.getSelectionModel().clearSelections();
                }
            }
        });

        // Page-size editor that accepts a whole number from 20 to 300.
        NumberField pageSizeField = new NumberField() {
            {
                setWidth(40);
                setSelectOnFocus(true);
                setDecimalPrecision(0);
                setMaxValue(300);
                setMinValue(20);
                addListener(new FieldListenerAdapter() {
                    // Any special key other than Enter, or Enter on an invalid value, returns
                    // focus to the field and leaves the page size unchanged.
                    public void onSpecialKey(Field field, EventObject e) {
                        if (!field.isValid() || e.getKey() != EventObject.ENTER) {
                            field.focus(true);
                            return;
                        } else {
                            // A valid Enter writes the static NUMBER_PAGE, so later loads in every
                            // region panel use the new size, and it also updates this toolbar. For
                            // example, typing 100 sets both to 100.
                            NUMBER_PAGE = Integer.parseInt(field.getValueAsString());
                            pagingToolbar.setPageSize(NUMBER_PAGE);
                        }
                    }
                });
            }
        };

        ToolTip toolTip = new ToolTip("每页显示数量不可小于20,大于300");
        toolTip.applyTo(pageSizeField);

        pagingToolbar.addSeparator();
        pagingToolbar.addField(selectAll);
        pagingToolbar.addSeparator();
        pagingToolbar.addField(pageSizeField);

        gridPanel.setBottomToolbar(pagingToolbar);


        addGridRowListener();

        // Whether the grid accepts drops is decided once at build time by the shared flag
        // ShipmentWestPanel.DROP_TARGET.
        if (ShipmentWestPanel.DROP_TARGET) {
            addDropTargetConfig(gridPanel);
        }
    }

    /**
     * Registers the grid as a drop target in gtGroup. Grid rows go to dropTargetEvent, tree nodes
     * open their shipment in this region, and any other drag data is refused.
     */
    protected void addDropTargetConfig(GridPanel gridPanel) {
        DropTargetConfig cfg = new DropTargetConfig();
        cfg.setdDdGroup("gtGroup");
        new DropTarget(gridPanel, cfg) {
            @Override
            public boolean notifyDrop(DragSource source, EventObject e, DragData data) {

                if (data instanceof GridDragData) {
                    GridDragData gridDragData = (GridDragData) data;
                    return dropTargetEvent(gridPanel, gridDragData, e);
                } else if (data instanceof TreeDragData) {
                    TreeDragData treeDragData = (TreeDragData) data;
                    TreeNode treeNode = treeDragData.getTreeNode();
                    // The node's user object is cast to CustomShipment and opened in the region
                    // this panel represents, matched by regionName.
                    if (ShipmentConstant.AREGION.equals(regionName)) {
                        getData().shipmentOpenInARegion((CustomShipment) treeNode.getUserObject());
                    }
                    if (ShipmentConstant.BREGION.equals(regionName)) {
                        getData().shipmentOpenInBRegion((CustomShipment) treeNode.getUserObject());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public String notifyOver(DragSource source, EventObject e, DragData data) {
                // Always reports the drop as allowed; refusing a drop happens only in notifyDrop.
                return "x-dd-drop-ok";
            }
        };
    }

    /**
     * Chooses between reordering and moving. getGrid returns the grid the rows were dragged from,
     * so equal ids mean the drag stayed within this grid. Otherwise the rows move from the other
     * region's shipment into currentShip, and with no shipment open here the drop is refused.
     */
    public boolean dropTargetEvent(GridPanel gridPanel, GridDragData gridDragData, EventObject e) {
        GridPanel targetGrid = gridDragData.getGrid();
        String targetId = targetGrid.getId();
        String id = gridPanel.getId();
        Record[] records = gridDragData.getSelections();
        if (records == null || records.length == 0) return false;

        List selectIds = getSelectLegsIds(records);
        // srcShip is always the opposite region's shipment: an A-region panel takes from B, and a
        // B-region panel takes from A.
        CustomShipment srcShip = ShipmentConstant.AREGION.equals(regionName) ? getData()
                .getBRegionShip() : getData().getARegionShip();
        if (targetId.equals(id)) {
            return dropTargetEventGrid(gridPanel, gridDragData, e, records, selectIds);
        } else {
            if (currentShip == null) return false;
            getData().moveToTempShipment(selectIds, currentShip, srcShip);
            return true;
        }
    }

    /**
     * Reorders by dropping onto a row. The target row's sortIndex becomes the destination, and the
     * direction is -1 when it lies above the dragged block and 1 below it. For example, dragging
     * rows with sortIndex 5 to 7 onto sortIndex 2 gives sort -1, onto 9 gives 1, and onto 6 is
     * refused because 6 falls inside the block.
     */
    protected boolean dropTargetEventGrid(GridPanel gridPanel, GridDragData gridDragData,
                                          EventObject e, Record[] records, List selectIds) {
        GridView view = gridPanel.getView();
        // findRowIndex gives a negative index when the pointer is not over a row, such as the
        // empty space below the last row.
        int droppedRow = view.findRowIndex(e);
        if (droppedRow < 0) return false;
        // The view row indexes the store records, which are in the same order on this page.
        int droppedIndexSort = store.getRecords()[droppedRow].getAsInteger("sortIndex");
        int min = getSelectMinSortIndex(records);
        int max = getSelectMaxSortIndex(records);

        // These two read the grid's current selection, not the dragged records.
        int _max = getSelectMaxSortIndex();
        int _min = getSelectMinSortIndex();

        int sort = 0;

        if (droppedIndexSort >= min && droppedIndexSort <= max) {
            return false;
        }
        if (droppedIndexSort < min) {
            sort = -1;
        } else {
            sort = 1;
        }
        if (droppedIndexSort != _max || droppedIndexSort != _min) {
            moveToSortIndex(droppedIndexSort, sort, false);
        }
        return true;
    }

    /**
     * Builds the proxy behind every store.load. It turns start and limit into a one-based page
     * number and calls findLegsByCustomShipment with the current shipment and the search values.
     */
    protected GWTProxy generateGWTProxy() {
        return new GWTProxy() {
            @Override
            public void load(final int start, final int limit, String sort, String dir,
                             final JavaScriptObject o, UrlParam[] baseParams) {
                // With no shipment open, it answers with an empty successful page and makes no
                // server call; this is how reset clears the grid.
                if (currentShip == null) {
                    loadResponse(o, true, 0, new Object[][]{});
                    return;
                }

                Map<String, Object> params = new HashMap();
                // One-based page number: start 100 with limit 50 gives page 3, and start 0 gives
                // page 1.
                params.put("pagingPage", new Integer((start / limit) + 1));
                params.put("pagingNumberPer", new Integer(limit));
                params.put("clientEntity", currentShip);
                params.put("params", searchPanel.getInputUIsValues());
                DefineRPCAdapter rcp = new DefineRPCAdapter() {

                    public void successProcessor(Map map) {
                        // A non-null error entry is shown through its localized text, and the load
                        // is reported as failed with no rows.
                        if (map.get("error") != null) {
                            String error = map.get("error").toString();
                            MessageBox.alert(LocaleUtils.getTextWithoutException(error));
                            loadResponse(o, false, 0, new Object[][]{});
                            return;
                        }
                        List items = (List) map.get("result");
                        // totalNumber feeds the paging toolbar's totals, while result holds only
                        // the rows of this page.
                        int totalNumber = (Integer) map.get("totalNumber");
                        loadResponse(o, true, totalNumber, ArrayUtils.listToArray(items));
                        // Tooltips attach to rendered cells, so this call must come after
                        // loadResponse has filled the grid.
                        applyToolTips();    //给表中字段加提示  应在加载表完成后在执行
                    }
                };

                rcp.rpcCallBackExec("shipment2ClientManager", "findLegsByCustomShipment", params, false);
            }
        };
    }

    /**
     * Right-click opens the region menu instead of the browser's menu; double-click narrows the
     * selection to that single row.
     */
    private void addGridRowListener() {
        gridPanel.addGridRowListener(new GridRowListenerAdapter() {
            public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
                e.stopEvent();
                showGridMenu(grid, rowIndex, e);
            }

            public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
                RowSelectionModel model = gridPanel.getSelectionModel();
                model.clearSelections();
                model.selectRow(rowIndex);
            }
        });
    }

    /**
     * No menu is shown without an open shipment or loaded rows. The menu is fetched from
     * rightContextMenu once and then reused, so each opening refreshes the item states first.
     */
    protected void showGridMenu(GridPanel grid, int rowIndex, EventObject e) {
        if (currentShip == null) return;
        if (store.getCount() < 1) return;
        if (menu == null) {
            menu = rightContextMenu.getRegionMenu();
        }
        updateGridMenuItemStatus(grid, rowIndex);
        menu.showAt(e.getXY());
    }

    /**
     * Sets visibility and enablement of the region menu items by their position in the menu from
     * getRegionMenu, so these indexes depend on that menu's item order. Visibility depends on
     * whether currentShip is shipping and on the region; enablement depends on the selection
     * count, the selection's sortIndex range and the shipment pointer.
     */
    protected void updateGridMenuItemStatus(GridPanel grid, int rowIndex) {
        int selectCount = grid.getSelectionModel().getCount();
        if (currentShip.isShipping()) {
            menu.getMenuItems()[1].setVisible(false);
            menu.getMenuItems()[4].setVisible(false);  //移动
            menu.getMenuItems()[6].setVisible(false);  //移到
            menu.getMenuItems()[7].setVisible(false);  //上移一格
            menu.getMenuItems()[8].setVisible(false);  //下移一格
            menu.getMenuItems()[9].setVisible(true);  //分拆
            menu.getMenuItems()[10].setVisible(true);  //取消分拆
        } else {
            menu.getMenuItems()[1].setVisible(true);
            menu.getMenuItems()[4].setVisible(true);
            menu.getMenuItems()[6].setVisible(true);
            menu.getMenuItems()[7].setVisible(true);
            menu.getMenuItems()[8].setVisible(true);
            menu.getMenuItems()[9].setVisible(false);
            menu.getMenuItems()[10].setVisible(false);
        }
        if (regionName.equals(ShipmentConstant.AREGION)) {
            menu.getMenuItems()[2].setVisible(false);   //移向A区配置单
            menu.getMenuItems()[3].setVisible(true);    //移向B区配置单
        } else {
            menu.getMenuItems()[2].setVisible(true);
            menu.getMenuItems()[3].setVisible(false);
        }


        // The pointer serves as the last sortIndex. With min 1 and pointer 1, items 6 to 8 are all
        // disabled. With min 1 and max equal to the pointer, the whole range is selected, so item
        // 6 is disabled.
        if (selectCount > 0) {
            int min = getSelectMinSortIndex();
            int max = getSelectMaxSortIndex();
            menu.getMenuItems()[4].setDisabled(false); //移动
            menu.getMenuItems()[5].setDisabled(!isMoveBack());  //回退
            if (min == 1 && min == currentShip.getPointer()) {
                menu.getMenuItems()[6].setDisabled(true);
                menu.getMenuItems()[7].setDisabled(true);
                menu.getMenuItems()[8].setDisabled(true);
            } else {
                if (min == 1 && max == currentShip.getPointer()) {
                    menu.getMenuItems()[6].setDisabled(true);
                } else {
                    menu.getMenuItems()[6].setDisabled(false);
                }
                // Up is disabled at the top (min 1) and down at the bottom (max equals the
                // pointer). For example, a selection spanning 1 to 3 with pointer 10 allows down
                // and move-to but not up.
                if (min == 1) {
                    menu.getMenuItems()[7].setDisabled(true);
                } else {
                    menu.getMenuItems()[7].setDisabled(false);
                }
                if (max == currentShip.getPointer()) {
                    menu.getMenuItems()[8].setDisabled(true);
                } else {
                    menu.getMenuItems()[8].setDisabled(false);
                }
            }
        } else {
            menu.getMenuItems()[4].setDisabled(true);
            menu.getMenuItems()[5].setDisabled(true);
            menu.getMenuItems()[6].setDisabled(true);
            menu.getMenuItems()[7].setDisabled(true);
            menu.getMenuItems()[8].setDisabled(true);
        }
        // Moving into a region needs both a selection and a shipment open in that target region;
        // each check reads the target panel through the page.
        if (getARegionPanel().getCurrentShip() != null && selectCount > 0) {
            menu.getMenuItems()[2].setDisabled(false);
        } else {
            menu.getMenuItems()[2].setDisabled(true);
        }
        if (getBRegionPanel().getCurrentShip() != null && selectCount > 0) {
            menu.getMenuItems()[3].setDisabled(false);
        } else {
            menu.getMenuItems()[3].setDisabled(true);
        }

        // Splitting works on exactly one leg, while cancelling a split needs at least one selected
        // leg and checkCancelUnbind to pass.
        if (selectCount == 1) {
            menu.getMenuItems()[9].setDisabled(false);   //分拆
        } else {
            menu.getMenuItems()[9].setDisabled(true);
        }

        if (selectCount > 0 && checkCancelUnbind()) {
            menu.getMenuItems()[10].setDisabled(false);   //取消分拆
        } else {
            menu.getMenuItems()[10].setDisabled(true);
        }
    }

    /**
     * Creates a temporary shipment with the given code from the selected leg ids and currentShip.
     */
    protected void createTempShipment(String code) {
        getData().createTempShipment(getSelectLegsIds(), code, currentShip);
    }

    /**
     * Passes only when no selected ecNo ends in the character 1. The check rebuilds each value
     * with its last character replaced by 1 and compares it with the original. For example, X-2
     * becomes X-1, which differs, so that row passes; X-1 stays X-1, which fails the whole check.
     * An empty selection passes.
     */
    protected boolean checkCancelUnbind() {
        Record[] records = getSelectRecords();
        for (int i = 0; i < records.length; i++) {
            String ecNo = records[i].getAsString("ecNo");
            String regEcNo = ecNo.substring(0, ecNo.length() - 1) + "1";
            if (regEcNo.equals(ecNo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first non-empty shipmentMethod among the loaded page's rows, or an empty string
     * when the page is empty or no row has one. The dispatch handlers use it as the target
     * region's method.
     */
    public String getRegionShipmentMethod() {
        Record[] records = store.getRecords();
        if (records.length == 0) return "";
        for (int i = 0; i < records.length; i++) {
            String shipMethod = records[i].getAsString("shipmentMethod");
            if (!StringUtils.isEmpty(shipMethod)) {
                return shipMethod;
            }
        }
        return "";
    }

    /**
     * Checks only the rows of the currently loaded page, comparing the id field read as an int and
     * widened to Long.
     */
    public boolean contains(Long id) {
        Record[] records = store.getRecords();
        for (int i = 0; i < records.length; i++) {
            Long _id = new Long(records[i].getAsInteger("id"));
            if (id.equals(_id)) return true;
        }
        return false;
    }

    protected Record[] getSelectRecords() {
        return gridPanel.getSelectionModel().getSelections();
    }

    /**
     * True unless some selected row has isMoveBack equal to the string false. An empty selection
     * gives true, though the menu already disables move-back when nothing is selected.
     */
    private boolean isMoveBack() {
        Record[] records = getSelectRecords();
        for (int i = 0; i < records.length; i++) {
            String isMoveBack = records[i].getAsString("isMoveBack");
            if ("false".equals(isMoveBack)) {
                return false;
            }
        }
        return true;
    }

    protected List<Long> getSelectLegsIds() {
        Record[] records = getSelectRecords();
        return getSelectLegsIds(records);
    }

    /**
     * Collects each record's id field in selection order, as Long values read through
     * getAsInteger.
     */
    protected List<Long> getSelectLegsIds(Record[] records) {
        List<Long> ids = new ArrayList();
        for (int i = 0; i < records.length; i++) {
            ids.add(new Long(records[i].getAsInteger("id")));
        }
        return ids;
    }

    protected int getSelectMinSortIndex() {
        return getSelectMinSortIndex(getSelectRecords());
    }

    protected int getSelectMinSortIndex(Record[] records) {
        // The minimum starts at the first record's sortIndex; an empty selection yields 100.
        int min = records.length == 0 ? 100 : records[0].getAsInteger("sortIndex");
        for (int i = 0; i < records.length; i++) {
            if (min > records[i].getAsInteger("sortIndex")) {
                min = records[i].getAsInteger("sortIndex");
            }
        }
        return min;
    }

    /**
     * Starts at 1, so an empty selection yields 1, and sortIndex values below 1 never lower the
     * result.
     */
    protected int getSelectMaxSortIndex(Record[] records) {
        int max = 1;
        for (int i = 0; i < records.length; i++) {
            if (max < records[i].getAsInteger("sortIndex")) {
                max = records[i].getAsInteger("sortIndex");
            }
        }
        return max;
    }

    protected int getSelectMaxSortIndex() {
        return getSelectMaxSortIndex(getSelectRecords());
    }

    /**
     * The index is a row on the store's current page, not a position within the selection.
     */
    protected Record getSelectRecord(int index) {
        return store.getRecords()[index];
    }

    protected Object getSelectRecordValue(int index, String field) {
        return getSelectRecord(index).getAsObject(field);
    }

    private RecordDef generateRecordDef() {
        return new RecordDef(GridUtils.generateFiledDefs());
    }

    private ColumnModel generateColumnModel() {
        return new ColumnModel(GridUtils.generateColumnConfigs());
    }

    /**
     * Stores the region name that every A/B decision in this class relies on, then titles the
     * panel from the shipment and the region.
     */
    protected void setRegionTitle(CustomShipment ship, String regionName) {
        this.regionName = regionName;
        setTitle(GridUtils.generateRegionPanelTitle(ship, regionName));
    }

    /**
     * Loads another shipment into the region. Search values are cleared only when the shipment
     * differs from the current one, so reloading the same shipment keeps the filter. customShip
     * must be non-null because equals is called on it, and currentShip is set before the load
     * because the proxy reads it.
     */
    protected void reload(CustomShipment customShip) {
        selectAll.setChecked(false);
        if (!customShip.equals(currentShip) && searchPanel != null) {
            searchPanel.clearUIValue();
        }
        currentShip = customShip;
        store.load(0, NUMBER_PAGE);
    }

    /**
     * Adds toAddress and description tooltips to the cells in columns 7 and 14, so those positions
     * must match the column order from GridUtils.generateColumnConfigs. Empty values get no
     * tooltip.
     */
    final void applyToolTips() {
        Record[] records = store.getRecords();
        for (int i = 0; i < records.length; i++) {
            String toAddress = records[i].getAsString("toAddress");
            if (!StringUtils.isEmpty(toAddress)) {
                ToolTip toAddressTip = new ToolTip(toAddress);
                toAddressTip.applyTo(gridPanel.getView().getCell(i, 7));
            }
            String description = records[i].getAsString("description");
            if (!StringUtils.isEmpty(description)) {
                ToolTip descriptionTip = new ToolTip(description);
                descriptionTip.applyTo(gridPanel.getView().getCell(i, 14));
            }
        }
    }

    /**
     * currentShip is cleared first so that the following load returns an empty page through the
     * proxy.
     */
    public void reset() {
        this.currentShip = null;
        selectAll.setChecked(false);
        if (store != null)
            store.load(0, NUMBER_PAGE);
        if (searchPanel != null)
            searchPanel.clearUIValue();
    }

    /**
     * Retitles the panel from a new, empty CustomShipment while keeping regionName.
     */
    public void resetNavgate() {
        setRegionTitle(new CustomShipment(), regionName);
    }

    /**
     * Selects the rows whose id is in ids and scrolls to them. rows has one slot per id and is
     * filled in store order; slots for ids not on this page keep the value 0.
     */
    protected void renderSelectRecord(List<Long> ids) {
        if (ids.isEmpty()) return;
        int rows[] = new int[ids.size()];
        int j = 0;
        Record[] records = store.getRecords();
        for (int i = 0; i < records.length; i++) {
            for (Long id : ids) {
                if (records[i].getAsInteger("id") == id.intValue()) {
                    rows[j++] = i;
                }
            }
        }
        gridPanel.getSelectionModel().selectRows(rows);
        // The scroll target is the middle entry of rows times 12. For example, rows {3, 8, 20}
        // gives 8 * 12 = 96.
        gridPanel.getView().scrollToPosition(-1,rows[rows.length/2]*12);
        //选择过后可以删除
        getData().getSelectIds().clear();
    }

    /**
     * Filter strip with customer, route, leg number and address inputs; the proxy sends their
     * values as params on each load.
     */
    protected class SearchPanel extends Panel {
        FormTable formTable;
        ListUI customerListUI, routeListUI;
        TextUI legNoText, addressText;
        SearchButton searchButton;
        Panel bottomPanel;

        protected SearchPanel() {
            init();
            draw();
        }

        protected void init() {
            // Starts collapsed, with a fixed height of 40 pixels.
            collapse();
            setLayout(new BorderLayout());
            setHeight(40);
            setWidth(Window.getClientWidth());

            formTable = new FormTable();

            customerListUI = GxtUIFactory.createCustomerListUI("legs.customer", false, false, 1, 100);
            routeListUI = GxtUIFactory.createRouteListUI("legs.route", false, false, 1, 100);
            legNoText = GxtUIFactory.createTextUI("legs.legNo", false, false, 1, 70);
            addressText = GxtUIFactory.createTextUI("legs.address", false, false, 1, 100);

            searchButton = new SearchButton(LocaleUtils
                    .getText("shipment.filter.button"), new ClickListener() {
                public void onClick(Widget sender) {
                    // A search reloads from the first page, and the proxy reads the current input
                    // values at load time.
                    store.load(0, NUMBER_PAGE);
                }
            });
        }

        protected void draw() {

            customerListUI.addToTable(formTable, 1, 1);
            routeListUI.addToTable(formTable, 1, 3);
            legNoText.addToTable(formTable, 1, 5);
            addressText.addToTable(formTable, 1, 7);

            Panel panel = new Panel();
            panel.setPaddings(6, 6, 0, 0);
            panel.setLayout(new HorizontalLayout(15));
            panel.add(formTable.getForm());
            panel.add(searchButton);

            add(panel, new BorderLayoutData(RegionPosition.CENTER));

            // A thin, collapsed strip in the south. Trying to expand it collapses the whole search
            // panel instead, and returning false keeps the strip itself collapsed.
            bottomPanel = new Panel() {
                {
                    setHeight(5);
                    setCollapsible(true);
                    setCollapsed(true);
                    addListener(new PanelListenerAdapter() {
                        public boolean doBeforeExpand(Panel panel, boolean animate) {
                            SearchPanel.this.setCollapsed(true);
                            return false;
                        }
                    });
                }
            };
            add(bottomPanel, new BorderLayoutData(RegionPosition.SOUTH) {
                {
                    setCollapseModeMini(true);
                }
            });

        }

        /**
         * Maps each input widget's id to its query value; this map goes out as params on every
         * load.
         */
        public Map getInputUIsValues() {
            Map params = new HashMap();
            List inputWidgets = formTable.getInputWidgets();
            for (int i = 0; i < inputWidgets.size(); i++) {
                InputUI customUI = (InputUI) inputWidgets.get(i);
                params.put(customUI.getId(), customUI.getQueryValue());
            }
            return params;
        }

        public void clearUIValue() {
            formTable.resetInputWidgets();
        }

        /**
         * Plain GWT button with the smp_search style and the given click listener.
         */
        class SearchButton extends com.google.gwt.user.client.ui.Button {
            public SearchButton(String html, ClickListener listener) {
                super(html);
                setStyleName("smp_search");
                addClickListener(listener);
            }
        }
    }


    /**
     * Modal window for splitting the leg stored under result in getData().getLegsData(). When the
     * leg has package details, it shows an editable grid of packages and splits from that grid's
     * context menu. When it has none, the leg totals are editable in the form and the split is
     * sent from a button.
     */
    class UnbindWindow extends com.gwtext.client.widgets.Window {

        /**
         * Prefix for the package grid's field and column definitions, which are used in place of
         * the region grid's definitions.
         */
        static final String PREFIX = "shipment.legsDetail.gridPanel";

        LegsFormPanel formPanel;
        /**
         * Decided once in the constructor, before init and draw, because both the form fields and
         * draw branch on it.
         */
        boolean hasDetail = false;

        Menu gridMenu;
        Button unbind;

        Map legPackages = new HashMap();
        /**
         * Shared editor for column 3, created in generateColumnModel; its maximum is reset on
         * every click in that column.
         */
        NumberField numberField;

        public UnbindWindow() {
            hasDetail = hasDetail();
            init();
            draw();
        }

        private boolean hasDetail() {
            return !getLegs().getCustomLegPackages().isEmpty();
        }

        private void init() {
            setTitle(LocaleUtils.getText("legsUnbind.menu.unbind"));
            setLayout(new VerticalLayout());
            setWidth(583);
            setModal(true);
            setResizable(false);
            setCloseAction(CLOSE);
            formPanel = new LegsFormPanel();
        }

        private void draw() {
            add(formPanel);
            if (hasDetail) {
                // The package rows are held in memory, so loading right away fills the grid
                // without a server call.
                MemoryProxy proxy = new MemoryProxy(ArrayUtils.listToArray(getLegs().getCustomLegPackages()));
                Store unbindStore = new Store(proxy, new ArrayReader(0, generateRecordDef()));
                unbindStore.load();

                editGridPanel = new EditorGridPanel() {
                    {
                        setStore(unbindStore);
                        setColumnModel(generateColumnModel());
                        setSelectionModel(new RowSelectionModel());
                        setWidth(572);
                        setHeight(300);
                        setBorder(false);
                        setAutoScroll(true);
                        setClicksToEdit(1);
                        setStripeRows(true);
                        setEnableColumnHide(false);
                        setEnableHdMenu(false);
                        setEnableColumnMove(false);
                        addGridRowListener(new GridRowListenerAdapter() {
                            public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
                                e.stopEvent();
                                showGridMenu(grid, rowIndex, e);
                            }
                        });
                        addGridCellListener(new GridCellListenerAdapter() {
                            public void onCellClick(GridPanel grid, int rowIndex, int colindex, EventObject e) {
                                // Only clicks in column 3, the editable one, adjust the editor.
                                if (3 != colindex) {
                                    return;
                                }
                                Record record = unbindStore.getRecords()[rowIndex];
                                // Takes the name of the record field two places to the right of
                                // the clicked column, which is field 5, and caps the editor at
                                // that field's integer value. For example, a value of 12 limits
                                // entries to 0 through 12.
                                String newQuantity = record.getFields()[colindex + 2];
                                int quantity = record.getAsInteger(newQuantity);
                                numberField.setMaxValue(quantity);
                            }
                        });

                    }
                };
                add(editGridPanel);
            } else {
                // Without package details, the split is sent from the form totals and the window
                // closes.
                unbind = new Button(LocaleUtils.getText("legsUnbind.menu.unbind"));
                unbind.addListener(new ButtonListenerAdapter() {
                    public void onClick(Button button, EventObject e) {
                        getData().unbindLegsWithoutDetail(formPanel.getCommitData());
                        close();
                    }
                });
                setButtonAlign(Position.RIGHT);
                addButton(unbind);
            }
        }

        private RecordDef generateRecordDef() {
            return new RecordDef(GridUtils.generateFiledDefs(PREFIX));
        }

        /**
         * Puts a whole-number editor with minimum 0 and no blanks on column 3; focusing it selects
         * its text, so typing replaces the old value.
         */
        private ColumnModel generateColumnModel() {
            ColumnConfig[] configs = GridUtils.generateColumnConfigs(PREFIX);
            numberField = new NumberField();
            numberField.setAllowBlank(false);
            numberField.setAllowDecimals(false);
            numberField.setMinValue(0);
            numberField.addListener(new FieldListenerAdapter() {
                public void onFocus(Field field) {
                    numberField.selectText();
                }
            });
            configs[3].setEditor(new GridEditor(numberField));
            return new ColumnModel(configs);
        }

        protected void showGridMenu(GridPanel grid, int rowIndex, EventObject e) {
            if (gridMenu == null) {
                gridMenu = getUnbindMenu();
            }
            gridMenu.showAt(e.getXY());
        }

        private Menu getUnbindMenu() {
            Menu menu = new Menu();
            Item unbindItem = new Item("legsUnbind.menu.unbind", LocaleUtils
                    .getText("legsUnbind.menu.unbind"), genUnbindListenerAdapter(), getPageConfig());
            unbindItem.setVisible(true);
            menu.addItem(unbindItem);
            return menu;
        }

        /**
         * Sends every package row, not only the edited ones, as a map from id to newQuantity
         * parsed as Double, together with the leg id, then closes the window.
         */
        private BaseItemListenerAdapter genUnbindListenerAdapter() {
            return new BaseItemListenerAdapter() {
                public void onClick(BaseItem item, EventObject e) {
                    Map param = new HashMap();
                    Record[] records = editGridPanel.getStore().getRecords();
                    for (int i = 0; i < records.length; i++) {
                        Long id = new Long(records[i].getAsInteger("id"));
                        Double quantity = new Double(records[i].getAsString("newQuantity"));
                        param.put(id, quantity);
                    }
                    Map params = new HashMap();
                    params.put("id", getLegs().getId());
                    params.put("unbindLegPackages", param);
                    getData().unbindLegsWithDetail(params);
                    close();
                }
            };
        }

        /**
         * The leg is read from the page data under the result key, so it must be loaded before
         * this window opens; each caller reads it again through this method.
         */
        private CustomLegs getLegs() {
            return (CustomLegs) getData().getLegsData().get("result");
        }

        /**
         * Header form for the leg. Code and locations are always read-only, while quantity, weight
         * and volume are editable only when the leg has no package details.
         */
        private class LegsFormPanel extends FormPanel {
            NumberField quantity, weight, volume;
            TextField fromLocation, toLocation, legCode;

            public LegsFormPanel() {
                init();
                draw();
                initFormPanelValue();
            }

            private void init() {
                setHeight(60);
                setPaddings(5);
                legCode = createTextField("unbind.leg.code");
                fromLocation = createTextField("unbind.leg.fromLocation");
                toLocation = createTextField("unbind.leg.toLocation");

                quantity = createNumberField("unbind.leg.quantity");
                weight = createNumberField("unbind.leg.weight");
                volume = createNumberField("unbind.leg.volume");
            }

            protected void draw() {
                Panel horizontalPanel1 = new Panel() {
                    {
                        setLayout(new HorizontalLayout(15));
                    }
                };
                horizontalPanel1.add(createHorizontalPanel(createLabel("unbind.leg.code", 45), legCode));
                horizontalPanel1.add(createHorizontalPanel(createLabel("unbind.leg.fromLocation", 45), fromLocation));
                horizontalPanel1.add(createHorizontalPanel(createLabel("unbind.leg.toLocation", 45), toLocation));

                Panel horizontalPanel2 = new Panel() {
                    {
                        setLayout(new HorizontalLayout(15));
                    }
                };
                horizontalPanel2.add(createHorizontalPanel(createLabel("unbind.leg.quantity", 45), quantity));
                horizontalPanel2.add(createHorizontalPanel(createLabel("unbind.leg.weight", 45), weight));
                horizontalPanel2.add(createHorizontalPanel(createLabel("unbind.leg.volume", 45), volume));

                add(horizontalPanel1);
                add(horizontalPanel2);
            }

            private TextField createTextField(String name) {
                return new TextField(LocaleUtils.getText(name), name) {
                    {
                        setDisabled(true);
                        setStyleName("popwin_gxt_input");
                    }
                };
            }

            private NumberField createNumberField(String name) {
                return new NumberField(LocaleUtils.getText(name), name) {
                    {
                        setDecimalPrecision(3);
                        setStyleName("popwin_gxt_input");
                        // Reads hasDetail, which the window sets before it constructs this form.
                        setDisabled(hasDetail);
                        setFocusClass("popwin_gxt_input_on");
                    }
                };
            }

            /**
             * Wraps a label and a component in nested horizontal panels; the inner panel uses a 10
             * pixel gap.
             */
            private Panel createHorizontalPanel(Label label, final Component component) {
                final Panel innerPanel = new Panel() {
                    {
                        setLayout(new HorizontalLayout(10));
                        add(component);
                    }
                };
                return new Panel() {
                    {
                        setLayout(new HorizontalLayout(0));
                        setBorder(false);
                        add(label);
                        add(innerPanel);
                    }
                };
            }

            private Label createLabel(String title, int width) {
                return new Label(LocaleUtils.getText(title) + ":") {
                    {
                        setWidth(width);
                    }
                };
            }

            protected void initFormPanelValue() {
                CustomLegs legs = getLegs();
                legCode.setValue(legs.getLegNo());
                fromLocation.setValue(legs.getFromLocationName());
                toLocation.setValue(legs.getToLocationName());
                quantity.setValue(legs.getQuantity());
                weight.setValue(legs.getWeight());
                volume.setValue(legs.getVolume());
            }

            /**
             * Converts the three numbers to Double through their string form and keys them
             * together with the leg id for unbindLegsWithoutDetail.
             */
            public Map getCommitData() {
                Map params = new HashMap();
                params.put("id", getLegs().getId());
                params.put("quantity", Double.valueOf(quantity.getValue().toString()));
                params.put("weight", Double.valueOf(weight.getValue().toString()));
                params.put("volume", Double.valueOf(volume.getValue().toString()));
                return params;
            }
        }
    }

    public CustomShipment getCurrentShip() {
        return currentShip;
    }

    /**
     * Only sets the field without loading; reload both sets it and loads.
     */
    public void setCurrentShip(CustomShipment currentShip) {
        this.currentShip = currentShip;
    }

    /**
     * This accessor and the two region getters below cast page to AbstractShipmentPage, so this
     * panel relies on being hosted by such a page.
     */
    public PageConfig getPageConfig() {
        return ((AbstractShipmentPage) page).getPageConfig();
    }

    protected RegionPanel getARegionPanel() {
        return ((AbstractShipmentPage) page).getARegionPanel();
    }

    protected RegionPanel getBRegionPanel() {
        return ((AbstractShipmentPage) page).getBRegionPanel();
    }

    /**
     * Modal dialog that moves the selection to a typed sortIndex; Enter and the save button both
     * go through moveToSortIndexCheck.
     */
    private class MoveToSortIndexPanel extends com.gwtext.client.widgets.Window {

        FormPanel formPanel;
        NumberField indexText;
        Button saveButton;

        public MoveToSortIndexPanel() {
            init();
            draw();
        }

        protected void init() {
            setTitle(LocaleUtils.getText("moveToSortIndexPanel.move"));
            setLayout(new FitLayout());
            setSize(300, 110);
            setCloseAction(CLOSE);
            setMaximizable(false);
            setModal(true);

            formPanel = new FormPanel();
            formPanel.setPaddings(2);

            indexText = new NumberField(LocaleUtils.getText("moveToSortIndexPanel.move"));
            indexText.setAllowBlank(false);
            indexText.setDecimalPrecision(0);
            indexText.addKeyPressListener(new EventCallback() {
                public void execute(EventObject e) {
                    // Enter acts only when the field holds a valid whole number.
                    if (EventObject.ENTER == e.getKey() && indexText.isValid()) {
                        moveToSortIndexCheck(indexText.getValue().intValue());
                    }
                }
            });

            saveButton = new Button(LocaleUtils.getText("shipment.save"),
                    new ButtonListenerAdapter() {
                        public void onClick(Button button, EventObject e) {
                            if (indexText.isValid()) {
                                moveToSortIndexCheck(indexText.getValue().intValue());
                            }
                        }
                    });
        }

        protected void draw() {
            formPanel.add(indexText);
            formPanel.setButtonAlign(Position.RIGHT);
            formPanel.addButton(saveButton);
            add(formPanel);
        }

        /**
         * Rejects targets that lie inside the selected range or outside 1 to the shipment pointer,
         * then picks the direction the same way drag reordering does. With selection 4 to 6 and
         * pointer 10: 5, 0 and 11 are refused, 2 moves up with sort -1, and 8 moves down with sort
         * 1. The dialog stays open after a refusal and closes after a move.
         */
        private void moveToSortIndexCheck(int sortIndex) {
            if ((sortIndex >= getSelectMinSortIndex() && sortIndex <= getSelectMaxSortIndex())
                    || sortIndex < 1 || sortIndex > currentShip.getPointer()) {

                MessageBox.alert(LocaleUtils.getText("message"), LocaleUtils
                        .getText("moveToSortIndexPanel.indexOutOfBound"));
                return;
            }
            int sort = 0;
            if (sortIndex < getSelectMinSortIndex()) {
                sort = -1;
            } else {
                sort = 1;
            }
            moveToSortIndex(sortIndex, sort, false);
            close();
        }
    }

    /**
     * The menu listeners below read the selection and currentShip when clicked, not when they are
     * created.
     */
    public BaseItemListenerAdapter genCreateShipmentListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                new CreateTempShipmentWindow().show();
            }
        };
    }

    /**
     * Opens the registration window for currentShip and refreshes the shipment list when that
     * window closes.
     */
    public BaseItemListenerAdapter genCreateShipmentInfoListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                ShipmentRegisterPopupWindow window = new ShipmentRegisterPopupWindow(currentShip, getPageConfig());
                window.addListener(new WindowListenerAdapter() {
                    public void onClose(Panel panel) {
                        getData().findShipmentListByInTown();
                    }
                });
                window.show();
            }
        };
    }

    /**
     * Dispatches to the A region only after checkLegShimentMethod accepts the selection against
     * A's shipment and the method of the rows loaded there; this region's shipment is the source.
     */
    public BaseItemListenerAdapter genDispathToARegionListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                if (checkLegShimentMethod(getData().getARegionShip(), getARegionPanel().getRegionShipmentMethod())) {
                    dispathToRegionAdapter(getData().getARegionShip(), currentShip);
                }
            }
        };
    }

    /**
     * Moves the selected leg ids from srcShip to desShip.
     */
    protected void dispathToRegionAdapter(CustomShipment desShip, CustomShipment srcShip) {
        getData().moveToTempShipment(getSelectLegsIds(), desShip, srcShip);
    }

    /**
     * The check applies only when the target shipment is not shipping. All non-empty
     * shipmentMethod values in the selection must agree, and the agreed value must match the
     * target region's method when both are set. For example, a selection of P, empty and P against
     * target Q alerts with targetCheck, while P and Q in the selection alert with
     * dispathLeg.check.
     */
    private boolean checkLegShimentMethod(CustomShipment customShip, String targetShipMethod) {
        if (!customShip.isShipping()) {
            Record[] selectRecords = getSelectRecords();
            String shipMethod = "";
            int size = selectRecords.length;
            if (size > 0) {
                // The first record's method is taken even when it is empty; a later non-empty
                // value then fills it.
                shipMethod = selectRecords[0].getAsString("shipmentMethod");
            }
            if (size > 1) {
                for (int i = 1; i < selectRecords.length; i++) {
                    String temp = selectRecords[i].getAsString("shipmentMethod");
                    if (!StringUtils.isEmpty(temp)) {
                        if (StringUtils.isEmpty(shipMethod)) {
                            shipMethod = temp;
                        } else if (!shipMethod.equals(temp)) {
                            MessageBox.alert(LocaleUtils
                                    .getText("message"), LocaleUtils.getText("dispathLeg.check"));
                            return false;
                        }
                    }
                }
            }
            if (!StringUtils.isEmpty(shipMethod) && !StringUtils.isEmpty(targetShipMethod)) {
                if (!shipMethod.equals(targetShipMethod)) {
                    MessageBox.alert(LocaleUtils
                            .getText("message"), LocaleUtils.getText("dispathLeg.targetCheck"));
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public BaseItemListenerAdapter genDispathToBRegionListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                if (checkLegShimentMethod(getData().getBRegionShip(), getBRegionPanel().getRegionShipmentMethod())) {
                    dispathToRegionAdapter(getData().getBRegionShip(), currentShip);
                }
            }
        };
    }

    public BaseItemListenerAdapter genDispathToShippingListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                moveToShipping();
            }
        };
    }

    /**
     * Passes the selected leg ids with currentShip to moveToUnPlanTempShipment.
     */
    private void moveToShipping() {
        getData().moveToUnPlanTempShipment(getSelectLegsIds(), currentShip);
    }

    /**
     * Passes the selected leg ids and currentShip to moveBackLegs; the menu enables this only when
     * isMoveBack holds for every selected row.
     */
    public BaseItemListenerAdapter genMoveBackListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                getData().moveBackLegs(getSelectLegsIds(), currentShip);
            }
        };
    }

    public BaseItemListenerAdapter genMoveToListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                new MoveToSortIndexPanel().show();
            }
        };
    }

    public BaseItemListenerAdapter genUpListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                // Up and down pass a step of -1 or 1 as both sortIndex and sort, with type true.
                // The drop and dialog paths instead pass a row's sortIndex with type false.
                moveToSortIndex(-1, -1, true);
            }
        };
    }

    public BaseItemListenerAdapter genDownListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                moveToSortIndex(1, 1, true);
            }
        };
    }

    /**
     * Packs the target, direction and type into the parameter map and moves the selected leg ids
     * within currentShip.
     */
    private void moveToSortIndex(int sortIndex, int sort, boolean type) {
        Map param = new HashMap();
        param.put("sortIndex", sortIndex);
        param.put("sort", sort);
        param.put("type", type);

        getData().moveToSortIndex(getSelectLegsIds(), param, currentShip);
    }

    public BaseItemListenerAdapter genUnbindListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                // Uses only the first selected row; the menu enables splitting only when exactly
                // one row is selected.
                Record selectRecord = getSelectRecords()[0];
                Long legId = new Long(selectRecord.getAsInteger("id"));
                getData().opneUnbindLegs(legId, currentShip);
            }
        };
    }

    public BaseItemListenerAdapter genCancelUnbindListenerAdapter() {
        return new BaseItemListenerAdapter() {
            public void onClick(BaseItem item, EventObject e) {
                cancelUnbindLeg();
            }
        };
    }

    /**
     * Decorates the grid after show, because grid cells exist only once they are rendered.
     */
    protected void showUnbindWindow() {
        UnbindWindow unbindWindow = new UnbindWindow();
        unbindWindow.show();
        // the editable grid only exists when the leg has package details
        if (!unbindWindow.hasDetail) {
            return;
        }
        int size = editGridPanel.getStore().getCount();
        for (int i = 0; i < size; i++) {
            // Marks each column 3 cell with the dirty-cell background and a hint tooltip; cells
            // that come back null are skipped.
            Element ele = editGridPanel.getView().getCell(i, 3);
            if (ele != null) {
                ele.getStyle().setProperty("background", "transparent url(images/default/grid/dirty.gif) no-repeat 0 0");
                ToolTip tip = new ToolTip(LocaleUtils.getText("shipment.legsDetail.gridPanel.cell.toolTip"));
                tip.applyTo(ele);
            }
        }
    }

    /**
     * Sends the selected leg ids under ids, together with currentShip; the menu enables this only
     * when checkCancelUnbind passes.
     */
    private void cancelUnbindLeg() {
        Map params = new HashMap();
        params.put("ids", getSelectLegsIds());
        getData().cancelUnbindLeg(params, currentShip);
    }
}
