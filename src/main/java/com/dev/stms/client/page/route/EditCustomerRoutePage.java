/*
 * Popup form for creating or editing a route: a code, a name, a required start and end location,
 * and an ordered list of intermediate stops shown in a table under the form. draw builds all
 * widgets first. It then either fetches the route by id from the "routeManager" service or leaves
 * the form blank. Each successful reply goes through initAllControlKit, which refills the fields,
 * rebuilds routeLines and redraws the stop table. Saving, adding stops, and moving or deleting
 * stops each send a parameter map to a named routeManager method; on success they either
 * repopulate from the reply or reload by the returned id, then ask the parent page to reload.
 * Picking a start or end location rewrites the stop selector's query so it leaves out both
 * endpoints and the stops already listed.
 */
package com.dev.stms.client.page.route;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.RemoteUIConfig;
import com.dev.energy.client.config.page.TextUIConfig;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.dev.energy.client.rpc.CatchPageConfigAsync;
import com.dev.energy.client.rpc.CommitServiceAsync;
import com.dev.energy.client.template.BaseCustomPopupTemplate;
import com.dev.energy.client.ui.AbstractUI;
import com.dev.energy.client.ui.CheckBoxUI;
import com.dev.energy.client.ui.ClickListener;
import com.dev.energy.client.ui.HiddenUI;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.SeparatorUI;
import com.dev.energy.client.ui.TextAreaUI;
import com.dev.energy.client.ui.TextUI;
import com.dev.energy.client.ui.commonWidgets.BeautyButton;
import com.dev.energy.client.ui.page.ICommitPage;
import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.ui.page.IPopupPage;
import com.dev.energy.client.ui.support.MessageKey;
import com.dev.energy.client.ui.table.ButtonBar;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.ui.table.ListSelectionEvent;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.validate.RequiredValidator;
import com.dev.stms.client.customUI.CustomMultiRemoteUI;
import com.dev.stms.client.customUI.CustomRemoteUI;
import com.dev.stms.client.page.model.CustomTransLocation;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ICommitPage through getCommitData; the widget fields are transient, so serialization
 * of the page leaves them out.
 */
public class EditCustomerRoutePage extends BaseCustomPopupTemplate implements ICommitPage,IsSerializable {

	/**
	 * leftFormTable holds the route fields and is the source of both validation and form data on
	 * save and add; transLocationFormTable holds only the stop selector.
	 */
	transient FormTable leftFormTable; 
	transient FormTable sortFormTable; 
	transient FormTable operateFormTable;
	transient FormTable transLocationFormTable;
	
	/**
	 * Each button's constructor stores itself in its field, so the field refers to the most
	 * recently constructed instance of that button type.
	 */
	transient RouteSaveButton save;
	transient AddTransLocationButton add;
	transient UpTransLocationButton up;
	transient DownTransLocationButton down;
	transient DeleteTransLocationButton delete;
	transient MovetoTransLocationButton moveto;
	
	/**
	 * The add handler treats a null value here as a route not yet saved; edit mode fills it from
	 * params before loading.
	 */
	transient HiddenUI routeId;
	transient TextUI routeCode;
	transient TextUI routeName;
	transient FromTransLocationRemote routeFromLocation;
	transient ToTransLocationRemote routeToLocation;
	transient CheckBoxUI routeDisabled;
	transient TextUI routeSpendTime;
	transient TextAreaUI routeDescription;
	transient TextAreaUI routePath;//线路经由
	transient SeparatorUI separator;
	transient TransLocationMultiRemoteUI transLocation;//中途站多参照

	transient ListUI lines;//线路分段
	transient LineTableList tablelistlines;//编辑页面用来显示线路分段的容器
	/**
	 * Client-side ordered list of CustomTransLocation stops: rebuilt by initAllControlKit,
	 * appended to by the add button, and sent whole under "route.lines" on save and add.
	 */
	transient List routeLines = new ArrayList(); //线路分段列表
	
	/**
	 * Filter column shared by the remote config of all three location selectors; it must exist
	 * before their init methods call getRemoteUIConfig.
	 */
	transient TextUIConfig transLocationName;
	
    public void draw(VerticalPanel content)
    {
        // Order matters: getPagePanel creates routeId and the other inputs and getTableList
        // creates tablelistlines, and both must exist before reloadFormData's reply reaches
        // initAllControlKit and setLinesData.
        content.add(getPagePanel());
        content.add(getTableList());
        content.add(getMenuButtonPanel());
        
        //如果是编辑页面，就要重新加载数据
        if(params.get("isEditPage") != null && params.get("isEditPage").equals(Boolean.TRUE))
        {
        	// Edit mode needs params "isEditPage" equal to Boolean.TRUE and a Long under "id"; any
        	// other flag value, including null, takes the new-route branch.
        	routeId.setValue((Long)params.get("id"));
        	reloadFormData();
        }
        else
        {
            initInputUIValueInForm();
        }
	}
    
    /**
     * Fetches the route whose id is in routeId through routeManager.getRouteForenergy; the request
     * goes out when callBack.exec runs, and the fields change only once the reply arrives.
     */
    protected void reloadFormData()
    {
    	
    	final Map routeParams = new HashMap();
    	routeParams.put("route.id", routeId.getValue());
        AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            protected void exec() {
            	CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
            	serviceAsync.executeCustom("routeManager", "getRouteForenergy", routeParams, this);

            }

            public void onSuccess() 
            {
                Map resultParam = (Map)result;
                // Drops the status message entry so only route values reach initAllControlKit.
                resultParam.remove("energyMessageKey");
                initAllControlKit(resultParam);
            }
        };
        callBack.exec("");
    	
    	
    }
    
    @SuppressWarnings("unchecked")
	protected void initAllControlKit(Map map){
        
    	routeCode.setValue(map.get("route.code"));
        routeName.setValue(map.get("route.name"));
        
        if( map.get("route.fromLocation")== null ){
        	routeFromLocation.resetValueIfNecessary();
        }else{
            routeFromLocation.setValueImpl((RowData)map.get("route.fromLocation"));
        }

        if( map.get("route.toLocation") == null ){
        	routeToLocation.resetValueIfNecessary();
        }else{
            routeToLocation.setValueImpl((RowData)map.get("route.toLocation"));
        }
       
        transLocation.resetValueIfNecessary();
        
        // Cleared even when the reply has no "route.sort.lines", so a reply without stops leaves
        // the table empty.
        routeLines.clear();
        if(map.get("route.sort.lines")!= null)
        {
            // Columns are read as id (0), code (1), name (2), route id (3) and address (4);
            // columns 1, 2 and 4 must be non-null because toString is called on them. Example: row
            // [7, "S1", "Depot", 3, "Pier"] becomes a stop with id 7, code S1, name Depot, route 3
            // and address Pier.
            List list =(List)map.get("route.sort.lines");
            for (int i=0;i<list.size();i++)
            {
                RowData rowdata=(RowData)list.get(i);	
                CustomTransLocation ct=new CustomTransLocation();
                ct.setId((Long) rowdata.getColumnValue(0));
                ct.setCode((String) rowdata.getColumnValue(1).toString());
                ct.setName((String) rowdata.getColumnValue(2).toString());
                ct.setRouteid((Long) rowdata.getColumnValue(3));
                ct.setAddress((String) rowdata.getColumnValue(4).toString());
                routeLines.add(ct);
            }
        }
        setLinesData();
    }
    
	/**
	 * Public entry with the same request and reply handling as reloadFormData; it re-reads the
	 * route by the id currently held in routeId.
	 */
	public void reload()
	{
        final Map rerouteParams = new HashMap();
        rerouteParams.put("route.id", routeId.getValue());
        AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            protected void exec() {
                CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
                serviceAsync.executeCustom("routeManager", "getRouteForenergy", rerouteParams, this);
            
            }

            public void onSuccess() 
            {
                Map resultParam = (Map)result;
                resultParam.remove("energyMessageKey");
                initAllControlKit(resultParam);
            }
        };
        callBack.exec("");
	}
	
	/**
	 * Empty: a new route starts with no values written by this page.
	 */
	protected void initInputUIValueInForm() {
		 
	}
	
	protected Widget getPagePanel() {
		VerticalPanel pagePanel = new VerticalPanel();
		pagePanel.add(getFromPanel());
		return pagePanel;
	}

	/**
	 * The form tables must be created before initInputUIsInForm adds inputs to them; the panel
	 * then stacks the route fields, the stop-selector row and the save button.
	 */
	protected Widget getFromPanel() {
		VerticalPanel panel = new VerticalPanel();
		leftFormTable = new FormTable();
		operateFormTable = new FormTable();
		transLocationFormTable = new FormTable();
		
		initInputUIsInForm();
		
		panel.add(leftFormTable.getForm());
		panel.add(getTransLocationPanel());
		panel.add(getButtonPanel());
		return panel;
	}
	
	/**
	 * Creates tablelistlines, which setLinesData and every move and delete handler read; it must
	 * exist before any route data is loaded.
	 */
	protected Widget getTableList(){
		VerticalPanel lowPanel = new VerticalPanel();
		lowPanel.setWidth("350px");
		lowPanel.setHeight("350px");
		tablelistlines = new LineTableList();
		lowPanel.add(tablelistlines);
		
		tablelistlines.setTableWidthAndHeight("350px", "350px");
		return lowPanel;
	}
	
	protected Widget getRightPanel() {
		VerticalPanel rightPanel = new VerticalPanel();
		rightPanel.add(getTransLocationPanel());
		return rightPanel;
	}
	
	protected Widget getTransLocationPanel() {
		HorizontalPanel h = new HorizontalPanel();
		h.add(transLocationFormTable.getForm());
		// This add button is what turns the locations picked in the selector into route stops.
		h.add(new AddTransLocationButton());
		return h;
	}

	protected Widget getMenuButtonPanel()
    {
    	// The toolbar offers the same actions as the stop table's context menu: delete, up, down
    	// and move to.
    	ButtonBar b  = new ButtonBar();
		b.addLeftWidget(new DeleteTransLocationButton());
		b.addLeftWidget(new UpTransLocationButton());
		b.addLeftWidget(new DownTransLocationButton());
		b.addLeftWidget(new MovetoTransLocationButton());
    	return b;
    }
	
	

	protected void initInputUIsInForm() {
		// transLocationName must be built first because the start, end and stop selectors read it
		// through getRemoteUIConfig.
		initTransLocationName();
		initRouteId();
		initRouteCode();
		initRouteName();
		initRouteFromLocation();
		initRouteToLocation();
		initTransLocation();// 中途站多参照
		//初始化路单
		routeLines.clear();
	}

	private void initTransLocationName() 
	{
		// Editable filter column placed at row 1, column 2 of the selectors' lookup.
		transLocationName = makeTextUIConfig("transLocationName");
		transLocationName.setColumn(2);
		transLocationName.setRow(1);
		transLocationName.setSpan(1);
		transLocationName.setReadOnly(false);
	}
	
	private void initRouteId() 
    {
		// The hidden input's id is "transport.id", while requests read routeId.getValue() directly
		// and send it under "route.id".
		routeId = makeHiddenUI("transport.id", false );
		routeId.addToTable(leftFormTable);
    }
	
	private void initRouteCode()
	{
		// Required, validated code field at row 1, column 0 of leftFormTable; the route name sits
		// next to it in column 1.
		routeCode = makeTextUI("route.code");
		routeCode.setEditable(true);
		routeCode.setRow(1);
		routeCode.setColumn(0);
		routeCode.setSpan(1);
		routeCode.setRequired(true);
		routeCode.setReadOnly(false);
	    routeCode.setValidator( new RequiredValidator() );
	    routeCode.afterPropertySet();
	    routeCode.addToTable(leftFormTable);
	}

	private void initRouteName()
	{
		routeName = makeTextUI("route.name" );
		routeName.setEditable(true);
		routeName.setRow(1);
		routeName.setColumn(1);
		routeName.setSpan(1);
		routeName.setRequired(true);
		routeName.setReadOnly(false);
        routeName.setValidator( new RequiredValidator() );
		routeName.afterPropertySet();
        routeName.addToTable(leftFormTable);
	}
	
	private void initRouteFromLocation()
	{
		//发货地址不能跟到货地址一致
		String hql = getHql()  + " and transLoc.id != ${route.toLocation.id} ";
		
		// The display headings match getHql's six select columns in order, so column 0 holds the
		// location id and column 5 the city code that setTransLocationHQL compares.
		routeFromLocation = new FromTransLocationRemote(this);
		routeFromLocation.setId("route.fromLocation.id");
		routeFromLocation.setTitle( LocaleUtils.getText("route.fromLocation") );
		routeFromLocation.setDisplayedTableHead("序号,代码,名称,地址,城市名称,城市代码");
		routeFromLocation.setManualEditable(true);
		routeFromLocation.setRow(0);
		routeFromLocation.setColumn(0);
		routeFromLocation.setRequired(true);
		routeFromLocation.setForceOverride(true);
		routeFromLocation.setUis(new ArrayList());
		routeFromLocation.setHql(hql);
		routeFromLocation.setSpan(1);
		routeFromLocation.setWidth("120px");
		routeFromLocation.setPercentSignPosition("both");
		routeFromLocation.setRemoteUIConfig( getRemoteUIConfig() );
		routeFromLocation.afterPropertySet();
		routeFromLocation.setValidator(new RequiredValidator());
		routeFromLocation.addToTable(leftFormTable);
	}
	
	private void initRouteToLocation()
	{
		// Mirror of the start selector: it leaves out whichever id is chosen as the start and sits
		// at row 0, column 1.
		String hql = getHql()  + " and transLoc.id != ${route.fromLocation.id} ";
		
		routeToLocation = new ToTransLocationRemote(this);
		routeToLocation.setId("route.toLocation.id");
		routeToLocation.setTitle( LocaleUtils.getText("route.toLocation") );
		routeToLocation.setDisplayedTableHead("序号,代码,名称,地址,城市名称,城市代码");
		routeToLocation.setManualEditable(true);
		routeToLocation.setRow(0);
		routeToLocation.setColumn(1);
		routeToLocation.setRequired(true);
		routeToLocation.setForceOverride(true);
		routeToLocation.setUis(new ArrayList());
		routeToLocation.setHql(hql);
		routeToLocation.setSpan(1);
		routeToLocation.setWidth("120px");
		routeToLocation.setPercentSignPosition("both");
		routeToLocation.setRemoteUIConfig( getRemoteUIConfig() );
		routeToLocation.afterPropertySet();
		routeToLocation.setValidator(new RequiredValidator());
		routeToLocation.addToTable(leftFormTable);
	}
	
	private void initTransLocation()
	{
		// Starts from the unfiltered base query; setTransLocationHQL replaces it whenever either
		// endpoint changes.
		String hql = getHql(); 
		
		// Multi-select lookup; the add button reads its chosen rows through getRowDatas.
		transLocation = makeMultiRemoteUI("route.transLocation", this);
		transLocation.setDisplayedTableHead("序号,代码,名称,地址,城市名称,城市代码");
		transLocation.setManualEditable(true);
		transLocation.setRow(0);
		transLocation.setForceOverride(true);
		transLocation.setUis(new ArrayList());
		transLocation.setHql(hql);
		transLocation.setWidth("245px");
		transLocation.setPercentSignPosition("both");
		transLocation.setRemoteUIConfig( getRemoteUIConfig() );
		transLocation.afterPropertySet();
		transLocation.setValidator(new RequiredValidator());
		transLocation.addToTable(transLocationFormTable);	
	}
	
	private Widget getButtonPanel() {
		ButtonBar b = new ButtonBar();
		b.addLeftWidget(new RouteSaveButton());
		return b;
	}
	
	private RemoteUIConfig getRemoteUIConfig()
	{
		// A new config is built on each call, each one holding the same transLocationName filter.
		RemoteUIConfig remoteUIConfig = new RemoteUIConfig();
		remoteUIConfig.addUIConfig(transLocationName);
		
		return remoteUIConfig;
	}
	
	public HiddenUI makeHiddenUI(String id, boolean reserve )
	{
		HiddenUI ui = new HiddenUI(id,reserve);
		return ui;
	}
	
	public TextUI makeTextUI(String id)
	{
		TextUI textUI = new TextUI();
	    textUI.setTitle( LocaleUtils.getText(id));
	    textUI.setId(id);
	    return textUI;
	}
	
	public TextUIConfig makeTextUIConfig(String id)
	{
		TextUIConfig config = new TextUIConfig();
	    // Unlike makeTextUI, the title here is the raw id rather than localized text.
	    config.setTitle(id);
	    config.setId(id);
	    config.setPrecision(false);
	    return config;
	}
	
	public CheckBoxUI makeCheckBoxUI(String id)
	{
		CheckBoxUI checkBoxUI = new CheckBoxUI();
	    checkBoxUI.setId(id);
	    checkBoxUI.setTitle( LocaleUtils.getText(id));
	    return checkBoxUI;
	}
	
	public TransLocationMultiRemoteUI makeMultiRemoteUI(String id, IPage page)
	{
		TransLocationMultiRemoteUI multiRemoteUI = new TransLocationMultiRemoteUI(page);
	    multiRemoteUI.setId(id);
	    multiRemoteUI.setTitle( LocaleUtils.getText(id));
	    return multiRemoteUI;
	}
	
	public SeparatorUI makeSeparatorUI(int row)
	{
		SeparatorUI ui = new SeparatorUI(row);
	    return ui;
	}
	
	/**
	 * Start-location selector: after the base class records the selection, the stop selector's
	 * query is rebuilt to match the new start.
	 */
	protected class FromTransLocationRemote extends CustomRemoteUI
	{

		public FromTransLocationRemote(IPage ownerPage) {
			super(ownerPage);
		}
		
		public void valueChanged(ListSelectionEvent event){
			super.valueChanged(event);
			setTransLocationHQL();
		}
		
	}
	
	/**
	 * End-location selector with the same hook, so a change at either end refreshes the stop
	 * query.
	 */
	protected class ToTransLocationRemote extends CustomRemoteUI
	{

		public ToTransLocationRemote(IPage ownerPage) {
			super(ownerPage);
		}
		
		public void valueChanged(ListSelectionEvent event){
			super.valueChanged(event);
			setTransLocationHQL();
		}
		
	}
	
	protected class TransLocationMultiRemoteUI extends CustomMultiRemoteUI
	{

		public TransLocationMultiRemoteUI(IPage ownerPage) {
			super(ownerPage);
		}
		
	}

	
	
	/**
	 * Save button; it sends the whole form and the current stop list to
	 * routeManager.storeRouteenergy.
	 */
	protected class RouteSaveButton extends BeautyButton implements ClickListener{
		
		RouteSaveButton()
		{
			super(LocaleUtils.getText("save"));
			
			setEnabled(true);
			save = this;
			addClickListener(this);
		}
		public void onClick(Object obj){
			
			// Only inputs that report containUIInFlexTable are validated; the first failing
			// message is shown with the "must.input" text and the save stops there, sending
			// nothing.
			List inputUIs = leftFormTable.getInputUIs();
			
			Map params = new HashMap();
			for(Iterator it = inputUIs.iterator(); it.hasNext();)
			{
				InputUI inputUI = (InputUI)it.next();
				if(inputUI instanceof AbstractUI && ((AbstractUI)inputUI).containUIInFlexTable())
				{
					String message = inputUI.validate();
					if(message != null)
					{
						Window.alert(message + LocaleUtils.getText("must.input"));
						return;
					}
				}
				params.put(inputUI.getId(), inputUI.getValue());
			}
			// The request is the form data plus route id, the whole routeLines list and the
			// table's selected rows, all added by inputDataToParam.
			final Map param = inputDataToParam(leftFormTable.getFormData());
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
                public void exec() {
                	
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "storeRouteenergy", param, this);
					
                }

                // A reply without "route.id" repopulates the form only when it carries a message
                // that is not an error; a reply with an id stores it in routeId and starts a fresh
                // load. The parent reloads in both cases.
                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");

				
		}
	}
	/**
	 * Called after each successful server change so the parent page re-reads its data; getParent()
	 * must return a page.
	 */
	private void refreshParent()
	{
		getParent().reload();
	}
	
	@SuppressWarnings("unchecked")
	private Map inputDataToParam(Map map)
	{
		map.put("route.id", routeId.getValue());
		map.put("route.lines",  routeLines);
		map.put("selectline", tablelistlines.getSelectedRowData());
		
		
		
		return map;
	}
	
	
	/**
	 * Adds the locations picked in the stop selector to the route and sends the route to
	 * routeManager.storeRouteenergyadd.
	 */
	protected class AddTransLocationButton extends BeautyButton implements ClickListener{
		
		AddTransLocationButton()
		{
			super("＋");
			
			setEnabled(true);
			add = this;
			addClickListener(this);
		}
		
		public void onClick(Object obj){

			// A start location is required before stops can be added; a value whose string form is
			// "0" counts as none chosen.
			if("0".equals(routeFromLocation.getValue().toString()))
			{
				Window.alert(LocaleUtils.getText("transLocation.notNull"));
				return;
			}

			if(transLocation.getValue() != null)
			{
				// For a saved route the picked rows are appended to the existing list. Each new
				// stop keeps only columns 0 to 2 (id, code, name) and gets a null route id.
				RowData[] rowDatas =transLocation.getRowDatas();
				if(routeId.getValue() == null){
					//新增的时候把之前选择的中途站的值清空
					routeLines.clear();
				}
	            for(RowData rd : rowDatas)
	            {
		            CustomTransLocation ct=new CustomTransLocation();
			        ct.setId((Long) rd.getColumnValue(0));
			        ct.setCode((String) rd.getColumnValue(1).toString());
			        ct.setName((String) rd.getColumnValue(2).toString());
				    ct.setRouteid(null);
				    
				    routeLines.add(ct);
				   
	            }
			}
				
			
			List inputUIs = leftFormTable.getInputUIs();
			Map addparams = new HashMap();
			for(Iterator it = inputUIs.iterator(); it.hasNext();)
			{
				InputUI inputUI = (InputUI)it.next();
				// Same check as save, except that a failure from the input with id
				// "route.toLocation.id" is ignored, so stops can be added before a destination is
				// chosen.
				if(inputUI instanceof AbstractUI && ((AbstractUI)inputUI).containUIInFlexTable())
				{
					String message = inputUI.validate();
					//当routeToLocation出现validate时，不显示出问题
					if(message != null && !inputUI.getId().equals("route.toLocation.id")){
						Window.alert(message + LocaleUtils.getText("must.input"));
						return;
					}
				}
				addparams.put(inputUI.getId(), inputUI.getValue());
			}
			// Goes to storeRouteenergyadd; the reply is handled exactly as in the save button.
			final Map addparam = inputDataToParam(leftFormTable.getFormData());
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
                public void exec() 
                {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "storeRouteenergyadd", addparam, this);
                }

                public void onSuccess() 
                {

                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();

                }
                
                // On failure the prepared request map is emptied.
                public void onFailure()
                {
                	addparam.clear();
                }
            };
            callBack.exec("");
		}
	}
	
	/**
	 * Table of the route's stops with a right-click menu and selection mode 1; rowData maps each
	 * table row index to its CustomTransLocation, and the selection getters read from it.
	 */
	protected class LineTableList extends TableList{

		public LineTableList(){
			
			super(true);  
			
			MenuRightJsniContext.addContextMenu(this, getMenuBar());
			setSelectionMode(1);
		};
		
		public void initHeaderTable()
		{
			headerTable.setWidget(0, 0, titles[0]);
			// Header cells split the width 10% to 90%.
			headerTable.getCellFormatter().setWidth(0, 0, "10%");//第一列占10%
			headerTable.setWidget(0, 1, titles[1]);
			headerTable.getCellFormatter().setWidth(0, 1, "90%");//第二列占90%
			headerTable.getRowFormatter().setStyleName(0, "sodp_title");
		} 

		/**
		 * Rebuilds rows from the list in order: row i holds the i-th stop in rowData, a hidden
		 * first cell, the code, and "name-address". The table is cleared only when it has more
		 * rows than the list; otherwise rows are overwritten in place. Example: after stops A and
		 * B fill rows 0 and 1, a list with only A clears first and draws row 0 alone.
		 */
		protected void drawTable(List domails) {
			FlexTable table = getTable();
			if(table.getRowCount() > domails.size())
			{
				clearTable();
			}
			int row = 0;
			rowData.clear();
			// Selection is reset because each row may now hold a different stop.
			clearAllSelectedRow();
			for(Iterator i = domails.iterator(); i.hasNext(); row++)
			{
				CustomTransLocation tl = (CustomTransLocation) i.next();
				rowData.put(new Integer(row), tl);
				table.getCellFormatter().setVisible(row, 0, false);
				table.setText(row, 1, tl.getCode());
				table.getCellFormatter().setWidth(row, 1, "12%");
				table.getCellFormatter().setStyleName(row, 1, "table_column");
				table.setText(row, 2, tl.getName() + "-" + tl.getAddress());
				table.getCellFormatter().setWidth(row, 2, "88%");
				renderUnselected(row);
			}
		}
		
        public void initTable(){

		}
        
        public HTML[] initHTMLTitle(){
        	return TableHeaderFactory.getRouteLinesPageTableHeader();
        }

		/**
		 * Each menu action calls the same method on tablelistlines that the matching toolbar
		 * button's logic mirrors.
		 */
		public List initMenuItem() {
			    List menuItems = new ArrayList();
			    
			    MenuItem up = new MenuItem(LocaleUtils.getText("routeline.up"),false,new MenuCommand(this){
					public void process() {	
							tablelistlines.Up();
					}
				    } , false );
			    
			    MenuItem down = new MenuItem(LocaleUtils.getText("routeline.down"),false,new MenuCommand(this){
					public void process() {	
							tablelistlines.Down();
					}
				    } , false );
			    
			    MenuItem moveto = new MenuItem(LocaleUtils.getText("routeline.moveto"),false,new MenuCommand(this){
					public void process() {	
							tablelistlines.MoveTo();
					}
				    } , false );
			    
			    MenuItem delete = new MenuItem(LocaleUtils.getText("routeline.delete"),false,new MenuCommand(this){
					public void process() {	
							tablelistlines.deleteSelectedRow();
					}
				    } , false );
			    
				menuItems.add(up);
				menuItems.add(down);
				menuItems.add(moveto);
				menuItems.add(delete);
				
				return menuItems;
		}
		
		protected void updateMenuItemEnable()
		{
			// Enables every menu item when at least one row is selected and disables them all
			// otherwise.
			int[] selectedRows = getSelectedRowIndexes();
			if(selectedRows.length == 0)
			{
				setAllMenuItemToFalse();
			}
			else
			{
				setAllMenuItemToTrue();
			}
		}
		
		/**
		 * Adds only the enabled items; with none enabled it returns null instead of an empty bar.
		 */
		public MenuBar getMenuBar(){
			
			MenuBar menuBar = new MenuBar(true);
			int enableMenuItem =0;
			for(Iterator i = menuItems.iterator(); i.hasNext();)
			{
				MenuItem menuItem = (MenuItem)i.next();
					if(menuItem.isEnable())
					{
							menuBar.addItem(menuItem);
							enableMenuItem++;
				}
			}
			if(enableMenuItem == 0)
			{
				return null;
			}
			
			return menuBar;
		}
		
		public void setTableIntoTableListFactory()
		{
		
		}
		
		public void refreshTable(List Domials)
		{
			
		}
		
		public void fireValueChanged(){
		
		}
        
		/**
		 * Records "editMoveRouteLinePage" as the popup in progress, then fetches its config
		 * asynchronously and opens it with this route's id under "id" and this page as its parent.
		 */
		public void MoveTo()
		{
			ApplicationWindow.context.getDealingPopupPage().clear();
			if(ApplicationWindow.context.getDealingPopupPage().contains( "editMoveRouteLinePage" ) )
					return;
			ApplicationWindow.context.getDealingPopupPage().add( "editMoveRouteLinePage" );
			
				final Map parentParams = new HashMap();
				parentParams.put("id", routeId.getValue()); 
				ApplicationWindow.context.getPageConfig("editMoveRouteLinePage" , new CatchPageConfigAsync() {
					public void afterInvotion(PageConfig pageConfig) {
						IPopupPage page = (IPopupPage)pageConfig.createPage(parentParams, EditCustomerRoutePage.this);
						page.initData();
						page.show();
					}
		
				});
			
		}
		
		/**
		 * Sends only the selected rows, under "route.selectlines", to routeManager.deleteline; the
		 * table changes only after the reply is applied.
		 */
		public void deleteSelectedRow()
		{
			final List rowdata= getSelectedRowData();
			final Map deleteparams = new HashMap();
			deleteparams.put("route.selectlines", rowdata);
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            	
                public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "deleteline", deleteparams, this);
                }

                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");
            
		}
		
		/**
		 * Same request shape as delete but to routeManager.up; the new order comes from the
		 * server's reply, not from a local swap of rows.
		 */
		public void Up()
		{
			final List rowdata= getSelectedRowData();
			final Map params = new HashMap();
			params.put("route.selectlines", rowdata);
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            	
                public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "up", params, this);
                }

                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");
            
		}
		
		/**
		 * Same as Up but calls routeManager.down.
		 */
		public void Down()
		{
			final List rowdata= getSelectedRowData();
			final Map dparams = new HashMap();
			dparams.put("route.selectlines", rowdata);
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            	
                public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "down", dparams, this);
                }

                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");
            
		}
		
	}//内部类end（TableList）
	
	protected class MovetoTransLocationButton extends BeautyButton implements ClickListener{
		
		MovetoTransLocationButton()
		{
			super(LocaleUtils.getText("routeline.moveto"));
			
			setEnabled(true);
			moveto = this;
			addClickListener(this);
		}
		
		/**
		 * Same steps as LineTableList.MoveTo, started from the toolbar.
		 */
		public void onClick(Object obj){
			
			ApplicationWindow.context.getDealingPopupPage().clear();
			if(ApplicationWindow.context.getDealingPopupPage().contains( "editMoveRouteLinePage" ) )
					return;
			ApplicationWindow.context.getDealingPopupPage().add( "editMoveRouteLinePage" );
			
				final Map parentParams = new HashMap();
				parentParams.put("id", routeId.getValue()); 
				ApplicationWindow.context.getPageConfig("editMoveRouteLinePage" , new CatchPageConfigAsync() {
					public void afterInvotion(PageConfig pageConfig) {
						IPopupPage page = (IPopupPage)pageConfig.createPage(parentParams, EditCustomerRoutePage.this);
						page.initData();
						page.show();
					}
		
				});
			
				
				
		}
	}//end move to 
	
	protected class UpTransLocationButton extends BeautyButton implements ClickListener{
		
		UpTransLocationButton()
		{
			super(LocaleUtils.getText("routeline.up"));
			
			setEnabled(true);
			up = this;
			addClickListener(this);
		}
		
		/**
		 * Toolbar form of LineTableList.Up: the selected rows go to routeManager.up.
		 */
		public void onClick(Object obj){
			
			final List rowdata= tablelistlines.getSelectedRowData();
			final Map params = new HashMap();
			params.put("route.selectlines", rowdata);
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            	
                public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "up", params, this);
                }

                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");
				
				
		}
	}
	
	protected class DownTransLocationButton extends BeautyButton implements ClickListener{
		
		DownTransLocationButton()
		{
			super(LocaleUtils.getText("routeline.down"));
			
			setEnabled(true);
			down = this;
			addClickListener(this);
		}
		
		/**
		 * Toolbar form of LineTableList.Down: the selected rows go to routeManager.down.
		 */
		public void onClick(Object obj){
			
			final List rowdata= tablelistlines.getSelectedRowData();
			final Map dparams = new HashMap();
			dparams.put("route.selectlines", rowdata);
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            	
                public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "down", dparams, this);
                }

                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");
				
		}
	}
	
	protected class DeleteTransLocationButton extends BeautyButton implements ClickListener{
		
		DeleteTransLocationButton()
		{
			super(LocaleUtils.getText("routeline.delete"));
			
			setEnabled(true);
			delete = this;
			addClickListener(this);
		}
		
		/**
		 * Toolbar form of LineTableList.deleteSelectedRow: the selected rows go to
		 * routeManager.deleteline.
		 */
		public void onClick(Object obj){
			
			final List rowdata= tablelistlines.getSelectedRowData();
			final Map deleteparams = new HashMap();
			deleteparams.put("route.selectlines", rowdata);
            AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
            	
                public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT);				
					serviceAsync.executeCustom("routeManager", "deleteline", deleteparams, this);
                }

                public void onSuccess() 
                {
                    Map resultMap = (Map)result;
                    if (resultMap.get("route.id") == null)
                    {
                        MessageKey mk = (MessageKey)resultMap.get("energyMessageKey");
                        if(mk != null && !mk.isErrorMessage())  //just save successfully
                        {
                        	initAllControlKit(resultMap);
                        }
                    }
                    else
                    {
                    	//如果数据带回，则从数据库取得数据，并重载所有数据
                    	routeId.setValue((Long)resultMap.get("route.id"));
                    	reloadFormData();
                    }
                    refreshParent();
                }
            };
            callBack.exec("");
            
		}
	}
	
	 private void setLinesData(){
			// Draws routeLines into the stop table; it runs after each rebuild of the list in
			// initAllControlKit.
			tablelistlines.drawTable(routeLines);
	 }

     private String getHql()
 	{
 		StringBuffer sb = new StringBuffer();

 	    // Selects id, code, name, address, city name and city code of locations on the public or
 	    // current platform whose code matches :param, with an optional name clause tied to
 	    // transLocationName. Callers append clauses starting with " and".
 	    sb.append(" SELECT transLoc.id,transLoc.code,transLoc.name,transLoc.contact.address,transLoc.city.name,transLoc.city.code ")
 					   .append(" FROM TransLocation transLoc where (transLoc.platForm.code = #{PUBLIC_PLATFORM} or transLoc.platForm = #{CURRENT_PLAT_FORM}) and transLoc.code like :param ")
 					   .append(" /~transLocationName: and transLoc.name like ${transLocationName}~/ ");
	 	return sb.toString();
 	}
 	
     private void setTransLocationHQL(){
 	    // An unchosen endpoint keeps id 0, so its clause reads "transLoc.id != 0".
 	    Long fromId = Long.valueOf("0");
 	    Long toId = Long.valueOf("0");
 	    // Starts again from getHql on each call, so exclusions from earlier calls are replaced
 	    // rather than piled up.
 	    String hql = getHql();
 	    if(!"0".equals(routeFromLocation.getValue().toString())){
 	    	fromId = Long.valueOf(routeFromLocation.getRowData().getColumnValue(0).toString());
 	    }
 	    if(!"0".equals(routeToLocation.getValue().toString())){
	    	toId = Long.valueOf(routeToLocation.getRowData().getColumnValue(0).toString());
	    }
 	    //发货地址与到货地址同城时，中途站限制在该城市内
 	    if(!"0".equals(routeFromLocation.getValue().toString()) && !"0".equals(routeToLocation.getValue().toString())
 	    		&& routeFromLocation.getRowData().getColumnValue(5).equals(routeToLocation.getRowData().getColumnValue(5))){
 	    	// Example: start id 5 and end id 9, both with city code "C1", append " and transLoc.id
 	    	// != 5 and transLoc.id != 9 and transLoc.city.code = 'C1'".
 	    	String cityCode = routeFromLocation.getRowData().getColumnValue(5).toString();
 	    	hql += " and transLoc.id != " + fromId + " and transLoc.id != " + toId
 		    + " and transLoc.city.code = '" + cityCode + "'";
 	    	transLocation.setHql(hql);
 	    } else {
 	    	// Endpoints in different cities, or only one chosen: just the two endpoint ids are
 	    	// excluded.
 	    	hql += " and transLoc.id != " + fromId + " and transLoc.id != " + toId;
 	    	transLocation.setHql(hql);
 	    }
	    
 	    //排除已在线路分段中的站点
 	    if(tablelistlines != null && tablelistlines.getRowData() != null){
 		    // Reads back the query just set and appends one exclusion for each listed stop with a
 		    // non-null id; for example, stops 7 and 8 add " and transLoc.id != 7 and transLoc.id
 		    // != 8".
 		    String h = transLocation.getHql();
 		    String where = "";
 		    for(Iterator i = tablelistlines.getRowData().values().iterator(); i.hasNext();){
				CustomTransLocation tl = (CustomTransLocation) i.next();
	            if(tl.getId() != null && !"".equals(tl.getId())){
	            	where +=" and transLoc.id != " + tl.getId();
                } 
	        }
 		    h+=where;
 		    transLocation.setHql(h);
 	    }
	}
     
     public Map getCommitData()
     {
    	 // Commit payload for ICommitPage: the route id under "routeId" and the table's selected
    	 // rows under "routelines".
    	 Map param=new HashMap();
    	 List rowdata=tablelistlines.getSelectedRowData();
    	 param.put("routeId", routeId.getValue());
    	 param.put("routelines", rowdata);
    	 return param;
     }
     
     public List<String> getLocaleMessageKeys() 
 	 {
 	    // Returns eleven fixed message keys; nine are looked up through LocaleUtils.getText on
 	    // this page, while "transLocationName" and "transLocationAddress" are not.
 	    List<String> list = new ArrayList<String>();
 	    list.add("transLocationName");
 	    list.add("transLocationAddress");
 	    list.add("route.fromLocation");
 	    list.add("route.toLocation");
 	    list.add("route.code");
 	    list.add("route.name");
 	    list.add("route.transLocation");
 	    list.add("routeline.delete");
	 	list.add("routeline.up");
	 	list.add("routeline.down");
	 	list.add("routeline.moveto");
 	    return list;
 	 }
	
}
