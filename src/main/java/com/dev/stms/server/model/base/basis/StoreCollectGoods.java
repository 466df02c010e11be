/*
 * A persistent entity type with no fields of its own beyond what Entity provides.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;

/**
 * 域类: StoreCollectGoods
 */
public class StoreCollectGoods extends Entity {

	private static final long serialVersionUID = 1L;
}
