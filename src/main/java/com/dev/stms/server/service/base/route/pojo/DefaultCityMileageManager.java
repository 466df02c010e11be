/*
 * Maintains city mileage records through the common DAO. delete removes each record and logs the
 * removal to the operation history, restore and invalid toggle the disabled flag and store each
 * record, and save stamps new records with the current platform before storing. Only delete writes
 * a history entry.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.route.CityMileage;
import com.dev.stms.server.service.base.route.CityMileageManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultCityMileageManager extends DefaultBaseManager implements CityMileageManager {
 
    
    protected final TmsOperationHisManager operationHisManager;
    
    public DefaultCityMileageManager(TmsOperationHisManager operationHisManager1)
    {
        operationHisManager = operationHisManager1;
    }
    @Override
    public void delete(List<Long> ids) {
        for (Long id : ids)
        {
            
            // Each id must name an existing record. The history entry is written after the delete,
            // using the id and name still held on the loaded object.
            CityMileage cityMileage = (CityMileage) commonDao.load(CityMileage.class, id);
            commonDao.delete(cityMileage);
            operationHisManager.storeOperationHis(cityMileage.getId(), cityMileage.getName(), null, null, "城市区域里程数", "删除", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
        }
    }

    @Override
    public void restore(List<Long> ids) {
        for (Long id : ids)
        {
            // Unlike delete, re-enabling only clears the flag and stores the record, with no
            // history entry.
            CityMileage cityMileage = (CityMileage) commonDao.load(CityMileage.class, id);
            cityMileage.setDisabled(false);
            commonDao.store(cityMileage);
        }
    }

    @Override
    public void invalid(List<Long> ids) {
        for (Long id : ids)
        {
            CityMileage cityMileage = (CityMileage) commonDao.load(CityMileage.class, id);
            cityMileage.setDisabled(true);
            commonDao.store(cityMileage);
        }
    }

    @Override
    public void save(CityMileage cityMileage) {
        // The org is assigned only while the record is new, so an edited record keeps the platform
        // it was created under.
        if (cityMileage.isNew())
        {
            cityMileage.setOrg(PlatFormHolder.getPlatForm());
        }
        commonDao.store(cityMileage);
    }
   
}
