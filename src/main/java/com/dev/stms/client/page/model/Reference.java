/*
 * Serializable holder that pairs a shipment with a string key or a numeric id. Each constructor
 * fills only the fields it takes, and the rest stay null until set through the setters.
 */
package com.dev.stms.client.page.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class Reference implements IsSerializable{
	private String key;
	private Long id;
	private CustomShipment customShip;
	
	public Reference(){}
	
	public Reference(String key,CustomShipment customShip){
		this.key = key;
		this.customShip = customShip;
	}
	public Reference(CustomShipment customShip){
		this.customShip = customShip;
	}
	public Reference(String key){
		this.key = key;
	}
	public Reference(Long id){
		this.id = id;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public CustomShipment getCustomShip() {
		return customShip;
	}
	public void setCustomShip(CustomShipment customShip) {
		this.customShip = customShip;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
