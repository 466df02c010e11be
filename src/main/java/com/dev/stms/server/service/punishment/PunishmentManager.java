/*
 * Declares, on top of BaseManager, how punishments are saved and deleted; the interface is
 * read-only by default, and both declared methods open writable transactions.
 */
package com.dev.stms.server.service.punishment;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.punishment.Punishment;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface PunishmentManager extends BaseManager {
    @Transactional
    void storePunishment(Punishment punishment);

    @Transactional
    void deletePunishment(List<Long> punishmentIds);
}
