/*
 * Declares, on top of BaseManager, how punishment types are saved, deleted and resumed; each of
 * the three methods replaces the interface's read-only transaction default with a writable one.
 */
package com.dev.stms.server.service.punishment;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.punishment.PunishmentType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface PunishmentTypeManager extends BaseManager {

    @Transactional
    void storePunishmentType(PunishmentType punishmentType);

    @Transactional
    void deletePunishmentType(List<Long> punishmentTypeIds);

    @Transactional
    void resumptionPunishmentType(List<Long> punishmentTypeIds);

}
