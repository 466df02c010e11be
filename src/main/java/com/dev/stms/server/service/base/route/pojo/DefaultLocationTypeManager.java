/*
 * Disables, restores and saves location types through the base manager's load and store, with no
 * update stamp or history entry.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.route.LocationType;
import com.dev.stms.server.service.base.route.LocationTypeManager;

import java.util.List;

public class DefaultLocationTypeManager extends DefaultBaseManager implements LocationTypeManager
{

    @Override
    public void delete(List<Long> ids)
    {
        // Only the disabled flag changes on each loaded type; no store call follows in this loop.
        for (Long id : ids)
        {
            LocationType td = (LocationType) load(LocationType.class, id);
            td.setDisabled(true);
        }
    }
    @Override
    public void restore(List<Long> ids)
    {
        for (Long id : ids)
        {
            LocationType td = (LocationType) load(LocationType.class, id);
            td.setDisabled(false);
        }
    }
    @Override
    public void storeInfo(LocationType locationType)
    {
        store(locationType);
    }
   
}
