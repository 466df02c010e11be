/*
 * Persistent entity with no fields of its own beyond Entity.
 */
package com.dev.swms.server.model.shipping;

import com.dev.energy.server.model.Entity;

/**
 * 域类: PickTicketDetail (发货单明细)
 */
public class PickTicketDetail extends Entity {

	private static final long serialVersionUID = 1L;
}
