/*
 * Deletes and saves real mileage records, writing an operation-history entry for each with the
 * record id and a 删除, 新建 or 修改 label. Deletion runs a named query per id instead of loading
 * entities.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.route.RealMileage;
import com.dev.stms.server.service.base.route.RealMileageManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;

import java.util.List;

public class DefaultRealMileageManager extends DefaultBaseManager implements RealMileageManager
{
    
    protected final TmsOperationHisManager operationHisManager;

    public DefaultRealMileageManager(TmsOperationHisManager operationHisManager1)
    {
        operationHisManager = operationHisManager1;
    }
    
    @Override
    public void delete(List<Long> ids)
    {
        // One named-query execution and one history entry per id; nothing here checks that the id
        // existed.
        for (Long id : ids)
        {
            commonDao.executeByNamed("deleteRealMileagebyID", new String[] { "id" }, new Object[] { id });
            operationHisManager.storeOperationHis(id, null, null, null, "实际里程数管理", "删除", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
        }
    }

    @Override
    public void restore(List<Long> ids)
    {

    }

    @Override
    public void storeInfo(RealMileage realMileage)
    {
        // isNew is read before store. Both branches store the same way, and only the history
        // action label differs.
        if(realMileage.isNew())
        {
            commonDao.store(realMileage);
            operationHisManager.storeOperationHis(realMileage.getId(), null, null, null, "实际里程数管理-新建实际里程数", "新建", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
        }else{
            commonDao.store(realMileage);
            operationHisManager.storeOperationHis(realMileage.getId(), null, null, null, "实际里程数管理-新建实际里程数", "修改", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
        }
    }

}
