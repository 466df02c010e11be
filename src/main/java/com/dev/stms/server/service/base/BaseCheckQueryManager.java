package com.dev.stms.server.service.base;

import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;

import org.springframework.transaction.annotation.Transactional;

/**
 * 基础信息业务处理接口
 */
@Transactional(readOnly=true)
public interface BaseCheckQueryManager {	

	 /**
	  * 	获取地点信息
	  * @param organization 机构
	  * @param type 类型
	  * @param destinationPlaceName 地点名称
	  * @param city 城市
	  * @param address 地址
	  * @param contactName 联系人名称
	  * @param contactPhone 联系人电话
	  * @param postCode 邮编
	  * @return 地点
	  */
	 @Transactional
     public TransLocation getTransLocation( Organization organization,
	                                      Boolean type,
	                                      String destinationPlaceName,
	                                      City city,
	                                      String address,
	                                      String contactName,
	                                      String contactPhone,
	                                      String postCode);
}
