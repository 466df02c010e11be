/*
 * Maintains common codes and stamps every change with the current user's name and the current
 * time. storeCommonCode persists the code through commonDao, while inActiveCommonCode and
 * activeCommonCode load each id and set disabled to true or false along with the same stamps.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.CommonCode;
import com.dev.stms.server.service.base.CommonCodeManager;

import java.util.Date;
import java.util.List;

public class DefaultCommonCodeManager extends DefaultBaseManager implements CommonCodeManager
{
	
	public void storeCommonCode(CommonCode commonCode)
	{
		// UserHolder.getUser() must return a logged-in user here, because its name is read without
		// a null check.
		commonCode.setOperator(UserHolder.getUser().getName());
		commonCode.setOperateDate(new Date());
		this.commonDao.store(commonCode);
	}

	public void inActiveCommonCode(List<Long> ids)
	{
		for(Long id:ids){
			CommonCode commonCode = (CommonCode)this.commonDao.load(CommonCode.class, id);
			commonCode.setOperator(UserHolder.getUser().getName());
			commonCode.setOperateDate(new Date());
			commonCode.setDisabled(true);
		}
	}

	public void activeCommonCode(List<Long> ids)
	{
		for(Long id:ids){
			CommonCode commonCode = (CommonCode)this.commonDao.load(CommonCode.class, id);
			commonCode.setOperator(UserHolder.getUser().getName());
			commonCode.setOperateDate(new Date());
			commonCode.setDisabled(false);
		}
	}

}
