/*
 * Holds one shipment for a register window and calls "shipment2ClientManager" for it: openWindow
 * and confirmData load register data, and saveShipment saves it. Load replies keep their nested
 * "result" map, pick up a carrier from it and send DATA_RETURNED. A successful save sends
 * CLOSE_WINDOW.
 */
package com.dev.stms.client.page.shipment.page.data;

import com.dev.energy.client.data.DataAccessor;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.model.CustomShipment;
import com.google.gwt.user.client.Window;

import java.util.HashMap;
import java.util.Map;

public class ShipmentRegisterDataAccessor extends DataAccessor {
	
	/**
	 * Only the two-argument constructor sets the shipment. With the other one, getCustomShip
	 * returns null, and openWindow needs a shipment.
	 */
	private RegisterData data = new RegisterData();
	
	public ShipmentRegisterDataAccessor(IMessagePage page) {
		super(page);
	}
	
	public ShipmentRegisterDataAccessor(IMessagePage page, Object obj) {
		this(page);
		data.setCustomShip((CustomShipment)obj);
	}
		
	public void saveShipment(Map param) {
		Map params = new HashMap();
		params.put("clientEntity", getCustomShip());
		// The caller's map is nested under "params" beside the shipment.
		params.put("params", param);
		remoteCall("SAVE_SHIPMENT", "shipment2ClientManager", "saveShipment", params);
	}	

	public void confirmData(Long id, boolean type) {
		Map params = new HashMap();
		params.put("id", id);
		params.put("type", type);
		params.put("clientEntity", data.getCustomShip());
		remoteCall("CONFIRM_DATA", "shipment2ClientManager", "getConfirmData", params);
	}
	
	public void openWindow() {
		// No request is sent, and so no DATA_RETURNED follows, while the shipment has no id.
		if (getCustomShip().getShipmentId()!=null) {
			Map params = new HashMap();
			params.put("clientEntity", getCustomShip());
			remoteCall("OPEN_WINDOW", "shipment2ClientManager", "getShipmentRegisterData", params);
		}
	}
	
	public void onFailure(String message, Map result) {
		// One generic alert for every failed request.
		Window.alert(LocaleUtils.getText("error"));
	}

	public void onSuccess(String message, Map result) {
		// Load and confirm replies are stored the same way; a save reply only closes the window.
		if ("OPEN_WINDOW".equals(message)) {
			data.update(result);
		} else if ("CONFIRM_DATA".equals(message)) {
			data.update(result);
		} else if ("SAVE_SHIPMENT".equals(message)) {
			sendMessage("CLOSE_WINDOW");
		}
	}

	public boolean onTimeOutFailure(String message) {
		return false;
	}

	public CustomShipment getCustomShip() {
		return data.getCustomShip();
	}

	public Object getCarrier() {
		return data.getCarrier();
	}

	public void setCarrier(Object carrier) {
		data.setCarrier(carrier);
	}
	
	public Map<String, Object> getResult() {
		return data.getResult();
	}

	class RegisterData{
		private CustomShipment customShip;
		private Object carrier;
		private Map<String,Object> result = new HashMap<String,Object>();
		
		/**
		 * Example: a reply whose result has "shipment.carrier.id" sets the carrier to that value.
		 * Without that key, the carrier set earlier, for example through setCarrier, is kept. data
		 * must hold a "result" map, since result is read right after.
		 */
		public void update(Map data) {
			this.result = (Map<String,Object>)data.get("result");
			if(result.get("shipment.carrier.id")!=null) {
				carrier = result.get("shipment.carrier.id");
			}
			sendMessage("DATA_RETURNED");
		}

		public CustomShipment getCustomShip() {
			return customShip;
		}

		public void setCustomShip(CustomShipment customShip) {
			this.customShip = customShip;
		}

		public Object getCarrier() {
			return carrier;
		}

		public void setCarrier(Object carrier) {
			this.carrier = carrier;
		}

		public Map<String, Object> getResult() {
			return result;
		}

		public void setResult(Map<String, Object> result) {
			this.result = result;
		}
		
	}
}
