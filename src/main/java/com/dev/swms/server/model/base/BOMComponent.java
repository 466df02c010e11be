/*
 * Persistent entity with no fields of its own beyond Entity.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: BOMComponent (组合商品的子商品)
 */
public class BOMComponent extends Entity {

	private static final long serialVersionUID = 1L;
}
