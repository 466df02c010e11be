/*
 * Saves case models tied to the current platform, and soft-deletes or restores them by toggling
 * the disabled flag instead of removing them.
 */
package com.dev.stms.server.service.casemodel.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.service.casemodel.CaseModelManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultCaseModelManager extends DefaultBaseManager implements
		CaseModelManager {

	@Override
	public void casetore(CaseModel caseModel) {
		// The platform from PlatFormHolder always replaces whatever the caller set before the
		// entity is stored.
		caseModel.setPlatForm(PlatFormHolder.getPlatForm());
		this.store(caseModel);
	}

	@Override
	public void delete(List<Long> ids) {

		for (Long id : ids) {
			// Deleting only marks the loaded entity as disabled, and an empty id list changes
			// nothing.
			CaseModel casemodel = (CaseModel) this.load(CaseModel.class, id);
			casemodel.setDisabled(true);
		}
	}

	@Override
	public void restore(List<Long> ids) {

		for (Long id : ids) {
			CaseModel casemodel = (CaseModel) this.load(CaseModel.class, id);
			casemodel.setDisabled(false);
		}
	}

}
