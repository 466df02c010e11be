package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;

/**
 * 域类: FeeQueryView, a read-only query view over fees.
 */
public class FeeQueryView extends Entity {

	/**
	 * Declares no properties of its own; all come from Entity.
	 */
	private static final long serialVersionUID = 1L;
}
