package com.dev.swms.server.model.base;

import com.dev.energy.server.model.DomainModel;

/**
 * 组件: Address (地址), a value object of the warehouse module.
 */
public class Address extends DomainModel {

	/**
	 * Declares no fields of its own; all state comes from DomainModel.
	 */
	private static final long serialVersionUID = 1L;
}
