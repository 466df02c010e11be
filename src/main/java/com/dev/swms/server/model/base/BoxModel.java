/*
 * Persistent entity with no fields or methods of its own beyond Entity.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: BoxModel (箱型)
 */
public class BoxModel extends Entity {

	private static final long serialVersionUID = 1L;
}
