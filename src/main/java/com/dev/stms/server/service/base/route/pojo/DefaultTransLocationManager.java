/*
 * Manages shipper and receiver locations, which it can disable, restore, save and reassign to the
 * public platform. Saving derives a region string and a search remark, and creation and edits are
 * logged as operation history. A comma-separated file import also creates locations and routes.
 * That import first loads the shared city and end-point location into instance fields. It then
 * hands each line to dealRow, which builds new locations with makeT and codes from the static
 * counters.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.base.route.Route;
import com.dev.stms.server.model.base.route.RouteLine;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.service.base.route.TransLocationManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Warehouse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DefaultTransLocationManager extends DefaultBaseManager implements
		TransLocationManager {
	
	/**
	 * Both counters are static, so all instances share them. genName and genRName advance them on
	 * every call, and nothing shown resets them.
	 */
	public static int index = 1;
	public static int rindex = 1;
	/**
	 * addTransLocationAndUpdateReceiver1 fills city and trans before any row is read. makeT reads
	 * city and dealRow uses trans, so calling dealRow without that setup leaves them unset or
	 * stale.
	 */
	City city;
	TransLocation trans;
	protected final TmsOperationHisManager operationHisManager;

	public DefaultTransLocationManager(TmsOperationHisManager operationHisManager) {
		this.operationHisManager = operationHisManager;
	}
	
	public void delete(List<Long> ids){
		for (Long id : ids) {
			TransLocation t = load(TransLocation.class, id);
			t.setDisabled(true);
			setUpdateInfo(t);
			operationHisManager.storeOperationHis(t.getId(), 
					t.getCode(), null, null, "收发货人管理", "失效", null, null, 0.0, 0.0, 0.0, 0.0, 
					t.getDescription(),"TMS");
		}
	}
	
	public void restore(List<Long> ids){
		for (Long id : ids) {
			TransLocation t = load(TransLocation.class, id);
			t.setDisabled(false);
			setUpdateInfo(t);
			// Restoring also re-enables a linked warehouse. Only the first Warehouse whose tmsId
			// equals this id is reloaded and enabled, and if none matches nothing more happens.
			List<Warehouse> warehouses = commonDao.findByQuery("from Warehouse w where w.tmsId=:id", new String[] { "id" },
					new Object[] { id });  //恢复对应的config wareHouse
			if(warehouses.size()>0){  
				Warehouse w = warehouses.get(0);
				Warehouse war = commonDao.load(Warehouse.class, w.getId());
				war.setDisabled(false);
			}
			
			operationHisManager.storeOperationHis(t.getId(), 
					t.getCode(), null, null, "收发货人管理", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, 
					t.getDescription(),"TMS");
		}
	}
	
	private void setUpdateInfo(TransLocation transLocation) {
		transLocation.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	public void storeInfo(TransLocation transLocation) {
		setUpdateInfo(transLocation);
		transLocation.setPlatForm(PlatFormHolder.getPlatForm());
		// The region string joins the zone name, the parent city name if there is one, and the
		// city name. For example, zone "A", parent "B" and city "C" give "ABC", while a city with
		// no parent gives "AC". The city and its zone must be set.
		City city = transLocation.getCity();
		String ssq = "";	
		Zone zone = commonDao.get(Zone.class, city.getZone().getId());
		if (city.getCity()!=null) {
			City parentCity = commonDao.get(City.class, city.getCity().getId());
			ssq = zone.getName()+parentCity.getName()+city.getName();
		} else {
			ssq = zone.getName()+city.getName();
		}
		transLocation.setSsq(ssq);
		// The remark joins name, linkman, phone and address with no separator, skipping nulls, and
		// then gets the region as a prefix. For example, name "N", phone "P" and region "AC" give
		// "ACNP".
		String remark = "";
		if(transLocation.getName()!=null)
			remark += transLocation.getName();
		if(transLocation.getContact()!=null){
			Contact c = transLocation.getContact();
			if(c.getLinkman()!=null)
				remark += c.getLinkman();
			if(c.getPhone()!=null)
				remark += c.getPhone();
			if(c.getAddress()!=null){
				remark += c.getAddress();
			}
		}
		transLocation.setRemark(ssq + remark);
		transLocation.setShippingInfor(true);
		transLocation.setDeliveryInfor(true);
		// The location is stored here, after isNew is read. The create or update label in
		// history therefore reflects isNew before this first store.
		boolean isNew = transLocation.isNew();
		commonDao.store(transLocation);
		if(isNew){
			commonDao.store(transLocation);
			operationHisManager.storeOperationHis(transLocation.getId(), 
					transLocation.getCode(), null, null, "收发货人管理-收货人信息维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, 
					transLocation.getDescription(),"TMS");
		}else{
			commonDao.store(transLocation);
			operationHisManager.storeOperationHis(transLocation.getId(), 
					transLocation.getCode(), null, null, "收发货人管理-收货人信息维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, 
					transLocation.getDescription(),"TMS");
		}
	}
	
	
	/**
	 * Expects at least three columns: receiver code, route name and location name. A row with any
	 * of these blank or missing, such as an empty line, is skipped.
	 */
	public void dealRow(String[] columns){
		if(columns.length<3)
			return;
		String code = columns[0].trim();
		String routeName = columns[1].trim();
		String tranName = columns[2].trim();
		if(StringUtils.isEmpty(code)||StringUtils.isEmpty(routeName)
				||StringUtils.isEmpty(tranName))
			return;
		TransLocation t = null;
		// Reuses the first location with exactly this name. Otherwise it creates one in the import
		// city and saves it so the receiver and route below can link to it.
		List<TransLocation> st = commonDao.findByQuery("From TransLocation t where t.name=:name", new String[]{"name"}, new String[]{tranName});
		if(st==null||st.size()==0){
			t = makeT(tranName);
			store(t);
		}else{
			t = st.get(0);
		}
		
		Receiver r = commonDao.findByQueryUniqueResult("From Receiver t where t.code=:code", new String[]{"code"}, new String[]{code});
		// A missing receiver only prints a console message. The row still goes on to update the
		// route.
		if(r==null){
			System.out.println("code="+code+"的Receiver找不到");
		}else{
			r.getTransLocations().add(t);
			store(r);
		}
		Route route = commonDao.findByQueryUniqueResult("From Route t where t.name=:name", new String[]{"name"}, new String[]{routeName});
		// A new route runs from this row's location to the fixed location held in trans. For an
		// existing route, this row's location becomes the end point, so the last row naming a
		// route decides where it ends.
		if(route==null){
			route = makeR(routeName);
			route.setFromLocation(t);
			route.setToLocation(trans);
		}else{
			route.setToLocation(t);
		}
		// The sequence is the number of lines already on the route, so it counts from zero in row
		// order. A new route's first line gets 0, and a route with two lines gets 2.
		route.getLines().add(makeRL(t,new Integer(route.getLines().size()),route));
		store(route);
		return;
	}
	
	public RouteLine makeRL(TransLocation t,Integer i,Route r){
		RouteLine rl = new RouteLine();
		rl.setLocation(t);
		rl.setSequence(i);
		rl.setRoute(r);
		return rl;
	}
	
	public TransLocation makeT(String name){
		TransLocation t = new TransLocation();
		t.setCode("SH"+this.genName());
		t.setName(name);
		t.setCity(city);
		// cs is the parent of the import city, or the city itself when it has no parent.
		t.setCs(city.getCity()==null?city:city.getCity());
		t.setPlatForm(PlatFormHolder.getPlatForm());
		return t;
	}
	
	public Route makeR(String name){
		Route t = new Route();
		t.setCode("SH-R"+this.genRName());
		t.setName(name);
		t.setPlatForm(PlatFormHolder.getPlatForm());
		t.setRouteType("INSIDE");
		t.setLines(new HashSet<RouteLine>());
		return t;
	}
	
	/**
	 * Left-pads the counter with zeros to six digits and then increments it. For example, index 42
	 * gives "000042", which makeT turns into "SH000042". A counter of seven or more digits gets no
	 * padding.
	 */
	public String genName(){
		StringBuffer sb = new StringBuffer();
		String temp = String.valueOf(index);
		for(int bits = 6;bits>temp.length();bits--){
			sb.append("0");
		}
		sb.append(temp);
		index++;
		return sb.toString();
	}
	
	/**
	 * Works like genName but uses rindex for route codes. For example, rindex 7 gives "SH-R000007"
	 * in makeR.
	 */
	public String genRName(){
		StringBuffer sb = new StringBuffer();
		String temp = String.valueOf(rindex);
		for(int bits = 6;bits>temp.length();bits--){
			sb.append("0");
		}
		sb.append(temp);
		rindex++;
		return sb.toString();
	}
	
	
	public void addTransLocationAndUpdateReceiver1(File file) throws Exception {
		if(null==file)
			throw new BusinessException("IO.error");
        long start = System.currentTimeMillis();
        // The file is read as GBK text, and each line is split on plain commas with no quote
        // handling. A blank line splits into one empty field, which dealRow skips.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"GBK"));
        try {
            city = commonDao.findByQueryUniqueResult("From City c where c.code=:code", new String[]{"code"}, new String[]{"SH"});
            trans = commonDao.findByQueryUniqueResult("From TransLocation c where c.code=:code", new String[]{"code"}, new String[]{"SH1"});
            String line = null;
            while((line=br.readLine())!=null){
            	dealRow(line.split(","));
            }
        } finally {
            br.close();
        }
        System.out.println("import using:" +(System.currentTimeMillis() - start)+"ms");
    }
	
	
	/**
	 * Reassigns each listed location to the organization whose code is held in the PUBLIC_PLATFORM
	 * global parameter. That organization is looked up once for the whole batch.
	 */
	public void editPublicPlatform(List<Long> ids) {
		String platformCode = GlobalParamUtils.getGloableStringValue("PUBLIC_PLATFORM");
		Organization org = commonDao
					.findByQueryUniqueResult("from Organization o where o.code = :code", new String[] {"code"}, new Object[] {platformCode});
		
		for (Long id : ids) {
			TransLocation translocation = commonDao.load(TransLocation.class,id);
			translocation.setPlatForm(org);
			setUpdateInfo(translocation);
			store(translocation);
		}
	}
}
