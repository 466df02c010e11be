/*
 * Copies property values from one Entity (po) to another (vo) by reflection. copyProperty first
 * passes po to commonDao.initialize, collects the fields declared on po's class and its
 * superclasses below Entity, and skips "version". It reads each value through bean getters and
 * writes it through bean setters only when the value is non-null and its declared type is
 * primitive by PropertyUtils or a DomainModel. An associated Entity whose id is null or 0 is
 * written as null.
 */
package com.dev.stms.server.utils;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.DomainModel;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.util.PropertyUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BeanPropertyUtils{
	protected final Log logger = LogFactory.getLog(BeanPropertyUtils.class);
	private CommonDao commonDao;
	
	public CommonDao getCommonDao() {
		return commonDao;
	}

	public void setCommonDao(CommonDao commonDao) {
		this.commonDao = commonDao;
	}

	/**
	 * 拷贝po值到vo
	 * @param po
	 * @param vo
	 */
	public void copyProperty(Entity po, Entity vo) throws Exception {
		commonDao.initialize(po);
		
		Field[] fields = extractAllFields(po.getClass());

		for (int i = 0; i < fields.length; i++) {
			if ("version".equals(fields[i].getName()))
				continue;
			// Reflection errors make getProperty return null, and isAutoCopyEnabled then skips
			// that field, so a property without a readable getter is left untouched on vo.
			Object poValue = getProperty(po, fields[i].getName());
			
			Class clazz = PropertyUtils.getPropertyType(po.getClass(), fields[i].getName());

			if (isAutoCopyEnabled(clazz, poValue)) {
				// 关联对象没有有效id时按null拷贝
				if (poValue!=null&&Entity.class.isAssignableFrom(poValue.getClass())
						&& (((Entity) poValue).getId() == null || ((Entity) poValue).getId().longValue() == 0L)) {
					// The enabled check ran on the original non-null value, so here vo's property
					// is actively set to null. For example, an association with id 0L clears vo's
					// association instead of leaving the old value.
					poValue = null;
				}
				
				if (logger.isDebugEnabled()) {
					logger.debug("Property [" + fields[i].getName() + "] with value [" + poValue + "] copyed from VO");
				}
				// Failures from the setter call are not caught; they propagate out of
				// copyProperty.
				org.apache.commons.beanutils.PropertyUtils.setProperty(vo,  fields[i].getName(), poValue);
			}
		}
	}

	private Field[] extractAllFields(Class clazz) {

		List<Field> result = new ArrayList<Field>();

		// Walks up the superclass chain and stops at the first class that Entity is assignable to.
		// For A extends B extends Entity, the fields of A and B are collected and none of Entity's
		// own fields are.
		while (!clazz.isAssignableFrom(Entity.class)) {
			result.addAll(Arrays.asList(clazz.getDeclaredFields()));
			clazz = clazz.getSuperclass();
		}

		return result.toArray(new Field[0]);
	}

	/**
	 * 判断属性是否是能够从VO自动拷贝的
	 * 
	 * @param clazz
	 * @param voValue
	 * @return boolean
	 */
	private boolean isAutoCopyEnabled(Class clazz, Object voValue) {
		// Null values are never copied; non-null values are copied only for primitive-like types
		// and DomainModel types, so collections and other object types are skipped.
		boolean enabled = false;

		// 如果连对象都不是，则忽略
		if (voValue == null)
			enabled = false;
		else if (PropertyUtils.isPrimitiveType(clazz))
			enabled = true;
		else if (DomainModel.class.isAssignableFrom(clazz))
			enabled = true;
		else
			enabled = false;

		return enabled;
	}

	/**
	 * 封装获取属性值时的异常
	 * 
	 * @param valueObject
	 * @param property
	 * @return Object
	 */
	private Object getProperty(Object valueObject, String property) {
		Object value = null;
		try {
			value = org.apache.commons.beanutils.PropertyUtils.getProperty(valueObject, property);
		} catch (IllegalAccessException e) {
			if (logger.isWarnEnabled())
				logger.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			if (logger.isWarnEnabled())
				logger.warn(e.getMessage());
		} catch (NoSuchMethodException e) {
			if (logger.isWarnEnabled())
				logger.warn(e.getMessage());
		}
		return value;
	}

}
