/*
 * Soft-deletes and restores carrier service types by flipping their disabled flag instead of
 * removing rows. Each id in the list is loaded, changed and stored again, so an empty list does
 * nothing.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.service.base.CarrierServiceTypeManaer;

import java.util.List;

public class DefaultCarrierServiceTypeManager extends DefaultBaseManager implements CarrierServiceTypeManaer
{

	public void deleteCarrierServiceType(List<Long> CarrierServiceTypeIds) {
		for(Long id:CarrierServiceTypeIds){
			CarrierServiceType carrierServiceType = (CarrierServiceType)load(CarrierServiceType.class, id);
			carrierServiceType.setDisabled(true);
			store(carrierServiceType);
		}
	}

	public void resumptionCarrierServiceType(List<Long> CarrierServiceTypeIds) {
		for(Long id:CarrierServiceTypeIds){
			CarrierServiceType carrierServiceType = (CarrierServiceType)load(CarrierServiceType.class, id);
			carrierServiceType.setDisabled(false);
			store(carrierServiceType);
		}
	}

	public void storeCarrierServiceType(CarrierServiceType carrierServiceType)
	{
		// New records always start enabled, while existing ones keep the disabled value they
		// arrive with.
		if(carrierServiceType.isNew()){
			carrierServiceType.setDisabled(false);
		}
		store(carrierServiceType);
	}

}
