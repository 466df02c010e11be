/*
 * Carries only a disabled flag, false by default, beyond whatever state the Entity superclass
 * holds.
 */
package com.dev.stms.server.model.base.route;

import com.dev.energy.server.model.Entity;

/**
 * 域类: LocationType
 */
public class LocationType extends Entity {

	private static final long serialVersionUID = 1L;

	private boolean disabled = false; // 是否失效

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
