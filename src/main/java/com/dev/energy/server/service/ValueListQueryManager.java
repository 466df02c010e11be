package com.dev.energy.server.service;

import java.util.Map;

import net.mlw.vlh.ValueList;

import org.springframework.transaction.annotation.Transactional;

/**
 * Pages of grid queries: the HQL with its parameters, and "pagingPage"/"pagingNumberPer" in the
 * same map.
 */
@Transactional(readOnly = true)
public interface ValueListQueryManager {

	/**
	 * Both methods run read-only, from the annotation on the interface.
	 */
	ValueList queryByValueList(String hql, Map params);

	ValueList queryValueList(String hql, Map params);
}
