/*
 * Service contract with one transactional method that saves an inventory adjustment for a
 * ComponentInv record.
 */
package com.dev.stms.server.service.component;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.component.ComponentInv;

import org.springframework.transaction.annotation.Transactional;

public interface ComponentInvManager extends BaseManager{
	/**库存调整修改
	 * @param c
	 */
	@Transactional
	public void saveInv(ComponentInv c);
}
