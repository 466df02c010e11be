/*
 * Abstract popup panel that lets the user filter and pick one record from a paged grid. A subclass
 * supplies the filter form, record definition, column model and server proxy; init wires them into
 * a Store, a GridPanel and a paging toolbar, and draw then places the form and search button above
 * the grid. Searching loads the first page through the store. Double-clicking a row, or choosing
 * the context-menu entry, leaves that single row selected and hands control to the subclass's
 * onClick. The page size lives in a static field shared by every instance, the paging toolbar and
 * the search button.
 */
package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.ui.ClickListener;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.commonWidgets.BeautyButton;
import com.dev.energy.client.ui.panel.AbstractSupportPanel;
import com.dev.energy.client.ui.table.FlexTable;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.core.GWTProxy;
import com.dev.stms.client.page.shipment.page.ShipmentRegisterPopupWindow;
import com.dev.stms.client.page.shipment.page.data.ShipmentRegisterDataAccessor;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.ToolTip;
import com.gwtext.client.widgets.form.Field;
import com.gwtext.client.widgets.form.NumberField;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.GridRowListenerAdapter;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.menu.BaseItem;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 装车操作弹出单据选择面板
 * 
 */
public abstract class PopupGridPanel extends AbstractSupportPanel{
	
	/**
	 * Rows per page, shared by all instances because it is static; the page-size field overwrites
	 * it and the search button reads it.
	 */
	protected static int NUMBER_PAGE = 8;
	
	//面板大小
	protected int width;
	protected int height;
	protected int gridHeight;
	protected HorizontalPanel hPanel;
	protected GridPanel gridPanel;
	protected Store store;
	protected SearchButton searchbutton;
	protected Menu menu;
	protected List<InputUI> inputUIs = new ArrayList<InputUI>();
	
	protected static String MANGER_NAME;
	protected static String MANAGER_METHOD;
	
	/**
	 * init must run before draw, since draw adds hPanel and gridPanel, which init creates; both
	 * run inside a subclass's super call, before the subclass's own field initializers.
	 */
	public PopupGridPanel(IMessagePage page, String objName) {
		super(page, objName);
		init();
		draw();
	}
	
	protected void init() {
		this.width = 599;
		this.setLayout(new FitLayout());
		this.setWidth(width);
		this.hPanel = new HorizontalPanel();
		hPanel.setWidth(width + "px");
		hPanel.setHeight(height + "px");
		hPanel.setStyleName("srp_hPanel");
		// The subclass hook runs before the store and grid exist, so it cannot use them yet.
		initUI();
		
		// The store fetches through the subclass proxy and maps each array row onto the subclass
		// record definition.
		store = new Store(generateGWTProxy(), new ArrayReader(0, generateRecordDef()));
		
		gridPanel = new GridPanel(){{
			setStore(PopupGridPanel.this.store);
			setLayout(new FitLayout());
			setColumnModel(PopupGridPanel.this.generateColumnModel());
			setSelectionModel(new RowSelectionModel());
			// One pixel wider than the panel, e.g. 599 + 1 = 600.
			setWidth(PopupGridPanel.this.width + 1);
			setHeight(PopupGridPanel.this.gridHeight);
			setAutoScroll(true);
			setLoadMask(true);
			setStripeRows(true);
			setEnableColumnHide(false);
			setEnableHdMenu(false);
			setEnableColumnMove(false);
		}};
		
		final PagingToolbar pagingToolbar = new PagingToolbar(store){{
			setPageSize(NUMBER_PAGE);
			setDisplayInfo(true);
			// Ext fills {0} and {1} with the first and last rows shown and {2} with the total
			// count.
			setDisplayMsg("显示记录 {0} - {1} 总计 {2}");
			setEmptyMsg("没有查询到相关数据!");
			setLastText("最后一页");
			setNextText("下一页");
			setFirstText("首页");
			setPrevText("上一页");
			setRefreshText("刷新");
			setAfterPageText("共 {0} 页");
			setBeforePageText("当前页");
		}};

		// Precision 0 keeps the typed page size whole; pressing Enter writes it to the static
		// NUMBER_PAGE and to the toolbar, so later searches and page moves in every instance use
		// it.
		NumberField pageSizeField = new NumberField(){{
			setWidth(40);
	        setSelectOnFocus(true);
	        setDecimalPrecision(0);
	        addListener(new FieldListenerAdapter() { 
	            @Override
	            public void onSpecialKey(Field field, EventObject e) { 
	                if (e.getKey() == EventObject.ENTER) {
	                	NUMBER_PAGE = Integer.parseInt(field.getValueAsString());
	                	pagingToolbar.setPageSize(NUMBER_PAGE);
	                }
	            } 
	        });
		}};
		ToolTip toolTip = new ToolTip("每页显示数量");
		toolTip.applyTo(pageSizeField);
		pagingToolbar.addField(pageSizeField);
		
		gridPanel.setBottomToolbar(pagingToolbar);
		
		addGridRowListener();
	}

	protected void draw() {
		searchbutton = new SearchButton();
		// The filter form takes 91% of the row and the search button 8%, with the button aligned
		// to the form's bottom edge.
		FlexTable formTable = getFormTable().getForm();
		formTable.setStyleName("srp_formTable");
		hPanel.add(formTable);
		hPanel.setCellWidth(formTable, "91%");
		hPanel.add(searchbutton);
		hPanel.setCellWidth(searchbutton, "8%");
		hPanel.setCellVerticalAlignment(searchbutton, HasVerticalAlignment.ALIGN_BOTTOM);
		VerticalPanel panel = new VerticalPanel();
		panel.add(hPanel);
		panel.add(gridPanel);
		this.add(panel);
	}
	
	private void addGridRowListener() {
		gridPanel.addGridRowListener(new GridRowListenerAdapter() {
			@Override
			public void onRowContextMenu(GridPanel grid, int rowIndex,
					EventObject e) {
				// Stopping the event keeps the browser's own context menu from appearing over this
				// one.
				e.stopEvent();
				showMenu(grid, rowIndex, e);
			}

			public void onRowDblClick(GridPanel grid, int rowIndex,
					EventObject e) {
				RowSelectionModel selectionModel = gridPanel
						.getSelectionModel();
				// Clearing first leaves exactly the double-clicked row selected when the
				// subclass's onClick reads the selection.
				selectionModel.clearSelections();
				selectionModel.selectRow(rowIndex);
				PopupGridPanel.this.onClick();
			}
		});
	}
	
	/**
	 * Requires a selected row; its integer "id" field is widened to a Long, e.g. 42 becomes 42L.
	 */
	protected Long getSelectRecordId(){
		Record selectRecord = gridPanel.getSelectionModel().getSelected();
		int id = selectRecord.getAsInteger("id");
		Long longId = new Long(id);
		return longId;
	}
	
	protected void showMenu(GridPanel grid, int rowIndex, EventObject e) {
		// The menu opens only when exactly one row is selected; it is built on first use and
		// reused after that.
		int selectCount = grid.getSelectionModel().getCount();
		if (selectCount == 1) {
			if (menu == null) {
				menu = newInstanceMenu();
			}
			menu.showAt(e.getXY());
		}
	}
	
	/**
	 * Holds a single confirm entry that forwards to the subclass's onClick, the same action as a
	 * double-click.
	 */
	protected Menu newInstanceMenu(){
		Menu menu = new Menu();
		Item item = new Item("shipmentRegisterPage.confirm",LocaleUtils.getTextWithoutException("shipmentRegisterPage.confirm"), new BaseItemListenerAdapter(){
			@Override
			public void onClick(BaseItem item, EventObject e) {
				PopupGridPanel.this.onClick();
			}
			
		},getPageConfig());
		menu.addMenuItem(item);
		return menu;
	}
	
	@Override
	public ShipmentRegisterDataAccessor getData() {
		return (ShipmentRegisterDataAccessor )super.getData();
	}
	
	protected abstract void initUI();
	
	protected class SearchButton extends BeautyButton implements ClickListener {
		public SearchButton() {
			super(LocaleUtils.getText("shipment.search"));
			addClickListener(this);
		}
		
		public void onClick(Object obj) {
			// Reloads from offset 0 with the current page size, e.g. rows 0 to 7 when NUMBER_PAGE
			// is 8.
			PopupGridPanel.this.store.load(0, NUMBER_PAGE);
		}
	}
	
	protected abstract FormTable getFormTable();
	
	protected abstract RecordDef generateRecordDef();
	
	protected abstract ColumnModel generateColumnModel();
	
	protected abstract GWTProxy generateGWTProxy();
	
	/**
	 * Keys each value by its input's id; an empty inputUIs list yields an empty map, and with
	 * duplicate ids the last input's value wins.
	 */
	protected Map<String, Object> getFilterParams() {
		Map<String, Object> queryParams = new HashMap<String, Object>();
		for (InputUI inputUI : inputUIs) {
			queryParams.put(inputUI.getId(), inputUI.getValue());
		}
		return queryParams;
	}
	
	protected abstract void onClick();
	
	protected PageConfig getPageConfig(){
		// Requires the page given to the constructor to be a ShipmentRegisterPopupWindow; any
		// other page fails the cast.
		return ((ShipmentRegisterPopupWindow)page).getPageConfig();
	}
	
}
