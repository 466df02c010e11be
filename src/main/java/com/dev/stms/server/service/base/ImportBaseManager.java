/*
 * Declares one import of organization data from a file, annotated @Transactional.
 */
package com.dev.stms.server.service.base;

import com.dev.energy.server.service.BaseManager;

import java.io.File;

import org.springframework.transaction.annotation.Transactional;

public interface ImportBaseManager extends BaseManager {

    @Transactional
    void importOrganization(File file);
    
}
