/*
 * Declares save for one fee type, and resume and delete for batches given by ids, all overriding
 * the read-only default.
 */
package com.dev.stms.server.service.base;

import com.dev.stms.server.model.base.basis.FeeType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface FeeTypeManager {
	@Transactional
	void save(FeeType feeType);
	
	@Transactional
	void resume(List<Long> ids);
	
	@Transactional
	void delete(List<Long> ids);
}
