/*
 * Declares saving, deleting by id and date-range allocation of transport plans; each of the three
 * methods overrides the read-only interface default with a writable transaction.
 */
package com.dev.stms.server.service.transPlan;

import com.dev.stms.server.model.transPlan.TransPlan;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface TransPlanManager {

    @Transactional
    void saveTransPlan(TransPlan transPlan);

    @Transactional
    void deleteTransPlan(List<Long> ids);

    @Transactional
    void allocateTransPlan(Date startTime, Date endTime);
}
