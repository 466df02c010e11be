package com.dev.stms.server.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;

/**
 * Copies bean properties between server entities and their client transfer objects.
 */
public class BeanUtils {

	/**
	 * Copies into dest every property of src that dest can write under the same name and whose
	 * value fits the type of dest's property (primitives and their wrappers count as the same
	 * type, and generic types such as Set&lt;Legs&gt; must be declared alike on both sides).
	 * Properties that do not fit, such as an entity where the client object holds a plain value,
	 * are skipped, and so is null for a primitive property. Fitting values, references and
	 * collections included, are copied as they are, without cloning. A getter or setter that
	 * fails throws IllegalStateException.
	 */
	public static void copyEntity(Object dest, Object src) {
		for (PropertyDescriptor source : PropertyUtils.getPropertyDescriptors(src)) {
			String name = source.getName();
			Method getter = source.getReadMethod();
			// "class" comes from getClass and is read-only on every bean. Properties without a
			// getter, or that dest cannot write, are dropped before any lookup can throw.
			if ("class".equals(name) || getter == null || !PropertyUtils.isWriteable(dest, name)) {
				continue;
			}
			try {
				PropertyDescriptor target = PropertyUtils.getPropertyDescriptor(dest, name);
				Method setter = target.getWriteMethod();
				if (setter == null || setter.getParameterTypes().length != 1) {
					continue;
				}
				Type targetType = setter.getGenericParameterTypes()[0];
				// Full generic types are compared because erasure would make Set<String> and
				// Set<Long> look the same and let the wrong element type through.
				if (targetType instanceof ParameterizedType && !targetType.equals(getter.getGenericReturnType())) {
					continue;
				}
				Class<?> targetClass = setter.getParameterTypes()[0];
				Object value = PropertyUtils.getSimpleProperty(src, name);
				// Null is copied into reference properties but skipped for primitives.
				// isAssignable with autoboxing on lets an Integer value go into an int setter.
				if (value == null ? targetClass.isPrimitive() : !ClassUtils.isAssignable(value.getClass(), targetClass, true)) {
					continue;
				}
				PropertyUtils.setSimpleProperty(dest, name, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot copy property " + name, e);
			} catch (InvocationTargetException e) {
				// The getter's or setter's own exception becomes the cause, not the reflection
				// wrapper.
				throw new IllegalStateException("Cannot copy property " + name, e.getTargetException());
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException("Cannot copy property " + name, e);
			}
		}
	}
}
