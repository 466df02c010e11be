package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;

/**
 * 域类: BoxModell, a container (box) model that can be disabled and restored.
 */
public class BoxModell extends Entity {

	/**
	 * New instances start enabled. The flag is the only state in this class.
	 */
	private static final long serialVersionUID = 1L;

	private boolean disabled = false;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
