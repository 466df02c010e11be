/*
 * Client-side data holder for a shipment planning page. It sends requests to the
 * "shipment2ClientManager" service through remoteCall, and onSuccess routes each reply by the same
 * message key. Replies land in four holders: the shipment list with its unplanned shipment, two
 * region panels (A and B) that each show one open shipment, and the legs loaded for unbinding.
 * Each holder's update broadcasts a page message so views can redraw. Before a request that
 * changes shipments, eventObjs is rebuilt with the shipments it touches, and regionSuccess later
 * refreshes only the regions whose open shipment is in that list.
 */
package com.dev.stms.client.page.shipment.page.data;

import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.model.CustomShipment;
import com.gwtext.client.widgets.MessageBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipmentDataAccessor extends DataAccessor {
	
	/**
	 * Last shipment list reply, the current business type, and the unplanned shipment taken from
	 * the reply's "clientEntity".
	 */
	private ShipmentData shipmentData = new ShipmentData();
	private RegionData aRegionData = new ARegionData();//A区 数据
	private RegionData bRegionData = new BRegionData();//B区  数据
	/**
	 * Ids last passed to moveToSortIndex.
	 */
	private List<Long> selectIds = new ArrayList<Long>();
	
	private LegsData legsData = new LegsData();//解绑的 anjt 数据
	/**
	 * Shipments touched by the pending request. It is rebuilt before each change request and
	 * emptied by regionSuccess, which checks it to decide whether region A or B needs a refresh.
	 */
	private List eventObjs = new ArrayList();
	/**
	 * Read and written only through its accessors; no request in this class uses it.
	 */
	private CustomShipment customShip;
	
	
	public ShipmentDataAccessor(IMessagePage page) {
		super(page);
	}
	
	public void initPage() {
		// The reply's "items" list becomes the business type list (see onSuccess).
		remoteCall("msgInitPage", "shipment2ClientManager", "getBusinessType", new HashMap());
	}

	/**
	 * The caller's param entries are added after ids and clientEntity, so a param key with either
	 * name replaces them. Only the current shipment is tracked, and the reply goes to
	 * regionSuccess alone, so the shipment list is not reloaded.
	 */
	public void moveToSortIndex(List selectIds,Map param,CustomShipment currentShip) {
		eventObjs = new ArrayList();
		setSelectIds(selectIds);
		Map params = new HashMap();
		params.put("ids",selectIds);	
		params.put("clientEntity",currentShip);
		params.putAll(param);
		eventObjs.add(currentShip);
		remoteCall("msgMoveToSortIndex", "shipment2ClientManager", "moveToSortIndex", params);
	}
	/**
	 * Writes "code" (the stored business type) into the caller's map. The reply replaces the whole
	 * shipment list directly, not through the nested "result" map that shipmentSuccess reads.
	 */
	public void autoShipmentByUsableVehicle(Map params) {
		eventObjs = new ArrayList();
		params.put("code",getBusinessType());
		remoteCall("msgAutoShipmentByUsableVehicle", "shipment2ClientManager", "autoShipmentByUsableVehicle", params);
	}
	
	/**
	 * Both region shipments are tracked, skipping empty regions, because the plan may change any
	 * shipment; the reply goes through callBackSuccess.
	 */
	public void autoShipmentByRegularPlan(CustomShipment customShip) {
		eventObjs = new ArrayList();
		Map params = new HashMap();
		params.put("clientEntity", customShip);
		if (getARegionShip()!=null)eventObjs.add(getARegionShip());
		if (getBRegionShip()!=null)eventObjs.add(getBRegionShip());
		
		remoteCall("msgAutoShipmentByRegularPlan", "shipment2ClientManager", "autoShipmentByRegularPlan", params);
	}
	
	/**
	 * Tracks the same shipments as autoShipmentByRegularPlan, so whichever regions are open get
	 * refreshed from the reply.
	 */
	public void autoShipmentByRoute(CustomShipment customShip) {
		eventObjs = new ArrayList();
		Map params = new HashMap();
		params.put("clientEntity", customShip);

		if (getARegionShip()!=null)eventObjs.add(getARegionShip());
		if (getBRegionShip()!=null)eventObjs.add(getBRegionShip());
		remoteCall("msgAutoShipmentByRoute", "shipment2ClientManager", "autoShipmentByRoute", params);
	}
	
	/**
	 * ref1 is the destination and ref2 the source. Both are tracked so a region showing either one
	 * gets the updated copy.
	 */
	public void moveToTempShipment(List selectIds,CustomShipment desShip,
			CustomShipment srcShip) {
		eventObjs = new ArrayList();
		Map params = new HashMap();	
		params.put("ids",selectIds);
		params.put("ref1",desShip);
		params.put("ref2",srcShip);
		
		eventObjs.add(desShip);
		eventObjs.add(srcShip);
		remoteCall("msgMoveToTempShipment", "shipment2ClientManager", "moveToTempShipment", params);
	}
	
	/**
	 * Moves legs from currentShip back to the unplanned shipment, which is passed as ref1
	 * (destination) in the same way moveToTempShipment takes it.
	 */
	public void moveBackLegs(List selectIds,CustomShipment currentShip) {
		
		eventObjs = new ArrayList();
		// The unplanned shipment is tracked only when a region shows it, since regionSuccess
		// refreshes open shipments only. This check needs a loaded shipment list (see
		// unPlanOpneInARegion).
		if (this.unPlanOpneInARegion()||this.unPlanOpneInBRegion()) 
			eventObjs.add(getUnPlanCustomShip());
		eventObjs.add(currentShip);
		Map params = new HashMap();	
		params.put("ids",selectIds);
		params.put("ref1",getUnPlanCustomShip());
		params.put("ref2",currentShip);
		
		remoteCall("msgMoveBackLegs", "shipment2ClientManager", "moveBackLegs", params);
	}
	
	/**
	 * Same request shape as moveBackLegs, but it is sent to moveToTempShipment under that method's
	 * message key, so the reply is handled as a move into a temporary shipment.
	 */
	public void moveToUnPlanTempShipment(List selectIds,
			CustomShipment currentShip) {
		eventObjs = new ArrayList();
		if (this.unPlanOpneInARegion()||this.unPlanOpneInBRegion()) 
			eventObjs.add(getUnPlanCustomShip());
		eventObjs.add(currentShip);
		Map params = new HashMap();	
		params.put("ids",selectIds);
		params.put("ref1",getUnPlanCustomShip());
		params.put("ref2",currentShip);
		
		remoteCall("msgMoveToTempShipment", "shipment2ClientManager", "moveToTempShipment", params);
	}
	
	/**
	 * Nothing is tracked and the reply goes to shipmentSuccess only, so the region panels are not
	 * refreshed here.
	 */
	public void confirmShipment(List selectObjs) {
		eventObjs = new ArrayList();
		Map params = new HashMap();	
		params.put("items",selectObjs);
		remoteCall("msgConfirmShipment", "shipment2ClientManager", "confirmShipment", params);
	}
	
	/**
	 * Tracks the cancelled shipments plus the unplanned shipment, so a region showing any of them
	 * is refreshed from the reply.
	 */
	public void cancelTempShipment(List selectObjs) {
		eventObjs = new ArrayList();
		Map params = new HashMap();	
		params.put("items",selectObjs);
		params.put("code",getBusinessType());
		eventObjs.addAll(selectObjs);
		eventObjs.add(getUnPlanCustomShip());
		remoteCall("msgCancelTempShipment", "shipment2ClientManager", "cancelTempShipment", params);
	}
	
	public void createTempShipment(List ids,String code,CustomShipment currentShip) {
		eventObjs = new ArrayList();
		eventObjs.add(currentShip);
		// The copy carries the new code, so currentShip stays unchanged in the page while it is
		// tracked for the region refresh.
		CustomShipment ship = (CustomShipment) currentShip.clone();
		ship.setCode(code);
		Map params = new HashMap();	
		params.put("ids",ids);
		params.put("clientEntity",ship);
		remoteCall("msgCreateTempShipment", "shipment2ClientManager", "createTempShipment", params);
	}
	
	/**
	 * Replacing the shipment clears region B if B shows the same one.
	 */
	public void shipmentOpenInARegion(CustomShipment customShip) {
		aRegionData.update(customShip);
	}
	
	public void shipmentOpenInBRegion(CustomShipment customShip) {
		bRegionData.update(customShip);
	}
	
	/**
	 * Stores the type for later reloads. The reply, under msgShipmentDataChange, also empties both
	 * regions.
	 */
	public void findShipmentListByInTown(String businessType) {
		shipmentData.setBusinessType(businessType);
		Map params = new HashMap();
		params.put("businessType", businessType);
		remoteCall("msgShipmentDataChange", "shipment2ClientManager", "findShipmentListByInTown", params);
	}
	
	/**
	 * Reloads with the stored business type under msgShipmentReload, which leaves both regions
	 * open.
	 */
	public void findShipmentListByInTown() {
		Map params = new HashMap();
		params.put("businessType", getBusinessType());
		remoteCall("msgShipmentReload", "shipment2ClientManager", "findShipmentListByInTown", params);
	}

	public void onFailure(String message, Map result) {
		// Shows the same alert for every failed request, whatever the message key.
		MessageBox.alert(LocaleUtils.getText("shipment.error"), LocaleUtils.getText("shipmentData.failure"));
	}

	public void onSuccess(String message, Map result) {
		// Each branch matches a key given to remoteCall; a key with no branch is ignored.
		if("msgInitPage".equals(message)) {
			shipmentData.setBusinessTypes((List)result.get("items"));
			sendMessage("msgInitPage");
		}else if("msgShipmentDataChange".equals(message)) {
			shipmentData.update(result);
			// A list for another business type may not hold the open shipments, so both regions
			// are emptied, each sending its change message.
			aRegionData.clearRegion();
			bRegionData.clearRegion();
		}else if("msgShipmentReload".equals(message)) {
			shipmentData.update(result);
		}else if ("msgCreateTempShipment".equals(message)) {
			// Create, cancel, move, move-back, auto-plan and unbind replies carry a nested
			// "result" map, so they refresh both the list and any tracked region.
			callBackSuccess(result);
		}else if ("msgCancelTempShipment".equals(message)) {
			callBackSuccess(result);
		}else if ("msgConfirmShipment".equals(message)) {
			shipmentSuccess(result);
		}else if ("msgMoveToTempShipment".equals(message)) {
			callBackSuccess(result);
		}else if ("msgMoveBackLegs".equals(message)) {
			callBackSuccess(result);
		}else if ("msgAutoShipmentByRoute".equals(message)) {
			callBackSuccess(result);
		}else if ("msgAutoShipmentByRegularPlan".equals(message)) {
			callBackSuccess(result);
		}
		else if ("msgAutoShipmentByUsableVehicle".equals(message)) {
			shipmentData.update(result);
		}
		else if ("msgMoveToSortIndex".equals(message)) {
			regionSuccess(result);
		}
		else if ("msgOpenUnbindLegs".equals(message)) {
			legsData.update(result);
		}
		else if ("msgUnbindConfirm".equals(message)) {
			callBackSuccess(result);
		}else if ("msgCancelUnbind".equals(message)) {
			callBackSuccess(result);
		}
	}

	public boolean onTimeOutFailure(String message) {
		return false;
	}
	private void shipmentSuccess(Map result) {
		shipmentData.update((Map)result.get("result"));
	}
	/**
	 * Example: region A shows S1 and eventObjs is [S2, S1]. The reply's result.result list plus
	 * its clientEntity are searched with equals, and the match for S1 replaces it in region A. If
	 * S1 is not found, region A is given null. A region whose shipment is not in eventObjs keeps
	 * what it shows.
	 */
	private void regionSuccess(Map result) {
		Map results = (Map)result.get("result");
		List items = (List)results.get("result");
		// Appends to the list inside the reply, so the returned clientEntity is searched as well.
		items.add(results.get("clientEntity"));
		CustomShipment customShip = null;
		if (eventObjs.contains(getARegionShip())) {
			int index = items.indexOf(getARegionShip());
			if (index!=-1)
				customShip = (CustomShipment)items.get(index);
			aRegionData.update(customShip);
		}
		// Reset so a match found for A is not applied to B.
		customShip = null;
		if (eventObjs.contains(getBRegionShip())) {
			int index = items.indexOf(getBRegionShip());
			if (index!=-1)
				customShip = (CustomShipment)items.get(index);
			bRegionData.update(customShip);
		}
		// Emptied so a later reply does not refresh these regions again.
		eventObjs.clear();
	}
	
	/**
	 * Updates the list first and then the regions, so both reflect the same reply.
	 */
	private void callBackSuccess(Map result) {
		shipmentSuccess(result);
		regionSuccess(result);
	}
	public Map getARegionData() {
		return aRegionData.getData();
	}
	
	public Map getBRegionData() {
		return bRegionData.getData();
	}
	
	public Map getShipmentData() {
		return shipmentData.getData();
	}
	
	/**
	 * Calls equals on the unplanned shipment, so shipmentData must have been updated at least
	 * once; before that the unplanned shipment is null.
	 */
	public boolean unPlanOpneInARegion() {
		return getUnPlanCustomShip().equals(getARegionShip());
	}	
	
	public boolean unPlanOpneInBRegion() {
		return getUnPlanCustomShip().equals(getBRegionShip());
	}	
	
	/**
	 * 
	 * @param selectObjs  目标安排
	 */
	public boolean isOpneInARegion(List selectObjs) {
		// True when region A's shipment is among selectObjs, compared by equals.
		return selectObjs.contains(getARegionShip());
	}
	
	public boolean isOpneInBRegion(List selectObjs) {
		return selectObjs.contains(getBRegionShip());
	}
	
	/**
	 * customShip must not be null, since equals is called on it.
	 */
	public boolean isOpneInARegion(CustomShipment customShip) {
		return customShip.equals(getARegionShip());
	}
	
	public boolean isOpneInBRegion(CustomShipment customShip) {
		return customShip.equals(getBRegionShip());
	}
	
	public String getBusinessType() {
		return shipmentData.getBusinessType();
	}
	
	public Map getLegsData() {
		return legsData.getData();
	}
	
	public CustomShipment getLegsDataCustomShip() {
		return legsData.getCustomShip();
	}
	
	public CustomShipment getCustomShip() {
		return customShip;
	}

	public void setCustomShip(CustomShipment customShip) {
		this.customShip = customShip;
	}

	public CustomShipment getUnPlanCustomShip() {
		return shipmentData.getCustomShip();
	}
	
	public CustomShipment getARegionShip() {
		return aRegionData.getRegionShip();
	}
	
	public CustomShipment getBRegionShip() {
		return bRegionData.getRegionShip();
	}
	
	public List<Long> getSelectIds() {
		return selectIds;
	}

	public void setSelectIds(List<Long> selectIds) {
		this.selectIds = selectIds;
	}

	public List getBusinessTypes() {
		return shipmentData.getBusinessTypes();
	}

	private class ShipmentData {
		private Map data = new HashMap();
		private String businessType;
		private CustomShipment customShip;
		private List businessTypes = new ArrayList();
		/**
		 * Keeps the whole reply map, takes its "clientEntity" as the unplanned shipment and
		 * broadcasts msgShipmentDataChange. On a null map, a new CustomShipment is used instead so
		 * later equals calls still have an object.
		 */
		public void update(Map data) {
			this.data = data;
			if (data==null)
				customShip = new CustomShipment();
			else
				customShip = (CustomShipment)data.get("clientEntity");
			sendMessage("msgShipmentDataChange");
		}
		public Map getData() {
			return data;
		}
		public String getBusinessType() {
			return businessType;
		}
		public void setBusinessType(String businessType) {
			this.businessType = businessType;
		}
		public CustomShipment getCustomShip() {
			return customShip;
		}

		public void setCustomShip(CustomShipment customShip) {
			this.customShip = customShip;
		}
		public List getBusinessTypes() {
			return businessTypes;
		}

		public void setBusinessTypes(List businessTypes) {
			this.businessTypes = businessTypes;
		}
		
	}
	/**
	 * One region panel: the shipment it shows and the reply map it was filled from. clearRegion
	 * does nothing here; ARegionData and BRegionData override it to null both fields and send
	 * their change message.
	 */
	private abstract class RegionData {
		protected CustomShipment regionShip;
		protected Map data = new HashMap();		
		public abstract void update(Map data);
		public abstract void update(CustomShipment customShip);
		public  void clearRegion(){};
		public Map getData() {
			return data;
		}
		public CustomShipment getRegionShip() {
			return regionShip;
		}
		public void setRegionShip(CustomShipment regionShip) {
			this.regionShip = regionShip;
		}
	}
	
	private	class ARegionData extends RegionData{
		
		public void update(Map data) {
			this.data = data;
			if (data==null)
				regionShip = null;
			else
				regionShip = (CustomShipment)data.get("clientEntity");
			// When B already shows the same shipment, B is cleared, so opening a shipment in A
			// moves it out of B.
			if (bRegionData.regionShip!=null&&regionShip!=null) {
				if (bRegionData.regionShip.equals(regionShip)) {
					bRegionData.clearRegion();
				}
			}
			sendMessage("msgARegionDataChange");
		}
		
		/**
		 * Replaces only the shipment; the data map from an earlier update is kept.
		 */
		public void update(CustomShipment customShip) {			
			regionShip = customShip;
			if (bRegionData.regionShip!=null&&regionShip!=null) {
				if (bRegionData.regionShip.equals(regionShip)) {
					bRegionData.clearRegion();
				}
			}
			sendMessage("msgARegionDataChange");
		}
		public void clearRegion(){
			data = null;
			regionShip  = null;
			sendMessage("msgARegionDataChange");
		}
	}	
	
	private class BRegionData  extends RegionData{
		
		public void update(Map data) {
			this.data = data;
			if (data==null)
				regionShip = null;
			else
				regionShip = (CustomShipment)data.get("clientEntity");
			// Mirrors region A: B takes the shipment over from A.
			if (aRegionData.regionShip!=null&&regionShip!=null) {
				if (aRegionData.regionShip.equals(regionShip)) {
					aRegionData.clearRegion();
				}
			}
			sendMessage("msgBRegionDataChange");
		}
		
		public void update(CustomShipment customShip) {			
			regionShip = customShip;
			if (aRegionData.regionShip!=null&&regionShip!=null) {
				if (aRegionData.regionShip.equals(regionShip)) {
					aRegionData.clearRegion();
				}
			}
			sendMessage("msgBRegionDataChange");
		}
		public void clearRegion(){
			data = null;
			regionShip  = null;
			sendMessage("msgBRegionDataChange");
		}
	}
	
	/**
	 * Legs loaded for unbinding. Its "clientEntity" is the shipment later sent by the unbind
	 * requests, and update falls back to a new CustomShipment on a null reply before sending
	 * msgOpenUnbindLegs.
	 */
	private class LegsData {
		private Map data = new HashMap();
		private CustomShipment customShip;
		public void update(Map data) {
			this.data = data;
			if (data==null)
				customShip = new CustomShipment();
			else
				customShip = (CustomShipment)data.get("clientEntity");
			sendMessage("msgOpenUnbindLegs");
		}
		public Map getData() {
			return data;
		}
		public CustomShipment getCustomShip() {
			return customShip;
		}
		public void setCustomShip(CustomShipment customShip) {
			this.customShip = customShip;
		}
	}

	/**
	 * Loads one leg by id. eventObjs is left alone, since the reply only fills legsData.
	 */
	public void opneUnbindLegs(Long legId,CustomShipment currentShip) {
		Map params = new HashMap();
		params.put("id",legId);
		params.put("clientEntity",currentShip);
		remoteCall("msgOpenUnbindLegs", "shipment2ClientManager", "loadLegsById", params);
	} 
	
	/**
	 * Must follow opneUnbindLegs, since it sends the shipment stored in legsData; it also writes
	 * clientEntity into the caller's map. The reply refreshes the list and any region showing that
	 * shipment.
	 */
	public void unbindLegsWithDetail(Map params) {
		eventObjs = new ArrayList();
		eventObjs.add(getLegsDataCustomShip());
		params.put("clientEntity",getLegsDataCustomShip());
		remoteCall("msgUnbindConfirm", "shipment2ClientManager", "unbindLegsWithDetail", params);
	}
	
	/**
	 * Differs from unbindLegsWithDetail only in the server method; both reply under
	 * msgUnbindConfirm.
	 */
	public void unbindLegsWithoutDetail(Map params) {
		eventObjs = new ArrayList();
		eventObjs.add(getLegsDataCustomShip());
		params.put("clientEntity",getLegsDataCustomShip());
		remoteCall("msgUnbindConfirm", "shipment2ClientManager", "unbindLegsWithoutDetail", params);
	}
	
	/**
	 * Tracks currentShip so a region showing it is refreshed after the reply.
	 */
	public void cancelUnbindLeg(Map params,CustomShipment currentShip) {
		eventObjs = new ArrayList();
		eventObjs.add(currentShip);
		params.put("clientEntity",currentShip);
		remoteCall("msgCancelUnbind", "shipment2ClientManager", "cancelUnbindLeg", params);
	}
}
