/*
 * Runs grid queries through the ValueListAdapter given at construction. The whole parameter map,
 * paging keys included, becomes the query's ValueListInfo. queryValueList is only another name for
 * queryByValueList.
 */
package com.dev.energy.server.service.pojo;

import java.util.Map;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import com.dev.energy.server.service.ValueListQueryManager;
import com.dev.energy.server.valuelist.adapter.hib3.ValueListAdapter;

public class DefaultValueListQueryManager implements ValueListQueryManager {

	private final ValueListAdapter valueListAdapter;

	public DefaultValueListQueryManager(ValueListAdapter valueListAdapter) {
		this.valueListAdapter = valueListAdapter;
	}

	public ValueList queryByValueList(String hql, Map params) {
		return valueListAdapter.getValueList(hql, new ValueListInfo(params));
	}

	public ValueList queryValueList(String hql, Map params) {
		return queryByValueList(hql, params);
	}
}
