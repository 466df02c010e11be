package com.dev.energy.server.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

public class PropertyUtils {

	/**
	 * The declared type of a property of the class, following a dotted path such as
	 * "consignor.code" through the field types; null when the class has no such property.
	 */
	public static Class getPropertyType(Class clazz, String property) {
		Class type = clazz;
		// This follows declared field types, including inherited fields, and ignores getters and
		// runtime values. A field typed as an interface yields the interface.
		for (String name : property.split("\\.")) {
			Field field = findField(type, name);
			if (field == null)
				return null;
			type = field.getType();
		}
		return type;
	}

	/** Whether values of the type are simple values: primitives, their wrappers, text, numbers and dates. */
	public static boolean isPrimitiveType(Class type) {
		// Number covers the wrappers and BigDecimal; Date covers its subclasses such as
		// java.sql.Timestamp.
		return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
				|| type == Character.class || type == String.class || Date.class.isAssignableFrom(type)
				|| type == BigDecimal.class;
	}

	private static Field findField(Class clazz, String name) {
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
