/*
 * Declares transport plan allocation for one sort date, overriding the read-only interface default
 * with a writable transaction.
 */
package com.dev.stms.server.service.transPlan;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface TransPlanResultManager{
	@Transactional
	void allocateTransPlan(Date sortDate);
}
