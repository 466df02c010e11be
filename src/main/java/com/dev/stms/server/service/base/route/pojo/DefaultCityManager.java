/*
 * Maintains city records: disabling and restoring them, saving them with a code generated from the
 * name and a combined region path, assigning a shunt region, and building a transport location
 * from a city. Disable, restore and save each write an operation-history entry through the
 * injected history manager, carrying the city's id, code and description. makeT copies the code
 * and ssq path that storeInfo sets, so a city should be saved through storeInfo before makeT uses
 * it.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.service.base.route.CityManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.PinYinConvert;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultCityManager extends DefaultBaseManager implements CityManager
{
    public static int index = 1;
    /**
     * Receives one history entry for each city disabled, restored or saved; it is supplied through
     * the constructor.
     */
    protected final TmsOperationHisManager operationHisManager;

    public DefaultCityManager(TmsOperationHisManager operationHisManager1)
    {
        operationHisManager = operationHisManager1;
    }
    @Override
    public void delete(List<Long> ids)
    {
        // Cities are flagged disabled rather than deleted, and each one gets its own history entry
        // with the 失效 action label and a fresh updater stamp.
        for (Long id : ids)
        {
            City c = (City) load(City.class, id);
            c.setDisabled(true);
            setUpdateInfo(c);
            operationHisManager.storeOperationHis(c.getId(), c.getCode(), null, null, "城市信息管理", "失效", null, null, 0.0, 0.0, 0.0, 0.0, c.getDescription(), "TMS");
        }
    }
    @Override
    public void restore(List<Long> ids)
    {
        for (Long id : ids)
        {
            City c = (City) load(City.class, id);
            c.setDisabled(false);
            setUpdateInfo(c);
            operationHisManager.storeOperationHis(c.getId(), c.getCode(), null, null, "城市信息管理", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, c.getDescription(), "TMS");
        }
    }
    /**
     * Stamps the city with the current user as its last updater; delete and restore call it for
     * every city.
     */
    private void setUpdateInfo(City city)
    {
        city.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
    }
    @Override
    public void storeInfo(City city)
    {
        // The action label defaults to 修改 and becomes 新建 only for a new city. It is decided before
        // the store call below, which is where the city is saved.
        String type = "修改";
        if (city.isNew())
        {
            type = "新建";
        }
        // The code is regenerated from the name on every save, so renaming a city also changes its
        // code.
        city.setCode(PinYinConvert.ToPinyin(city.getName()));
        city.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        // A city with no zone fails at getZone().getId(), so a zone reference is required.
        Zone zone = (Zone) commonDao.get(Zone.class, city.getZone().getId());

        // ssq joins names with no separator. It is zone plus parent city plus city when a parent
        // city is set, otherwise zone plus city; for example zone A, parent B and city C give ABC.
        String ssq = "";
        if (city.getCity() != null)
        {
            City s = (City) commonDao.get(City.class, city.getCity().getId());
            ssq = zone.getName() + s.getName() + city.getName();
        }
        else
            ssq = zone.getName() + city.getName();
        city.setSsq(ssq);
        commonDao.store(city);
        // Logged after the store call, with the 新建 or 修改 label chosen above.
        operationHisManager.storeOperationHis(city.getId(), city.getCode(), null, null, "城市信息管理-城市维护", type, null, null, 0.0, 0.0, 0.0, 0.0, city.getDescription(), "TMS");
    }
    
    /**
     * Finds the transport location whose sourceId is this city, or creates one, then refreshes it
     * from the city and stores it. The city becomes the cs value when it has no parent city;
     * otherwise its parent does. Name, address, ssq and remark all take the city's ssq path. The
     * city name and a comma are appended to the description on every call, so repeated calls
     * lengthen it. More than one location with that sourceId makes the unique-result query fail.
     */
    public TransLocation makeT(Long cityId)
    {

        TransLocation t = null;
        City city = (City) commonDao.get(City.class, cityId);
        t = (TransLocation) commonDao.findByQueryUniqueResult("From TransLocation t where t.sourceId=:sourceId  ",
                new String[] { "sourceId" }, new Object[] { cityId });
        if (t == null)
            t = (TransLocation) EntityFactory.getEntity(TransLocation.class);

        t.setCode(city.getCode());
        t.setCity(city);
        t.setCs(city.getCity() == null ? city : city.getCity());
        t.setSourceId(cityId);
        t.setDescription(t.getDescription() + city.getName() + ",");
        t.setPlatForm(PlatFormHolder.getPlatForm());
        t.setName(city.getSsq());

        // A new Contact holding only the ssq address replaces whatever contact the location had.
        Contact c = new Contact();
        c.setAddress(city.getSsq());
        t.setContact(c);
        t.setSsq(city.getSsq());
        t.setRemark(t.getSsq());
        System.out.println(t.getContact().getAddress());

        commonDao.store(t);
        return t;
        
    }
    
    @Override
    public  void setShuntRegion(List<Long> cityIds,String shuntRegion){
    	
    	// Every listed city gets the same shunt region string and is stored one by one; no history
    	// entry or updater stamp is written here.
    	for (Long id : cityIds)
        {
        City city = (City) commonDao.load(City.class, id);
        city.setShuntRegion(shuntRegion);
        commonDao.store(city);
        }
    	
    }
    
    
}
