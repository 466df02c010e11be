/*
 * Declares receiver operations: disable, restore, save, and binding one transport location to many
 * receivers. Each method overrides the read-only type default with a writable transaction.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.Receiver;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ReceiverManager {

    @Transactional
    void delete(List<Long> ids);

    @Transactional
    void restore(List<Long> ids);

    @Transactional
    public void storeInfo(Receiver entity);

    @Transactional
    public void setLocation(List<Long> parentIds, Long locationId);
}
