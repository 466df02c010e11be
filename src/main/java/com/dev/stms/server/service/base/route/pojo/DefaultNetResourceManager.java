/*
 * Manages net resources, their customer organizations and their quota percentages. Adding or
 * removing customers loads each organization by id, changes the net's customer set, then rebuilds
 * its customer name text before storing. storeQuota keeps the rule that a net's quotas add up to
 * at most 100 percent. storeNetResources and storeNetResourcesInfo also stamp the current platform
 * and updating user.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.NetResources;
import com.dev.stms.server.model.base.route.Quota;
import com.dev.stms.server.service.base.route.NetResourcesManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultNetResourceManager extends DefaultBaseManager implements NetResourcesManager
{
    @Override
    public void storeNetResources(List<Long> ids, Long nid)
    {
        // The net is loaded once and each id must name an existing organization. Customer names
        // are rebuilt once, after every organization has been added.
        NetResources netResources = (NetResources) commonDao.load(NetResources.class, nid);
        for (Long id : ids)
        {
            Organization org = (Organization) commonDao.load(Organization.class, id);
            netResources.addCustomer(org);
        }
        netResources.setCustomNames();
        netResources.setPlatForm(PlatFormHolder.getPlatForm());
        netResources.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        store(netResources);
    }
    @Override
    public void deleteNet(List<Long> ids)
    {
        // Each net is deleted outright, with no history entry.
        for (Long id : ids)
        {
            NetResources net = (NetResources) commonDao.load(NetResources.class, id);
            net.getCustomersName().split(",");
            commonDao.delete(net);
        }
    }
    @Override
    public void storeQuota(Quota quota, Long id)
    {
        // A null percentage fails on unboxing here. The allowed range is 0 to 100 inclusive.
        Double truePercentage = quota.getPercentage();
        if (truePercentage > 100 || truePercentage < 0)
        {
            throw new BusinessException("number.is.wrong");
        }
        NetResources net = (NetResources) commonDao.load(NetResources.class, id);
        Double quantity = 0.0;
        // an edited quota is already counted among the net's quotas, so take its old share out
        if (!quota.isNew())
        {
            Quota quotaOld = (Quota) commonDao.load(Quota.class, quota.getId());
            quantity = quantity - quotaOld.getPercentage();
        }
        if (net.getQuotas().size() > 0)
        {
            for (Quota q : net.getQuotas())
            {
                quantity = quantity + q.getPercentage();
            }
        }
        // Example: a net has quotas of 30 and 50. Editing the 50 to 60 gives -50 + 30 + 50 = 30,
        // and 30 + 60 = 90 passes. Adding a new 30 instead gives 80 + 30 = 110, which is rejected.
        if ((quantity + truePercentage) > 100)
        {
            throw new BusinessException("percentage.is.wrong");
        }

        // Only a new quota is attached to the loaded net; an edited quota keeps the net it already
        // has.
        if (quota.isNew())
        {
            quota.setNetResources(net);
        }
        quota.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        store(quota);

    }
    @Override
    public void deleteQuota(List<Long> ids)
    {
        for (Long id : ids)
        {
            // Quotas are removed outright, which frees their share of the 100 percent total for
            // later storeQuota calls.
            commonDao.delete((Quota) commonDao.load(Quota.class, id));
        }
    }
    @Override
    public void deleteCustomer(List<Long> customers, Long nid)
    {
        // Each customer id must name an existing organization. The names are rebuilt after all
        // removals; the platform and updater are left unchanged.
        NetResources netResources = (NetResources) load(NetResources.class, nid);
        for (Long id : customers)
        {
            Organization org = (Organization) commonDao.load(Organization.class, id);
            netResources.removeCustomer(org);
        }
        netResources.setCustomNames();
        commonDao.store(netResources);
    }
    @Override
    public void storeNetResourcesInfo(NetResources netResources)
    {
        // The platform and updater are overwritten on every save, whether the net is new or
        // edited.
        netResources.setPlatForm(PlatFormHolder.getPlatForm());
        netResources.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        store(netResources);
    }
    
   
}
