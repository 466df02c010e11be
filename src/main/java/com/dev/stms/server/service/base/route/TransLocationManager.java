/*
 * Declares transport-location operations: disable, restore, save, a public-platform edit over ids,
 * and an import from a file that may throw any checked exception. Each method overrides the
 * read-only type default with a writable transaction.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.TransLocation;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface TransLocationManager {

    @Transactional
    void delete(final List<Long> ids);

    @Transactional
    void restore(final List<Long> ids);

    @Transactional
    public void storeInfo(TransLocation entity);

    @Transactional
    void editPublicPlatform(List<Long> ids);

    @Transactional
    public void addTransLocationAndUpdateReceiver1(File file) throws Exception;

}
