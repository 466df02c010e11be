/*
 * Stand-in for net.mlw.vlh.ValueListInfo of the ValueList Handler library, which Maven Central
 * does not serve: the paging of a query and, after it ran, the number of rows it found. Written
 * from this project's callers.
 */
package net.mlw.vlh;

import java.util.HashMap;
import java.util.Map;

public class ValueListInfo {

	public static final String PAGING_PAGE = "pagingPage";
	public static final String PAGING_NUMBER_PER = "pagingNumberPer";

	private final Map<String, Object> filters = new HashMap<String, Object>();
	private int pagingPage = 1;
	private int pagingNumberPer;
	private int totalNumberOfEntries;

	/**
	 * Reads the page ("pagingPage", from 1) and the rows per page ("pagingNumberPer", none or 0
	 * for all rows) from the map; its other entries are the query's parameters.
	 */
	public ValueListInfo(Map params) {
		for (Object key : params.keySet()) {
			Object value = params.get(key);
			if (PAGING_PAGE.equals(key))
				pagingPage = Math.max(1, Integer.parseInt(String.valueOf(value).trim()));
			else if (PAGING_NUMBER_PER.equals(key))
				pagingNumberPer = Integer.parseInt(String.valueOf(value).trim());
			else
				filters.put(String.valueOf(key), value);
		}
	}

	public Map<String, Object> getFilters() {
		return filters;
	}

	public int getPagingPage() {
		return pagingPage;
	}

	public int getPagingNumberPer() {
		return pagingNumberPer;
	}

	public int getTotalNumberOfEntries() {
		return totalNumberOfEntries;
	}

	public void setTotalNumberOfEntries(int totalNumberOfEntries) {
		this.totalNumberOfEntries = totalNumberOfEntries;
	}

	public int getTotalNumberOfPages() {
		if (pagingNumberPer <= 0)
			return totalNumberOfEntries == 0 ? 0 : 1;
		return (totalNumberOfEntries + pagingNumberPer - 1) / pagingNumberPer;
	}
}
