/*
 * Declares the case model contract: save one, or disable or re-enable several by id. Each of these
 * runs in a writable transaction, while other calls default to read-only.
 */
package com.dev.stms.server.service.casemodel;

import com.dev.stms.server.model.base.basis.CaseModel;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface CaseModelManager {

	@Transactional
	public void delete(List<Long> ids);

	@Transactional
	public void casetore(CaseModel caseModel);

	@Transactional
	public void restore(List<Long> ids);
}
