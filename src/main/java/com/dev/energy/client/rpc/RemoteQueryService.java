/*
 * Declares the synchronous side of a GWT remote service for the queries of grids and input
 * widgets. GWT pairs it with RemoteQueryServiceAsync, whose methods have the same names. Every
 * method may fail with BaseException.
 */
package com.dev.energy.client.rpc;

import java.util.List;
import java.util.Map;

import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.table.RowData;
import com.google.gwt.user.client.rpc.RemoteService;

/**
 * The remote queries of the grids and the input widgets of the pages.
 */
public interface RemoteQueryService extends RemoteService {

	RowData[] remoteQuery(String hql, Map params) throws BaseException;

	/**
	 * ConfigMaintainPage.reload sends the grid's TableConfig here with the filled query fields. It
	 * then replaces its table with the returned one, whose rows and page counts it shows.
	 */
	TableConfig scrollableQuery(TableConfig tableConfig, Map params) throws BaseException;

	TableConfig calCurrent(TableConfig tableConfig) throws BaseException;

	RowData[] remoteComplexQuery(String widgetId, Map params) throws BaseException;

	Map remoteInitListener(List listener, Map params) throws BaseException;

	Map remoteInitCompexUI(Map params) throws BaseException;

	Map remoteQueryComplexUI(Map params) throws BaseException;

	TableConfig customRemoteQuery(String hql, TableConfig tableConfig, Map params) throws BaseException;
}
