/*
 * Builds two right-click menus. Every item is made from four parts: a locale key, the text looked
 * up for that key, a listener and a page config, the last two taken from the panel given at
 * construction. getShipmentListMenu treats that panel as a ShipmentWestPanel and getRegionMenu
 * treats it as a RegionPanel, so each menu may be requested only for a panel of the matching type;
 * otherwise the cast fails. Each call builds a new menu with fresh listener adapters, and the
 * order of the addMenuItem calls sets the order the user sees.
 */
package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.shipment.page.panel.ShipmentWestPanel;
import com.gwtext.client.widgets.Panel;

public class RightContextMenu {
	
	/**
	 * Source of every item's listener and config; its type is not checked here but is cast
	 * separately in each menu method.
	 */
	Panel eventPanel;
	
	public RightContextMenu(Panel eventPanel){
		this.eventPanel = eventPanel;
	}
	
	/**
	 * Ten items: open in region A or B and create a shipment; three automatic shipping modes;
	 * shipment info, cancel and confirm; then refresh.
	 */
	public Menu getShipmentListMenu() {
		Menu menu = new Menu();

		// The same key serves as the item id and as the lookup for its label, so a new entry needs
		// a matching locale resource.
		Item openInARegionItem = new Item("shipment.rightMenu.openInARegion",
				LocaleUtils.getText("shipment.rightMenu.openInARegion"),
				((ShipmentWestPanel)eventPanel).genShipmentOpenInARegionListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		// The key is spelled "openInBregion" exactly, and the label lookup depends on that
		// spelling.
		Item openInBRegionItem = new Item(
				"shipment.rightMenu.openInBregion",
				LocaleUtils
						.getText("shipment.rightMenu.openInBregion"),
						((ShipmentWestPanel)eventPanel).genShipmentOpenInBRegionListenerAdapter(),
						((ShipmentWestPanel)eventPanel).getPageConfig());
		
		Item createShipmentItem = new Item("shipment.rightMenu.createShipment",
				LocaleUtils.getText("shipment.rightMenu.createShipment"),
				((ShipmentWestPanel)eventPanel).genCreateShipmentListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());

		Item autoShipByRouteItem = new Item("shipment.rightMenu.autoShipByRoute",
				LocaleUtils.getText("shipment.rightMenu.autoShipByRoute"),
				((ShipmentWestPanel)eventPanel).genAutoShipmentByRouteListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		Item autoShipByRegularPlanItem = new Item("shipment.rightMenu.autoShipByRegularPlan",
				LocaleUtils.getText("shipment.rightMenu.autoShipByRegularPlan"),
				((ShipmentWestPanel)eventPanel).genAutoShipmentByRegularPlanListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		Item autoShipByUsableVehicleItem = new Item("shipment.rightMenu.autoShipByUsableVehicle",
				LocaleUtils.getText("shipment.rightMenu.autoShipByUsableVehicle"),
				((ShipmentWestPanel)eventPanel).genAutoShipmentByVehicleListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());

		// createShipmetnItem holds the createShipmentInfo entry, which is separate from
		// createShipmentItem above.
		Item createShipmetnItem = new Item("shipment.rightMenu.createShipmentInfo",
				LocaleUtils.getText("shipment.rightMenu.createShipmentInfo"),
				((ShipmentWestPanel)eventPanel).genCreateShipmentInfoListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		Item cancelShipItem = new Item("shipment.rightMenu.cancelShip",
				LocaleUtils.getText("shipment.rightMenu.cancelShip"),
				((ShipmentWestPanel)eventPanel).genCancelShipmentListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		Item confirmShipItem = new Item("shipment.rightMenu.confirmShip",
				LocaleUtils.getText("shipment.rightMenu.confirmShip"),
				((ShipmentWestPanel)eventPanel).genConfirmShipmentListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		Item refreshItem = new Item("shipment.rightMenu.refresh",
				LocaleUtils.getText("shipment.rightMenu.refresh"),
				((ShipmentWestPanel)eventPanel).genRefreshListenerAdapter(),
				((ShipmentWestPanel)eventPanel).getPageConfig());
		
		// Items appear in the order they are added; no separators are inserted between the groups.
		menu.addMenuItem(openInARegionItem);
		menu.addMenuItem(openInBRegionItem);
		menu.addMenuItem(createShipmentItem);
		
		menu.addMenuItem(autoShipByRouteItem);
		menu.addMenuItem(autoShipByRegularPlanItem);
		menu.addMenuItem(autoShipByUsableVehicleItem);
		
		menu.addMenuItem(createShipmetnItem);
		menu.addMenuItem(cancelShipItem);
		menu.addMenuItem(confirmShipItem);
		
		menu.addMenuItem(refreshItem);
		return menu;
	}

	/**
	 * Eleven items for a region panel: create a shipment or its info, dispatch to A, B or
	 * shipping, move back or to, move up or down, then unbind or cancel unbind.
	 */
	public Menu getRegionMenu() {
		Menu menu = new Menu();

		// Uses the same createShipment key as the shipment-list menu, but the listener comes from
		// the RegionPanel, so the action is the region panel's.
		Item createShipmentItem = new Item("shipment.rightMenu.createShipment",
				LocaleUtils.getText("shipment.rightMenu.createShipment"),
				((RegionPanel)eventPanel).genCreateShipmentListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item createShipmentInfoItem = new Item("shipment.rightMenu.createShipmentInfo",
				LocaleUtils.getText("shipment.rightMenu.createShipmentInfo"),
				((RegionPanel)eventPanel).genCreateShipmentInfoListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());

		// The "dispath" spelling in these keys must match the locale resources as written.
		Item dispathToARegionItem = new Item("shipment.rightMenu.dispathToARegion",
				LocaleUtils.getText("shipment.rightMenu.dispathToARegion"),
				((RegionPanel)eventPanel).genDispathToARegionListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());

		Item dispathToBRegionItem = new Item("shipment.rightMenu.dispathToBRegion",
				LocaleUtils.getText("shipment.rightMenu.dispathToBRegion"),
				((RegionPanel)eventPanel).genDispathToBRegionListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item dispathToShippingItem = new Item("shipment.rightMenu.dispathToShipping",
				LocaleUtils.getText("shipment.rightMenu.dispathToShipping"),
				((RegionPanel)eventPanel).genDispathToShippingListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item moveBackItem = new Item("shipment.rightMenu.moveBack",
				LocaleUtils.getText("shipment.rightMenu.moveBack"),
				((RegionPanel)eventPanel).genMoveBackListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item moveToItem = new Item("shipment.rightMenu.moveTo",
				LocaleUtils.getText("shipment.rightMenu.moveTo"),
				((RegionPanel)eventPanel).genMoveToListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item upItem = new Item("shipment.rightMenu.up",
				LocaleUtils.getText("shipment.rightMenu.up"),
				((RegionPanel)eventPanel).genUpListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item downItem = new Item("shipment.rightMenu.down",
				LocaleUtils.getText("shipment.rightMenu.down"),
				((RegionPanel)eventPanel).genDownListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());		
		
		Item unbindItem = new Item("shipment.rightMenu.unbind",
				LocaleUtils.getText("shipment.rightMenu.unbind"),
				((RegionPanel)eventPanel).genUnbindListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		Item cancelUnbindItem = new Item("shipment.rightMenu.cancelUnbind",
				LocaleUtils.getText("shipment.rightMenu.cancelUnbind"),
				((RegionPanel)eventPanel).genCancelUnbindListenerAdapter(),
				((RegionPanel)eventPanel).getPageConfig());
		
		// Added in declaration order, which is the order shown to the user.
		menu.addMenuItem(createShipmentItem);
		menu.addMenuItem(createShipmentInfoItem);
		menu.addMenuItem(dispathToARegionItem);
		menu.addMenuItem(dispathToBRegionItem);
		menu.addMenuItem(dispathToShippingItem);
		menu.addMenuItem(moveBackItem);
		menu.addMenuItem(moveToItem);
		menu.addMenuItem(upItem);
		menu.addMenuItem(downItem);
		menu.addMenuItem(unbindItem);
		menu.addMenuItem(cancelUnbindItem);
		return menu;
	}
}
