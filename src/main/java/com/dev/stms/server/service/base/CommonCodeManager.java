/*
 * Declares storing one common code and switching a batch of codes, given by ids, between inactive
 * and active.
 */
package com.dev.stms.server.service.base;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.CommonCode;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface CommonCodeManager extends BaseManager {
	@Transactional
	void storeCommonCode(CommonCode commonCode);
	
	@Transactional
	void inActiveCommonCode(List<Long> ids);
	
	@Transactional
	void activeCommonCode(List<Long> ids);
	

}
