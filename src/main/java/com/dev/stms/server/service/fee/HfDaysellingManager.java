/*
 * Declares saving and deleting of HfDayselling records and file imports for daily and monthly
 * lists and a daily file. Unlike ApplyBillManager and FeeManager, it has no type-level
 * @Transactional, so each method carries its own.
 */
package com.dev.stms.server.service.fee;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.fee.HfDayselling;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface HfDaysellingManager  extends BaseManager{
	
	@Transactional()
	public void importHfDaysellinglist(File file);
	
	@Transactional()
	public void saveHfDayselling(HfDayselling hfDayselling);

	@Transactional()
	public void importHfMonthsellinglist(File file);
	
	@Transactional()
	public void delete(List<Long> ids);
	
	@Transactional()
	public void importHFDaily(File file);
	
	
	
	
}
