/*
 * Declares write operations for carrier service types: storing one entity, and deleting or
 * resuming a batch of them given by id.
 */
package com.dev.stms.server.service.base;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.CarrierServiceType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface CarrierServiceTypeManaer extends BaseManager {

	@Transactional
	public void storeCarrierServiceType(CarrierServiceType carrierServiceType);

	@Transactional
	public void deleteCarrierServiceType(List<Long> ids);

	/**
	 * Resumption takes the same id-list shape as deletion.
	 */
	@Transactional
	public void resumptionCarrierServiceType(List<Long> ids);

}
