/*
 * Finds or creates a transport location that matches a city together with a name, link man, phone
 * and address. getTransLocation builds an HQL query where each of the four text fields either
 * matches a named parameter or, when empty, must be null in the stored row, so blank input only
 * matches rows with that field null. The first match is returned, after its short name or thyq is
 * set when it has no source id. With no match, a new TransLocation with its Contact is built from
 * the inputs and stored through commonDao.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.service.base.BaseCheckQueryManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.PinYinConvert;

import java.util.ArrayList;
import java.util.List;

public class DefaultBaseCheckQueryManager extends DefaultBaseManager implements BaseCheckQueryManager
{

	protected final TmsOperationHisManager operationHisManager;
	
	public DefaultBaseCheckQueryManager(TmsOperationHisManager operationHisManager)
	{
		this.operationHisManager = operationHisManager;
	}

	public TransLocation getTransLocation(Organization plat,Boolean beTH,String name, City city,
			String address, String tel, String linkMan,String shortName)
	{
		// The query uses the parent city when city.getCity() is set, and the city itself
		// otherwise. For example, a district whose getCity() is city 12 queries tl.cs.id=12, the
		// same parent that a new location stores as cs. city must not be null.
		Long cityId = (city.getCity() == null) ? city.getId() : city.getCity().getId();
		String hql = "from TransLocation tl where 1=1 and tl.cs.id="+cityId;
		List<String> paramNames = new ArrayList<String>();
		List<Object> paramValues = new ArrayList<Object>();
		// remark joins the non-empty fields in the order name, linkMan, tel, address with no
		// separator, and is only written to newly created locations.
		String remark = "";
		System.out.println(city.getSsq());
		if(!CheckUtils.isEmpty(name)){
			hql += " and tl.name=:name";
			paramNames.add("name");
			paramValues.add(name);
			remark += name;
		}else{
			hql += " and tl.name is null";
		}
		if (!CheckUtils.isEmpty(linkMan)) {
			hql += " and tl.contact.linkman=:linkMan";
			paramNames.add("linkMan");
			paramValues.add(linkMan);
			remark +=linkMan;
		} else
			hql += " and tl.contact.linkman is null";
		if (!CheckUtils.isEmpty(tel)) {
			hql += " and tl.contact.phone=:tel";
			paramNames.add("tel");
			paramValues.add(tel);
			remark += tel;
		} else
			hql += " and tl.contact.phone is null";
		if (!CheckUtils.isEmpty(address)) {
			hql += " and tl.contact.address=:address";
			paramNames.add("address");
			paramValues.add(address);
			remark += address;
		}else
			hql += " and tl.contact.address is null";
		List<TransLocation> tls = this.commonDao.findByQuery(hql,
				paramNames.toArray(new String[paramNames.size()]), paramValues.toArray());
		if (tls.size() > 0) {
			TransLocation tl = tls.get(0);
			if(tl.getSourceId()==null){
				// beTH chooses whether shortName goes into thyq or into shortName. It must not be
				// null, because unboxing a null Boolean throws NullPointerException.
				if(beTH)
					tl.setThyq(shortName);
				else
					tl.setShortName(shortName);
			}
			return tls.get(0);
		}else{
			TransLocation tl = (TransLocation)EntityFactory.getEntity(TransLocation.class);
			tl.setCode(PinYinConvert.ToFirstChar(name));
			// Empty strings are stored as null, so a later call with the same blank inputs finds
			// this row through the "is null" conditions instead of creating another.
			tl.setName(CheckUtils.isEmpty(name) ? null : name);
			if(beTH)
				tl.setThyq(shortName);
			else
				tl.setShortName(shortName);
			tl.setCity(city);
			tl.setCs( (city.getCity()==null) ? city : city.getCity());
			Contact ct = new Contact();
			ct.setAddress(CheckUtils.isEmpty(address) ? null : address);
			ct.setPhone(CheckUtils.isEmpty(tel) ? null : tel);
			ct.setLinkman(CheckUtils.isEmpty(linkMan) ? null : linkMan);
			tl.setContact(ct);
			tl.setPlatForm(plat);
			tl.setRemark(remark);
			tl.setSsq(city.getSsq());
			this.commonDao.store(tl);
			return tl;
		}
	}

}
