package com.dev.energy.client.config.page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.ui.table.RowData;

/**
 * A grid of a page: where its rows come from (an HQL statement or a Java query bean), its
 * columns, the query parameters, the sorting and paging, and the rows of the current page.
 */
public class TableConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pageId;
	private String dataSourceType;
	private String hql;
	private List<ColumnProperty> columnProperties = new ArrayList<ColumnProperty>();
	/**
	 * A raw map of query parameter names to values.
	 */
	private Map params = new HashMap();
	private List<ColumnProperty> sortedProperties = new ArrayList<ColumnProperty>();
	/**
	 * Empty, not null, while no sorting is chosen.
	 */
	private String sortHql = "";
	/**
	 * Pages count from 1; a new grid starts on the first.
	 */
	private int currentPage = 1;
	/**
	 * Twenty rows per page unless set.
	 */
	private int pagingNumberPer = 20;
	private int totalEntry;
	/**
	 * Kept as set. Nothing here derives it from totalEntry and pagingNumberPer.
	 */
	private int totalPage;
	/**
	 * Defaults to 0, the first value of the row.
	 */
	private int idIndex;
	private List<RowData> tableRows = new ArrayList<RowData>();

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public List<ColumnProperty> getColumnProperties() {
		return columnProperties;
	}

	public void setColumnProperties(List<ColumnProperty> columnProperties) {
		this.columnProperties = columnProperties;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	/** A copy of the columns the grid is sorted by, first key first. */
	public List<ColumnProperty> getSortedPropertiesClone() {
		// Reordering or editing the returned list leaves the grid's sorting unchanged, though the
		// column objects are shared.
		return new ArrayList<ColumnProperty>(sortedProperties);
	}

	public void setSortedProperties(List<ColumnProperty> sortedProperties) {
		this.sortedProperties = sortedProperties;
	}

	/** The ORDER BY clause of the chosen sorting (such as " ORDER BY t.code DESC"), or "". */
	public String getSortHql() {
		return sortHql;
	}

	public void setSortHql(String sortHql) {
		this.sortHql = sortHql;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPagingNumberPer() {
		return pagingNumberPer;
	}

	public void setPagingNumberPer(int pagingNumberPer) {
		this.pagingNumberPer = pagingNumberPer;
	}

	public int getTotalEntry() {
		return totalEntry;
	}

	public void setTotalEntry(int totalEntry) {
		this.totalEntry = totalEntry;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<RowData> getTableRows() {
		return tableRows;
	}

	/**
	 * Takes a raw List; its elements are read back as RowData through getTableRows.
	 */
	public void setTableRows(List tableRows) {
		this.tableRows = tableRows;
	}

	/** Which value of a row is its id (the first, unless the page says otherwise). */
	public int getIdIndex() {
		return idIndex;
	}

	public void setIdIndex(int idIndex) {
		this.idIndex = idIndex;
	}
}
