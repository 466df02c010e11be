/*
 * Implements TimeLongManager by passing work to the inherited commonDao. The store methods hand
 * the entity straight to the DAO. The delete methods load each id in turn and then delete the
 * loaded entity.
 */
package com.dev.stms.server.service.base.timeLong.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.timeLong.CustomerTimeLong;
import com.dev.stms.server.model.base.timeLong.TimeLong;
import com.dev.stms.server.service.base.timeLong.TimeLongManager;

import java.util.List;

public class DefaultTimeLongManager extends DefaultBaseManager implements	TimeLongManager
{

	public void storeTimeLong(TimeLong timeLong) {
		 commonDao.store(timeLong);		
	}

	public void deleteTimeLong(List<Long> ids) {
		// Each id is loaded first so that the DAO delete receives an entity rather than an id, and
		// an empty list deletes nothing.
		for(Long id : ids){
			 TimeLong timeLong=(TimeLong) commonDao.load(TimeLong.class, id);
			 commonDao.delete(timeLong);
		}		
	}
	
	public void storeCustomerTimeLong(CustomerTimeLong timelong) {
		 commonDao.store(timelong);			
	}
	
	public void deleteCustomerTimeLong(List<Long> ids) {
		for(Long id : ids){
			 CustomerTimeLong customerTimeLong=(CustomerTimeLong) commonDao.load(CustomerTimeLong.class, id);
			 commonDao.delete(customerTimeLong);
		}				
	}

}
