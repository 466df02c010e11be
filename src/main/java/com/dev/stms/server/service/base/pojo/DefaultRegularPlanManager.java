/*
 * Saves regular plans and switches their disabled flag on or off. Saving first rebuilds the
 * days-of-week data and stamps the platform held for the current request. The enable and disable
 * methods load each id, set the flag and store it one at a time.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.RegularPlan;
import com.dev.stms.server.service.base.RegularPlanManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultRegularPlanManager extends DefaultBaseManager implements RegularPlanManager
{

	public void storeRegularPlan(RegularPlan regularPlan)
	{
		regularPlan.genDaysOfWeek();
		regularPlan.setPlatform(PlatFormHolder.getPlatForm());
		// Both branches store the plan, but only a new plan has its disabled flag forced to false.
		// An existing plan keeps its current flag.
		if(regularPlan.isNew()){
			regularPlan.setDisabled(false);
			this.store(regularPlan);
		}else{
			this.store(regularPlan);
		}
	}

	public void undisableRegularPlan(List<Long> ids)
	{
		// An empty list does nothing.
		for(Long id:ids){
			RegularPlan regularPlan = (RegularPlan)this.commonDao.load(RegularPlan.class, id);
			regularPlan.setDisabled(false);
			this.commonDao.store(regularPlan);
		}
	}
	
	public void disableRegularPlan(List<Long> ids)
	{
		for(Long id:ids){
			RegularPlan regularPlan = (RegularPlan)this.commonDao.load(RegularPlan.class, id);
			regularPlan.setDisabled(true);
			this.commonDao.store(regularPlan);
		}
	}


}
