/*
 * Declares the service contract for saving TimeLong and CustomerTimeLong records and deleting them
 * in bulk by id. The interface default is a read-only transaction, and each write method declared
 * here overrides it with a writable one.
 */
package com.dev.stms.server.service.base.timeLong;

import com.dev.stms.server.model.base.timeLong.CustomerTimeLong;
import com.dev.stms.server.model.base.timeLong.TimeLong;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface TimeLongManager {

	@Transactional
	public void storeTimeLong(TimeLong timeLong);

	@Transactional
	public void deleteTimeLong(List<Long> ids);
	
	@Transactional
	public void storeCustomerTimeLong(CustomerTimeLong timelong);

	@Transactional
	public void deleteCustomerTimeLong(List<Long> ids);

}
