/*
 * Declares storing a regular plan and enabling or disabling a batch of plans given by ids.
 */
package com.dev.stms.server.service.base;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.RegularPlan;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * There is no class-level transaction default here, so only the three annotated methods declare a
 * transaction.
 */
public interface RegularPlanManager extends BaseManager{

    @Transactional
    void storeRegularPlan(RegularPlan regularPlan);

    @Transactional
    void undisableRegularPlan(List<Long> ids);
    
    @Transactional
    void disableRegularPlan(List<Long> ids);
}
