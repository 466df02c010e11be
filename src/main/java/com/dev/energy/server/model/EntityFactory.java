/*
 * Creates model objects through their no-argument constructor, even a private or protected one,
 * since setAccessible is called first. getEntity is the same call. Any failure, including a class
 * without such a constructor, ends in EnergyServerRuntimeException naming the class.
 */
package com.dev.energy.server.model;

import java.lang.reflect.Constructor;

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
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new EnergyServerRuntimeException("Cannot create " + clazz.getName() + ": " + e);
		}
	}
}
