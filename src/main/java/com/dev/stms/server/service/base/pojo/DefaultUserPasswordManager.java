/*
 * Serves user and platform lookups for the current session and saves users with SHA-1 hex password
 * hashes. getAvailableOrganizationByUserId returns every enabled platform organization for admins.
 * For other users it returns the distinct enabled platforms linked to their groups.
 * getPlatsForClient turns that list into table rows for the client.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.service.security.UserManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.service.base.UserPasswordManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class DefaultUserPasswordManager extends DefaultBaseManager implements UserPasswordManager
{

	protected final UserManager userManager;

	public DefaultUserPasswordManager(UserManager userManager)
	{
		this.userManager = userManager;

	}

	public String getUserName(Map map)
	{
		return UserHolder.getUser().getName();
	}

	public void saveUser(User user)
	{
		if (user.isNew())
		{
			user.setPassword(DigestUtils.shaHex(user.getPassword()));
		}else{
			User dbUser = (User)this.commonDao.load(User.class, user.getId());
			// Only a submitted value that differs from the stored one is hashed. For example, an
			// unchanged stored hash is kept as it is, while a newly typed plain password differs
			// and is hashed.
			if(!dbUser.getPassword().equals(user.getPassword()))
				user.setPassword(DigestUtils.shaHex(user.getPassword()));
		}
		// The locale is set to Chinese on every save, whether the user is new or existing.
		user.setLocale(Locale.CHINESE);
		this.store(user);
	}

	public List<Organization> getAvailableOrganizationByUserId(Long userId){
		User user = (User)commonDao.load(User.class, userId);
		if (userManager.isAdmin(user))
		{
			String hql = "select o from Organization o where o.disabled=false and o.bePlatForm=true";
			// The parameter arrays are empty because this query has no named parameters.
			List<Organization> result = commonDao.findByQuery(hql,new String[]{},new Long[]{});
			return result;
		}
		List<Organization> orgs = null;
		List<Organization> results = new ArrayList();
		for(Group group:user.getGroups()){
			orgs = commonDao.findByQuery("select g.org from GroupOrganization g where g.groups.id=:groupId and g.org.bePlatForm=true and g.org.disabled = false",new String[]{"groupId"},new Object[]{group.getId()});
			for(Organization org:orgs){
				// contains relies on Organization equality, so a platform reachable through
				// several groups is listed once.
				if(results.size()>0){
					if(!results.contains(org))
						results.add(org);
				}else
					results.add(org);
			}
		}
		return results;
	}
	
	public Map getPlatsForClient(Map map)
	{
		Map result = new HashMap();
		// map must hold "user.id" with a value whose toString parses as a long, or parsing throws.
		List<Organization> platForms = getAvailableOrganizationByUserId(Long.parseLong(map.get("user.id").toString()));
		List rowDatas = new ArrayList();
		RowData rowData = null;
		for(Organization platForm:platForms){
			rowData = new RowData();
			// Each row holds the id followed by the short name twice, in the column order the
			// client reads.
			rowData.addColumnValue(platForm.getId());
			rowData.addColumnValue(platForm.getShortName());
			rowData.addColumnValue(platForm.getShortName());
			rowDatas.add(rowData);
		}
		result.put("platForms.list", rowDatas);
		return result;
	}

	public Map getThisPlatForm(Map m)
	{
		Map map = new HashMap();
		// Both PlatFormHolder and UserHolder must be set for the current request. The short name
		// goes under key "1" and the user id under "userId".
		map.put("1", PlatFormHolder.getPlatForm().getShortName());
		map.put("userId", UserHolder.getUser().getId());
		return map;
	}

}
