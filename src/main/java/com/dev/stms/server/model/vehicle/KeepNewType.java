package com.dev.stms.server.model.vehicle;

/**
 * String values naming the kinds of maintenance, matched as plain strings wherever they are
 * stored.
 */
public interface KeepNewType {
	
	final String LUBRICATION="LUBRICATION";//润滑	
	final String FUELOIL="FUELOIL";//燃油
	final String COOLING="COOLING";//冷却
	final String GEARBOX="GEARBOX";//变速箱
	final String STEERING="STEERING";//转向
	final String BRAKING="BRAKING";//制动
		
}
