/*
 * Works like the A-region panel but for the B-region shipment: its data-change message either
 * clears the panel when no B-region shipment is set or retitles, reloads and reselects the shared
 * selected ids, and every other message is ignored.
 */
package com.dev.stms.client.page.shipment.page.panel;

import com.dev.energy.client.message.IMessagePage;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.shipment.page.ShipmentConstant;
import com.dev.stms.client.page.shipment.page.ui.RegionPanel;

public class BRegionPanel extends RegionPanel {

	public BRegionPanel(IMessagePage data) {
		super(data,"bRegionPanel");
		setRegionTitle(new CustomShipment(), ShipmentConstant.BREGION);
	}

	public void doDispath(String message) {
		if ("msgBRegionDataChange".equals(message)) {
			if (getData().getBRegionShip() == null) {
				resetNavgate();
				reset();
			} else {
				refreshBRegion();
				renderSelectRecord(getData().getSelectIds());
			}
		}
	}

	private void refreshBRegion() {
		setRegionTitle(getData().getBRegionShip(), ShipmentConstant.BREGION);
		reload(getData().getBRegionShip());
	}


}
