/*
 * Backs a client shipment-planning screen: most public methods take a parameter map, turn any
 * exception into an "error" entry, and return a result map. Legs are grouped into temporary
 * shipments (TempShipment). A default temporary shipment for each business type and organization,
 * with a fixed code, collects unassigned legs and is created on demand by
 * findShipmentListByInTown. Legs move between temporary shipments by hand, by route, by regular
 * plan, or by splitting, and most mutations finish by re-running findShipmentListByInTown to
 * refresh the client. saveShipment or createShipment turns a temporary shipment into a formal
 * Shipment and stores its id back, and confirmShipment activates it.
 */
package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.enumerate.Enumerate;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.valuelist.adapter.hib3.ValueListAdapter;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.client.page.model.CustomLegs;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.server.action.StmsCallback;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.basis.RegularPlan;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.RealMileage;
import com.dev.stms.server.model.base.route.Route;
import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.message.IMessageService;
import com.dev.stms.server.service.shipment.Shipment2ClientManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.lang.StringUtils;

public class DefaultShipment2ClientManager extends DefaultBaseManager implements Shipment2ClientManager{
	/**
	 * Issues formal shipment numbers in generateShipmentSequence.
	 */
	protected final SequenceGenerater sequenceGenerater;
	private IMessageService messageService;
	private ILegMonitorService legMonitorService;
	private ValueListAdapter valueListAdapter;
	/**
	 * Produces the eight-digit day stamp that is appended to the platform code to form sequence
	 * keys.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	public DefaultShipment2ClientManager(SequenceGenerater sequenceGenerater,IMessageService messageService,ValueListAdapter valueListAdapter,ILegMonitorService legMonitorService) {
		this.sequenceGenerater = sequenceGenerater;
		this.messageService = messageService;
		this.valueListAdapter = valueListAdapter;
		this.legMonitorService = legMonitorService;
	}

	/**
	 * 获取业务类型
	 */
	public Map getBusinessType(Map params) {
		Map results = new HashMap();
		try{
			// The whitelist comes from a protected hook, so a subclass can narrow or widen the
			// offered business types.
			List<String> queryParmas = filterBusineeTypeSecurity();
			String hql = " FROM Enumerate t  WHERE t.enumType = 'BusinessType' " +
							"AND t.enumValue in (:values) ORDER BY t.id";

			// An empty whitelist yields no items without running the query, so the IN clause never
			// receives an empty list.
			List<Enumerate> enums = queryParmas.isEmpty() ? Collections.EMPTY_LIST : commonDao.findByQuery(hql,new String[]{"values"},
					new Object[]{queryParmas});
			List<List<String>> items = new ArrayList<List<String>>();
			
			for(Enumerate e : enums){
				List<String> item = new ArrayList<String>();
				// The message key is enumType + "." + enumValue, for example
				// "BusinessType.IN_TOWN", resolved for the current user's reference model and
				// language.
				String str = LocalizedMessage.getLocalizedMessage(e.getEnumType() + "." + e.getEnumValue(), UserHolder.getReferenceModel(),UserHolder.getLanguage());
				// Each item is a two-element list holding the trimmed value and the trimmed label.
				item.add(e.getEnumValue().trim());
				item.add(str.trim());
				items.add(item);
			}
			
			results.put("items", items);
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Default whitelist of business types used by getBusinessType; an override changes what the
	 * client can pick.
	 */
	protected List<String> filterBusineeTypeSecurity(){
		List<String> queryParmas = new ArrayList<String>();
		queryParmas.add("IN_TOWN");
		queryParmas.add("OUT_TOWN");
		return queryParmas;
	}

	/**
	 * 查找市内临时车次或市内未配送提货计划
	 */
	public Map findShipmentListByInTown(Map params) {
		Map results = new HashMap();
		try{
			// A missing "businessType" entry throws NullPointerException, which the catch below
			// reports as an error.
			String businessType = params.get("businessType").toString();
			results.putAll(findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 查找市内可用临时车次和未配送临时托单
	 * @param businessType
	 * @return
	 */
	private Map findShipmentListByInTown(String businessType){
		// Returns "clientEntity", the default temporary shipment after unassigned legs have been
		// pulled in, and "result", the client views of the temporary shipments found by the named
		// query.
		Map result = new HashMap();
		Organization platForm = PlatFormHolder.getPlatForm();
		// Subcontractor code, falling back to the platform code; used both in the
		// temporary-shipment lookups and in the unassigned-legs filter.
		String organCode = getUserHolderOrgCode();
		List<TempShipment> tShipments = commonDao.findByNamedQuery("getAllTempShipemntWithoutShipment",new String[]{"platFormId","code",
				"businessType","organCode"},new Object[]{platForm.getId(),"\u672a\u914d\u8f7d",businessType,organCode});
		//查找业务类型对应的未配载临时车次(未配载临时车次是系统自动创建的)
		TempShipment tempShipmentWithShipping = loadTempShipmentWithShipping(businessType);
		if(tempShipmentWithShipping == null){
			//创建默认的临时托单
			tempShipmentWithShipping = createDefaultTempShipment(businessType);
			// Stored right after creation so the default shipment is persistent before legs are
			// attached to it.
			commonDao.store(tempShipmentWithShipping);
		}
		//设置未配送托单到未配载临时车次
		String legsHql = "SELECT l FROM Legs l WHERE l.executer.id="+platForm.getId()+" AND l.shipment is null"+
		" AND l.tempShipment is null"+
		"  AND l.planNo = :planNo"+
		" AND l.businessType = :businessType"+
		" AND l.subContractor.code = :organCode";
		
		List<Legs> legss = commonDao.findByQuery(legsHql,new String[]{"planNo","businessType","organCode"},
				new Object[]{"\u672a\u914d\u8f7d",businessType,organCode});
		//同时添加未配送托单到未配载临时车次
		tempShipmentWithShipping.addLegs(legss,getCallback());
		
		if(tempShipmentWithShipping.isNew())
			commonDao.store(tempShipmentWithShipping);

		List<CustomShipment> clientShipment = new ArrayList<CustomShipment>();
		for(TempShipment tempShip : tShipments){
			clientShipment.add(getClientTempShipment(tempShip));
		}

		// Converted after the legs were added, so the leg count sent to the client includes them.
		result.put("clientEntity", getClientTempShipment(tempShipmentWithShipping));
		result.put("result", clientShipment);
		return result;
	}
	
	/**
	 * Handed to TempShipment addLegs/removeLegs so the entity can ask this manager for sort
	 * indexes through executeCallback.
	 */
	protected StmsCallback getCallback(){
		return new StmsCallback(){

			public Object execute(String type, Object obj) {
				return executeCallback(type,obj);
			}
			
		};
	}
	
	/**
	 * IS_SAME_RECEIVER expects an Object[] of {tempShipmentId, toCode, consignorId} and returns
	 * the sort index of an existing leg for that receiver, or null. MAX_SORT_INDEX expects a temp
	 * shipment id and returns its highest sort index, or 0 when it has no legs. Any other type
	 * returns null.
	 */
	private Object executeCallback(String type,Object obj){
		Integer sortIndex = null;
			if("IS_SAME_RECEIVER".equals(type)){
				sortIndex = (Integer) commonDao.findByNamedQueryUniqueResult("getLegsSortIndexByReceiver", 
						new String[]{"tempShipmentId","toCode","consignorId"}, (Object[])obj);
				if(sortIndex != null)
					return sortIndex;
			}else if("MAX_SORT_INDEX".equals(type)){
				sortIndex = (Integer) commonDao.findByNamedQueryUniqueResult("getMaxSortIndexByTempShipId", 
						new String[]{"tempShipmentId"}, new Object[]{obj});
				if(sortIndex == null)
					sortIndex = 0;
				
				return sortIndex;
			}
		return null;
	}
	
	protected Integer getLegsSizeByTempShip(Long tempShipId){
		String sizeHql = "SELECT COUNT(*) FROM Legs leg WHERE leg.tempShipment.id = :tempShipId";
		// COUNT comes back as a Long and is narrowed to int for the client view.
		return ((Long)commonDao.findByQueryUniqueResult(sizeHql, new String[]{"tempShipId"},new Object[]{tempShipId})).intValue();
	}
	
	/**
	 * 获取临时车次信息
	 * @param tempShip
	 * @return
	 */
	protected CustomShipment getClientTempShipment(TempShipment tempShip){
		// Runs one count query per temporary shipment, so building a list of N views costs N extra
		// queries.
		return tempShip.getClientTempShipment(getLegsSizeByTempShip(tempShip.getId()));
	}
	
	/**
	 * 获取登录用户的机构代码
	 * @return
	 */
	protected String getUserHolderOrgCode(){
		// The user's strExtend1 holds the organization code; when it is null or empty the platform
		// code is used instead.
		String organCode = UserHolder.getUser().getStrExtend1();
		if(StringUtils.isEmpty(organCode)){
			organCode = PlatFormHolder.getPlatForm().getCode();
		}
		
		return organCode;
	}
	
	/**
	 * 获取未配送临时车次信息
	 * @param businessType
	 * @return
	 */
	private TempShipment loadTempShipmentWithShipping(String businessType){
		// Returns null when this platform, business type and organization have no default
		// temporary shipment yet.
		return (TempShipment) commonDao.findByNamedQueryUniqueResult("getTempShipemntByCodeAndOrganCode", new String[]{"platFormId","code","businessType",
		"organCode"},new Object[]{PlatFormHolder.getPlatForm().getId(),"\u672a\u914d\u8f7d",businessType,getUserHolderOrgCode()});
	}
	
	/**
	 * 创建未配送临时车次信息
	 * @param businessType
	 * @return
	 */
	private TempShipment createDefaultTempShipment(String businessType){
		// Built in SHIPPING status with the fixed default code; the caller stores it.
		TempShipment tmpShipment = new TempShipment();
		tmpShipment.setStatus("SHIPPING");
		tmpShipment.setPlatForm(PlatFormHolder.getPlatForm());
		tmpShipment.setCode("\u672a\u914d\u8f7d");
		tmpShipment.setOrganization(loadUserOrganization());
		tmpShipment.setBusinessType(businessType);
		return tmpShipment;
	}
	
	/**
	 * 获取登陆用户的机构
	 * @return
	 */
	private Organization loadUserOrganization() {
		// Returns null when no organization has the user's organization code.
		return (Organization) commonDao.findByNamedQueryUniqueResult("getOrganizationByCode",
				new String[]{"code"}, new Object[]{getUserHolderOrgCode()});
	}

	/**
	 * 查找临时车次中的所有运输任务
	 */
	public Map findLegsByCustomShipment(Map params) {
		Map results = new HashMap();
		try{
			// clientEntity must be a CustomShipment; its id selects the temporary shipment whose
			// legs are listed.
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			results.putAll(findLegsByCustomShipment(customShip,params));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	private Map findLegsByCustomShipment(CustomShipment customShip,Map<String,Object> params){
		Map result = new HashMap();
		result.putAll(getCustomLegsByCustomShip(customShip,params));
		return result;
	}
	
	private Map getCustomLegsByCustomShip(CustomShipment customShip,Map<String,Object> params){
		//取临时车次中的任务信息
		String legHql = "SELECT leg.id,leg.sortIndex,leg.fromLocation.name,leg.toLocation.name,leg.shipmentMethod,leg.packageDesc,"+
						"leg.weight,leg.volume,leg.toContact.address," +
						"leg.planLeaveTime,leg.planArriveTime,leg.consignor.shortName,leg.ecNo,leg.toName,"+
						" (SELECT r.name FROM Route r WHERE r.id = (SELECT max(rl.route.id) FROM RouteLine rl WHERE rl.location = leg.toLocation AND rl.route.disabled = false " +
						" AND rl.route.platForm.id="+PlatFormHolder.getPlatForm().getId()+")) , " +
						"leg.description,leg.executer.id,leg.contractor.id,leg.subContractor.id FROM Legs leg WHERE leg.tempShipment.id = "+customShip.getId()+
						"/~legs.customer: AND leg.consignor.id = {legs.customer}~/ "+
						"/~legs.legNo: AND leg.ecNo like {legs.legNo}~/ "+
						"/~legs.address: AND leg.toContact.address like {legs.address}~/ "+
						"/~legs.route: AND leg.toLocation in (SELECT rl.location.id FROM RouteLine rl WHERE rl.route.id = {legs.route})~/ "+
						" ORDER BY leg.sortIndex";
		// Paging values are turned into strings by concatenation, so a missing value becomes
		// "null". Client filters from "params" are merged into the same map.
		Map queryParams = new HashMap();
		queryParams.put("pagingPage", params.get("pagingPage")+"");
		queryParams.put("pagingNumberPer", params.get("pagingNumberPer")+"");
		queryParams.putAll((Map)params.get("params"));
		// removeHqlWithNullParam also removes the empty filter keys from queryParams before
		// ValueList binds them.
		ValueList valueList = queryByValueList(removeHqlWithNullParam(legHql,queryParams),queryParams);
		List<List<Object>> items = new ArrayList<List<Object>>();
		for(Object[] obj : (List<Object[]>)valueList.getList()){
			List item = new ArrayList();
			int size = obj.length;
			// Copies every column except the last three. Dates are formatted as date plus hours
			// and minutes, and doubles go through DoubleUtils.format3Fraction and are parsed back
			// to Double.
			for(int i=0;i<size - 3;i++){
				if(obj[i] instanceof Date){
					item.add(DateUtil.formatDateToYMD_HM((Date) obj[i]));
				}else if(obj[i] instanceof Double){
					item.add(Double.valueOf(DoubleUtils.format3Fraction(obj[i])));
				}else{
					item.add(obj[i]);
				}
			}

			// The trailing flag is "true" unless the executer, contractor and subcontractor ids
			// are all equal. For example, ids 5, 5, 7 give "true" and ids 5, 5, 5 give "false".
			if(!obj[size - 1].equals(obj[size-2]) || !obj[size -1].equals(obj[size -3]) || !obj[size -2].equals(obj[size -3]))
				item.add("true");
			else
				item.add("false");
			
			items.add(item);
		}
		
		Map result = new HashMap();
		result.put("result", items);
		// Total row count from ValueList, used by the client for paging.
		result.put("totalNumber", new Integer(valueList.getValueListInfo().getTotalNumberOfEntries()));
		
		return result;
	}

	/**
	 * 新建临时车次
	 */
	public Map createTempShipment(Map params) {
		Map results = new HashMap();
		try{
			List<Long> ids = (List<Long>) params.get("ids");
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			// The new temporary shipment is built from the client entity, and the same client id
			// also loads the source it splits from.
			TempShipment tempShip = new TempShipment(customShip,PlatFormHolder.getPlatForm());
			
			TempShipment srcTmepShip = (TempShipment) load(TempShipment.class,customShip.getId());
			List<Legs> legss = new ArrayList<Legs>();
			// loadAll runs only for a non-empty id list; otherwise nothing is moved and an empty
			// shipment is created.
			if(!ids.isEmpty())
				legss = commonDao.loadAll(Legs.class,ids.toArray(new Long[]{}));
			
			srcTmepShip.removeLegs(legss,getCallback());
			// The source is resequenced after the removal unless it is the unplanned default
			// shipment.
			if(!srcTmepShip.isUnPlanTempShipment()){
				srcTmepShip.resetSortIndex();
			}
			
			commonDao.store(srcTmepShip);
			
			tempShip.setOrganization(loadUserOrganization());
			
			// The new shipment is stored before addLegs, so any sort-index callbacks keyed by its
			// id see a persistent row.
			commonDao.store(tempShip);
			
			tempShip.addLegs(legss,getCallback());
			
			// Rebuilt from the source only to read the business type used for the refreshed list.
			customShip = getClientTempShipment(srcTmepShip);
			
			results.put("result", findShipmentListByInTown(customShip.getBusinessType()));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}

	/**
	 * 取消临时车次
	 */
	public Map cancelTempShipment(Map params) {
		Map results = new HashMap();
		try{
			List<CustomShipment> customShips = (List<CustomShipment>) params.get("items");
			// "code" carries the business type; the cancelled shipments' legs go back to that
			// type's default temporary shipment.
			String businessType = params.get("code").toString();
			
			TempShipment tmpShipmentWithShipping = loadTempShipmentWithShipping(businessType);
			
			for(CustomShipment customShip : customShips){
				TempShipment tempShip = (TempShipment) load(TempShipment.class,customShip.getId());
				// The assigned vehicle is released by clearing its in-shipment flag.
				if(tempShip.getVehicle() != null){
					Vehicle vehicle = (Vehicle) load(Vehicle.class,tempShip.getVehicle().getId());
					vehicle.setIsShipment(false);
				}
				
				// When a formal shipment exists and legs remain, the legs are detached from it and
				// the shipment is deleted.
				if(tempShip.getShipmentId() != null && !tempShip.getLegss().isEmpty()){
					Shipment shipment = (Shipment) load(Shipment.class,tempShip.getShipmentId());
					shipment.removeDetails(tempShip.getLegss());
					commonDao.delete(shipment);
				}
				// Legs are handed to the default shipment before the temporary shipment is
				// deleted; the default is stored once after the loop.
				tmpShipmentWithShipping.addLegs(tempShip.getLegss(),getCallback());
				commonDao.delete(tempShip);
			}
			commonDao.store(tmpShipmentWithShipping);
			results.put("result", findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 生成车次号
	 * @return
	 */
	protected String generateShipmentSequence(){
		// Keyed by platform code plus today's stamp, so numbering runs separately for each
		// platform and day.
		return this.sequenceGenerater.generateSequence(PlatFormHolder.getPlatForm().getCode()+sdf.format(new Date()), 3);
	}
	
	/**
	 * 正式车次确认操作
	 */
	public void createShipment(Shipment shipment, Long tempShipId) {
		TempShipment tempShipment = (TempShipment) load(TempShipment.class, tempShipId);
		// Client-supplied references are replaced by loaded entities before anything else reads
		// them.
		loadShipmentFields(shipment);
		
		if(shipment.isNew()){
			// A new shipment gets a sequence number and every leg of the temporary shipment, with
			// its business type and points, before its locations are recomputed.
			shipment.newShipment(generateShipmentSequence());
			for(Legs leg : tempShipment.getLegss())
				shipment.addLegsCascade(leg);
			
			shipment.setBusinessType(tempShipment.getBusinessType());
			shipment.setPoints(tempShipment.getPointer());
			shipment.resetShipmentLocation();
		}
		
		shipment.updateShipment();
		
		// With a vehicle, the temporary shipment becomes VEHICLE and records it. Otherwise it
		// becomes CARRIER, its vehicle is cleared, and the carrier is copied.
		if(shipment.getVehicle() != null){
			tempShipment.setStatus("VEHICLE");
			tempShipment.setVehicle(shipment.getVehicle());
		}else{
			tempShipment.setStatus("CARRIER");
			tempShipment.setVehicle(null);
			tempShipment.setCarrier(shipment.getCarrier());
		}
		
		// The shipment is stored first so its id exists when it is written back to the temporary
		// shipment.
		commonDao.store(shipment);
		tempShipment.setShipmentId(shipment.getId());
		commonDao.store(tempShipment);
	}
	
	private void loadShipmentFields(Shipment shipment) {
		// For an existing shipment, the vehicle it references is loaded by id, cleared of its
		// in-shipment flag and stored; the vehicle now referenced is flagged again below.
		if(!shipment.isNew() && shipment.getVehicle() != null){
			Vehicle oldVehicle = (Vehicle) load(Vehicle.class,shipment.getVehicle().getId());
			if(oldVehicle != null){
				oldVehicle.setIsShipment(false);
				commonDao.store(oldVehicle);
			}
		}
		// Each reference is replaced by the entity loaded by its id, so only ids from the client
		// are trusted to identify rows.
		if(shipment.getCarrier() != null)
			shipment.setCarrier((Organization) load(Organization.class, shipment.getCarrier().getId()));
		if(shipment.getVehicle() != null){
			Vehicle vehicle = (Vehicle) load(Vehicle.class,shipment.getVehicle().getId());
			if(vehicle != null)
				vehicle.setIsShipment(true);
			shipment.setVehicle(vehicle);
		}
		if(shipment.getDriver() != null)
			shipment.setDriver((Driver) load(Driver.class, shipment.getDriver().getId()));
		if(shipment.getSecondDriver() != null)
			shipment.setSecondDriver((Driver) load(Driver.class, shipment.getSecondDriver().getId()));
	}

	/**
	 * 确认车次，激活正式车次并发布消息
	 */
	public Map confirmShipment(Map params) {
		Map results = new HashMap();
		try{
			// Each item's temporary shipment and formal shipment are loaded by the client ids; the
			// formal shipment is activated and the temporary shipment marked shipped.
			List<CustomShipment> customShips = (List<CustomShipment>) params.get("items");
			Shipment shipment = null;
			for(CustomShipment customShip : customShips){
				TempShipment tempShip = (TempShipment)load(TempShipment.class, customShip.getId());
				shipment = (Shipment)load(Shipment.class,customShip.getShipmentId());
				shipment.active();
				tempShip.shipment();
				for(Legs legs : tempShip.getLegss()){
					Order order = legs.getOrder();
					// Only orders in AVAILABLE move to DISPATCHED; orders in any other status keep
					// it.
					if("AVAILABLE".equals(order.getStatus())){
						order.setStatus("DISPATCHED");
					}
				}
				
				commonDao.store(tempShip);
				commonDao.store(shipment);
				if(shipment != null)
			 		messageService.publishMessageRecord(new MessageRecord("ACTIVE_SHIPMENT",shipment.getId()));
			}
			// Uses the business type of the last item; an empty item list leaves shipment null,
			// and the resulting exception is reported as an error.
			results.put("result", findShipmentListByInTown(shipment.getBusinessType()));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}

	/**
	 * 移动托单到指定车次
	 */
	public Map moveToTempShipment(Map params) {
		Map results = new HashMap();
		try{
			moveToTempShipment(results, params,false);
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}

	private void moveToTempShipment(Map results, Map params,boolean isMoveBack) {
		// "ref2" is the source and "ref1" the target temporary shipment.
		CustomShipment sourceCustomShip = (CustomShipment) params.get("ref2");
		CustomShipment targetCustomShip = (CustomShipment) params.get("ref1");
		List<Long> ids = (List<Long>) params.get("ids");
		TempShipment sourceTempShip = (TempShipment) load(TempShipment.class,sourceCustomShip.getId());
		TempShipment targetTempShip = (TempShipment) load(TempShipment.class,targetCustomShip.getId());
		for(Long id : ids){
			Legs leg = (Legs) load(Legs.class,id);
			// Each leg leaves the source, and also the source's formal shipment if one exists.
			sourceTempShip.removeLegs(leg,getCallback());

			if(sourceTempShip.getShipmentId() != null){
				Shipment sourceShip = (Shipment) load(Shipment.class,sourceTempShip.getShipmentId());
				sourceShip.removeLegs(leg,sourceTempShip);
			}
			// The source is resequenced after every removal unless it is the unplanned default
			// shipment.
			if(!sourceTempShip.isUnPlanTempShipment()){
				sourceTempShip.resetSortIndex();
			}
			
			if(isMoveBack){
				// On move-back the leg is not added to the target; Legs.moveBack handles its
				// return.
				leg.moveBack();
			}else{
				targetTempShip.addLegs(leg,getCallback());
				
				// If the target already has a formal shipment, the leg joins it too and the stop
				// locations are recomputed.
				if(targetTempShip.getShipmentId() != null){
					Shipment targetShip = (Shipment) load(Shipment.class,targetTempShip.getShipmentId());
					targetShip.addLegs(leg,targetTempShip);
					targetShip.resetShipmentLocation();
				}
			}
		}
		
		// The refreshed list uses the target's business type, so with move-back the target still
		// decides which list is returned.
		results.put("result", findShipmentListByInTown(targetTempShip.getBusinessType()));
	}

	/**
	 * 移动托单到原始车次
	 */
	public Map moveBackLegs(Map params) {
		Map results = new HashMap();
		try{
			moveToTempShipment(results, params,true);
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 自动配载到路由车次
	 */
	public Map autoShipmentByRoute(Map params) {
		Map results = new HashMap();
		try{
			CustomShipment customShipWithShipping = (CustomShipment) params.get("clientEntity");
			// clientEntity is expected to be the default temporary shipment, whose legs are
			// distributed among route shipments.
			TempShipment tempShipWithShipping = (TempShipment) load(TempShipment.class,customShipWithShipping.getId());
			String businessType = tempShipWithShipping.getBusinessType();
			Map<Route,List<Legs>> group = getGroupLegsByRoute(tempShipWithShipping.sortDetailsIndex());
			for(Route route : group.keySet()){
				// A temporary shipment coded with the route name is reused when present; otherwise
				// a new one is created, stored, and set to SHIPPED.
				TempShipment ts = (TempShipment) commonDao.findByNamedQueryUniqueResult("getTempShipemntByCode",
						new String[]{"platFormId","code","businessType"}, new Object[]{PlatFormHolder.getPlatForm().getId(),route.getName(),businessType});
				if(ts ==null) ts = new TempShipment();
				ts.setCode(route.getName());
				ts.setPlatForm(PlatFormHolder.getPlatForm());
				ts.setStatus("SHIPPED");
				ts.setBusinessType(businessType);
				ts.setOrganization(loadUserOrganization());
				if(ts.isNew()){
					commonDao.store(ts);
				}
				List<Legs> legs = group.get(route);
				// Ascending sortIndex, which getGroupLegsByRoute set to the route-line sequence.
				// For example, sequences 3, 1, 2 are added in the order 1, 2, 3.
				Collections.sort(legs,new Comparator<Legs>(){

					@Override
					public int compare(Legs o1, Legs o2) {
						return o1.getSortIndex() - o2.getSortIndex();
					}
				});
				// Legs are removed from the default shipment before they are added to the route
				// shipment, and the default is stored once after the loop.
				tempShipWithShipping.removeLegs(legs,getCallback());
				ts.addLegs(legs,getCallback());
				commonDao.store(ts);
			}
			
			commonDao.store(tempShipWithShipping);
			results.put("result", findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}

	private Map<Route,List<Legs>> getGroupLegsByRoute(Collection<Legs> legss){
		Map<Route,List<Legs>> group = new HashMap<Route,List<Legs>>();
		for(Legs legs : legss){
			// Each row is {Route, Integer sequence}; only the first row is used, and legs with no
			// matching route stay in the default shipment.
			List<Object[]> routes = commonDao.findByNamedQuery("getRouteByToLocationAndPlatForm", new String[]{"toLocationId","platFormId"}, 
					new Object[]{legs.getToLocation().getId(),PlatFormHolder.getPlatForm().getId()});
			if(routes != null && routes.size() > 0){
				Object[] result = routes.get(0);
				Route route = (Route) result[0];
				Integer sequence = (Integer) result[1];
				List<Legs> legsInGroup = group.get(route);
				if(legsInGroup == null){
					legsInGroup = new ArrayList<Legs>();
					group.put(route, legsInGroup);
				}
				// Overwrites the leg's sort index with its position on the route.
				legs.setSortIndex(sequence);
				legsInGroup.add(legs);
			}
		}
		
		return group;
	}
	
	/**
	 * 按现有的可用车辆配载
	 */
	public Map autoShipmentByUsableVehicle(Map params) {
		Map results = new HashMap();
		try{
			// Free vehicles are enabled, have a carrier under this platform, and are not in a
			// shipment; each one is flagged and gets a temporary shipment coded by its license.
			List<Vehicle> usableVehicles = getAllEnabledVehicles();
			String businessType = params.get("code").toString();
			
			for(Vehicle vehicle : usableVehicles){
				vehicle.setIsShipment(true);
				TempShipment ts = (TempShipment) commonDao.findByNamedQueryUniqueResult("getTempShipemntByCode", new String[]{"platFormId","code",
				"businessType"},new Object[]{PlatFormHolder.getPlatForm().getId(),vehicle.getLicense(),businessType});
				if(ts == null) ts = new TempShipment();
				ts.setCode(vehicle.getLicense());
				ts.setPlatForm(PlatFormHolder.getPlatForm());
				ts.setOrganization(loadUserOrganization());
				ts.setStatus("SHIPPED");
				ts.setBusinessType(businessType);
				ts.setVehicle(vehicle);
				// The reused or new temporary shipment starts with an empty leg set.
				ts.setLegss(new HashSet<Legs>());
				commonDao.store(ts);
			}
			// putAll puts "clientEntity" and "result" at the top level, unlike the other actions,
			// which nest the list under "result".
			results.putAll(findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}

	private List<Vehicle> getAllEnabledVehicles(){
		Organization currentPlatForm = PlatFormHolder.getPlatForm();
		String vehicleHql = "SELECT v FROM Vehicle v WHERE v.carrier is not null AND v.status = 'ENABLE' AND v.carrier.id in " +
				"(select detail.subOrg.id from OrganizationDetail detail where detail.org.id = "+currentPlatForm.getId()+")"+" " +
				"AND v.isShipment = false";
		// When the platform has a city, only vehicles available in that city qualify.
		if(currentPlatForm.getCity() != null){
			vehicleHql = "SELECT v FROM Vehicle v WHERE v.carrier is not null AND v.status = 'ENABLE' AND v.carrier.id in " +
					"(select detail.subOrg.id from OrganizationDetail detail where detail.org.id = "+currentPlatForm.getId()+")"+" " +
					"AND v.avaliableCity.id = "+currentPlatForm.getCity().getId()+" AND v.isShipment = false";
		}
		return commonDao.findByQuery(vehicleHql);
	}
	
	/**
	 * 按定班生成车次
	 */
	public Map autoShipmentByRegularPlan(Map params) {
		Map results = new HashMap();
		try{
			CustomShipment customShipWithShipping = (CustomShipment) params.get("clientEntity");
			TempShipment tempShipWithShipping = (TempShipment) load(TempShipment.class,customShipWithShipping.getId());
			String businessType = tempShipWithShipping.getBusinessType();
			// Keys are generated plan numbers; each key gets its own temporary shipment, reused by
			// code when one exists.
			Map<String,List<Legs>> group = getGroupLegsByRegularPlan(tempShipWithShipping);
			for(String planNo : group.keySet()){
				TempShipment ts = (TempShipment) commonDao.findByNamedQueryUniqueResult("getTempShipemntByCode",
						new String[]{"platFormId","code","businessType"}, new Object[]{PlatFormHolder.getPlatForm().getId(),planNo,businessType});
				if(ts == null) ts = new TempShipment();
				ts.setCode(planNo);
				ts.setPlatForm(PlatFormHolder.getPlatForm());
				ts.setStatus("SHIPPED");
				ts.setOrganization(loadUserOrganization());
				ts.setBusinessType(businessType);
				if(ts.isNew()){
					commonDao.store(ts);
				}
				
				// Legs leave the default shipment before joining the plan shipment; the default is
				// stored after the loop.
				tempShipWithShipping.removeLegs(group.get(planNo),getCallback());
				ts.addLegs(group.get(planNo),getCallback());
				commonDao.store(ts);
			}
			commonDao.store(tempShipWithShipping);
			results.put("result", findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}
	
	private Map<String,List<Legs>> getGroupLegsByRegularPlan(TempShipment tempShip){
		Map<String,List<Legs>> group = new HashMap<String, List<Legs>>();
		// Legs are read in planned departure order, so capacity checks see earlier departures
		// first.
		String legHql = "SELECT leg FROM Legs leg WHERE leg.tempShipment.id = "+tempShip.getId()+" ORDER BY leg.planLeaveTime";
		List<Legs> legs = commonDao.findByQuery(legHql);
		for(Legs leg : legs){
			String hql = "select serviceType.carrierServiceType FROM TaskCarrierServiceType serviceType where serviceType.executePlanTask.id=:taskId order by serviceType.id";
			List<CarrierServiceType> serviceTypes = commonDao.findByQuery(hql, new String[]{"taskId"}, new Object[]{leg.getExecutePlanTask().getId()});
			// A leg is skipped when its plan task has no carrier service types, when it has no
			// departure time or departs after next Monday, when no enabled regular plan matches
			// its service types, platform and from/to cities, or when the plan does not run on
			// that weekday.
			if(serviceTypes == null || serviceTypes.isEmpty())
				continue;
			Date date = leg.getPlanLeaveTime();
			if(date == null || date.after(DateUtil.getNextMonday())) 
				continue;
			hql = "SELECT rp FROM RegularPlan rp WHERE 1=1 AND rp.carrierServer in (:serviceTypes) "+
				" AND rp.platform.id = "+PlatFormHolder.getPlatForm().getId()+""+
				" AND rp.fromCity.id = "+leg.getFromLocation().getCity().getId()+
				" AND rp.toCity.id = "+leg.getToLocation().getCity().getId()+
				" AND rp.disabled = false";
			List<RegularPlan> rps =commonDao.findByQuery(hql, new String[]{"serviceTypes"}, new Object[]{serviceTypes});
			
			if(rps == null || rps.isEmpty())
				continue;
			
			RegularPlan rp = rps.get(0);
			String week = rp.genWeek(DateUtil.getWeekNumber(date));
			if(!rp.hasWeek(week))
				continue;
			// A leg is grouped only when its departure time, measured with DateUtil.getSeconds, is
			// strictly later than the plan's leave time.
			if(DateUtil.getSeconds(date).intValue() > DateUtil.getSeconds(rp.getLeaveTime()).intValue()){
				// The plan number concatenates the flight number, the departure date, the plan
				// leave time and the week string, so each plan run gets its own group.
				String planNo = rp.getFlightNo() + DateUtil.formatDateYMDToStr(date)+rp.getLeaveTime()+week;
				List<Legs> details = group.get(planNo);
				if(details==null){
					details = new ArrayList<Legs>();
				}
				// RegularPlan.checkVW decides whether the leg fits the legs already in the group;
				// a rejected leg stays in the default shipment.
				if(rp.checkVW(details,leg))
					details.add(leg);
				
				group.put(planNo, details);
			}
		}
		return group;
	}

	/**
	 * 移动任务到指定位置
	 */
	public Map moveToSortIndex(Map params) {
		Map results = new HashMap();
		try{
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			List<Long> legIds = (List<Long>) params.get("ids");
			// sortIndex is an offset when type is true and an absolute target when type is false;
			// sort decides whether the following legs step up (-1) or down.
			final int sortIndex = (Integer) params.get("sortIndex");
			final int sort = (Integer) params.get("sort");
			boolean type = (Boolean) params.get("type");
			
			TempShipment tempShipment = (TempShipment) load(TempShipment.class,customShip.getId());
			
			String hql = "FROM Legs leg WHERE leg.id in (:ids)";
			List<Legs> legs = commonDao.findByQuery(hql,new String[]{"ids"},new Object[]{legIds});
			Collections.sort(legs,new Comparator<Legs>(){

				@Override
				public int compare(Legs o1, Legs o2) {
					return sort;
				}
				
			});
			// The first leg goes to its target position, and each later leg goes one step further
			// from it. For example, with type true, a first leg at 4 and sortIndex 2, the first
			// leg moves to 6 and, with sort -1, the next legs go to 7 and then 8.
			int firstIndex = 0;
			for(int i=0;i<legs.size();i++){
				if(i == 0){
					int srcIndex = legs.get(i).getSortIndex();
					int moveIndex = firstIndex = srcIndex + sortIndex;
					if(!type){
						moveIndex = sortIndex;
						firstIndex = sortIndex;
					}
					
					tempShipment.moveToSortIndex(srcIndex,moveIndex);
				}else{
					int srcSortIndex = legs.get(i).getSortIndex();
					if(sort == -1)
						firstIndex++;
					else
						firstIndex--;
					tempShipment.moveToSortIndex(srcSortIndex,firstIndex);
				}
			}
			commonDao.store(tempShipment);
			// After a reorder, a linked formal shipment has its stop locations recomputed.
			if(tempShipment.getShipmentId() != null){
				Shipment ship = (Shipment)load(Shipment.class,tempShipment.getShipmentId());
				ship.resetShipmentLocation();
			}
			
			Map result = new HashMap();
			List items = new ArrayList();
			// The reply holds the default temporary shipment's view and the client entity as
			// received, nested under result.result.
			items.add(getClientTempShipment(loadTempShipmentWithShipping(customShip.getBusinessType())));
			items.add(customShip);
			result.put("result", items);
			results.put("result", result);
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}

	/**
	 * 通过运输id获取详细的运输信息
	 */
	public Map loadLegsById(Map params) {
		Map results = new HashMap();
		try{
			Long legId = (Long) params.get("id");
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			Legs legs = (Legs) load(Legs.class,legId);
			// The client view of the leg gets its package rows attached from
			// loadLegPackageByLegId.
			CustomLegs customLegs = legs.getClientLegs();
			customLegs.setCustomLegPackages(loadLegPackageByLegId(legId));
			results.put("clientEntity", customShip);
			results.put("result", customLegs);
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	private List<List<Object>> loadLegPackageByLegId(Long legId){
		// Row layout: id, description, unit, dimension, a constant 0, quantity, weight, volume;
		// doubles pass through DoubleUtils.format3Fraction.
		String hql = "SELECT lp.id,lp.packageDesc,lp.unit,lp.dimension,0,lp.quantity,lp.weight,lp.volume FROM LegPackage lp WHERE lp.leg.id = "+legId;
		List<Object[]> results = commonDao.findByQuery(hql);
		List<List<Object>> items = new ArrayList<List<Object>>();
		for(Object[] objs : results){
			List<Object> item = new ArrayList<Object>();
			for(int i=0;i<objs.length;i++){
				if(objs[i] instanceof Double)
					item.add(Double.valueOf(DoubleUtils.format3Fraction(objs[i])));
				else
					item.add(objs[i]);
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * 运输拆单，无包裹明细
	 */
	public Map unbindLegsWithoutDetail(Map params) {
		Map results = new HashMap();
		try{
			Long legsId = (Long) params.get("id");
			// These three values must be Doubles. They become the split-off leg's quantities and
			// are subtracted from the original.
			double newQuantity = (Double) params.get("quantity");
			double newWeight = (Double) params.get("weight");
			double newVolume = (Double) params.get("volume");
			Legs legs = (Legs) commonDao.load(Legs.class,legsId);
			TempShipment tempShipment = (TempShipment) commonDao.load(TempShipment.class,legs.getTempShipment().getId());
			String businessType = tempShipment.getBusinessType();
			Legs newLegs = legs.cloneLegs();
			newLegs.setQuantity(newQuantity);
			newLegs.setWeight(newWeight);
			newLegs.setVolume(newVolume);
			// Unit quantity is the quantity truncated to int; for example, 2.7 becomes 2.
			newLegs.setUnitQuantity((int)newLegs.getQuantity());
			newLegs.resetPackageDesc();
			
			// The base number is ecNo, or legNo when ecNo is null. The original gets "-1" and the
			// clone "-2", so E100 becomes E100-1 and E100-2.
			String noProfix = legs.getEcNo() == null ? legs.getLegNo() : legs.getEcNo();
			String mainEcNo = noProfix + "-1";
			String otherEcNo = noProfix + "-2";
			
			legs.setEcNo(mainEcNo);
			legs.cutQuantity(newQuantity);
			legs.cutWeight(newWeight);
			legs.cutVolumn(newVolume);
			legs.setUnitQuantity((int)legs.getQuantity());
			legs.resetPackageDesc();
			
			newLegs.setEcNo(otherEcNo);
			// The clone is stored before it joins the temporary shipment, so its id exists for
			// addLegs and for the monitor record below.
			commonDao.store(newLegs);
			tempShipment.addLegs(newLegs,getCallback());
			
			commonDao.store(legs);
			commonDao.store(tempShipment);
			
			//创建引用拆分运输的监控记录
			legMonitorService.unbindLegsExpandMonitor(legs, newLegs.getId());
			results.put("result", findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 运输拆单，有包裹明细
	 */
	public Map unbindLegsWithDetail(Map params) {
		Map results = new HashMap();
		try{
			Long legId = (Long) params.get("id");
			// Maps package id to the amount to move into the new leg.
			Map<Long,Double> legPackages = (Map<Long,Double>) params.get("unbindLegPackages");
			Legs legs = (Legs) commonDao.load(Legs.class,legId);
			TempShipment ts = (TempShipment) commonDao.load(TempShipment.class,legs.getTempShipment().getId());
			String businessType = ts.getBusinessType();
			Legs newLegs = legs.cloneLegs();
			for(Long id : legPackages.keySet()){
				Double unbindNum = legPackages.get(id);
				
				// Zero amounts are skipped, so those packages stay whole on the original leg.
				if(0 == unbindNum.doubleValue()) continue;
				LegPackage pack = (LegPackage) commonDao.load(LegPackage.class,id);
				//在运输中明细减去
				LegPackage newPack = pack.clone();
				// LegPackage.cutNumber divides the package between pack and newPack; the original
				// leg's totals are then reduced by newPack's amounts.
				pack.cutNumber(newPack,unbindNum);
				
				if(pack._isCase())
					legs.cutUnitQuantity(newPack.getQuantity());
				// A package emptied to zero quantity is removed from the original leg.
				if(pack.getQuantity() == 0d)
					legs.removeLegPackage(pack);
				
				legs.cutQuantity(newPack.getQuantity());
				legs.cutWeight(newPack.getWeight());
				legs.cutVolumn(newPack.getVolume());
				newLegs.addLegPackage(newPack);
			}
			
			// The split is numbered and persisted only when the clone's quantity is positive.
			if(newLegs.getQuantity() > 0){
				String noProfix = legs.getEcNo() == null ? legs.getLegNo() : legs.getEcNo();
				String mainEcNo = noProfix + "-1";
				String otherEcNo = noProfix + "-2";
				
				legs.setEcNo(mainEcNo);
				legs.resetPackageDesc();
				
				newLegs.setEcNo(otherEcNo);
				newLegs.resetPackageDesc();
				commonDao.store(newLegs);
				commonDao.store(legs);
				//创建引用拆分运输的监控记录
				legMonitorService.unbindLegsExpandMonitor(legs, newLegs.getId());
				// Attached directly to the leg set rather than through addLegs, so no sort-index
				// callback runs for it.
				newLegs.setTempShipment(ts);
				ts.getLegss().add(newLegs);
				commonDao.store(ts);
			}
			results.put("result", findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 取消已拆单的引用托单
	 */
	public Map cancelUnbindLeg(Map params) {
		Map results = new HashMap();
		try{
			List<Long> ids = (List) params.get("ids");
			CustomShipment cusotmShip = (CustomShipment) params.get("clientEntity");
			TempShipment tempShipment = (TempShipment) load(TempShipment.class,cusotmShip.getId());
			String businessType = tempShipment.getBusinessType();
			for(Long id : ids){
				Legs leg = (Legs) load(Legs.class,id);
				// The base number is everything before the last "-", so E100-2 gives E100 and the
				// main leg is looked up as E100-1 among this temporary shipment's legs.
				String beforeUnbindEcNo = StringUtils.substringBeforeLast(leg.getEcNo(), "-");
				Legs mainLegs = getMainLegs(beforeUnbindEcNo + "-1",tempShipment.getLegss());
				if(mainLegs == null){
					// With no main leg, the exception is reported as an error; changes from
					// earlier iterations are already in the session.
					throw new BusinessException("unbind.leg.is.null");
				}else{
					// The split leg is merged back into the main leg, its monitor record is
					// removed, the leg is deleted, and the main leg gets its base number back.
					mainLegs.canelUnbind(leg);
					//删除被拆托单产生的监控记录
					legMonitorService.cancelUnbindLegDeleteMonitor(leg);
					tempShipment.getLegss().remove(leg);
					commonDao.delete(leg);
					
					mainLegs.setEcNo(beforeUnbindEcNo);
					commonDao.store(mainLegs);
				}
			}
			commonDao.store(tempShipment);
			results.put("result", findShipmentListByInTown(businessType));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		
		return results;
	}
	
	/**
	 * Linear search for an exact ecNo match; returns null when no leg matches.
	 */
	private Legs getMainLegs(final String regEcNo,final Set<Legs> legs){
		for(Legs leg : legs){
			if(regEcNo.equals(leg.getEcNo()))
				return leg;
		}
		
		return null;
	}
	
	public ValueList queryByValueList(final String hql,final Map pageParams) {
        // pageParams becomes the ValueList paging and filter info, including the pagingPage and
        // pagingNumberPer keys.
        ValueListInfo info = new ValueListInfo(pageParams);
        return valueListAdapter.getValueList(hql, info);
    }

	public Map getShipmentRegisterData(Map params) {
		Map results = new HashMap();
		try{
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			// Requires that the client entity already carries the id of a formal shipment.
			Shipment ship = (Shipment) load(Shipment.class,customShip.getShipmentId());
			results.put("result", ship.getClientMap());
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}

	/**
	 * 获取符合的承运服务类型列表返回给客户端
	 */
	public Map getCarrierTypeData(Map params) {
		Map results = new HashMap();
		try{
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			Map queryParams = new HashMap();
			queryParams.put("pagingPage", params.get("pagingPage")+"");
			queryParams.put("pagingNumberPer", params.get("pagingNumberPer")+"");
			queryParams.putAll((Map)params.get("params"));
			Long platForm = PlatFormHolder.getPlatForm().getId();
			String publicPlatform = GlobalParamUtils.getGloableStringValue("PUBLIC_PLATFORM");
			
			String hql = "SELECT cst FROM CarrierServiceType cst WHERE 1=1 AND cst.disabled = false ";
			// "shipment.search.all" must be present as a Boolean; when it is false, only service
			// types that match every leg are offered.
			boolean isAll = (Boolean) queryParams.get("shipment.search.all");
			if(!isAll){
				List<Long> ids = getFilterCarrierServiceType(hql,customShip.getId());
				
				// The optional carrier, mode and id filters are appended only when some service
				// type qualifies.
				if(!ids.isEmpty()){
					queryParams.put("cst.id", ids);
					hql += "/~shipment.carrier: AND cst.carrier.id = {shipment.carrier} ~//~shipment.shipmentMethod: AND cst.shipmentMode = {shipment.shipmentMethod} ~//~cst.id: AND cst.id in ({cst.id})~/";
				}
			}
			
			// The carrier must belong to this platform or to the organization whose code is the
			// PUBLIC_PLATFORM global parameter.
			hql += " AND cst.carrier.id in (SELECT od.subOrg.id FROM OrganizationDetail od WHERE od.org.id = "+platForm+" OR od.org.code = '"+publicPlatform+"') ";
			
			ValueList valueList = queryByValueList(removeHqlWithNullParam(hql,queryParams),queryParams);
			List items = new ArrayList();
			for(Object obj : valueList.getList()){
				CarrierServiceType cst = (CarrierServiceType) obj;
				items.add(cst.getValueList());
			}
			
			results.put("items", items);
			results.put("totalNumber", new Integer(valueList.getValueListInfo().getTotalNumberOfEntries()));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}
	
	/**
	 * hql is the base query for all enabled service types. A type is kept when the number of legs
	 * whose plan task lists it equals the total leg count. For example, with 4 legs a count of 4
	 * keeps the type and 3 drops it. With no legs, both counts are 0, so every type is kept.
	 */
	protected List<Long> getFilterCarrierServiceType(String hql,Long shipId){
		List<Long> ids = new ArrayList<Long>();
		int size = getLegsSizeByTempShip(shipId);
		List<CarrierServiceType> csts = commonDao.findByQuery(hql);
		for(CarrierServiceType cst : csts){
			String _hql = "SELECT count(leg) FROM Legs leg "+ 
			" WHERE leg.tempShipment.id = "+shipId+" AND leg.executePlanTask.id in "+
			" (SELECT tcst.executePlanTask.id FROM TaskCarrierServiceType tcst "+
			" WHERE tcst.carrierServiceType.id = "+cst.getId()+")";
			Long _size = (Long)commonDao.findByQueryUniqueResult(_hql,new String[]{},new Object[]{});
			if(_size.intValue() == size)
				ids.add(cst.getId());
		}
		
		return ids;
	}

	public Map getVehcileData(Map params) {
		Map results = new HashMap();
		try{
			Map queryParams = new HashMap();
			queryParams.put("pagingPage", params.get("pagingPage")+"");
			queryParams.put("pagingNumberPer", params.get("pagingNumberPer")+"");
			queryParams.putAll((Map)params.get("params"));
			
			String hql = "SELECT v FROM Vehicle v WHERE 1=1 AND v.disabled = false ";
			// Filter keys must match the template exactly as written, including
			// shimnent.vehicle.day.
			boolean isAll = (Boolean) queryParams.get("shipment.search.all");
			if(!isAll){
				hql += "/~shipment.vehicle.code: AND v.code like {shipment.vehicle.code} ~//~shipment.vehicle.status: AND v.status = {shipment.vehicle.status} ~//"+
				"~shipment.vehicle.city: AND v.avaliableCity.id = {shipment" +
				".vehicle.city} ~//~vehicle.carrier.id: AND v.carrier.id = {vehicle.carrier.id} ~//~shimnent.vehicle.day: AND v.expectAvaliableTime > {shimnent.vehicle.day} ~/";
			}
			
			ValueList valueList = queryByValueList(removeHqlWithNullParam(hql,queryParams),queryParams);
			List items = new ArrayList();
			for(Object obj : valueList.getList()){
				Vehicle v = (Vehicle) obj;
				items.add(v.getValueList());
			}
			
			results.put("items", items);
			results.put("totalNumber", new Integer(valueList.getValueListInfo().getTotalNumberOfEntries()));
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Walks each /~key: clause~/ section. When the key's value is null, "", an empty collection,
	 * or a number whose intValue is 0, the section and the parameter are removed. Otherwise the
	 * markers and key are replaced by the clause text, keeping its {key} placeholder for
	 * ValueList. For example, with legs.legNo set, "/~legs.legNo: AND leg.ecNo like
	 * {legs.legNo}~/" becomes " AND leg.ecNo like {legs.legNo}". The loop ends when no markers
	 * remain.
	 */
	private String removeHqlWithNullParam(String hql,Map params){
		String _hql = StringUtils.substringBetween(hql, "/~", "~/");
		while(StringUtils.isNotEmpty(_hql)){
			String param = StringUtils.substring(_hql, 0,_hql.indexOf(":")).trim();
			Object o = params.get(param);
			
			if(o == null || "".equals(o)){
				params.remove(param);
				hql = StringUtils.remove(hql, "/~"+_hql+"~/");
			}else if(o instanceof Collection){
				if(((Collection)o).isEmpty() || ((Collection)o).size() == 0){
					params.remove(param);
					hql = StringUtils.remove(hql, "/~"+_hql+"~/");
				}
			}else if(o instanceof Number){
				Number number = (Number) o;
				if(number.intValue() == 0){
					params.remove(param);
					hql = StringUtils.remove(hql, "/~"+_hql+"~/");
				}
			}
			
			hql = StringUtils.replace(hql, "/~"+_hql+"~/", StringUtils.substring(_hql, _hql.indexOf(":") + 1));
			_hql = StringUtils.substringBetween(hql, "/~", "~/");
		}
		
		return hql;
	}

	public Map getConfirmData(Map params) {
		Map results = new HashMap();
		try{
			boolean type = (Boolean) params.get("type");
			
			Long id = (Long) params.get("id");
			
			// type true returns a carrier service type's view; type false returns a vehicle's view
			// with a short-distance flag.
			if(type){
				CarrierServiceType cst = (CarrierServiceType) load(CarrierServiceType.class,id);
				results.put("result", cst.getClientMap());
			}else{
				boolean flag = false;
				CustomShipment customShip = (CustomShipment) params.get("clientEntity");
				List<Legs> legss = commonDao.findByNamedQuery("getLegsByTempShipmentId",new String[]{"tempShipmentId"},new Object[]{customShip.getId()});
				Vehicle v = (Vehicle) load(Vehicle.class,id);
				City fromCity = v.getAvaliableCity();
				// The flag compares real mileage from the vehicle's city to the first leg's
				// destination city with the REAL_MILEAGE global parameter. For example, 80 against
				// 100 gives true. A missing mileage record, no legs, or no city leaves it false.
				if(!legss.isEmpty() && fromCity != null){
					City toCity = legss.get(0).getToLocation().getCity();
					RealMileage rm = (RealMileage) commonDao.findByNamedQueryUniqueResult("getRealMileageByCity", new String[]{"fromId","toId"}, 
							new Object[]{fromCity.getId(),toCity.getId()});
					int mileage = GlobalParamUtils.getGloableIntegerValue("REAL_MILEAGE");
					if(rm != null){
						flag = rm.getMileage() < mileage;
					}
				}
				results.put("result", v.getClientMap(flag));
			}
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		return results;
	}

	public Map saveShipment(Map params) {
		Map results = new HashMap();
		try{
			CustomShipment customShip = (CustomShipment) params.get("clientEntity");
			Map values = (Map) params.get("params");
			TempShipment tempShipment = (TempShipment) load(TempShipment.class,customShip.getId());
			//增加托单
			Shipment shipment = values.get("shipment.id") == null ? new Shipment()
					: (Shipment) load(Shipment.class, Long.valueOf(values.get("shipment.id").toString()));
			if(values.get("shipment.id") == null){
				//新建
				shipment.newShipment(generateShipmentSequence());
				shipment.addLegs(tempShipment);
				shipment.setBusinessType(tempShipment.getBusinessType());
				shipment.setPoints(tempShipment.getPointer());
				shipment.resetShipmentLocation();
			}
			
			shipment.updateShipment();
			// Applied after updateShipment, so client-supplied fields override what updateShipment
			// set.
			copyEntity(shipment,values);
			
			// A vehicle counts as assigned only when it carries an id, since copyEntity may leave
			// an empty reference.
			if(shipment.getVehicle() != null && shipment.getVehicle().getId() != null){
				tempShipment.setStatus("VEHICLE");
				tempShipment.setVehicle(shipment.getVehicle());
			}else{
				tempShipment.setStatus("CARRIER");
				tempShipment.setVehicle(null);
				tempShipment.setCarrier(shipment.getCarrier());
			}
			
			// On success the returned map is empty.
			store(shipment);
			tempShipment.setShipmentId(shipment.getId());
			commonDao.store(tempShipment);
		}catch(Exception e){
			results.put("error", "error");
			e.printStackTrace();
		}
		
		return results;
	}
	
	protected void copyEntity(Entity entity, Map values){
		Set<Map.Entry<String,Object>> entries = values.entrySet();
		for(Map.Entry<String,Object> me : entries){
			// Only keys containing "shipment." are used, and the property is everything after its
			// first occurrence; for example, "shipment.vehicle.id" becomes "vehicle.id".
			int index = me.getKey().indexOf("shipment.");
			if(index == -1)
				continue;
			index += 9;
			String field = me.getKey().substring(index);
			// Only plain dotted identifier paths reach OGNL; anything else is skipped.
			if(!isPropertyPath(field))
				continue;
			Object value = me.getValue();
			// A Long of zero means no selection and is treated as null.
			if(value instanceof Long && ((Long)value).intValue() == 0){
				value = null;
			}
			// An empty picker leaves the reference unset rather than creating an unsaved one.
			if(value == null && field.endsWith(".id"))
				continue;
			
			// The two date fields arrive as strings; an empty string becomes null, and other
			// values are parsed as date plus hours and minutes.
			if("planLeaveTime".equals(field) || "planArriveTime".equals(field)){
				String str = value.toString();
				value = StringUtils.isEmpty(str) ? null : DateUtil.formatDateYMD_HM(str);
			}
			
			try {
				// An OGNL failure is printed and only that field is skipped; the remaining fields
				// are still applied.
				Ognl.setValue(field, entity, value);
			} catch (OgnlException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static boolean isPropertyPath(String path){
		if(StringUtils.isEmpty(path))
			return false;
		// Split with limit -1 keeps empty segments, so "a.", ".a" and "a..b" are rejected. Every
		// segment must be a Java identifier, so "vehicle.id" passes and "carrier[0]" does not.
		for(String part : path.split("\\.", -1)){
			if(part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0)))
				return false;
			for(int i = 1; i < part.length(); i++){
				if(!Character.isJavaIdentifierPart(part.charAt(i)))
					return false;
			}
		}
		return true;
	}
}
