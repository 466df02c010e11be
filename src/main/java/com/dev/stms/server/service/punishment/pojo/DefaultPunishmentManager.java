/*
 * Saves and deletes punishment records. storePunishment first runs verifyDate on the incoming
 * punishment. A new punishment then gets the current platform and a generated code. For an
 * existing one, the editable fields are copied from the incoming object onto the record loaded by
 * id. deletePunishment loads and deletes each given id in turn.
 */
package com.dev.stms.server.service.punishment.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.punishment.Punishment;
import com.dev.stms.server.model.punishment.PunishmentType;
import com.dev.stms.server.service.punishment.PunishmentManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultPunishmentManager extends DefaultBaseManager implements PunishmentManager {

    /**
     * Generates codes, and is called only for new punishments.
     */
    private BussinessCodeManager codeManager;

    public DefaultPunishmentManager(BussinessCodeManager codeManager) {
        this.codeManager = codeManager;
    }

    @Override
    public void deletePunishment(List<Long> punishmentIds) {
        // Ids are deleted one at a time in list order; an empty list does nothing.
        for (Long id : punishmentIds) {
            Punishment punishment = (Punishment) load(Punishment.class, id);
            delete(punishment);
        }
    }

    @Override
    public void storePunishment(Punishment punishment) {
        // Runs before either branch, so it comes before any code is generated or anything is
        // stored.
        punishment.verifyDate(punishment);
        Punishment dbpunishment;
        if (punishment.isNew()) {
            dbpunishment = punishment;
            dbpunishment.setPlatForm(PlatFormHolder.getPlatForm());
            dbpunishment.setCode(codeManager.generatePunishmentCode());
            PunishmentType type = (PunishmentType) commonDao.load(PunishmentType.class, punishment.getPunishmentType().getId());
            Organization carrier = (Organization) commonDao.load(Organization.class, punishment.getCarrier().getId());
            commonDao.store(carrier);
        } else {
            // Edits go onto the loaded record, so only the fields copied below change; the stored
            // code stays, and the platform is reset to the current one.
            dbpunishment = (Punishment) load(Punishment.class, punishment.getId());
            dbpunishment.setPunishmentDate(punishment.getPunishmentDate());
            dbpunishment.setRegistrationDate(punishment.getRegistrationDate());
            dbpunishment.setCarrier(punishment.getCarrier());
            dbpunishment.setPlatForm(PlatFormHolder.getPlatForm());
            dbpunishment.setPunishmentInfo(punishment.getPunishmentInfo());
            dbpunishment.setPunishmentType(punishment.getPunishmentType());
            dbpunishment.setRegistrator(punishment.getRegistrator());
        }
        commonDao.store(dbpunishment);
    }

}
