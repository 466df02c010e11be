/*
 * Declares lookups that each return a json-lib JSONObject, ranging from reference lists that take
 * no argument to customer, location and order queries that take paging or filter values.
 */
package com.dev.stms.server.service.interfaceLog;

import com.dev.energy.server.service.BaseManager;

import net.sf.json.JSONObject;

public interface QueryAppManager extends BaseManager{

	public JSONObject queryCusInfo(String lastChangeStructure, int page, int pagesize); //客户信息查询

	public JSONObject queryUnitOne();  // 单位信息

	public JSONObject queryUnit();  // 单位信息

	public JSONObject querySuperviseType();  //监管方式

	public JSONObject queryShipmentMethod();  //运输方式

	public JSONObject queryDeliveryMode();

	public JSONObject queryPaymentMethod();

	public JSONObject queryFromLocation(String subCusZipcode, long cusID); //从地点

	public JSONObject queryFromCity(); // 查询发货城市

	public JSONObject queryToLocation(String zipcode,long cusID); //送达地点

	public JSONObject queryToCity(); //查询送达城市

	/**
	 * Dates arrive as strings, and cusId is a boxed Long that may be null, unlike the primitive
	 * user id.
	 */
	public JSONObject queryOrder(String startDate,String endDate,int currentStation,int pagesize,long user,Long cusId);//查询order信息
}
