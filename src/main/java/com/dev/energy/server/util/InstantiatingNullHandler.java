package com.dev.energy.server.util;

import java.util.Map;

import ognl.Ognl;
import ognl.ObjectNullHandler;

import com.dev.energy.server.model.EntityFactory;

/**
 * OGNL null handler that, when a path meets a null property, creates the property's object and
 * sets it on its owner, so that a nested path such as consignor.code can be set on a new object.
 * A context marked ATTACH_CRREATE_WHEN_NULL reads an object that was created this way, and there a
 * null property stays null.
 */
public class InstantiatingNullHandler extends ObjectNullHandler {

	public Object nullPropertyValue(Map context, Object target, Object property) {
		if (target == null || property == null || Boolean.TRUE.equals(context.get("ATTACH_CRREATE_WHEN_NULL")))
			return null;
		Class type = PropertyUtils.getPropertyType(target.getClass(), property.toString());
		// Simple values and interfaces get no object; only bean types are created.
		if (type == null || type.isPrimitive() || type.isInterface() || PropertyUtils.isPrimitiveType(type))
			return null;
		try {
			Object value = EntityFactory.instanceObject(type);
			// Setting the value through OGNL puts the new object on its owner, so later steps of
			// the path reach it. Any failure leaves the property null.
			Ognl.setValue(property.toString(), context, target, value);
			return value;
		} catch (Exception e) {
			return null;
		}
	}
}
