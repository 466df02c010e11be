/*
 * Declares operations on net resources, their customer organizations and their quotas. Every
 * method overrides the type-level read-only default with a writable transaction.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.NetResources;
import com.dev.stms.server.model.base.route.Quota;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface NetResourcesManager {

    @Transactional
    void storeNetResources(List<Long> ids, Long nid);

    @Transactional
    void deleteNet(List<Long> ids);

    /**
     * Stores a quota under the net resource with the given id. The implementation rejects a
     * percentage outside 0 to 100, or one that would push the net's total above 100.
     */
    @Transactional
    void storeQuota(Quota entity, Long id);

    @Transactional
    void deleteQuota(List<Long> ids);

    @Transactional
    void storeNetResourcesInfo(NetResources netResources);

    @Transactional
    void deleteCustomer(List<Long> customers, Long nid);
}
