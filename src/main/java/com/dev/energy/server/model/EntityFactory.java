package com.dev.energy.server.model;

import com.dev.energy.server.exception.EnergyServerRuntimeException;

/**
 * Creates entities and other model objects by class.
 */
public class EntityFactory {

	public static <T> T getEntity(Class<T> clazz) {
		return instanceObject(clazz);
	}

	public static <T> T instanceObject(Class<T> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new EnergyServerRuntimeException("Cannot create " + clazz.getName() + ": " + e);
		}
	}
}
