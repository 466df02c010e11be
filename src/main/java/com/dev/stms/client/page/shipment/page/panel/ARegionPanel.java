/*
 * Displays the A-region shipment from the shared page data in a region panel, redraws it when the
 * page announces an A-region data change, and opens the unbind window when asked.
 */
package com.dev.stms.client.page.shipment.page.panel;

import com.dev.energy.client.message.IMessagePage;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.shipment.page.ShipmentConstant;
import com.dev.stms.client.page.shipment.page.ui.RegionPanel;

public class ARegionPanel extends RegionPanel {
	
	public ARegionPanel(IMessagePage data) {
		super(data, "aRegionPanel");
		setRegionTitle(new CustomShipment(), ShipmentConstant.AREGION);
	}

	public void doDispath(String message) {
		if ("msgARegionDataChange".equals(message)) {
			// With no A-region shipment the panel is cleared, so it is never reloaded with null.
			if (getData().getARegionShip() == null) {
				resetNavgate();
				reset();
			} else {
				refreshARegion();
				// The selection is reapplied only after reload, so it marks records of the newly
				// loaded shipment.
				renderSelectRecord(getData().getSelectIds());
			}
		} else if ("msgOpenUnbindLegs".equals(message)) {
			showUnbindWindow();
		}
	}

	private void refreshARegion() {
		setRegionTitle(getData().getARegionShip(),  ShipmentConstant.AREGION);
		reload(getData().getARegionShip());
	}

}
