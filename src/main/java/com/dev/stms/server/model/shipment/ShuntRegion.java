/*
 * Holds a region's disabled flag and owning platform through plain accessors.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;

/**
 * 域类: ShuntRegion, a shunt (distribution) region; its cities are ShuntRegionDetailed rows.
 */
public class ShuntRegion extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts false, so a new region is active until it is disabled.
	 */
	private boolean disabled = false;
	/**
	 * The field is named platForm with a capital F, so its accessors are getPlatForm and
	 * setPlatForm.
	 */
	private Organization platForm;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}
}
