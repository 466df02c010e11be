/*
 * Stand-in for net.mlw.vlh.ValueList of the ValueList Handler library, which Maven Central does
 * not serve: the rows of one page of a query with the paging information. Written from this
 * project's callers.
 */
package net.mlw.vlh;

import java.util.List;

public class ValueList {

	private final List list;
	private final ValueListInfo valueListInfo;

	public ValueList(List list, ValueListInfo valueListInfo) {
		this.list = list;
		this.valueListInfo = valueListInfo;
	}

	public List getList() {
		return list;
	}

	public ValueListInfo getValueListInfo() {
		return valueListInfo;
	}
}
