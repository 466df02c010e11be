/*
 * A panel, styled "mfp_container" and with the browser context menu turned off, that gives the
 * order-monitor page a right-click menu for one monitor node. popupMenu builds a new menu on each
 * call, binding every listener to the clicked node and enabling items from that node's status. The
 * cancel listeners change the list filters held by the page's data accessor and go back to page
 * one. The edit and detail listeners fetch a page configuration and open a popup through onClick,
 * then cancel the page's timer. All listeners work through the shared mmp reference.
 */
package com.dev.stms.client.page.monitor.ui;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.rpc.CatchPageConfigAsync;
import com.dev.energy.client.ui.page.IPopupPage;
import com.dev.energy.client.utils.JSUtils;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.page.monitor.MaintainOrderMonitorPage;
import com.dev.stms.client.page.monitor.data.MonitorDataAccessor;
import com.dev.stms.client.page.shipment.page.ui.Item;
import com.dev.stms.client.page.shipment.page.ui.Menu;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FocusPanel;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.menu.BaseItem;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFocusePanel extends FocusPanel{
		private MaintainOrderMonitorPage mmp;
		private Menu menu;
		/**
		 * These names are passed to ApplicationWindow.context.getPageConfig to pick which popup
		 * page to load.
		 */
		private static final String modifyOrderMonitorPage="modifyOrderMonitorPage";
		private static final String showOrderDetailPage="showOrderDetailPage";
		public MyFocusePanel(MaintainOrderMonitorPage mmp){
				this.setStyleName("mfp_container");
				this.mmp = mmp;
				JSUtils.disableContextMenu(this.getElement());
		}
		
		public void popupMenu(MonitorNodeWithText sender, Event event) {
			// A null sender shows no menu.
			if(sender == null) return;
			if(sender == null) return;
			// Client coordinates of the mouse event are used to place the menu.
			int x = DOM.eventGetClientX(event);
			int y = DOM.eventGetClientY(event);			
			// Each item listener keeps its sender, so the menu is built for the node clicked.
			menu = createMenu(sender);
			
			// The indexes follow the addMenuItem order in createMenu: 0 cancel order, 1 cancel
			// customer, 2 abnormal handling, 3 detail, 4 manual record, 5 refresh. Reordering
			// createMenu changes which items these lines enable.
			menu.getMenuItems()[2].setDisabled(!"1AE".equals(sender.getDetail().getStatus()));//状态不是1AE时不允许处理异常
			menu.getMenuItems()[4].setDisabled(!StringUtils.isEmpty(sender.getDetail().getRecordTime()));//实际到达时间存在的时候不满足强制记录的条件							
			menu.showAt(x, y);
	}	
	
	/**
	 * Every item gets its key, its localized text, a listener holding the sender, and the sender's
	 * page configuration.
	 */
	private Menu createMenu(MonitorNodeWithText sender) {
			PageConfig pageConfig = sender.getPageConfig();
			Menu menu = new Menu();
			menu.setAllowOtherMenus(true);
			menu.addMenuItem(new Item("cancel.monitored.order", LocaleUtils.getText("cancel.monitored.order"), new CancelOrderMonitor(sender), pageConfig));
			menu.addMenuItem(new Item("cancel.monitored.customer", LocaleUtils.getText("cancel.monitored.customer"), new CancelCustomerMonitor(sender), pageConfig));
			menu.addMenuItem(new Item("handle.abnormal.order", LocaleUtils.getText("handle.abnormal.order"), new AbnormalHandle(sender), pageConfig));
			menu.addMenuItem(new Item("display.order.detail", LocaleUtils.getText("display.order.detail"), new ShowOrderDetail(sender), pageConfig));			
			menu.addMenuItem(new Item("monitor.manualrecord", LocaleUtils.getText("monitor.manualrecord"), new ManualRecord(sender), pageConfig));			
			menu.addMenuItem(new Item("refresh", LocaleUtils.getText("refresh"), new RefreshList(sender), pageConfig));			
			
			return menu;
	}
		
		/**
		 * Clears the message label, then creates the popup with the given parameters and the
		 * monitor page as its parent. The page is shown first and its data loaded after.
		 */
		public void onClick(PageConfig pageConfig, Map parentParams){		
				ApplicationWindow.getCurrentMessageLabel().setText("");
				IPopupPage page = null;
				page = pageConfig.createPage(parentParams ,this.mmp);
				
				page.show();
				page.initData();			
		}
		
		protected MonitorDataAccessor getData(){
				return mmp.getData();
		}													
		/**单据监控放弃 -- 监控排除颗粒度为订单层面*/
		class CancelOrderMonitor extends BaseItemListenerAdapter{
			MonitorNodeWithText eventSender;
			public CancelOrderMonitor(MonitorNodeWithText sender){
					eventSender = sender;
			}		
			@Override
			public void onClick(BaseItem item, EventObject e) {
					// The order code is added to the exclude list only if it is non-empty and not
					// already there, so repeated clicks add no duplicates. It is removed from the
					// include list at the same time.
					String orderCodes = eventSender.getContainer().getDataSource().getCode();
					if(!StringUtils.isEmpty(orderCodes)
							&& !((List)mmp.getData().getFilterParams().get("FILTER_ORDER_CODE_EXCLUDE")).contains(orderCodes)){												
						((List)mmp.getData().getFilterParams().get("FILTER_ORDER_CODE_EXCLUDE")).add(orderCodes);//加入排除名单
						((List)mmp.getData().getFilterParams().get("FILTER_ORDER_CODE_INCLUDE")).remove(orderCodes);//从包含名单中删除
					}
					// Whatever the lists did, the view resets to page 1, and the new page number
					// is passed on through filterParamsChange.
					getData().setCurrentPage(1);
					getData().filterParamsChange("FILTER_CURRENT_PAGE_NUM",new Long(getData().getCurrentPage()));
			}			
	}	
	/**客户监控放弃 -- 监控排除颗粒度为客户层面*/
	class CancelCustomerMonitor extends BaseItemListenerAdapter{
		MonitorNodeWithText eventSender;
		public CancelCustomerMonitor(MonitorNodeWithText sender){
				eventSender = sender;
		}		
		@Override
		public void onClick(BaseItem item, EventObject e) {
				// Works like the order version, but on the customer code and the customer include
				// and exclude lists.
				String customerCodes = eventSender.getContainer().getDataSource().getCompanyCode();
				if(!StringUtils.isEmpty(customerCodes)
						&& !((List)mmp.getData().getFilterParams().get("FILTER_CUSTOMER_CODE_EXCLUDE")).contains(customerCodes)){												
					((List)mmp.getData().getFilterParams().get("FILTER_CUSTOMER_CODE_EXCLUDE")).add(customerCodes);//加入排除名单
					((List)mmp.getData().getFilterParams().get("FILTER_CUSTOMER_CODE_INCLUDE")).remove(customerCodes);//从包含名单中删除
				}
				getData().setCurrentPage(1);
				getData().filterParamsChange("FILTER_CURRENT_PAGE_NUM",new Long(getData().getCurrentPage()));
		}
	}
	class AbnormalHandle extends BaseItemListenerAdapter{
		MonitorNodeWithText eventSender;
		public AbnormalHandle(MonitorNodeWithText sender){
				eventSender = sender;
		}		
		@Override
		public void onClick(BaseItem item, EventObject e) {
				// Opens the edit page in edit mode for this node's id. The popup only opens in the
				// config callback, through onClick.
				final Map parentParams = new HashMap<String,Object>();
				parentParams.put("isEditPage", Boolean.TRUE);
				parentParams.put("id", eventSender.getId());						
				ApplicationWindow.context.getPageConfig(modifyOrderMonitorPage,new CatchPageConfigAsync(){
						public void afterInvotion(final PageConfig pageConfig){
								MyFocusePanel.this.onClick(pageConfig, parentParams);
						}
				});	
				// Stops the monitor page's timer in this handler as well as in the other
				// popup-opening handlers.
				mmp.cancelTimer();				
		}
	}
	class ShowOrderDetail extends BaseItemListenerAdapter{
		MonitorNodeWithText eventSender;
		public ShowOrderDetail(MonitorNodeWithText sender){
				eventSender = sender;
		}		
		@Override
		public void onClick(BaseItem item, EventObject e) {						
				final Map parentParams = new HashMap<String,Object>();					
				// Uses the id of the node's container rather than the node's own id.
				parentParams.put("id", eventSender.getContainer().getId());						
				ApplicationWindow.context.getPageConfig(showOrderDetailPage,new CatchPageConfigAsync(){
						public void afterInvotion(final PageConfig pageConfig){
								MyFocusePanel.this.onClick(pageConfig, parentParams);
						}
				});
				mmp.cancelTimer();				
		}
	}
	class RefreshList extends BaseItemListenerAdapter{
		MonitorNodeWithText eventSender;
		public RefreshList(MonitorNodeWithText sender){
				eventSender = sender;
		}		
		@Override
		public void onClick(BaseItem item, EventObject e) {															
				// Ignores its sender and reloads the whole monitor page.
				mmp.reload();
		}
	}
	public MaintainOrderMonitorPage getMmp() {
		return mmp;
	}
	/**
	 * Replaces the page that every listener and onClick work through.
	 */
	public void setMmp(MaintainOrderMonitorPage mmp) {
		this.mmp = mmp;
	}
	
	/**
	 * Same flow as AbnormalHandle, but it loads the "batchEditOrderMonitorPage" configuration.
	 */
	class BatchUpdate extends BaseItemListenerAdapter{
		MonitorNodeWithText eventSender;
		public BatchUpdate(MonitorNodeWithText sender){
				eventSender = sender;
		}		
		@Override
		public void onClick(BaseItem item, EventObject e) {
				final Map parentParams = new HashMap<String,Object>();
				parentParams.put("isEditPage", Boolean.TRUE);
				parentParams.put("id", eventSender.getId());						
				ApplicationWindow.context.getPageConfig("batchEditOrderMonitorPage",new CatchPageConfigAsync(){
						public void afterInvotion(final PageConfig pageConfig){
								MyFocusePanel.this.onClick(pageConfig, parentParams);
						}
				});	
				mmp.cancelTimer();				
		}
	}
	/**
	 * Opens the manual record page in edit mode for this node. popupMenu turns this item off once
	 * the node has a record time.
	 */
	class ManualRecord extends BaseItemListenerAdapter{
		MonitorNodeWithText eventSender;
		public ManualRecord(MonitorNodeWithText sender){
				eventSender = sender;
		}		
		@Override
		public void onClick(BaseItem item, EventObject e) {
				final Map parentParams = new HashMap<String,Object>();
				parentParams.put("isEditPage", Boolean.TRUE);
				parentParams.put("id", eventSender.getId());						
				ApplicationWindow.context.getPageConfig("manualRecordOrderMonitorPage",new CatchPageConfigAsync(){
						public void afterInvotion(final PageConfig pageConfig){
								MyFocusePanel.this.onClick(pageConfig, parentParams);
						}
				});	
				mmp.cancelTimer();				
		}
	}
}
