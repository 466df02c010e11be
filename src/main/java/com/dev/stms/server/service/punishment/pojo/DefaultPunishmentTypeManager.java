/*
 * Saves punishment types and toggles their disabled flag. Storing always marks a type enabled and
 * assigns the current platform from PlatFormHolder. Deleting only sets disabled to true, and
 * resumption sets it back to false, so no punishment type row is removed.
 */
package com.dev.stms.server.service.punishment.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.punishment.PunishmentType;
import com.dev.stms.server.service.punishment.PunishmentTypeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultPunishmentTypeManager extends DefaultBaseManager implements PunishmentTypeManager {

    @Override
    public void storePunishmentType(PunishmentType punishmentType) {
        // Saving therefore re-enables a type that was disabled before.
        punishmentType.setDisabled(false);
        punishmentType.setPlatForm(PlatFormHolder.getPlatForm());
        store(punishmentType);
    }

    @Override
    public void deletePunishmentType(List<Long> punishmentTypeIds) {
        for (Long id : punishmentTypeIds) {
            PunishmentType punishmentType = (PunishmentType) load(PunishmentType.class, id);
            // Only the flag on the loaded type changes, with no store call here; an empty id list
            // changes nothing.
            punishmentType.setDisabled(true);
        }
    }

    @Override
    public void resumptionPunishmentType(List<Long> punishmentTypeIds) {
        for (Long id : punishmentTypeIds) {
            PunishmentType punishmentType = (PunishmentType) load(PunishmentType.class, id);
            punishmentType.setDisabled(false);
        }
    }

}
