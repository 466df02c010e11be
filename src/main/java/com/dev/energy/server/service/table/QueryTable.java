package com.dev.energy.server.service.table;

import java.util.List;
import java.util.Map;

/**
 * A Java data source of a grid (a Spring bean named in the page in place of an HQL statement):
 * it runs its query for one page of rows.
 */
public interface QueryTable {

	/**
	 * The page number and the rows per page choose which page query() returns.
	 */
	void setCurrentPage(int currentPage);

	void setPagingNumberPer(int pagingNumberPer);

	/** The columns to sort by, first key first. */
	void setSortProperties(List sortProperties);

	void query(Map params);

	int getTotalNumber();

	int getTotalPages();

	/** The rows of the page: Object[] per row, or one value per row. */
	List getData();
}
