/*
 * Declares the query, upload, push and import operations behind the mobile app's vehicle and
 * shipment screens. Paged queries take limit and start, and most return a raw List. Every method
 * except the two JSONObject queries carries its own read-write @Transactional. queryLegsList and
 * queryVehicle are each overloaded, so callers pick a version by its parameter list.
 */
package com.dev.stms.server.service.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface AppManager {

	@Transactional
	List queryLegsList(Long shipmentId, String legNo, Boolean issign, String fromDate, String toDate, String carrier , String driver ,int limit, int start);
	
	@Transactional
	List queryShipmentInfo(Long id);
	
	@Transactional
	List querySignedInfo(Long id);
	
	@Transactional
	List queryPrintOrderList(String key , int limit, int start);
	
	@Transactional
	List signFileInfo(Long id,String fileType);
	
	@Transactional
	List querySignedList(String key,Boolean isSign, String fromDate, String toDate,String carrier,int limit, int start);
	
	@Transactional
	List queryVehicle(String userNumber, String status, String plateType,String userName, int limit, int start);
	
	@Transactional
	List queryVehicleInfo(String carId,String userNumber,int limit, int start);
	
	@Transactional
	List<Organization> queryCusInfo(String key,int limit, int start) ;
	
	@Transactional
	List<TransLocation> queryLocationInfo(String key,int limit, int start) ;
	
	@Transactional
	List<RouteFee> queryRouteFeeInfo(String key,int limit, int start) ;
	
	/**
	 * This shorter overload of queryVehicle has no plateType or userName filter.
	 */
	@Transactional
	List queryVehicle(String userNumber, String status, int limit, int start);
	
	@Transactional
	List query_order_list(String key, int limit, int start) ;
	
	@Transactional
	List query_leg_list(String cusLed,String key, int limit, int start,Long shipmentId) ;
	
	@Transactional
	List shipment_leg_list(String key, int limit, int start);
	
	@Transactional
	List scan_legs(String key, String type);
	
	@Transactional
	List query_shipment_fee_list(String key, int limit, int start) ;
	
	@Transactional
	List queryCarrier(String key, int limit, int start);
	
	@Transactional
	List queryDriver(String key, int limit, int start);

	/**
	 * The type parameter T appears in no parameter or return type, so no argument can fix it.
	 */
	@Transactional
	<T extends Entity> void importImageFromApp(final Long legId,final InputStream inputStream,final String fileName,final String type,final String fileType);
	/**
	 * APP消息推送
	 * @param title 标题
	 * @param content 内容
	 * @param alias 别名
	 * @param type 消息类型
	 * @throws Exception 
	 */
	@Transactional
	void messagePush(String title ,String content, String alias, String type) throws Exception;
	
	@Transactional
	List orderTracking(Long cusId, int limit, int start);
	
	@Transactional
	void sqlserver();
	
	@Transactional
	void 	sqlserverOld(File file);
	
	/**
	 * With no method-level annotation, this inherits readOnly = true from the interface.
	 */
	JSONObject queryShipmentList(Long carrierId, String cusNum, Boolean isSign, String startDate, String endDate, 
			int limit, int start);

	/**
	 * Overloads the List-returning queryLegsList. It differs in its parameters and returns a
	 * JSONObject.
	 */
	JSONObject queryLegsList(String cusNum, Long carrierId, String fileType, int limit, int start);
}
