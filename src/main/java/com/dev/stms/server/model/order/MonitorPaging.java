package com.dev.stms.server.model.order;

import java.util.List;

/**
 * One page of a monitor query: the rows of the page and the total count of rows. Not persistent.
 */
public class MonitorPaging {

	private List<?> list;
	/**
	 * Total over all pages, not the size of list; null until set.
	 */
	private Long count;

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
