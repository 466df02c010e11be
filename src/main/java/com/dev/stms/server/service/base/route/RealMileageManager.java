/*
 * Declares delete, restore and save for real mileage records. Method-level @Transactional replaces
 * the read-only type default, so each call can write.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.RealMileage;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface RealMileageManager {
    @Transactional
    void delete(List<Long> ids);

    @Transactional
    void restore(List<Long> ids);

    @Transactional
    void storeInfo(RealMileage entity);
}
