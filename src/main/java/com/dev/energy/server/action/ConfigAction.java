package com.dev.energy.server.action;

import java.util.Map;

import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.globalparam.GlobalParam;

/**
 * Hands the configuration to the client: the global parameters, for the reference model set.
 */
public class ConfigAction {

	private final UniConfig uniConfig;
	private String referenceModel;

	public ConfigAction(UniConfig uniConfig) {
		this.uniConfig = uniConfig;
	}

	public void setReferenceModel(String referenceModel) {
		this.referenceModel = referenceModel;
	}

	public String getReferenceModel() {
		return referenceModel;
	}

	/** Puts the client value of every global parameter, computed for the current session, into the map. */
	public Map reInitGlobalParams(Map globals) {
		// Keys are parameter ids, and an existing key in the given map is overwritten. The same
		// map comes back, filled in place.
		for (GlobalParam param : uniConfig.getGlobalParams()) {
			globals.put(param.getParamId(), param.getClientGlobal());
		}
		return globals;
	}
}
